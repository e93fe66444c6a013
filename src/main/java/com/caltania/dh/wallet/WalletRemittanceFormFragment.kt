/*
 * Drives the second of three steps in sending money: a form for the recipient's name, gender,
 * phone, address, relationship, fund source, purpose and payout channel, with an option to fill it
 * from a saved friend. onCreate keeps the amount and currencies from the arguments, and
 * onViewCreated fills the fixed spinners, attaches one listener or watcher per field and asks the
 * wallet view model for the code lists. Every listener ends in updateNextButton, which clears
 * blank inputs and enables Next only when the current payout channel's fields and the common
 * fields are complete. submitRemittance copies the views into a request model held by the
 * activity-scoped form view model, and onNextClicked sends it and observes the result. Picking a
 * saved contact runs resetFields, then populateForm, and bank names load per bank country through
 * loadBankList and BankListObserver.
 */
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
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import com.caltania.dh.main.models.GenericBank
import com.caltania.dh.main.models.WalletCodeMaintenance

/**
 * Nearly every helper reaches its views through requireView(), which throws IllegalStateException
 * when there is no view, so they may only run between onViewCreated and onDestroyView; onCreate
 * and onCreateView are the only members that avoid it.
 */
class WalletRemittanceFormFragment : BaseInteractionFragment<WalletRemittanceView>() {

    /**
     * Both view models come from activityViewModels, so every fragment of the same activity gets
     * the same instances; the request model stored in formViewModel therefore outlives this
     * fragment and can be read by the other steps.
     */
    private val remittanceViewModel : WalletViewModel by activityViewModels()
    val formViewModel : WalletRemittanceWithdrawViewModel by activityViewModels()

    companion object

