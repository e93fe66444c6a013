/*
 * Hosts the card-not-present flow in one activity. onCreate builds the view binding from the
 * inflated layout, then init sets up the toolbar and loads CnpMainFragment into the frame_root
 * container. Fragments drive the flow through the CnpCallbacks methods: they ask the activity to
 * load config, open the confirm form or show the result, and to show or dismiss the loading
 * dialog. Each time a fragment's view is created, onFragmentViewCreated sets the toolbar buttons
 * and the card header for that fragment type, using the selected card from the shared
 * CnpViewModel.
 */
package com.caltania.dh.cnp

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.n_2
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.b_2
import com.caltania.dh.R
import com.caltania.dh.common.BaseActivity
import com.caltania.dh.mobilebanking.creditcard.models.CreditCardPermission
import imaging.CardImageLoader
import databinding.CnpBinding
import network.ResponseHandler
import codemaintenance.CodeMaintenanceManager
import listeners.CloseClickListener
import cnpui.BackPressHandler
import cnpui.CnpCallbacks
import cnpui.CnpFormConfirmFragment
import cnpui.CnpFormFragment
import cnpui.CnpMainFragment
import cnpui.CnpResultFragment
import cnpui.CnpViewModel
import cnpui.OkClickListener
import config.ConfigManager
import toolbar.ToolbarHelper

class CNPActivity : BaseActivity(), CnpCallbacks {
    private lateinit var binding: CnpBinding

    private var toolbarHelper: ToolbarHelper? = null

