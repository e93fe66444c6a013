package com.caltania.dh.wallet

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStore
import com.caltania.dh.R
import com.caltania.dh.common.views.PclInput
import com.caltania.dh.common.views.PclSpinner
import com.caltania.dh.main.models.GenericBank
import com.caltania.dh.main.models.WalletCodeMaintenance
import com.caltania.dh.wallet.models.WalletRemittanceBankInfo

class ActivityViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {

    /**
     * Looked up on each call, so it throws if the fragment is not attached to an activity.
     */
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}

private object EmptyUnitAction : () -> Unit {

    override fun invoke() {
        // No operation.
    }
}

private object EmptyUnitCallback : () -> Unit {

    override fun invoke() {
        // No operation.
    }
}

private class BankInfoFillAction(
    private val info: WalletRemittanceBankInfo,
    private val fragment: WalletRemittanceFormFragment
) : () -> Unit {

    private inner class BankInfoFieldsFillAction : () -> Unit {

        override fun invoke() {
            // Selects by bank code rather than by position, so it needs the spinner's codes
            // already loaded.
            fragment.requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormBankName)!!.setSelectionByCode(info.tsBankCode)
            fragment.requireView().findViewById<PclInput>(R.id.walletRemittanceFormBankAccountName)!!.value = info.bankAccountName
            fragment.requireView().findViewById<PclInput>(R.id.walletRemittanceFormBankAccountNo)!!.value = info.bankAccountNo
        }
    }

    override fun invoke() {
        fragment.withBankForm(BankInfoFieldsFillAction())
    }
}

private class BankListObserver(
    private val fragment: WalletRemittanceFormFragment,
    private val onComplete: () -> Unit
) : Observer<List<GenericBank>> {

    override fun onChanged(banks: List<GenericBank>) {
        // Codes and names come from the same list in the same order, so index i pairs a bank's
        // code with its name.
        fragment.requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormBankName)!!.codes = banks.map { it.tsBankCode }
        fragment.requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormBankName)!!.items = banks.map { it.bankName }
        // Runs only after both lists are set, so a follow-up selection by bank code can find the
        // code.
        onComplete()
    }
}

private class AreaCodeSpinnerListener(private val fragment: WalletRemittanceFormFragment) : PclSpinner.SelectionListener {

    override fun onSelected(index: Int) {
        // Any failure, such as a null or non-String selected code or a detached view, is only
        // printed, and the Next button is then not re-evaluated.
        try {
            val codeSelected = fragment.requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormMobileNoCountryCode)!!.selectedCode as String

            // Some country codes require the mobile number input to also take an area code
            if (WalletCodeMaintenance.isAreaCodeNeeded(codeSelected)) {
                fragment.requireView().findViewById<PclInput>(R.id.walletRemittanceFormMobileNo)!!.subInputType =
                    PclInput.SubInputType.NEW_ONLY_AREA_CODE
            } else {
                fragment.requireView().findViewById<PclInput>(R.id.walletRemittanceFormMobileNo)!!.subInputType =
                    PclInput.SubInputType.OLD
            }

            fragment.updateNextButton()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

private class FirstBankSpinnerListener(private val fragment: WalletRemittanceFormFragment) : PclSpinner.SelectionListener {

    override fun onSelected(index: Int) {
        fragment.updateNextButton()
    }
}

private class SecondBankSpinnerListener(private val fragment: WalletRemittanceFormFragment) : PclSpinner.SelectionListener {

    override fun onSelected(index: Int) {
        fragment.updateNextButton()
    }
}