    /**
     * These are set once in onCreate from the fragment arguments. amount, sourceCurrency and
     * destCurrency are later handed unchanged to formViewModel.submitRemittance.
     */
    private var amount : String = ""
    private var sourceCurrency : String = ""
    var destCurrency : String = ""
    var destCountry : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The keys are read before any view exists, so the values are ready before any listener
        // can fire.
        amount = arguments.getStringOrEmpty("dAmount")
        sourceCurrency = arguments.getStringOrEmpty("sCurrency")
        destCurrency = arguments.getStringOrEmpty("dCurrency")
        destCountry = arguments.getStringOrEmpty("dCountry")
    }

    /**
     * Writes the current field values into the shared request model every time the fragment stops,
     * for example when another step is opened or the app goes to the background. onStop comes
     * before onDestroyView, so requireView() inside submitRemittance still finds the view.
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
        return inflater.inflate(R.layout.fragment_wallet_remittance_form, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The loading dialog is requested before the code-list request at the end of this method
        // is made.
        interactionListener.onLoadingDialogNeeded()

        // The codes hold the WalletFriend objects themselves and the items hold their aliases, so
        // the contact spinner's selectedCode is a WalletFriend; the contact listener below casts
        // it back. If there is no summary or no friend list, the spinner is left as the layout
        // built it.
        val summary = WalletManager.getSummary()
        summary?.friendList?.let { friendList ->
            requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormContactList)!!.run {
                this.codes = friendList.map { it }
                this.items = friendList.map { it.friendAlias }
            }
        }

        // Items and codes line up by index, so the first localized label maps to "M" and the
        // second to "F"; only the code goes into the request.
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormGender)!!.run {
            val genders = listOf(getString(R.string.wallet_common_gender_m), getString(R.string.wallet_common_gender_f))
            this.items = genders
            this.codes = listOf("M", "F")
        }

        // "Y" and "N" line up with the yes and no labels; friendNameOk and the saveFriend field of
        // the request both compare or send these codes.
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormSaveFriend)!!.run {
            val yn = listOf(getString(R.string.common_yes), getString(R.string.common_no))
            this.items = yn
            this.codes = listOf("Y", "N")
        }
        // LiveData hands its current value, first "", to the observer once the view lifecycle is
        // started, so the friend-name input's visibility is set at once and again on each
        // save-friend choice.
        saveFriendChoice.observe(viewLifecycleOwner, saveFriendListener)

        // A new bank country resets the bank-name spinner and asks for that country's banks with
        // an empty callback. updateNextButton runs right away and does not wait for the bank list
        // to arrive through BankListObserver.
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormBankCountry)!!.setPclSpinnerInteractListener(object : PclSpinner.SelectionListener{
            override fun onSelected(position: Int) {
                requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormBankName)!!.updateViews()
                loadBankList {  }
                updateNextButton()
            }
        })
        // Exactly one of the three channel layouts is shown for the codes "bank", "ewallet" and
        // "cash", which are the enum names. Any other code leaves every layout's visibility
        // unchanged, and updateNextButton then keeps Next disabled because
        // isPaymentChannelComplete returns false.
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormPaymentChannel)!!.setPclSpinnerInteractListener(object : PclSpinner.SelectionListener{
            override fun onSelected(position: Int) {
                // The cast throws if no code is selected, because null is not a String.
                selectedFriendCode = requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormPaymentChannel)!!.selectedCode as String
                requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormPaymentChannel)!!.selectedCode.let {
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
        })
        // The fields are cleared first so that nothing from the previous contact is left over. The
        // selected code is the WalletFriend placed in codes when the spinner was filled.
        // Validation runs after populateForm so that the filled values count.
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormContactList)!!.setPclSpinnerInteractListener(object : PclSpinner.SelectionListener{
            override fun onSelected(position: Int) {
                resetFields()
                selectedIndex = requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormContactList)!!.selectedIndex
                val wf = requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormContactList)!!.selectedCode as WalletFriend
                populateForm(wf.contact, wf.friendAlias, wf.friendId)
                requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormSaveFriend)!!.setLabel(getString(R.string.wallet_money_transfer_confirm_update_friend))
                updateNextButton()
            }
        })

        // The user cannot open these three spinners, so their selections come only from code.
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormCountry)!!.isClickable = false
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormBankCountry)!!.isClickable = false
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormMobileNoCountryCode)!!.isClickable = false

        // Configure inputs
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormFamilyName)!!.setInputType(PclInput.InputType.name)
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormFamilyName)!!.setImeOptions(EditorInfo.IME_ACTION_NEXT)

        requireView().findViewById<PclInput>(R.id.walletRemittanceFormGivenName)!!.setInputType(PclInput.InputType.name)
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormGivenName)!!.setImeOptions(EditorInfo.IME_ACTION_DONE)

        // The address fields set the raw inputType on the inner EditText, while the name fields
        // use PclInput's own input-type setting. TYPE_CLASS_TEXT gives a plain text keyboard, and
        // enableAllCaps follows.
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressHouse)!!.et_value.inputType = InputType.TYPE_CLASS_TEXT
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressHouse)!!.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressHouse)!!.enableAllCaps()
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressStreet)!!.et_value.inputType = InputType.TYPE_CLASS_TEXT
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressStreet)!!.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressStreet)!!.enableAllCaps()
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressCity)!!.et_value.inputType = InputType.TYPE_CLASS_TEXT
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressCity)!!.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressCity)!!.enableAllCaps()
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressProvince)!!.et_value.inputType = InputType.TYPE_CLASS_TEXT
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressProvince)!!.setImeOptions(EditorInfo.IME_ACTION_DONE)
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressProvince)!!.enableAllCaps()
        // TYPE_CLASS_NUMBER gives a numeric keyboard for the zip code and, below, for the bank and
        // wallet account numbers.
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressZipCode)!!.et_value.inputType = InputType.TYPE_CLASS_NUMBER
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressZipCode)!!.setImeOptions(EditorInfo.IME_ACTION_DONE)
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormBankAccountName)!!.setInputType(PclInput.InputType.account_name)
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormBankAccountName)!!.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormBankAccountName)!!.enableAllCaps()
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormBankAccountNo)!!.et_value.inputType = InputType.TYPE_CLASS_NUMBER
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormBankAccountNo)!!.setImeOptions(EditorInfo.IME_ACTION_DONE)
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormWalletAccountName)!!.setInputType(PclInput.InputType.account_name)
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormWalletAccountName)!!.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormWalletAccountName)!!.enableAllCaps()
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormWalletAccountNo)!!.et_value.inputType = InputType.TYPE_CLASS_NUMBER
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormWalletAccountNo)!!.setImeOptions(EditorInfo.IME_ACTION_DONE)
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormCashPassport)!!.setInputType(PclInput.InputType.id_no)
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormCashPassport)!!.setImeOptions(EditorInfo.IME_ACTION_DONE)
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormCashPassport)!!.enableAllCaps()
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormFriendName)!!.setInputType(PclInput.InputType.name)
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormFriendName)!!.setImeOptions(EditorInfo.IME_ACTION_DONE)
        // The pre-labels name the country-code and area-code parts of the phone input;
        // getPre2Value in submitRemittance reads the area-code part.
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormMobileNo)!!.setPre1Label(getString(R.string.verify_application_phone_country_code))
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormMobileNo)!!.setPre2Label(getString(R.string.verify_application_phone_area_code))
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormMobileNo)!!.setInputType(PclInput.InputType.phone)
        // The input starts in the OLD sub-type; AreaCodeSpinnerListener switches between
        // NEW_ONLY_AREA_CODE and OLD when the phone country changes.
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormMobileNo)!!.setSubInputType(PclInput.SubInputType.OLD)

        // The step text is built from "2" and "3" and then passed as the single argument of the
        // title format.
        requireView().findViewById<TextView>(R.id.walletRemittanceFormTitle)!!.text =
            String.format(
                getString(R.string.wallet_remittance_form_title),
                String.format(
                    getString(R.string.wallet_common_step_of_step),
                    "2",
                    "3"
                )
            )

        // Each field gets its own listener or watcher, and each ends in updateNextButton, so any
        // selection or edit recomputes whether Next is enabled. Relationship and gender use
        // top-level listener classes that hold the fragment, while the others are inner classes.
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormFundSource)!!.setPclSpinnerInteractListener(FundSourceSpinnerListener())
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormPurpose)!!.setPclSpinnerInteractListener(PurposeSpinnerListener())
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormRelationship)!!.setPclSpinnerInteractListener(RelationshipSpinnerListener(this))
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormFamilyName)!!.et_value.addTextChangedListener(FamilyNameWatcher())
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormGivenName)!!.et_value.addTextChangedListener(GivenNameWatcher())
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormGender)!!.setPclSpinnerInteractListener(GenderSpinnerListener(this))
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormMobileNo)!!.et_value.addTextChangedListener(MobileNoWatcher())
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressHouse)!!.et_value.addTextChangedListener(AddressHouseWatcher())
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressStreet)!!.et_value.addTextChangedListener(AddressStreetWatcher())
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressCity)!!.et_value.addTextChangedListener(AddressCityWatcher())
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressProvince)!!.et_value.addTextChangedListener(AddressProvinceWatcher())
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormCountry)!!.setPclSpinnerInteractListener(CountrySpinnerListener())
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressZipCode)!!.et_value.addTextChangedListener(AddressZipCodeWatcher())
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormBankName)!!.setPclSpinnerInteractListener(BankNameSpinnerListener())
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormBankAccountName)!!.et_value.addTextChangedListener(BankAccountNameWatcher())
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormBankAccountNo)!!.et_value.addTextChangedListener(BankAccountNoWatcher())
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormWalletProvider)!!.setPclSpinnerInteractListener(WalletProviderSpinnerListener())
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormWalletAccountName)!!.et_value.addTextChangedListener(WalletAccountNameWatcher())
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormWalletAccountNo)!!.et_value.addTextChangedListener(WalletAccountNoWatcher())
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormCashProvider)!!.setPclSpinnerInteractListener(CashProviderSpinnerListener())
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormCashPassport)!!.et_value.addTextChangedListener(CashPassportWatcher())
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormSaveFriend)!!.setPclSpinnerInteractListener(FriendSpinnerListener())
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormFriendName)!!.et_value.addTextChangedListener(FriendNameWatcher())

        // Next runs onNextClicked, which also rebuilds the request model from the views before
        // sending it.
        requireView().findViewById<Button>(R.id.walletRemittanceFormNextButton)!!.setSafeOnClickListener {
            onNextClicked()
        }

        // All nine code types are requested in one call. The observer is tied to
        // viewLifecycleOwner, so it stops receiving results when the view is destroyed.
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
        ).observe(viewLifecycleOwner, RemittanceFormSpinnerObserver(this, view))
    }

    // Named apart from the delegated property getter of the same JVM name.
    @JvmName("getRemittanceViewModelFunction")
    private fun getRemittanceViewModel() : WalletViewModel{
        return remittanceViewModel
    }

    // Named apart from the delegated property getter of the same JVM name.
    @JvmName("getFormViewModelFunction")
    private fun getFormViewModel() : WalletRemittanceWithdrawViewModel{
        return formViewModel
    }

    /**
     * selectedIndex stays -1 until a contact is picked. selectedFriendCode holds the last
     * payment-channel code and is set only by the channel listener.
     */
    var selectedIndex = -1
    var selectedFriendCode = ""
    /**
     * Private source for the save-friend choice. FriendSpinnerListener stores the code with a safe
     * cast, so a code that is not a String arrives here as null.
     */
    private val saveFriendChoice = MutableLiveData<String?>("")
    /**
     * null is turned into "" before isTrue and toVisibility decide whether the friend-name input
     * is shown.
     */
    val saveFriendListener = Observer<String?> { saveFriend ->
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormFriendName)!!.run {
            this.visibility = saveFriend.orEmpty().isTrue().toVisibility()
        }
    }

    /**
     * Only emptiness is checked, so "   " would count as filled; updateNextButton turns such
     * values into "" with clearIfBlank before it uses this check.
     */
    private fun WalletRemittanceFormFragment.filled(id: Int) =
        requireView().findViewById<PclInput>(id)!!.value.isNotEmpty()

    /**
     * Any non-null selected code counts as chosen; the value itself is not checked.
     */
    private fun WalletRemittanceFormFragment.chosen(id: Int) =
        requireView().findViewById<PclSpinner>(id)!!.selectedCode != null

    /**
     * True unless "Y" is selected and the alias is empty. With "N", or with nothing selected (code
     * null), the alias is not required.
     */
    private fun WalletRemittanceFormFragment.friendNameOk(): Boolean =
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormSaveFriend)!!.selectedCode != "Y" || filled(R.id.walletRemittanceFormFriendName)

    /**
     * Gives each payout channel's own required fields; with no channel, or an unknown one, the
     * result is false, so Next stays disabled.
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
                // A null code becomes the text "null" through toString(), which contains neither
                // substring. In that case the passport is required as well as the provider.
                if (requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormMobileNoCountryCode)!!.selectedCode
                        .toString().contains("PHP") ||
                    requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormMobileNoCountryCode)!!.selectedCode
                        .toString().contains("IDR")
                ) {
                    // When the phone country code contains "PHP" or "IDR", only a cash provider is
                    // needed and the passport field is ignored.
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
     * The listeners and watchers call this after every change. It clears blank inputs first, so
     * that a value of only spaces fails filled(), and then applies one of two rule sets chosen by
     * the phone country code.
     */
    fun updateNextButton() {
        // Inputs holding only whitespace are cleared before validation
        clearIfBlank(R.id.walletRemittanceFormFamilyName)
        clearIfBlank(R.id.walletRemittanceFormGivenName)
        // clearIfBlank changes nothing when the value is already empty, so calling it more than
        // once for the same field has no further effect.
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

        // Computed before the early return below, but used only when a phone country code is
        // selected.
        val paymentChannelComplete = isPaymentChannelComplete()
        // With no phone country selected, the method returns and the Next button keeps whatever
        // enabled state it had before.
        val sourceCountry = requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormMobileNoCountryCode)!!.selectedCode
            ?: return
        val countryCode = sourceCountry.toString()

        // The infix and on Boolean evaluates both sides, so every chosen and filled check runs
        // even after one is false. Example: a code containing neither "PHP" nor "IDR" skips the
        // province and zip code fields but requires the family name.
        if (!countryCode.contains("PHP") && !countryCode.contains("IDR")) {
            // Province and zip code are not required here
            requireView().findViewById<Button>(R.id.walletRemittanceFormNextButton)!!.isEnabled =
                paymentChannelComplete and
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
     * Only values made entirely of whitespace are replaced: "   " becomes "", while " a " and ""
     * are left exactly as they are.
     */
    private fun WalletRemittanceFormFragment.clearIfBlank(id: Int) =
        requireView().findViewById<PclInput>(id)!!.let { field ->
            if (field.value.isNotEmpty() && field.value.trim().isEmpty()) {
                field.value = ""
            }
        }

    /**
     * Pushes the choice into saveFriendChoice, which shows or hides the friend-name input through
     * saveFriendListener, and then revalidates because friendNameOk depends on the choice.
     */
    inner class FriendSpinnerListener: PclSpinner.SelectionListener{
        override fun onSelected(position: Int) {
            saveFriendChoice.value = requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormSaveFriend)!!
                .selectedCode as? String
            updateNextButton()
        }
    }

    /**
     * Only afterTextChanged acts; the other two callbacks must exist for the TextWatcher
     * interface. The alias only affects validation while "Y" is chosen.
     */
    inner class FriendNameWatcher: TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            updateNextButton()
        }

    }

    /**
     * Rebuilds the whole request from what the views show right now; it is called from onStop and
     * onNextClicked. Spinner codes fall back to "" when nothing is selected, and inputs are copied
     * as they are. Only the selected channel's block is attached, so with no channel the recipient
     * carries no bank, wallet or cash data.
     */
    private fun WalletRemittanceFormFragment.submitRemittance() {

        val mobileNo = requireView().findViewById<PclInput>(R.id.walletRemittanceFormMobileNo)!!
        val wprpi = WalletRemittancePersonInfo()
        // The pattern (code ?: "") as String turns a missing selection into "", but a code that is
        // not a String makes the cast throw ClassCastException.
        wprpi.relationship = (requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormRelationship)!!.selectedCode ?: "") as String
        wprpi.lastName = requireView().findViewById<PclInput>(R.id.walletRemittanceFormFamilyName)!!.value
        wprpi.firstName = requireView().findViewById<PclInput>(R.id.walletRemittanceFormGivenName)!!.value
        wprpi.gender = (requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormGender)!!.selectedCode ?: "") as String
        // The phone country is stored from selectedItem, the shown label, not from the code;
        // populateForm compares against that same label when it fills the form from a contact.
        wprpi.phoneCountryCode = requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormMobileNoCountryCode)!!.selectedItem
        // The area code comes from the input's second pre-field and the number from its main
        // value.
        wprpi.phoneAreaCode = mobileNo.getPre2Value()
        wprpi.mobileNo = mobileNo.getValue()
        wprpi.addrLine1 = requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressHouse)!!.value
        wprpi.addrLine2 = requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressStreet)!!.value
        wprpi.addrCity = requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressCity)!!.value
        wprpi.addrStateProvince = requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressProvince)!!.value
        wprpi.addrCountry = (requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormCountry)!!.selectedCode ?: "") as String
        wprpi.addrPostal = requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressZipCode)!!.value

        when(requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormPaymentChannel)!!.selectedCode){
            GenericCode.PaymentChannel.bank.name -> {
                val bankCountry = (requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormBankCountry)!!
                    .selectedCode ?: "") as String
                // The bank name is the label shown in the spinner, and the bank code is the
                // matching tsBankCode, because BankListObserver fills codes and items from the
                // same list in the same order.
                val bankName = requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormBankName)!!
                    .selectedItem ?: ""
                val bankCode = (requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormBankName)!!
                    .selectedCode ?: "") as String
                wprpi.bankInfo = WalletRemittanceBankInfo(
                    bankName = bankName,
                    bankCountry = bankCountry,
                    bankAccountName = requireView().findViewById<PclInput>(R.id.walletRemittanceFormBankAccountName)!!.value,
                    bankAccountNo = requireView().findViewById<PclInput>(R.id.walletRemittanceFormBankAccountNo)!!.value,
                    tsBankCode = bankCode
                )
            }
            GenericCode.PaymentChannel.ewallet.name -> {
                wprpi.thirdPartyWalletInfo = WalletRemittanceWalletInfo(
                    (requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormWalletProvider)!!.selectedCode ?: "") as String,
                    requireView().findViewById<PclInput>(R.id.walletRemittanceFormWalletAccountName)!!.value,
                    requireView().findViewById<PclInput>(R.id.walletRemittanceFormWalletAccountNo)!!.value
                )
            }
            // idNo is set only for cash, although populateForm fills the passport input whatever
            // the channel.
            GenericCode.PaymentChannel.cash.name -> {
                wprpi.cashInfo = WalletRemittanceCashInfo(
                    (requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormCashProvider)!!.selectedCode ?: "") as String
                )
                wprpi.idNo = requireView().findViewById<PclInput>(R.id.walletRemittanceFormCashPassport)!!.value
            }
        }

        // The previous model's refNo is carried over, so the reference stays the same across
        // rebuilds. friendId comes from the friend-name input's tag: it is set by populateForm and
        // cleared to null by resetFields, and then it is sent as "". The alias is sent even when
        // its input is hidden.
        getFormViewModel().setRemittanceRequestModel(WalletConfirmRemittanceRequestModel(
            refNo = getFormViewModel().getRequestModel().refNo,
            sourceOfFund = (requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormFundSource)!!.selectedCode ?: "") as String,
            purposeOfTransfer = (requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormPurpose)!!.selectedCode ?: "") as String,
            recipient = wprpi,
            friendId = (requireView().findViewById<PclInput>(R.id.walletRemittanceFormFriendName)!!.tag ?: "") as String,
            saveFriend = (requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormSaveFriend)!!.selectedCode ?: "") as String,
            friendAliasName = requireView().findViewById<PclInput>(R.id.walletRemittanceFormFriendName)!!.value
        ))
    }

    /**
     * Relationship, names and gender are always copied. Everything else is copied only when the
     * contact's phone country label equals the label selected now. Example: with a contact saved
     * under a different country, only these four fields change, and the rest keep the values
     * resetFields left. The payment channel spinner is not touched, so the channel layouts stay
     * hidden until the user picks a channel.
     */
    fun populateForm(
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
        if(sc == requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormMobileNoCountryCode)!!.selectedItem){
            // This selects the label that was just matched, so the selection does not change.
            requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormMobileNoCountryCode)!!.setSelection(receivingFriendBeneContact.phoneCountryCode ?: "")
            requireView().findViewById<PclInput>(R.id.walletRemittanceFormMobileNo)!!.setValue(receivingFriendBeneContact.mobileNo)
            requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressHouse)!!.setValue(receivingFriendBeneContact.addrLine1)
            requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressStreet)!!.setValue(receivingFriendBeneContact.addrLine2)
            requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressCity)!!.setValue(receivingFriendBeneContact.addrCity)
            requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressProvince)!!.setValue(receivingFriendBeneContact.addrStateProvince)
            requireView().findViewById<PclInput>(R.id.walletRemittanceFormAddressZipCode)!!.setValue(receivingFriendBeneContact.addrPostal)
            requireView().findViewById<PclInput>(R.id.walletRemittanceFormFriendName)!!.run {
                this.setValue(receivingFriendAlias)
                // The friend id rides on the view's tag until submitRemittance reads it into
                // friendId.
                this.tag = friendId
            }

            // The bank country has to be selected before loadBankList, because loadBankList reads
            // that selection. The bank name and account fields are filled in the callback, once
            // the bank spinner has received its codes, so that setSelectionByCode can find
            // tsBankCode. An empty bankCountry skips the whole bank block.
            receivingFriendBeneContact.bankInfo?.let { bankInfo ->
                bankInfo.bankCountry.runIfNotEmpty {
                    requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormBankCountry)!!
                        .setSelectionByCode(bankInfo.bankCountry)
                    loadBankList {
                        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormBankName)!!
                            .setSelectionByCode(bankInfo.tsBankCode)
                        requireView().findViewById<PclInput>(R.id.walletRemittanceFormBankAccountName)!!.setValue(
                            bankInfo.bankAccountName
                        )
                        requireView().findViewById<PclInput>(R.id.walletRemittanceFormBankAccountNo)!!.setValue(
                            bankInfo.bankAccountNo
                        )
                    }
                }
            }
            // Wallet details are filled at once; the provider spinner does not depend on a country
            // list loaded here.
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

            // Runs for every matching contact, even one without cash info.
            requireView().findViewById<PclInput>(R.id.walletRemittanceFormCashPassport)!!.setValue(receivingFriendBeneContact.idNo)
        }
    }

    /**
     * When no bank country is selected, nothing is requested and action never runs. Otherwise
     * action runs each time BankListObserver receives a bank list, after the bank spinner has been
     * refilled.
     */
    fun loadBankList(action: () -> Unit) {
        requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormBankCountry)!!.selectedCode?.run {
            val countryCode = this as String
            getRemittanceViewModel().getBanksByCountry(countryCode)
                .observe(viewLifecycleOwner, BankListObserver(this@WalletRemittanceFormFragment, action))
        }
    }

    /**
     * The request model is refreshed before it is sent, and sc passes the channel code separately.
     * The coroutine belongs to the view model's scope, so it keeps running if this view goes away.
     * Registering the observer after launch still delivers the result, because LiveData hands its
     * latest value to an observer once it becomes active. Each click creates a new result LiveData
     * and a new observer.
     */
    private fun WalletRemittanceFormFragment.onNextClicked() {

        interactionListener.onLoadingDialogNeeded()
        submitRemittance()

        val formVM = getFormViewModel()
        val sc = (requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormPaymentChannel)!!
            .selectedCode ?: "") as String
        val resultLiveData = MutableLiveData<Any?>()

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
     * Clears the contact-related inputs to "", resets their spinners with updateViews, drops the
     * friend-id tag and hides all three channel layouts. The mobile number, fund source, purpose,
     * save-friend choice and the non-clickable country spinners are left as they were.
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
        // With the tag null, submitRemittance sends friendId as "" until another contact is filled
        // in.
        requireView().findViewById<PclInput>(R.id.walletRemittanceFormFriendName)!!.tag = null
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

    /**
     * The cash provider is required for every cash transfer, whatever the phone country.
     */
    inner class CashProviderSpinnerListener: PclSpinner.SelectionListener{
        override fun onSelected(position: Int) {
            updateNextButton()
        }
    }

    /**
     * The passport value only decides the Next button for cash transfers whose phone country code
     * contains neither "PHP" nor "IDR".
     */
    inner class CashPassportWatcher: TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            updateNextButton()
        }

    }

    /**
     * Used by resetFields to hide a channel layout; the id must point to a ConstraintLayout.
     */
    private fun WalletRemittanceFormFragment.GONE(id: Int) {
        requireView().findViewById<ConstraintLayout>(id)!!.visibility = View.GONE
    }

    inner class WalletAccountNoWatcher: TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            updateNextButton()
        }

    }

    /**
     * The wallet fields only count toward validation when the channel is "ewallet".
     */
    inner class WalletProviderSpinnerListener: PclSpinner.SelectionListener{
        override fun onSelected(position: Int) {
            updateNextButton()
        }
    }

    inner class WalletAccountNameWatcher: TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            updateNextButton()
        }

    }

    /**
     * The bank spinner's codes come from BankListObserver, so chosen() is false until a bank list
     * has arrived and one entry is picked.
     */
    inner class BankNameSpinnerListener: PclSpinner.SelectionListener{
        override fun onSelected(position: Int) {
            updateNextButton()
        }
    }

    inner class BankAccountNameWatcher: TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            updateNextButton()
        }

    }

    inner class BankAccountNoWatcher: TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            updateNextButton()
        }

    }

    /**
     * The zip code is only required when the phone country code contains "PHP" or "IDR".
     */
    inner class AddressZipCodeWatcher: TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            updateNextButton()
        }

    }

    inner class PurposeSpinnerListener: PclSpinner.SelectionListener{
        override fun onSelected(position: Int) {
            updateNextButton()
        }
    }

    /**
     * Like the zip code, the province only counts for phone country codes containing "PHP" or
     * "IDR".
     */
    inner class AddressProvinceWatcher: TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            updateNextButton()
        }

    }

    inner class CountrySpinnerListener: PclSpinner.SelectionListener{
        override fun onSelected(position: Int) {
            updateNextButton()
        }
    }

    inner class AddressStreetWatcher: TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            updateNextButton()
        }

    }

    inner class FundSourceSpinnerListener : PclSpinner.SelectionListener{
        override fun onSelected(position: Int) {
            updateNextButton()
        }
    }

    /**
     * The mobile number is required under both rule sets of updateNextButton.
     */
    inner class MobileNoWatcher: TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            updateNextButton()
        }

    }

    inner class AddressCityWatcher: TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            updateNextButton()
        }

    }

    inner class AddressHouseWatcher: TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            updateNextButton()
        }

    }

    inner class GivenNameWatcher: TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            updateNextButton()
        }

    }

    inner class FamilyNameWatcher: TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            updateNextButton()
        }
    }

}


