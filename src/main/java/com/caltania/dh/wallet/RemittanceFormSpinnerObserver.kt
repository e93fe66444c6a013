/*
 * Fills the remittance form each time the list of generic codes changes. Each spinner gets the
 * entries of one code type, and some lists are narrowed further to the fragment's destination
 * country or currency. The name, address and passport fields are then relabelled for the
 * destination currency. Once the lists are in place, it selects defaults for the phone area code,
 * beneficiary country and bank country, and attaches a listener that switches the mobile number
 * input mode. It then restores any earlier request from the form view model, refreshes the next
 * button and dismisses the loading dialog, reading the fragment's destCountry, destCurrency,
 * selectedIndex and selectedFriendCode on each call.
 */
package com.caltania.dh.wallet

import android.view.View
import androidx.lifecycle.Observer
import com.caltania.dh.R
import com.caltania.dh.common.views.PclInput
import com.caltania.dh.common.views.PclSpinner
import com.caltania.dh.main.models.GenericCode
import com.caltania.dh.main.models.WalletCodeMaintenance

/**
 * Every widget is looked up through fragment.requireView() each time it is used, so the observer
 * must only fire while the fragment has a view; the separate view argument serves only as the
 * context for code titles.
 */
class RemittanceFormSpinnerObserver(private val fragment: WalletRemittanceFormFragment, private val view: View) :
        Observer<List<GenericCode>> {
    /**
     * Each block below filters the full list by code type name and takes codes and titles from the
     * same filtered list in the same order, so position N of a spinner pairs code N with title N.
     */
    override fun onChanged(genericCodes: List<GenericCode>) {
        // Fund Source
        genericCodes.filter { i -> i.codeType == GenericCode.CodeType.FundSource.name }
                .run {
                    fragment.requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormFundSource)!!.setCodes(map { i -> i.code })
                    fragment.requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormFundSource)!!.setItems(map { i -> i.getTitle(view.context) })
                }
        // Transfer Purpose
        genericCodes.filter { i -> i.codeType == GenericCode.CodeType.TransferPurpose.name }
                .run {
                    fragment.requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormPurpose)!!.setCodes(map { i -> i.code })
                    fragment.requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormPurpose)!!.setItems(map { i -> i.getTitle(view.context) })
                }
        // Beneficiary Country
        genericCodes.filter { i -> i.codeType == GenericCode.CodeType.GenericCountry.name }
                .run {
                    fragment.requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormCountry)!!.setCodes(map { i -> i.code })
                    fragment.requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormCountry)!!.setItems(map { i -> i.getTitle(view.context) })
                }
        // Bank Country
        genericCodes.filter { i -> i.codeType == GenericCode.CodeType.Country.name && i.code == fragment.destCountry }
                .run {
                    // Only entries whose code equals fragment.destCountry are kept, so this list
                    // holds just the current country.
                    fragment.requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormBankCountry)!!.setCodes(map { i -> i.code })
                    fragment.requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormBankCountry)!!.setItems(map { i -> i.getTitle(view.context) })
                }
        // Relationship
        genericCodes.filter { i -> i.codeType == GenericCode.CodeType.Relationships.name }
                .run {
                    fragment.requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormRelationship)!!.setCodes(map { i -> i.code })
                    fragment.requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormRelationship)!!.setItems(map { i -> i.getTitle(view.context) })
                }
        // Wallet Provider
        genericCodes.filter { i -> i.codeType == GenericCode.CodeType.WalletProvider.name && i.groupCode == fragment.destCurrency }
                .run {
                    // Provider and channel lists are further narrowed to entries whose groupCode
                    // equals fragment.destCurrency.
                    fragment.requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormWalletProvider)!!.setCodes(map { i -> i.code })
                    fragment.requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormWalletProvider)!!.setItems(map { i -> i.getTitle(view.context) })
                }
        // Cash Pick Up Provider
        genericCodes.filter { i -> i.codeType == GenericCode.CodeType.CashPickUpProvider.name && i.groupCode == fragment.destCurrency }
                .run {
                    fragment.requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormCashProvider)!!.setCodes(map { i -> i.code })
                    fragment.requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormCashProvider)!!.setItems(map { i -> i.getTitle(view.context) })
                }
        // Payment Channel
        genericCodes.filter { i -> i.codeType == GenericCode.CodeType.PaymentChannel.name && i.groupCode == fragment.destCurrency }
                .run {
                    fragment.requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormPaymentChannel)!!.setCodes(map { i -> i.code })
                    fragment.requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormPaymentChannel)!!.setItems(map { i -> i.getTitle(view.context) })
                }
        // Area Code Spinner
        genericCodes.filter { i -> i.codeType == GenericCode.CodeType.GenericPhoneCountry.name }
                .run {
                    // Unlike the other spinners, this one takes groupCode as its codes and code as
                    // its visible items, and the area code lookup below searches those groupCode
                    // values.
                    fragment.requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormMobileNoCountryCode)!!.setCodes(map { i -> i.groupCode })
                    fragment.requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormMobileNoCountryCode)!!.setItems(map { i -> i.code })
                }
        // Takes the first phone entry whose groupCode contains the destination currency, casting
        // each code to String; when none matches, orEmpty turns the null into an empty string
        // before it is used for the selection and the isAreaCodeNeeded check.
        val areaCode = (fragment.requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormMobileNoCountryCode)!!.getCodes().find { code -> (code as String).contains(fragment.destCurrency) } as String?).orEmpty()
        // Maps the two-letter destination country to the three-letter code used to select the
        // beneficiary country, for example PH becomes PHL; any other country gives an empty
        // string.
        val countryMOBCode  = when (fragment.destCountry) {
            "ID" -> "IDN"
            "PH" -> "PHL"
            "MO" -> "MAC"
            else -> ""
        }
        // Name fields
        if (fragment.destCurrency == "IDR") {
            // For IDR the family name is hidden and the given name field is labelled as a single
            // name.
            fragment.requireView().findViewById<PclInput>(R.id.walletRemittanceFormFamilyName)!!.visibility = View.GONE
            fragment.requireView().findViewById<PclInput>(R.id.walletRemittanceFormGivenName)!!.setLabel(fragment.getString(R.string.wallet_common_name))
        } else {
            // Visibility is set explicitly here, so a family name hidden by an earlier IDR call to
            // onChanged is shown again.
            fragment.requireView().findViewById<PclInput>(R.id.walletRemittanceFormFamilyName)!!.visibility = View.VISIBLE
            fragment.requireView().findViewById<PclInput>(R.id.walletRemittanceFormGivenName)!!.visibility = View.VISIBLE
            fragment.requireView().findViewById<PclInput>(R.id.walletRemittanceFormGivenName)!!.setLabel(fragment.getString(R.string.wallet_common_given_name))
        }
        // Address and passport labels
        if (fragment.destCurrency == "PHP" || fragment.destCurrency == "IDR") {
            fragment.requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressProvince)!!.setLabel(fragment.getString(R.string.wallet_common_address_province))
            fragment.requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressZipCode)!!.setLabel(fragment.getString(R.string.wallet_common_address_zip_code))
            fragment.requireView().findViewById<PclInput>(R.id.walletRemittanceFormCashPassport)!!.setLabel(fragment.getString(R.string.verify_application_passport_optional))
        } else {
            fragment.requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressProvince)!!.setLabel(fragment.getString(R.string.wallet_common_address_province_optional))
            fragment.requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressZipCode)!!.setLabel(fragment.getString(R.string.wallet_common_address_zip_code_optional))
            fragment.requireView().findViewById<PclInput>(R.id.walletRemittanceFormCashPassport)!!.setLabel(fragment.getString(R.string.verify_application_passport))
        }

        // The same areaCode decides whether the mobile number input starts in NEW_ONLY_AREA_CODE
        // or OLD mode, and the listener below applies the same rule when the user picks another
        // code.
        fragment.requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormMobileNoCountryCode)!!.setSelectionByCode(areaCode)
        if (WalletCodeMaintenance.isAreaCodeNeeded(areaCode)) { //Special handling for Area Code
            fragment.requireView().findViewById<PclInput>(R.id.walletRemittanceFormMobileNo)!!.setSubInputType(PclInput.SubInputType.NEW_ONLY_AREA_CODE)
        } else {
            fragment.requireView().findViewById<PclInput>(R.id.walletRemittanceFormMobileNo)!!.setSubInputType(PclInput.SubInputType.OLD)
        }

        // Beneficiary country is selected by the mapped three-letter code, and bank country by the
        // raw destCountry, whose list was filtered to that one country.
        fragment.requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormCountry)!!.setSelectionByCode(countryMOBCode)
        fragment.requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormBankCountry)!!.setSelectionByCode(fragment.destCountry)
        // Bank list loading is requested with an empty callback, after the bank country spinner
        // has its selection.
        fragment.loadBankList { }
        fragment.requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormMobileNoCountryCode)!!.setPclSpinnerInteractListener(object : PclSpinner.SelectionListener {
            override fun onSelected(position: Int) {
                // The selected code is read as a String, matching the groupCode values given to
                // this spinner as codes.
                val selectedCode = fragment.requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormMobileNoCountryCode)!!.selectedCode as String
                fragment.requireView().findViewById<PclInput>(R.id.walletRemittanceFormMobileNo)!!.setSubInputType(
                        if (WalletCodeMaintenance.isAreaCodeNeeded(selectedCode))
                            PclInput.SubInputType.NEW_ONLY_AREA_CODE
                        else
                            PclInput.SubInputType.OLD
                )
            }
        })

        // Any exception while restoring earlier input is caught and printed, so the method still
        // goes on to update the next button and dismiss the loading dialog.
        try {
            // pre-fill data
            if (fragment.selectedIndex != -1) {
                fragment.requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormContactList)!!.setSelection(fragment.selectedIndex)
            }
            if (fragment.selectedFriendCode.isNotEmpty()) {
                fragment.requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormPaymentChannel)!!.selectByCode(fragment.selectedFriendCode, true)
            }
            // populateForm runs first, and the stored spinner selections are applied on top of it;
            // saveFriendListener is called directly with the restored value so it reacts as it
            // would to a change.
            fragment.formViewModel.getRequestModel().let { requestModel ->
                fragment.populateForm(requestModel.recipient, requestModel.friendAliasName, requestModel.friendId)
                fragment.requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormFundSource)!!.setSelectionByCode(requestModel.sourceOfFund)
                fragment.requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormPurpose)!!.setSelectionByCode(requestModel.purposeOfTransfer)
                fragment.requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormSaveFriend)!!.setSelectionByCode(requestModel.saveFriend)
                fragment.saveFriendListener.onChanged(requestModel.saveFriend)
            }
        } catch (e: Exception) {
            // no previous data
            e.printStackTrace()
        }

        // This runs only after all lists, labels and selections are set, and the loading dialog is
        // released last.
        fragment.updateNextButton()
        fragment.interactionListener.onLoadingDialogNotNeeded()
    }
}
