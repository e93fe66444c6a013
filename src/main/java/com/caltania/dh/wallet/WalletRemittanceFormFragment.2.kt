package com.caltania.dh.wallet

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.caltania.dh.R
import com.caltania.dh.common.BaseInteractionFragment
import com.caltania.dh.common.getStringOrEmpty
import com.caltania.dh.common.isTrue
import com.caltania.dh.common.runIfNotEmpty
import com.caltania.dh.common.setSafeOnClickListener
import com.caltania.dh.common.toVisibility
import com.caltania.dh.common.managers.WalletManager
import com.caltania.dh.common.views.PclInput
import com.caltania.dh.common.views.PclSpinner
import com.caltania.dh.main.models.GenericCode
import com.caltania.dh.wallet.interaction.WalletRemittanceView
import com.caltania.dh.wallet.models.WalletFriend
import com.caltania.dh.wallet.models.WalletRemittanceBankInfo
import com.caltania.dh.wallet.models.WalletRemittanceCashInfo
import com.caltania.dh.wallet.models.WalletRemittancePersonInfo
import com.caltania.dh.wallet.models.WalletRemittanceWalletInfo
import com.caltania.dh.wallet.models.request.WalletConfirmRemittanceRequestModel
import com.caltania.dh.wallet.viewmodels.WalletRemittanceWithdrawViewModel
import com.caltania.dh.wallet.viewmodels.WalletViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Step 2 of 3 of the remittance flow. It collects beneficiary, address and payout-channel details,
 * and keeps the Next button enabled only while the required set for the chosen country and channel
 * is complete.
 */
class WalletRemittanceFormFragment : BaseInteractionFragment<WalletRemittanceView>() {

    /**
     * Both view models are scoped to the activity, so the request stored here is visible to the
     * confirmation fragment that follows.
     */
    private val remittanceViewModel : WalletViewModel by activityViewModels()
    private val formViewModel : WalletRemittanceWithdrawViewModel by activityViewModels()

    companion object