/**
 * Gives the hosting activity's ViewModelStore each time it is invoked; requireActivity throws when
 * the fragment is not attached, so it may only be called while attached.
 */
class ActivityViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}

/**
 * A function object that does nothing when invoked.
 */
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

/**
 * Invoking it loads the bank list for the currently selected bank country and then, through the
 * inner action, selects the bank by tsBankCode and fills both account fields. The bank country has
 * to be selected first, or loadBankList does nothing and the fields stay empty.
 */
private class BankInfoFillAction(
    private val info: WalletRemittanceBankInfo,
    private val fragment: WalletRemittanceFormFragment
) : () -> Unit {

    private inner class BankInfoFieldsFillAction : () -> Unit {

        override fun invoke() {
            // Selecting the bank by code only works once BankListObserver has set the spinner's
            // codes, which is why this runs as the loadBankList callback.
            fragment.requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormBankName)!!.setSelectionByCode(info.tsBankCode)
            fragment.requireView().findViewById<PclInput>(R.id.walletRemittanceFormBankAccountName)!!.value = info.bankAccountName
            fragment.requireView().findViewById<PclInput>(R.id.walletRemittanceFormBankAccountNo)!!.value = info.bankAccountNo
        }
    }

    override fun invoke() {
        fragment.loadBankList(BankInfoFieldsFillAction())
    }
}