    /**
     * Created on first access through a ViewModelProvider scoped to this activity, so one
     * CnpViewModel instance holds selectedCard and inputValue for the whole flow.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            this
        )[CnpViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflated without a parent; the root must be a LinearLayout because it is cast to one
        // when the binding is built.
        val viewInflater = layoutInflater.inflate(R.layout.activity_cnp, null, false)

        // Look up each required child view; the id of the first missing one is reported
        var missingId = R.id.cnpCardHeaderIv
        // missingId is moved forward before each lookup, so if for example cnpCardNoHeaderTv is
        // absent, the exception names that id and not an earlier one.
        val headerIv: ImageView? = n_2.k(viewInflater, R.id.cnpCardHeaderIv)
        if (headerIv != null) {
            missingId = R.id.cnpCardHeaderView
            val headerView: LinearLayout? = n_2.k(viewInflater, R.id.cnpCardHeaderView)
            if (headerView != null) {
                missingId = R.id.cnpCardNoHeaderTv
                val cardNoTv: TextView? = n_2.k(viewInflater, R.id.cnpCardNoHeaderTv)
                if (cardNoTv != null) {
                    missingId = R.id.cnpCardTitleHeaderTv
                    val cardTitleTv: TextView? = n_2.k(viewInflater, R.id.cnpCardTitleHeaderTv)
                    if (cardTitleTv != null) {
                        missingId = R.id.frame_root
                        val frameRoot: FrameLayout? = n_2.k(viewInflater, R.id.frame_root)
                        if (frameRoot != null) {
                            // init runs only after setContentView, because it registers frame_root
                            // as the fragment container, and that view has to be in the content
                            // hierarchy by then.
                            binding = CnpBinding(
                                viewInflater as LinearLayout,
                                headerIv,
                                headerView,
                                cardNoTv,
                                cardTitleTv
                            )
                            setContentView(binding.root)

                            init()
                            return
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; missingId then holds the id checked last, and
        // getResourceName turns it into the full resource name for the message.
        val resourceName = viewInflater.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onBtnClick(v: View) {
    }

    fun init() {
        // By default, set CANCEL message to blank.
        setTerminateActivityPrompt("", "")

        // Init toolbar and close button
        toolbarHelper = ToolbarHelper(this@CNPActivity)
        toolbarHelper?.setTitle(getString(R.string.cnp_title))
        toolbarHelper?.setCloseIcon(R.drawable.icon_close)
        toolbarHelper?.setCloseListener(CloseClickListener(1, this))
        setToolbarHelper(toolbarHelper)

        // Set before the first switchFragment call so that CnpMainFragment has a container to go
        // into.
        setFragmentContainerView(R.id.frame_root)

        // Load the first Fragment
        val nextFragment = CnpMainFragment()
        Log.e("", "CNPMainFragment")
        switchFragment(nextFragment)
    }

    /**
     * Implement interface of Callbacks
     */
    override fun loadCnpConfig() {
        // Shows the loading dialog first, then asks ConfigManager for the config, with a
        // ResponseHandler built from this activity to receive the reply.
        showLoadingDialog()
        ConfigManager.getInstance(applicationContext)
            .requestConfig(ResponseHandler(3, this))
    }
    override fun showCnpSelector() {
        // A null selected card or null permissions makes the check below false, so the block
        // message is shown instead of the confirm form.
        val permissions: CreditCardPermission? = viewModel.selectedCard?.permissions

        if (permissions?.cnpAllowed == true) {
            // This is the only call here that passes a second argument to switchFragment, the
            // fragment's canonical class name.
            switchFragment(CnpFormConfirmFragment(), CnpFormConfirmFragment::class.java.canonicalName)
        } else {
            // Not cancelable, so the user cannot dismiss it with back or an outside tap; only the
            // OK button closes it.
            AlertDialog.Builder(this)
                .setMessage(getString(R.string.cnp_card_selector_block_code_msg))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.common_ok), OkClickListener())
                .show()
        }
    }

    override fun showResultFragment() {
        val nextFragment = CnpResultFragment()
        switchFragment(nextFragment)
    }

    override fun onFragmentViewCreated(fragment: Fragment?) {
        Log.e("", "onFragmentViewCreated $fragment")
        // Does nothing when there is no action bar or no fragment.
        if (supportActionBar != null && fragment != null) {
            if (fragment is CnpMainFragment) {
                toolbarHelper?.showCloseButton(true)
                toolbarHelper?.showBackButton(false)
                binding.recycleCardHeaderView.visibility = View.GONE
                // Coming back to the main fragment hides the card header and clears any input kept
                // in the view model.
                viewModel.inputValue = ("")
            } else if (fragment is CnpFormFragment || fragment is CnpFormConfirmFragment) {
                toolbarHelper?.showCloseButton(true)
                toolbarHelper?.showBackButton(true)
                toolbarHelper?.setBackListener(BackPressHandler(fragment, 0, this@CNPActivity))
                Log.e("", "fragment is CNPFormConfirmFragment CNPFormFragment")

                // Both form fragments need a selected card for the header; with none, the activity
                // finishes instead.
                viewModel.selectedCard?.let {
                    // Masks the leading digits, so for example a partial number of 1234 shows as
                    // ****-****-****-1234.
                    binding.cardNoHeaderTv.text = String.format(
                        "****-****-****-%s",
                        it.getPartialCardNo()
                    )

                    var cardMtns = CodeMaintenanceManager.getInstance()
                        .getCodeMaintenances("REF_CODE_PRIME_VISA")
                    binding.cardTitleHeaderTv.text = (getString(R.string.account_summary_credit_card_title))

                    // Product code DV switches both the code maintenance key and the header title;
                    // any other code keeps the REF_CODE_PRIME_VISA entries and the credit card
                    // title.
                    if ("DV" == viewModel.selectedCard?.productCode) {
                        cardMtns = CodeMaintenanceManager.getInstance()
                            .getCodeMaintenances("REF_CODE_PRIME_PAY")
                        binding.cardTitleHeaderTv.text = (getString(R.string.account_summary_wallet_title))
                    }

                    // Only the first entry is used for the header image; when there are no
                    // entries, the image view is left unchanged.
                    if (!cardMtns.isEmpty()) {
                        val builder = CardImageLoader.load(cardMtns[0], b_2.c(this@CNPActivity).h(this))
                        builder.v(binding.recycleCardHeaderImageView)
                    }

                    binding.recycleCardHeaderView.visibility = View.VISIBLE
                } ?: run {
                    finish()
                }
            } else if (fragment is CnpResultFragment) {
                // The result screen hides both toolbar buttons and the card header, so no toolbar
                // navigation is offered there.
                toolbarHelper?.showBackButton(false)
                toolbarHelper?.showCloseButton(false)
                Log.e("", "fragment is CNPResultFragment")
                binding.recycleCardHeaderView.visibility = View.GONE
            }
        }
    }
    override fun onFragmentDestroyView(fragment: Fragment?) {}
    override fun onLoadingDialogNeeded() {
        showLoadingDialog()
    }

    override fun onLoadingDialogNotNeeded() {
        dismissLoadingDialog()
    }
}