    /**
     * Filled once from the arguments in onCreate. amount and the two currencies are passed
     * unchanged to the submission, while destCountry and destCurrency also drive the preselected
     * spinners once the codes arrive.
     */
    private var amount : String = ""
    private var sourceCurrency : String = ""
    private var destCurrency : String = ""
    private var destCountry : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        amount = arguments.getStringOrEmpty("dAmount")
        sourceCurrency = arguments.getStringOrEmpty("sCurrency")
        destCurrency = arguments.getStringOrEmpty("dCurrency")
        destCountry = arguments.getStringOrEmpty("dCountry")
    }

    /**
     * Writes the current form into the shared view model every time the fragment stops, so a
     * request built from the latest input exists even when Next was not pressed. The view still
     * exists at this point, which requireView() needs.
     */
    override fun onStop() {
        super.onStop()
        submitRemittance()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_wallet_remittance_form, container, false)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        interactionListener.onLoadingDialogNeeded()

        val summary = WalletManager.getSummary()
        // If there is no summary or no friend list, the contact spinner gets no entries.
        summary?.friendList?.let { friendList ->
            requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormContactList)!!.run {
                // The codes are the WalletFriend objects themselves, not strings. The contact
                // listener casts selectedCode back to WalletFriend.
                this.codes = friendList.map { it }
                this.items = friendList.map { it.friendAlias }
            }
        }

        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormGender)!!.run {
            val genders = listOf(getString(R.string.wallet_common_gender_m), getString(R.string.wallet_common_gender_f))
            this.items = genders
            // Codes match items by position: the first item maps to "M" and the second to "F".
            this.codes = listOf("M", "F")
        }

        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormSaveFriend)!!.run {
            val yn = listOf(getString(R.string.common_yes), getString(R.string.common_no))
            this.items = yn
            // "Y" is the value that friendNameOk tests for.
            this.codes = listOf("Y", "N")
        }
        // The friend-name input is shown only while the save-friend choice counts as true for
        // isTrue.
        saveFriendChoice.observe(viewLifecycleOwner, Observer { saveFriend ->
            requireView().findViewById<PclInput>(R.id.walletRemittanceFormFriendName)!!.run {
                this.visibility = isTrue(saveFriend).toVisibility()
            }
        })

        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormBankCountry)!!.pclSpinnerInteractListener = object : PclSpinner.SelectionListener{
            override fun onSelected(position: Int) {
                // A new bank country invalidates the chosen bank. The bank spinner is reset and
                // its list reloaded for that country, with nothing to run afterwards.
                requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormBankName)!!.updateViews()
                loadBankList {  }
                updateNextButton()
            }
        }
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormPaymentChannel)!!.pclSpinnerInteractListener = object : PclSpinner.SelectionListener{
            override fun onSelected(position: Int) {
                selectedFriendCode = requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormPaymentChannel)!!.selectedCode as String
                requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormPaymentChannel)!!.selectedCode.let {
                    // Exactly one of the three channel layouts is left visible. An unrecognised
                    // code changes none of them.
                    if (it == GenericCode.PaymentChannel.bank.name){
                        requireView().findViewById<ConstraintLayout>(R.id.walletRemittanceFormBankLayout)!!.visibility = View.VISIBLE
                        requireView().findViewById<ConstraintLayout>(R.id.walletRemittanceFormWalletLayout)!!.visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.walletRemittanceFormCashLayout)!!.visibility = View.GONE
                    } else if(it == GenericCode.PaymentChannel.ewallet.name) {
                        requireView().findViewById<ConstraintLayout>(R.id.walletRemittanceFormBankLayout)!!.visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.walletRemittanceFormWalletLayout)!!.visibility = View.VISIBLE
                        requireView().findViewById<ConstraintLayout>(R.id.walletRemittanceFormCashLayout)!!.visibility = View.GONE
                    } else if(it == GenericCode.PaymentChannel.cash.name) {
                        requireView().findViewById<ConstraintLayout>(R.id.walletRemittanceFormBankLayout)!!.visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.walletRemittanceFormWalletLayout)!!.visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.walletRemittanceFormCashLayout)!!.visibility = View.VISIBLE
                    }
                }

                updateNextButton()
            }
        }
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormContactList)!!.pclSpinnerInteractListener = object : PclSpinner.SelectionListener{
            override fun onSelected(position: Int) {
                // Clears the previous beneficiary before copying the chosen friend in, so no value
                // from an earlier selection survives.
                resetFields()
                selectedIndex = requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormContactList)!!.selectedIndex
                // This cast holds because the contact spinner's codes are WalletFriend instances.
                val wf = requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormContactList)!!.selectedCode as WalletFriend
                populateForm(wf.contact, wf.friendAlias, wf.friendId)
                // From here on, the save choice is presented as updating this existing friend.
                requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormSaveFriend)!!.label = getString(R.string.wallet_money_transfer_confirm_update_friend)
                updateNextButton()
            }
        }

        // These three are preselected from the fragment arguments once the codes load, and cannot
        // be changed by tapping.
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormCountry)!!.isClickable = false
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormBankCountry)!!.isClickable = false
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormMobileNoCountryCode)!!.isClickable = false

        // Configure inputs
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormFamilyName)!!.inputType = PclInput.InputType.name
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormFamilyName)!!.imeOptions = EditorInfo.IME_ACTION_NEXT

        requireView().findViewById<PclInput>(R.id.walletRemittanceFormGivenName)!!.inputType = PclInput.InputType.name
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormGivenName)!!.imeOptions = EditorInfo.IME_ACTION_DONE

        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressHouse)!!.et_value.inputType = InputType.TYPE_CLASS_TEXT
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressHouse)!!.imeOptions = EditorInfo.IME_ACTION_NEXT
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressHouse)!!.enableAllCaps()
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressStreet)!!.et_value.inputType = InputType.TYPE_CLASS_TEXT
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressStreet)!!.imeOptions = EditorInfo.IME_ACTION_NEXT
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressStreet)!!.enableAllCaps()
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressCity)!!.et_value.inputType = InputType.TYPE_CLASS_TEXT
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressCity)!!.imeOptions = EditorInfo.IME_ACTION_NEXT
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressCity)!!.enableAllCaps()
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressProvince)!!.et_value.inputType = InputType.TYPE_CLASS_TEXT
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressProvince)!!.imeOptions = EditorInfo.IME_ACTION_DONE
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressProvince)!!.enableAllCaps()
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressZipCode)!!.et_value.inputType = InputType.TYPE_CLASS_NUMBER
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressZipCode)!!.imeOptions = EditorInfo.IME_ACTION_DONE
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormBankAccountName)!!.inputType = PclInput.InputType.account_name
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormBankAccountName)!!.imeOptions = EditorInfo.IME_ACTION_NEXT
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormBankAccountName)!!.enableAllCaps()
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormBankAccountNo)!!.et_value.inputType = InputType.TYPE_CLASS_NUMBER
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormBankAccountNo)!!.imeOptions = EditorInfo.IME_ACTION_DONE
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormWalletAccountName)!!.inputType = PclInput.InputType.account_name
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormWalletAccountName)!!.imeOptions = EditorInfo.IME_ACTION_NEXT
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormWalletAccountName)!!.enableAllCaps()
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormWalletAccountNo)!!.et_value.inputType = InputType.TYPE_CLASS_NUMBER
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormWalletAccountNo)!!.imeOptions = EditorInfo.IME_ACTION_DONE
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormCashPassport)!!.inputType = PclInput.InputType.id_no
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormCashPassport)!!.imeOptions = EditorInfo.IME_ACTION_DONE
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormCashPassport)!!.enableAllCaps()
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormFriendName)!!.inputType = PclInput.InputType.name
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormFriendName)!!.imeOptions = EditorInfo.IME_ACTION_DONE
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormMobileNo)!!.pre1Label = getString(R.string.verify_application_phone_country_code)
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormMobileNo)!!.pre2Label = getString(R.string.verify_application_phone_area_code)
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormMobileNo)!!.inputType = PclInput.InputType.phone
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormMobileNo)!!.subInputType = PclInput.SubInputType.OLD

        // Renders the title with "2" and "3" inserted into the step-of-step pattern.
        requireView().findViewById<TextView>(R.id.walletRemittanceFormTitle)!!.text =
            String.format(
                getString(R.string.wallet_remittance_form_title),
                String.format(
                    getString(R.string.wallet_common_step_of_step),
                    "2",
                    "3"
                )
            )

        // Every spinner listener and text watcher attached below only re-evaluates the Next
        // button. All validation lives in updateNextButton.
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormFundSource)!!.pclSpinnerInteractListener = FormSpinnerListener1()
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormPurpose)!!.pclSpinnerInteractListener = FormSpinnerListener5()
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormRelationship)!!.pclSpinnerInteractListener = FirstBankSpinnerListener()
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormFamilyName)!!.et_value.addTextChangedListener(FormTextWatcher1())
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormGivenName)!!.et_value.addTextChangedListener(FormTextWatcher7())
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormGender)!!.pclSpinnerInteractListener = SecondBankSpinnerListener()
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormMobileNo)!!.et_value.addTextChangedListener(FormTextWatcher8())
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressHouse)!!.et_value.addTextChangedListener(FormTextWatcher9())
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressStreet)!!.et_value.addTextChangedListener(FormTextWatcher10())
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressCity)!!.et_value.addTextChangedListener(FormTextWatcher11())
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressProvince)!!.et_value.addTextChangedListener(FormTextWatcher12())
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormCountry)!!.pclSpinnerInteractListener = FormSpinnerListener2()
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressZipCode)!!.et_value.addTextChangedListener(FormTextWatcher13())
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormBankName)!!.pclSpinnerInteractListener = FormSpinnerListener3()
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormBankAccountName)!!.et_value.addTextChangedListener(FormTextWatcher14())
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormBankAccountNo)!!.et_value.addTextChangedListener(FormTextWatcher2())
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormWalletProvider)!!.pclSpinnerInteractListener = FormSpinnerListener4()
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormWalletAccountName)!!.et_value.addTextChangedListener(FormTextWatcher3())
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormWalletAccountNo)!!.et_value.addTextChangedListener(FormTextWatcher4())
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormCashProvider)!!.pclSpinnerInteractListener = FormSpinnerListener6()
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormCashPassport)!!.et_value.addTextChangedListener(FormTextWatcher5())
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormSaveFriend)!!.pclSpinnerInteractListener = FriendSpinnerListener()
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormFriendName)!!.et_value.addTextChangedListener(FormTextWatcher6())

        setSafeOnClickListener(requireView().findViewById<Button>(R.id.walletRemittanceFormNextButton)){
            onNextClicked()
        }

        // One request loads all nine code lists. The observer fills each spinner from the map
        // entry keyed by the CodeType name.
        getRemittanceViewModel().getCodesByTypes(listOf(
            GenericCode.CodeType.FundSource.name,
            GenericCode.CodeType.TransferPurpose.name,
            GenericCode.CodeType.GenericCountry.name,
            GenericCode.CodeType.Country.name,
            GenericCode.CodeType.Relationships.name,
            GenericCode.CodeType.WalletProvider.name,
            GenericCode.CodeType.CashPickUpProvider.name,
            GenericCode.CodeType.PaymentChannel.name,
            GenericCode.CodeType.GenericPhoneCountry.name
            )
        ).observe(viewLifecycleOwner, RemittanceFormSpinnerObserver(view))
    }

    private fun getRemittanceViewModel() : WalletViewModel{
        return remittanceViewModel
    }

    private fun getFormViewModel() : WalletRemittanceWithdrawViewModel{
        return formViewModel
    }

    private var selectedIndex = -1
    private var selectedFriendCode = ""
    private val saveFriendChoice = MutableLiveData<String?>("")

    /**
     * A field counts as filled once its value is non-empty. Whitespace-only values are cleared
     * first by clearIfBlank, so "  " ends up as not filled.
     */
    private fun WalletRemittanceFormFragment.filled(id: Int) =
        requireView().findViewById<PclInput>(id)!!.value.isNotEmpty()

    /**
     * A spinner counts as chosen once it has a non-null selected code.
     */
    private fun WalletRemittanceFormFragment.chosen(id: Int) =
        requireView().findViewById<PclSpinner>(id)!!.selectedCode != null

    /**
     * Passes when the save choice is anything but "Y". With "Y", the friend name becomes required.
     */
    private fun WalletRemittanceFormFragment.friendNameOk(): Boolean =
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormSaveFriend)!!.selectedCode != "Y" || filled(R.id.walletRemittanceFormFriendName)

    /**
     * Checks the channel-specific required fields. With no channel selected, or an unknown one,
     * this is false and Next stays disabled.
     */
    private fun WalletRemittanceFormFragment.isPaymentChannelComplete(): Boolean {
        return when(requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormPaymentChannel)!!.selectedCode){
            GenericCode.PaymentChannel.bank.name -> {
                chosen(R.id.walletRemittanceFormBankCountry) &&
                        chosen(R.id.walletRemittanceFormBankName) &&
                        filled(R.id.walletRemittanceFormBankAccountName) &&
                        filled(R.id.walletRemittanceFormBankAccountNo)
            }
            GenericCode.PaymentChannel.ewallet.name -> {
                chosen(R.id.walletRemittanceFormWalletProvider) &&
                        filled(R.id.walletRemittanceFormWalletAccountName) &&
                        filled(R.id.walletRemittanceFormWalletAccountNo)
            }
            GenericCode.PaymentChannel.cash.name -> {
                // When the phone country code contains "PHP" or "IDR", a cash pickup needs only
                // the provider. Every other country also needs the passport number.
                if (requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormMobileNoCountryCode)!!.selectedCode
                        .toString().contains("PHP") ||
                    requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormMobileNoCountryCode)!!.selectedCode
                        .toString().contains("IDR")
                ) {
                    chosen(R.id.walletRemittanceFormCashProvider)
                } else {
                    chosen(R.id.walletRemittanceFormCashProvider) &&
                            filled(R.id.walletRemittanceFormCashPassport)
                }
            }
            else -> false
        }
    }

    /**
     * Recomputes whether Next is enabled. It is called from every field listener and again after
     * the code lists load.
     */
    private fun WalletRemittanceFormFragment.updateNextButton() {
        // Inputs holding only whitespace are cleared before validation
        clearIfBlank(R.id.walletRemittanceFormFamilyName)
        clearIfBlank(R.id.walletRemittanceFormGivenName)
        clearIfBlank(R.id.walletRemittanceFormGivenName)
        clearIfBlank(R.id.walletRemittanceFormMobileNo)
        clearIfBlank(R.id.walletRemittanceFormAddressHouse)
        clearIfBlank(R.id.walletRemittanceFormAddressStreet)
        clearIfBlank(R.id.walletRemittanceFormAddressCity)
        clearIfBlank(R.id.walletRemittanceFormAddressProvince)
        clearIfBlank(R.id.walletRemittanceFormAddressZipCode)
        clearIfBlank(R.id.walletRemittanceFormFriendName)
        clearIfBlank(R.id.walletRemittanceFormBankAccountName)
        clearIfBlank(R.id.walletRemittanceFormBankAccountNo)
        clearIfBlank(R.id.walletRemittanceFormWalletAccountName)
        clearIfBlank(R.id.walletRemittanceFormWalletAccountNo)
        clearIfBlank(R.id.walletRemittanceFormCashPassport)

        val paymentChannelComplete = isPaymentChannelComplete()
        // Until a phone country is selected, the button is left in whatever state it already had.
        val sourceCountry = requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormMobileNoCountryCode)!!.selectedCode
            ?: return
        val countryCode = sourceCountry.toString()

        // The phone country code decides which address fields are required. Codes containing PHP
        // or IDR also need province and zip code; all others do not.
        if (!countryCode.contains("PHP") && !countryCode.contains("IDR")) {
            // Province and zip code are not required here
            requireView().findViewById<Button>(R.id.walletRemittanceFormNextButton)!!.isEnabled =
                paymentChannelComplete and
                        // "and" evaluates every operand, unlike "&&". All the checks are
                        // read-only, so the result is the same either way.
                        chosen(R.id.walletRemittanceFormFundSource) and
                        chosen(R.id.walletRemittanceFormPurpose) and
                        chosen(R.id.walletRemittanceFormRelationship) and
                        filled(R.id.walletRemittanceFormFamilyName) and
                        filled(R.id.walletRemittanceFormGivenName) and
                        chosen(R.id.walletRemittanceFormGender) and
                        chosen(R.id.walletRemittanceFormMobileNoCountryCode) and
                        filled(R.id.walletRemittanceFormMobileNo) and
                        filled(R.id.walletRemittanceFormAddressHouse) and
                        filled(R.id.walletRemittanceFormAddressStreet) and
                        filled(R.id.walletRemittanceFormAddressCity) and
                        chosen(R.id.walletRemittanceFormCountry) and
                        chosen(R.id.walletRemittanceFormSaveFriend) and
                        friendNameOk()
        } else {
            // Family name is only required for PHP
            requireView().findViewById<Button>(R.id.walletRemittanceFormNextButton)!!.isEnabled =
                paymentChannelComplete and
                        // For example, a code containing IDR but not PHP can enable Next with an
                        // empty family name, yet it still needs province and zip code.
                        chosen(R.id.walletRemittanceFormFundSource) and
                        chosen(R.id.walletRemittanceFormPurpose) and
                        chosen(R.id.walletRemittanceFormRelationship) and
                        (!countryCode.contains("PHP") || filled(R.id.walletRemittanceFormFamilyName)) and
                        filled(R.id.walletRemittanceFormGivenName) and
                        chosen(R.id.walletRemittanceFormGender) and
                        chosen(R.id.walletRemittanceFormMobileNoCountryCode) and
                        filled(R.id.walletRemittanceFormMobileNo) and
                        filled(R.id.walletRemittanceFormAddressHouse) and
                        filled(R.id.walletRemittanceFormAddressStreet) and
                        filled(R.id.walletRemittanceFormAddressCity) and
                        filled(R.id.walletRemittanceFormAddressProvince) and
                        chosen(R.id.walletRemittanceFormCountry) and
                        filled(R.id.walletRemittanceFormAddressZipCode) and
                        chosen(R.id.walletRemittanceFormSaveFriend) and
                        friendNameOk()
        }
    }

    /**
     * Clears an input that holds only whitespace. It writes only when the value is non-empty, so
     * if the write re-triggers updateNextButton through the field's text watcher, the nested pass
     * finds the field empty and stops.
     */
    private fun WalletRemittanceFormFragment.clearIfBlank(id: Int) =
        requireView().findViewById<PclInput>(id)!!.let { field ->
            if (field.value.isNotEmpty() && field.value.trim().isEmpty()) {
                field.value = ""
            }
        }

    /**
     * Publishes the save choice so the friend-name visibility observer reacts. A code that is not
     * a String becomes null.
     */
    inner class FriendSpinnerListener: PclSpinner.SelectionListener{
        override fun onSelected(position: Int) {
            saveFriendChoice.value = requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormSaveFriend)!!
                .selectedCode as? String
            updateNextButton()
        }
    }

    /**
     * Like every text watcher in this class, it only re-runs updateNextButton after each edit.
     */
    inner class FormTextWatcher6: TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            updateNextButton()
        }

    }

    /**
     * Takes a snapshot of the form into the shared request model. Unselected spinners contribute
     * "" rather than null. It is called from onStop and before each submission.
     */
    private fun WalletRemittanceFormFragment.submitRemittance() {

        val mobileNo = requireView().findViewById<PclInput>(R.id.walletRemittanceFormMobileNo)
        val wprpi = WalletRemittancePersonInfo()
        wprpi.relationship = (requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormRelationship)!!.selectedCode ?: "") as String
        wprpi.lastName = requireView().findViewById<PclInput>(R.id.walletRemittanceFormFamilyName)!!.value
        wprpi.firstName = requireView().findViewById<PclInput>(R.id.walletRemittanceFormGivenName)!!.value
        wprpi.gender = (requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormGender)!!.selectedCode ?: "") as String
        // Stores the displayed item rather than the code. populateForm compares against the
        // displayed item as well.
        wprpi.phoneCountryCode = requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormMobileNoCountryCode)!!.selectedItem
        // The pre2 value holds the area code, matching the pre2Label set in onViewCreated.
        wprpi.phoneAreaCode = mobileNo.getPre2Value()
        wprpi.mobileNo = mobileNo.getValue()
        wprpi.addrLine1 = requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressHouse)!!.value
        wprpi.addrLine2 = requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressStreet)!!.value
        wprpi.addrCity = requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressCity)!!.value
        wprpi.addrStateProvince = requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressProvince)!!.value
        wprpi.addrCountry = (requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormCountry)!!.selectedCode ?: "") as String
        wprpi.addrPostal = requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressZipCode)!!.value

        // Only the selected channel's info is attached. The other two keep whatever
        // WalletRemittancePersonInfo() starts with.
        when(requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormPaymentChannel)!!.selectedCode){
            GenericCode.PaymentChannel.bank.name -> {
                val bankCountry = (requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormBankCountry)!!
                    .selectedCode ?: "") as String
                // The bank name sent is the displayed item, while bankCode carries the selected
                // code.
                val bankName = requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormBankName)!!
                    .selectedItem ?: ""
                val bankCode = (requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormBankName)!!
                    .selectedCode ?: "") as String
                wprpi.bankInfo = WalletRemittanceBankInfo(
                    bankName = bankName,
                    bankCountry = bankCountry,
                    bankAccountName = requireView().findViewById<PclInput>(R.id.walletRemittanceFormBankAccountName)!!.value,
                    bankAccountNumber = requireView().findViewById<PclInput>(R.id.walletRemittanceFormBankAccountNo)!!.value,
                    bankCode = bankCode
                )
            }
            GenericCode.PaymentChannel.ewallet.name -> {
                wprpi.thirdPartyWalletInfo = WalletRemittanceWalletInfo(
                    (requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormWalletProvider)!!.selectedCode ?: "") as String,
                    requireView().findViewById<PclInput>(R.id.walletRemittanceFormWalletAccountName)!!.value,
                    requireView().findViewById<PclInput>(R.id.walletRemittanceFormWalletAccountNo)!!.value
                )
            }
            GenericCode.PaymentChannel.cash.name -> {
                wprpi.cashInfo = WalletRemittanceCashInfo(
                    (requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormCashProvider)!!.selectedCode ?: "") as String
                )
                // The passport number is sent only for cash pickup.
                wprpi.idNo = requireView().findViewById<PclInput>(R.id.walletRemittanceFormCashPassport)!!.value
            }
        }

        getFormViewModel().setRemittanceRequestModel(WalletConfirmRemittanceRequestModel(
            sourceOfFund = (requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormFundSource)!!.selectedCode ?: "") as String,
            purpose = (requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormPurpose)!!.selectedCode ?: "") as String,
            contact = wprpi,
            friendName2 = (requireView().findViewById<PclInput>(R.id.walletRemittanceFormFriendName)!!.tag ?: "") as String,
            saveForFutureUse = (requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormSaveFriend)!!.selectedCode ?: "") as String,
            friendName = requireView().findViewById<PclInput>(R.id.walletRemittanceFormFriendName)!!.value
        ))
    }

    /**
     * Copies a saved friend into the form. Relationship, names and gender always apply. Everything
     * else applies only when the friend's stored phone country equals the currently selected phone
     * country.
     */
    private fun WalletRemittanceFormFragment.populateForm(
        receivingFriendBeneContact: WalletRemittancePersonInfo,
        receivingFriendAlias: String,
        friendId: String
    ) {

        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormRelationship)!!.setSelectionByCode(receivingFriendBeneContact.relationship)
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormFamilyName)!!.setValue(receivingFriendBeneContact.lastName)
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormGivenName)!!.setValue(receivingFriendBeneContact.firstName)
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormGender)!!.setSelectionByCode(receivingFriendBeneContact.gender)

        // The remaining fields are only filled in when the phone country matches the current one
        val sc = receivingFriendBeneContact.phoneCountryCode
        // Compared against the displayed item, matching what submitRemittance stores in
        // phoneCountryCode.
        if(sc == requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormMobileNoCountryCode)!!.selectedItem){
            requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormMobileNoCountryCode)!!.setSelection(receivingFriendBeneContact.phoneCountryCode ?: "")
            requireView().findViewById<PclInput>(R.id.walletRemittanceFormMobileNo)!!.setValue(receivingFriendBeneContact.mobileNo)
            requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressHouse)!!.setValue(receivingFriendBeneContact.addrLine1)
            requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressStreet)!!.setValue(receivingFriendBeneContact.addrLine2)
            requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressCity)!!.setValue(receivingFriendBeneContact.addrCity)
            requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressProvince)!!.setValue(receivingFriendBeneContact.addrStateProvince)
            requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressZipCode)!!.setValue(receivingFriendBeneContact.addrPostal)
            requireView().findViewById<PclInput>(R.id.walletRemittanceFormFriendName)!!.run {
                this.setValue(receivingFriendAlias)
                // The friend id rides on the tag so that submitRemittance can send it as
                // friendName2.
                this.tag = friendId
            }

            receivingFriendBeneContact.bankInfo?.let { bankInfo ->
                runIfNotEmpty(bankInfo.bankCountry) {
                    requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormBankCountry)!!
                        .setSelectionByCode(bankInfo.bankCountry)
                    // A bank can only be selected by code after that country's bank list arrives,
                    // so the selection and the account details are set inside the callback.
                    loadBankList {
                        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormBankName)!!
                            .setSelectionByCode(bankInfo.bankCode)
                        requireView().findViewById<PclInput>(R.id.walletRemittanceFormBankAccountName)!!.setValue(
                            bankInfo.bankAccountName
                        )
                        requireView().findViewById<PclInput>(R.id.walletRemittanceFormBankAccountNo)!!.setValue(
                            bankInfo.bankAccountNumber
                        )
                    }
                }
            }
            receivingFriendBeneContact.thirdPartyWalletInfo?.let { walletInfo ->

                requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormWalletProvider)!!
                    .setSelectionByCode(walletInfo.ewalletProvider)
                requireView().findViewById<PclInput>(R.id.walletRemittanceFormWalletAccountName)!!.setValue(walletInfo.ewalletAccountName)
                requireView().findViewById<PclInput>(R.id.walletRemittanceFormWalletAccountNo)!!.setValue(walletInfo.ewalletAccountNumber)

            }
            receivingFriendBeneContact.cashInfo?.let { cashInfo ->

                requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormCashProvider)!!
                    .setSelectionByCode(cashInfo.cashProvider)
            }

            // Applied whatever the friend's channel is, because it sits outside the channel
            // blocks.
            requireView().findViewById<PclInput>(R.id.walletRemittanceFormCashPassport)!!.setValue(receivingFriendBeneContact.idNo)
        }
    }

    /**
     * Fetches banks for the selected bank country and runs action once the spinner holds them.
     * With no bank country selected, nothing is fetched and action never runs.
     */
    private fun WalletRemittanceFormFragment.loadBankList(action: () -> Unit) {
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormBankCountry)!!.selectedCode?.run {
            val countryCode = this as String
            getRemittanceViewModel().getBanksByCountry(countryCode)
                .observe(viewLifecycleOwner, BankListObserver(this@WalletRemittanceFormFragment, action))
        }
    }

    /**
     * Stores the latest form first, so the view model submits current values.
     */
    private fun WalletRemittanceFormFragment.onNextClicked() {

        interactionListener.onLoadingDialogNeeded()
        submitRemittance()

        val formVM = getFormViewModel()
        val sc = (requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormPaymentChannel)!!
            .selectedCode ?: "") as String
        // The result arrives through this LiveData. Observing it after the launch still delivers
        // the result, because LiveData hands its latest value to an observer when that observer
        // becomes active.
        val resultLiveData = MutableLiveData<Any?>()

        // Runs in the view model's scope, so the submission is not cancelled when this view goes
        // away.
        formVM.viewModelScope.launch(Dispatchers.Main) {
            formVM.submitRemittance(
                resultLiveData,
                sc,
                amount,
                sourceCurrency,
                destCurrency
            )
        }

        resultLiveData.observe(viewLifecycleOwner, RemittanceResultObserver(this@WalletRemittanceFormFragment))
    }

    /**
     * Clears the beneficiary and payout fields and hides all channel layouts. The mobile number,
     * the three country spinners, fund source, purpose and the save choice are kept.
     */
    private fun WalletRemittanceFormFragment.resetFields() {
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormRelationship)!!.updateViews()
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormFamilyName)!!.setValue("")
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormGivenName)!!.setValue("")
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormGender)!!.updateViews()
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressHouse)!!.setValue("")
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressStreet)!!.setValue("")
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressCity)!!.setValue("")
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressProvince)!!.setValue("")
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressZipCode)!!.setValue("")
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormFriendName)!!.setValue("")
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormPaymentChannel)!!.updateViews()
        GONE(R.id.walletRemittanceFormBankLayout)
        GONE(R.id.walletRemittanceFormWalletLayout)
        GONE(R.id.walletRemittanceFormCashLayout)
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormBankName)!!.updateViews()
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormBankAccountName)!!.setValue("")
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormBankAccountNo)!!.setValue("")
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormWalletProvider)!!.updateViews()
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormWalletAccountName)!!.setValue("")
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormWalletAccountNo)!!.setValue("")
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormCashProvider)!!.updateViews()
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormCashPassport)!!.setValue("")
    }

    inner class FormSpinnerListener6: PclSpinner.SelectionListener{
        override fun onSelected(position: Int) {
            updateNextButton()
        }
    }

    inner class FormTextWatcher5: TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            updateNextButton()
        }

    }

    /**
     * Hides the ConstraintLayout with the given id.
     */
    private fun WalletRemittanceFormFragment.GONE(id: Int) {
        requireView().findViewById<ConstraintLayout>(id)!!.visibility = View.GONE
    }

    inner class FormTextWatcher4: TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            updateNextButton()
        }

    }

    inner class FormSpinnerListener4: PclSpinner.SelectionListener{
        override fun onSelected(position: Int) {
            updateNextButton()
        }
    }

    inner class FormTextWatcher3: TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            updateNextButton()
        }

    }

    inner class FormSpinnerListener3: PclSpinner.SelectionListener{
        override fun onSelected(position: Int) {
            updateNextButton()
        }
    }

    inner class FormTextWatcher14: TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            updateNextButton()
        }

    }

    inner class FormTextWatcher2: TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            updateNextButton()
        }

    }

    inner class FirstBankSpinnerListener : PclSpinner.SelectionListener{
        override fun onSelected(position: Int) {
            updateNextButton()
        }
    }

    inner class FormTextWatcher13: TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            updateNextButton()
        }

    }

    inner class FormSpinnerListener5: PclSpinner.SelectionListener{
        override fun onSelected(position: Int) {
            updateNextButton()
        }
    }

    inner class FormTextWatcher12: TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            updateNextButton()
        }

    }

    inner class SecondBankSpinnerListener : PclSpinner.SelectionListener{
        override fun onSelected(position: Int) {
            updateNextButton()
        }
    }

    inner class FormSpinnerListener2: PclSpinner.SelectionListener{
        override fun onSelected(position: Int) {
            updateNextButton()
        }
    }

    inner class FormTextWatcher10: TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            updateNextButton()
        }

    }

    inner class FormSpinnerListener1 : PclSpinner.SelectionListener{
        override fun onSelected(position: Int) {
            updateNextButton()
        }
    }

    inner class FormTextWatcher8: TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            updateNextButton()
        }

    }

    inner class FormTextWatcher11: TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            updateNextButton()
        }

    }

    inner class FormTextWatcher9: TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            updateNextButton()
        }

    }

    inner class FormTextWatcher7: TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            updateNextButton()
        }

    }

    inner class FormTextWatcher1: TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            updateNextButton()
        }
    }

    /**
     * Fills every code spinner from one map keyed by CodeType name, then preselects countries from
     * the fragment arguments.
     */
    inner class RemittanceFormSpinnerObserver(private val view: View): Observer<Map<String, List<GenericCode>>?> {
        override fun onChanged(codes: Map<String, List<GenericCode>>?) {
            fun fill(id: Int, type: GenericCode.CodeType) {
                // A code type missing from the map leaves that spinner's list untouched.
                val list = codes?.get(type.name) ?: return
                view.findViewById<PclSpinner>(id)!!.run {
                    this.codes = list.map { it.optionCode }
                    // A null codeValue shows as an empty label. Codes and items stay aligned by
                    // index.
                    this.items = list.map { it.codeValue.orEmpty() }
                }
            }

            fill(R.id.walletRemittanceFormFundSource, GenericCode.CodeType.FundSource)
            fill(R.id.walletRemittanceFormPurpose, GenericCode.CodeType.TransferPurpose)
            fill(R.id.walletRemittanceFormCountry, GenericCode.CodeType.GenericCountry)
            fill(R.id.walletRemittanceFormBankCountry, GenericCode.CodeType.Country)
            fill(R.id.walletRemittanceFormRelationship, GenericCode.CodeType.Relationships)
            fill(R.id.walletRemittanceFormWalletProvider, GenericCode.CodeType.WalletProvider)
            fill(R.id.walletRemittanceFormCashProvider, GenericCode.CodeType.CashPickUpProvider)
            fill(R.id.walletRemittanceFormPaymentChannel, GenericCode.CodeType.PaymentChannel)
            fill(R.id.walletRemittanceFormMobileNoCountryCode, GenericCode.CodeType.GenericPhoneCountry)

            // Selection by code needs the codes filled above, so these calls must come after fill.
            // The phone country is picked by destCurrency, not by a country, and the PHP/IDR
            // checks read this code.
            view.findViewById<PclSpinner>(R.id.walletRemittanceFormCountry)!!.setSelectionByCode(destCountry)
            view.findViewById<PclSpinner>(R.id.walletRemittanceFormBankCountry)!!.setSelectionByCode(destCountry)
            view.findViewById<PclSpinner>(R.id.walletRemittanceFormMobileNoCountryCode)!!.setSelectionByCode(destCurrency)

            // Re-evaluates Next now that the code lists and preselections are in place.
            updateNextButton()
        }
    }

    /**
     * Any non-null result moves on to the confirmation step. A null result leaves the user on the
     * form.
     */
    private inner class RemittanceResultObserver(private val fragment: WalletRemittanceFormFragment): Observer<Any?> {
        override fun onChanged(fgResult: Any?) {
            if (fgResult != null) {
                fragment.interactionListener.onMoveToNextFragment(
                    WalletRemittanceConfirmationFragment.newInstance(),
                    fragment
                )
            }
        }
    }

    /**
     * A null list empties the bank spinner. action runs after codes and items are set, so it can
     * select a bank by code.
     */
    private inner class BankListObserver(private val fragment: WalletRemittanceFormFragment, private val action: () -> Unit): Observer<List<GenericCode>?> {
        override fun onChanged(banks: List<GenericCode>?) {
            fragment.requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormBankName)!!.run {
                this.codes = banks.orEmpty().map { it.optionCode }
                this.items = banks.orEmpty().map { it.codeValue.orEmpty() }
                action()
            }
        }
    }
}
