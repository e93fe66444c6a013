/*
 * Entry screen of the forgot-payment-PIN flow: it inflates the splash layout and, when its next
 * button is tapped, asks the host through interactionListener to show the forgot-PIN form.
 */
package com.caltania.dh.wallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.caltania.dh.R
import com.caltania.dh.common.BaseInteractionFragment
import com.caltania.dh.common.setSafeOnClickListener
import com.caltania.dh.wallet.interaction.WalletPaymentPinView

class PaymentPinSplashFragment : BaseInteractionFragment<WalletPaymentPinView>() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_payment_pin_splash,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The button id is the same one the forget screen uses, but the lookup runs only within
        // this fragment's own inflated view.
        requireView().findViewById<Button>(R.id.walletPaymentPinForgetNextBtn).setSafeOnClickListener {
            interactionListener.showForgotPinForm()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
