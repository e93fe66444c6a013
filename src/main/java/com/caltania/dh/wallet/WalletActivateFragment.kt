/*
 * Shows the wallet activation screen and starts activation once the user has accepted the terms.
 * On creation it loads a promotional image taken from CMS code maintenance data. It then ties the
 * Next button's enabled state to the terms checkbox. Tapping Next hands over to the companion's
 * activate, which uses the activity-scoped view model and reports loading and the final status
 * through the host's WalletStatusView listener.
 */
package com.caltania.dh.wallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import com.caltania.dh.R
import com.caltania.dh.cms.content.CmsManager
import com.caltania.dh.common.BaseInteractionFragment
import com.caltania.dh.common.isSuccessStatusCode
import com.caltania.dh.common.setSafeOnClickListener
import com.caltania.dh.common.models.ResponseObject
import com.caltania.dh.common.views.PclTncCheckBox
import com.caltania.dh.wallet.interaction.WalletStatusView
import com.caltania.dh.wallet.viewmodels.WalletActivateViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WalletActivateFragment : BaseInteractionFragment<WalletStatusView>() {

    /**
     * Scoped to the host activity, so this fragment shares the instance with others in that
     * activity and it outlives view recreation.
     */
    private val viewModel: WalletActivateViewModel by activityViewModels()

    companion object {
        private fun getListener(fragment: WalletActivateFragment): WalletStatusView =
            fragment.interactionListener

        /**
         * Activate the wallet and update the view (progress / status).
         */
        private fun activate(fragment: WalletActivateFragment) {
            getListener(fragment).onLoadingDialogNeeded()
            val viewModel = fragment.viewModel
            // A new LiveData per tap. Because LiveData keeps its latest value, the observer
            // attached below still receives a response posted before it was registered.
            val result = MutableLiveData<ResponseObject>()
            // the request runs on the IO dispatcher and delivers its response through result
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                viewModel.activate(result)
            }
            // Bound to the view lifecycle, so the observer is removed when the view is destroyed
            // and cannot touch a dead view.
            result.observe(fragment.viewLifecycleOwner) { response ->
                getListener(fragment).onLoadingDialogNotNeeded()
                // A null response dismisses the loading dialog but shows no status.
                response?.let {
                    getListener(fragment).showStatus(it.statusCode.isSuccessStatusCode(), it.refNo)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_wallet_activate, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the first entry whose code is "DV-C" is used. If there is none, the image view is
        // left unchanged.
        CmsManager.getInstance().getCodeMaintenances("REF_CODE_PRIME_PAY")
            .find { it.code == "DV-C" }?.let {
                Glide.with(view.context).load(it.offerImage.url).into(requireView().findViewById<ImageView>(R.id.wallet_activate_image))
            }

        with(requireView().findViewById<PclTncCheckBox>(R.id.wallet_activate_checkbox)) {
            bindTncText(
                getString(R.string.wallet_activate_tnc),
                null,
                object : PclTncCheckBox.TncListener {
                    override fun onTncClicked(content: String) {

                    }

                    override fun onPageClicked(ref: String) {

                    }

                    override fun onUrlClicked(url: String) {

                    }
                }
            )
            setDetailTnc("REF_PAGE_WALLET_ACTIVATION_TNC")
            // The Next button follows the checkbox, so activation can only be triggered while the
            // terms are checked.
            setOnCheckedChangeListener { _, isChecked ->
                requireView().findViewById<Button>(R.id.walletActivateNextButton).apply {
                    this.isEnabled = isChecked
                }
            }
        }

        requireView().findViewById<Button>(R.id.walletActivateNextButton).setSafeOnClickListener {
            activate(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