/**
 * An empty list leaves the bank spinner empty, and onComplete still runs.
 */
private class BankListObserver(
    private val fragment: WalletRemittanceFormFragment,
    private val onComplete: () -> Unit
) : Observer<List<GenericBank>> {

    override fun onChanged(banks: List<GenericBank>) {
        // Codes are set before items from the same list, so index i holds both the tsBankCode and
        // the bankName of the same bank.
        fragment.requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormBankName)!!.codes = banks.map { it.tsBankCode }
        fragment.requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormBankName)!!.items = banks.map { it.bankName }
        onComplete()
    }
}

/**
 * Switches the mobile input to NEW_ONLY_AREA_CODE when WalletCodeMaintenance says the chosen
 * country code needs an area code, and to OLD otherwise, then revalidates. Any exception,
 * including the cast failing on a null code, is caught and printed. The button update inside the
 * try is then skipped, so the button keeps its previous state.
 */
private class AreaCodeSpinnerListener(private val fragment: WalletRemittanceFormFragment) : PclSpinner.SelectionListener {

    override fun onSelected(index: Int) {
        try {
            val codeSelected = fragment.requireView().findViewById<PclSpinner>(R.id.walletRemittanceFormMobileNoCountryCode)!!.selectedCode as String

            // Some country codes require the mobile number input to also take an area code
            if (WalletCodeMaintenance.isAreaCodeNeeded(codeSelected)) {
                fragment.requireView().findViewById<PclInput>(R.id.walletRemittanceFormMobileNo)!!.setSubInputType(PclInput.SubInputType.NEW_ONLY_AREA_CODE)
            } else {
                fragment.requireView().findViewById<PclInput>(R.id.walletRemittanceFormMobileNo)!!.setSubInputType(PclInput.SubInputType.OLD)
            }

            fragment.updateNextButton()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * Forwards relationship changes to updateNextButton through the fragment it was built with.
 */
private class RelationshipSpinnerListener(private val fragment: WalletRemittanceFormFragment) : PclSpinner.SelectionListener {

    override fun onSelected(index: Int) {
        fragment.updateNextButton()
    }
}

private class GenderSpinnerListener(private val fragment: WalletRemittanceFormFragment) : PclSpinner.SelectionListener {

    override fun onSelected(index: Int) {
        fragment.updateNextButton()
    }
}
