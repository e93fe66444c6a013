/*
 * Shows a single apply button that, when tapped, looks up the first CMS loan-servicing post for
 * the wallet product reference and passes that post's action reference and value to the host
 * activity. If the post carries an action prompt, the prompt is shown first in a cancelable
 * dialog, and the action is sent only when the user confirms. The host is captured in onAttach,
 * which runs before onViewCreated sets up the click handler.
 */
package com.caltania.dh.wallet

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.caltania.dh.R
import com.caltania.dh.cms.content.CmsManager
import com.caltania.dh.cms.models.ActionRefHelper
import com.caltania.dh.common.BaseInteractionFragment
import com.caltania.dh.common.setSafeOnClickListener
import com.caltania.dh.main.listeners.MainListener
import kotlinx.android.synthetic.main.fragment_wallet_apply.*
import org.jetbrains.anko.alert

class WalletApplyFragment: BaseInteractionFragment<MainListener>() {
    /**
     * This stays null when the host context does not implement IActionRefListener, and every
     * dispatch uses a safe call, so taps then do nothing.
     */
    private var actionRefListener: ActionRefHelper.IActionRefListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if(context is ActionRefHelper.IActionRefListener) {
            this@WalletApplyFragment.actionRefListener = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wallet_apply, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        walletApplyButton.setSafeOnClickListener {
            // Only the first matching post is used; an empty result leaves the tap with no effect.
            val post = CmsManager.getInstance().getLoanServicingPosts("REF_POST_PRODUCT_WALLET").firstOrNull()
            post?.let { carouselPost ->
                val prompt = carouselPost.actionPrompt
                // A null or empty prompt skips the dialog and dispatches immediately through the
                // else branch.
                if (!prompt.isNullOrEmpty()) {
                    // With no attached activity, neither the dialog nor the action happens.
                    activity?.let {
                        it.alert {
                            message = carouselPost.actionPrompt
                            isCancelable = true

                            // Only this button dispatches; cancel, back or tapping outside the
                            // dialog leave the action unsent.
                            positiveButton(getString(R.string.common_ok)) {
                                actionRefListener?.onActionRef(carouselPost.actionRef, carouselPost.actionVal)
                            }

                            negativeButton(getString(R.string.common_cancel)) {}

                            show()
                        }
                    }
                } else {
                    actionRefListener?.onActionRef(carouselPost.actionRef, carouselPost.actionVal)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(): WalletApplyFragment {
            val args = Bundle()
            val fragment = WalletApplyFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
