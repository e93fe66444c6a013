/*
 * A form screen for adding a new remittance friend or editing an existing one, who can receive
 * money by bank, e-wallet, cash pickup or a scanned PCL wallet. The friend comes in through the
 * fragment arguments. populateForm fills the inputs, and saveFriendDetails copies them back into
 * `friend`; this runs on the Next button and again in onStop. Text watchers and spinner listeners
 * call validateForm, which decides whether the Next button is enabled. Lookup data (generic codes
 * and banks) comes as LiveData from the activity-scoped WalletViewModel, observed with the view
 * lifecycle. The save request goes out through WalletFriendViewModel's scope, and its result is
 * observed on the same lifecycle.
 */
package com.caltania.dh.wallet

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.caltania.dh.R
import com.caltania.dh.common.BaseInteractionFragment
import com.caltania.dh.common.models.ResponseObject
import com.caltania.dh.common.runIfNotEmpty
import com.caltania.dh.common.setSafeOnClickListener
import com.caltania.dh.common.views.PclInput
import com.caltania.dh.common.views.PclSpinner
import com.caltania.dh.main.models.GenericBank
import com.caltania.dh.main.models.GenericCode
import com.caltania.dh.wallet.interaction.WalletFriendView
import com.caltania.dh.wallet.models.WalletFriend
import com.caltania.dh.wallet.models.WalletRemittanceBankInfo
import com.caltania.dh.wallet.models.WalletRemittanceCashInfo
import com.caltania.dh.wallet.models.WalletRemittancePclWalletInfo
import com.caltania.dh.wallet.models.WalletRemittancePersonInfo
import com.caltania.dh.wallet.models.WalletRemittanceWalletInfo
import com.caltania.dh.wallet.models.request.WalletFriendRequestModel
import com.caltania.dh.wallet.viewmodels.WalletFriendViewModel
import com.caltania.dh.wallet.viewmodels.WalletFriendViewModel.AddOrUpdateFriendCoroutine
import com.caltania.dh.wallet.viewmodels.WalletViewModel
import kotlinx.android.synthetic.main.fragment_wallet_friend_form.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WalletFriendFormFragment : BaseInteractionFragment<WalletFriendView>() {

    /**
     * Null while adding a new friend until saveFriendDetails first runs; after that it is never
     * null and holds the latest form values.
     */
    var friend: WalletFriend? = null
    /**
     * Set only by applyPclWallet; saveFriendDetails copies it into the contact, or writes empty
     * wallet fields when it is null.
     */
    private var pclWallet: WalletRemittancePclWalletInfo? = null

    /**
     * Activity-scoped, so it is shared with the other fragments of the same activity. It is read
     * only through getFriendViewModel, for generic codes and banks.
     */
    private val friendViewModel: WalletViewModel by activityViewModels()
    /**
     * Activity-scoped too; its viewModelScope runs the add-or-update coroutine started by the Next
     * button.
     */
    private val walletViewModel: WalletFriendViewModel by activityViewModels()

    /**
     * True only when the arguments carried a friend. saveFriendDetails creating a new friend does
     * not change it. It picks the button label and is passed as the add-or-update flag.
     */
    var hasFriend = false
    /**
     * Once a PCL wallet has been applied, populateForm leaves the wallet section alone, so a later
     * repopulate cannot hide a scanned wallet.
     */
    private var pclWalletSet = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read before any view exists, so `friend` is ready when onViewCreated and the code
        // observers later populate the form.
        friend = arguments?.getParcelable("walletFriend")
        if (friend != null) hasFriend = true
    }

    override fun onStop() {
        super.onStop()
        // Copies the current inputs into `friend` whenever the fragment stops, for example while
        // the scanner is shown, so typed values are not lost.
        saveFriendDetails()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_wallet_friend_form, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Asks the host to show loading while the generic codes requested at the end of this
        // method are fetched.
        interactionListener.onLoadingDialogNeeded()

        walletFriendFormPclWalletName.setRightIcon(R.drawable.ic_pcl_wallet_verified, null)

        // Items and codes are parallel lists: position 0 shows the male label and has code "M",
        // position 1 shows the female label and has code "F".
        walletFriendFormGender.setItems(listOf(getString(R.string.wallet_common_gender_m), getString(R.string.wallet_common_gender_f)))
        walletFriendFormGender.setCodes(listOf("M", "F"))

        // A new bank country clears or refreshes the bank-name spinner and reloads its banks. The
        // empty callback means no bank is preselected afterwards, unlike BankInfoBinder's path
        // through loadBankNames.
        walletFriendFormBankCountry.setPclSpinnerInteractListener(object :
            PclSpinner.SelectionListener {
            override fun onSelected(position: Int) {
                walletFriendFormBankName.updateViews()
                loadBankNames {}
                validateForm()
            }
        })

        // The address country and bank country spinners take no taps; their values come only from
        // code, such as populateForm or the binders.
        walletFriendFormCountry.isClickable = false
        walletFriendFormBankCountry.isClickable = false

        walletFriendFormFriendName.setInputType(PclInput.InputType.name)
        walletFriendFormFriendName.setImeOptions(EditorInfo.IME_ACTION_DONE)

        walletFriendFormFamilyName.setInputType(PclInput.InputType.name)
        walletFriendFormFamilyName.setImeOptions(EditorInfo.IME_ACTION_NEXT)

        walletFriendFormGivenName.setInputType(PclInput.InputType.name)
        walletFriendFormGivenName.setImeOptions(EditorInfo.IME_ACTION_DONE)

        // address
        walletFriendFormAddressHouse.et_value.setInputType(InputType.TYPE_CLASS_TEXT)
        walletFriendFormAddressHouse.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        walletFriendFormAddressHouse.enableAllCaps()

        walletFriendFormAddressStreet.et_value.setInputType(InputType.TYPE_CLASS_TEXT)
        walletFriendFormAddressStreet.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        walletFriendFormAddressStreet.enableAllCaps()

        walletFriendFormAddressCity.et_value.setInputType(InputType.TYPE_CLASS_TEXT)
        walletFriendFormAddressCity.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        walletFriendFormAddressCity.enableAllCaps()

        walletFriendFormAddressProvince.et_value.setInputType(InputType.TYPE_CLASS_TEXT)
        walletFriendFormAddressProvince.setImeOptions(EditorInfo.IME_ACTION_DONE)
        walletFriendFormAddressProvince.enableAllCaps()

        walletFriendFormAddressZipCode.et_value.setInputType(InputType.TYPE_CLASS_NUMBER)
        walletFriendFormAddressZipCode.setImeOptions(EditorInfo.IME_ACTION_DONE)

        // bank details
        walletFriendFormBankAccountName.setInputType(PclInput.InputType.account_name)
        walletFriendFormBankAccountName.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        walletFriendFormBankAccountName.enableAllCaps()

        walletFriendFormBankAccountNo.et_value.setInputType(InputType.TYPE_CLASS_NUMBER)
        walletFriendFormBankAccountNo.setImeOptions(EditorInfo.IME_ACTION_DONE)

        // wallet details
        walletFriendFormWalletAccountName.setInputType(PclInput.InputType.account_name)
        walletFriendFormWalletAccountName.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        walletFriendFormWalletAccountName.enableAllCaps()

        walletFriendFormWalletAccountNo.et_value.setInputType(InputType.TYPE_CLASS_NUMBER)
        walletFriendFormWalletAccountNo.setImeOptions(EditorInfo.IME_ACTION_DONE)

        // cash
        walletFriendFormCashPassport.setInputType(PclInput.InputType.id_no)
        walletFriendFormCashPassport.setImeOptions(EditorInfo.IME_ACTION_DONE)
        walletFriendFormCashPassport.enableAllCaps()

        // The PCL wallet name cannot be typed into; it is filled only by applyPclWallet.
        walletFriendFormPclWalletName.et_value.isFocusable = false

        //mobile
        walletFriendFormMobileNo.setPre1Label(getString(R.string.verify_application_phone_country_code))
        walletFriendFormMobileNo.setPre2Label(getString(R.string.verify_application_phone_area_code))
        walletFriendFormMobileNo.setInputType(PclInput.InputType.phone)
        walletFriendFormMobileNo.setSubInputType(PclInput.SubInputType.OLD)

        // all the validations
        walletFriendFormFriendName.et_value.addTextChangedListener(FriendNameWatcher(this))
        walletFriendFormRelationship.setPclSpinnerInteractListener(RelationshipSelectionListener(this))
        walletFriendFormFamilyName.et_value.addTextChangedListener(FamilyNameWatcher(this))
        walletFriendFormGivenName.et_value.addTextChangedListener(GivenNameWatcher(this))
        walletFriendFormGender.setPclSpinnerInteractListener(GenderSelectionListener(this))
        walletFriendFormMobileNo.et_value.addTextChangedListener(MobileNoWatcher(this))

        // address
        walletFriendFormAddressHouse.et_value.addTextChangedListener(AddressHouseWatcher(this))
        walletFriendFormAddressStreet.et_value.addTextChangedListener(AddressStreetWatcher(this))
        walletFriendFormAddressCity.et_value.addTextChangedListener(AddressCityWatcher(this))
        walletFriendFormAddressProvince.et_value.addTextChangedListener(AddressProvinceWatcher(this))
        walletFriendFormCountry.setPclSpinnerInteractListener(CountrySelectionListener(this))
        walletFriendFormAddressZipCode.et_value.addTextChangedListener(AddressZipCodeWatcher(this))

        // bank details
        walletFriendFormBankName.setPclSpinnerInteractListener(BankNameSelectionListener(this))
        walletFriendFormBankAccountName.et_value.addTextChangedListener(BankAccountNameWatcher(this))
        walletFriendFormBankAccountNo.et_value.addTextChangedListener(BankAccountNoWatcher(this))

        // wallet details
        walletFriendFormWalletProvider.setPclSpinnerInteractListener(WalletProviderSelectionListener(this))
        walletFriendFormWalletAccountName.et_value.addTextChangedListener(WalletAccountNameWatcher(this))
        walletFriendFormWalletAccountNo.et_value.addTextChangedListener(WalletAccountNoWatcher(this))

        // cash
        walletFriendFormCashProvider.setPclSpinnerInteractListener(CashProviderSelectionListener(this))
        walletFriendFormCashPassport.et_value.addTextChangedListener(CashPassportWatcher(this))

        // Scanning is handled by the host; a scanned wallet is expected to come back through
        // applyPclWallet.
        walletFriendFormTapToScan.setSafeOnClickListener {
            interactionListener.showAddFriendScanner()
        }

        // Shows loading, saves the form, then submits. A new LiveData and observer are created on
        // every tap, so each submission gets its own result.
        walletFriendFormNextButton.setSafeOnClickListener {
            interactionListener.onLoadingDialogNeeded()

            // Must run first: it creates `friend` when adding and sets its alias and contact,
            // which is why the non-null assertions just below hold.
            saveFriendDetails()

            // A missing or empty friendId becomes "", which is what a friend created by
            // saveFriendDetails carries anyway.
            val friendId = if (friend?.friendId.isNullOrEmpty()) "" else friend?.friendId!!
            val friendAlias = friend?.friendAlias!!
            val contact = friend?.contact!!

            // hasFriend reflects only whether a friend came in the arguments, so a friend created
            // during this session is still sent with the add flag.
            val source = hasFriend
            val result = MutableLiveData<ResponseObject>()
            val info = WalletFriendRequestModel(
                friendAlias = friendAlias,
                friendId = friendId,
                friendDetail = contact
            )
            // Runs on Dispatchers.Default inside the view model's scope, so the request is not
            // cancelled when this view is destroyed. Only the result observer is tied to the view
            // lifecycle.
            walletViewModel.viewModelScope.launch(
                Dispatchers.Default,
                block = AddOrUpdateFriendCoroutine(
                    walletViewModel,
                    result,
                    info,
                    source
                )
            )

            // RemittanceSubmitObserver receives the outcome through `result`, observed on the view
            // lifecycle so nothing is delivered after the view is gone.
            result.observe(viewLifecycleOwner, RemittanceSubmitObserver(this))
        }

        walletFriendFormNextButton.text =
            if (hasFriend) getString(R.string.common_update) else getString(R.string.common_add)

        // Asks for six code lists in one call. GenericCodesObserver receives them together with
        // the root view.
        getFriendViewModel().getCodesByTypes(
            listOf(
                GenericCode.CodeType.GenericCountry.name,
                GenericCode.CodeType.Country.name,
                GenericCode.CodeType.Relationships.name,
                GenericCode.CodeType.WalletProvider.name,
                GenericCode.CodeType.CashPickUpProvider.name,
                GenericCode.CodeType.GenericPhoneCountry.name
            )
        ).observe(viewLifecycleOwner, GenericCodesObserver(this, view))
    }


    /**
     * Stores the wallet and swaps the tap-to-scan prompt for the read-only wallet name. It sets
     * pclWalletSet last, so a later populateForm skips the wallet section.
     */
    fun applyPclWallet(pclWallet: WalletRemittancePclWalletInfo) {
        this.pclWallet = pclWallet
        walletFriendFormTapToScan.visibility = View.GONE
        walletFriendFormTapToScanTitle.visibility = View.GONE
        walletFriendFormPclWalletName.value = pclWallet.pclWalletAccountName
        walletFriendFormPclWalletName.visibility = View.VISIBLE
        this.pclWalletSet = true
    }

    /**
     * If a contact already exists, that same object is updated in place rather than replaced. The
     * type defaults to Personal only when none was set. Unselected spinners are stored as "", and
     * text fields are stored as they are.
     */
    private fun saveFriendDetails() {
        val remittancePersonInfo =
            if (friend?.contact == null) WalletRemittancePersonInfo() else friend?.contact!!
        remittancePersonInfo.type =
            if (friend?.contact?.type == null) WalletRemittancePersonInfo.Type.Personal.value else friend?.contact?.type!!
        remittancePersonInfo.relationship = (walletFriendFormRelationship.selectedCode ?: "") as String
        remittancePersonInfo.lastName = walletFriendFormFamilyName.value
        remittancePersonInfo.firstName = walletFriendFormGivenName.value
        remittancePersonInfo.gender = (walletFriendFormGender.selectedCode ?: "") as String
        remittancePersonInfo.mobileNo = walletFriendFormMobileNo.value
        remittancePersonInfo.phoneCountryCode = walletFriendFormMobileNoCountryCode.selectedItem
        remittancePersonInfo.phoneAreaCode = walletFriendFormMobileNo.pre2Value
        remittancePersonInfo.addrLine1 = walletFriendFormAddressHouse.value
        remittancePersonInfo.addrLine2 = walletFriendFormAddressStreet.value
        remittancePersonInfo.addrCity = walletFriendFormAddressCity.value
        remittancePersonInfo.addrStateProvince = walletFriendFormAddressProvince.value
        remittancePersonInfo.addrCountry = (walletFriendFormCountry.selectedCode ?: "") as String
        remittancePersonInfo.addrPostal = walletFriendFormAddressZipCode.value

        // The bank, e-wallet and cash objects are rebuilt on every save, even when those fields
        // are empty, so the contact always carries all three.
        remittancePersonInfo.bankInfo = WalletRemittanceBankInfo(
            bankName = walletFriendFormBankName.selectedItem ?: "",
            bankCountry = (walletFriendFormBankCountry.selectedCode ?: "") as String,
            bankAccountNo = walletFriendFormBankAccountNo.value,
            bankAccountName = walletFriendFormBankAccountName.value,
            tsBankCode = (walletFriendFormBankName.selectedCode ?: "") as String
        )

        remittancePersonInfo.thirdPartyWalletInfo = WalletRemittanceWalletInfo(
            ewalletProvider = (walletFriendFormWalletProvider.selectedCode ?: "") as String,
            ewalletAccountName = walletFriendFormWalletAccountName.value,
            ewalletAccountNumber = walletFriendFormWalletAccountNo.value
        )

        remittancePersonInfo.cashInfo = WalletRemittanceCashInfo(
            cashProvider = (walletFriendFormCashProvider.selectedCode ?: "") as String
        )
        remittancePersonInfo.idNo = walletFriendFormCashPassport.value

        // Without an applied wallet, the contact gets a wallet object with empty member id and
        // name rather than null.
        pclWallet.also {
            if (it != null) {
                remittancePersonInfo.pclWallet = WalletRemittancePclWalletInfo(
                    pclWalletMemberId = it.pclWalletMemberId,
                    pclWalletAccountName = it.pclWalletAccountName
                )
            } else {
                remittancePersonInfo.pclWallet =
                    WalletRemittancePclWalletInfo(pclWalletMemberId = "", pclWalletAccountName = "")
            }
        }

        // A new friend starts with three empty strings and a placeholder contact, which is
        // replaced by remittancePersonInfo two lines down.
        if (friend == null) {
            friend = WalletFriend("", "", "", WalletRemittancePersonInfo())
        }
        friend?.friendAlias = walletFriendFormFriendName.value
        friend?.contact = remittancePersonInfo
    }

    /**
     * Does nothing, and never calls onBanksLoaded, while no bank country is selected. Each call
     * adds another observer bound to the view lifecycle.
     */
    fun loadBankNames(onBanksLoaded: () -> Unit) {
        val id = walletFriendFormBankCountry.selectedCode ?: return
        getFriendViewModel().getBanksByCountry(id as String).observe(viewLifecycleOwner,
            BankListObserver(this, onBanksLoaded)
        )
    }

    /**
     * First clears any field holding only whitespace, so "   " becomes "" while " a " stays
     * unchanged. Then it sets whether the Next button is enabled.
     */
    fun validateForm() {

        if (walletFriendFormFriendName.value.isNotEmpty() && walletFriendFormFriendName.value.trim().isEmpty()) {
            walletFriendFormFriendName.value = ""
        }
        if (walletFriendFormFamilyName.value.isNotEmpty() && walletFriendFormFamilyName.value.trim().isEmpty()) {
            walletFriendFormFamilyName.value = ""
        }
        if (walletFriendFormGivenName.value.isNotEmpty() && walletFriendFormGivenName.value.trim().isEmpty()) {
            walletFriendFormGivenName.value = ""
        }
        if (walletFriendFormMobileNo.value.isNotEmpty() && walletFriendFormMobileNo.value.trim().isEmpty()) {
            walletFriendFormMobileNo.value = ""
        }

        // address
        if (walletFriendFormAddressHouse.value.isNotEmpty() && walletFriendFormAddressHouse.value.trim()
                .isEmpty()
        ) {
            walletFriendFormAddressHouse.value = ""
        }
        if (walletFriendFormAddressStreet.value.isNotEmpty() && walletFriendFormAddressStreet.value.trim()
                .isEmpty()
        ) {
            walletFriendFormAddressStreet.value = ""
        }
        if (walletFriendFormAddressCity.value.isNotEmpty() && walletFriendFormAddressCity.value.trim()
                .isEmpty()
        ) {
            walletFriendFormAddressCity.value = ""
        }
        if (walletFriendFormAddressProvince.value.isNotEmpty() && walletFriendFormAddressProvince.value.trim()
                .isEmpty()
        ) {
            walletFriendFormAddressProvince.value = ""
        }
        if (walletFriendFormAddressZipCode.value.isNotEmpty() && walletFriendFormAddressZipCode.value.trim()
                .isEmpty()
        ) {
            walletFriendFormAddressZipCode.value = ""
        }
        // end of check format
        val validated = run {
            walletFriendFormMobileNoCountryCode.selectedCode != null
        }
        if (!validated) {
            return
        }

        // The rule set is chosen by substring of the selected phone country code. Code "PHP" needs
        // the full form including the family name. "IDR" needs the full form except the family
        // name. Any other code, such as "USD", needs only relationship, name, given name, gender,
        // phone country and mobile number.
        val pattern = walletFriendFormMobileNoCountryCode.selectedCode.toString()
        if (pattern.contains("PHP") || pattern.contains("IDR")) {
            // the family name is only required for PHP
            walletFriendFormNextButton.isEnabled =
                walletFriendFormRelationship.selectedCode != null &&
                (!pattern.contains("PHP") || walletFriendFormFamilyName.value.isNotEmpty()) &&
                walletFriendFormFriendName.value.isNotEmpty() &&
                walletFriendFormGivenName.value.isNotEmpty() && walletFriendFormGender.selectedCode != null &&
                walletFriendFormMobileNoCountryCode.selectedCode != null &&
                walletFriendFormMobileNo.value.isNotEmpty() && walletFriendFormAddressHouse.value.isNotEmpty() && walletFriendFormAddressStreet.value.isNotEmpty() &&
                walletFriendFormAddressCity.value.isNotEmpty() && walletFriendFormAddressProvince.value.isNotEmpty() &&
                walletFriendFormCountry.selectedCode != null && walletFriendFormAddressZipCode.value.isNotEmpty()
        } else {
            // Address fields and family name are not required on this path.
            walletFriendFormNextButton.isEnabled =
                walletFriendFormRelationship.selectedCode != null && walletFriendFormFriendName.value.isNotEmpty() &&
                walletFriendFormGivenName.value.isNotEmpty() && walletFriendFormGender.selectedCode != null &&
                walletFriendFormMobileNoCountryCode.selectedCode != null && walletFriendFormMobileNo.value.isNotEmpty()
            println("click step 2")
        }
    }

    /**
     * Fills the inputs from the friend's saved values. Bank, e-wallet and cash spinners are bound
     * through the binders only when their key string passes runIfNotEmpty. The account and
     * passport text values are set regardless.
     */
    fun populateForm(friend: WalletFriend) {
        walletFriendFormFriendName.value = friend.friendAlias
        walletFriendFormRelationship.setSelectionByCode(friend.contact.relationship)
        walletFriendFormFamilyName.value = friend.contact.lastName
        walletFriendFormGivenName.value = friend.contact.firstName
        walletFriendFormGender.setSelectionByCode(friend.contact.gender)

        // The phone country spinner is selected by item text, not by code, with a missing value
        // passed as "".
        walletFriendFormMobileNoCountryCode.setSelection(friend.contact.phoneCountryCode ?: "")
        walletFriendFormMobileNo.value = friend.contact.mobileNo
        walletFriendFormAddressHouse.value = friend.contact.addrLine1
        walletFriendFormAddressStreet.value = friend.contact.addrLine2
        walletFriendFormAddressCity.value = friend.contact.addrCity
        walletFriendFormAddressProvince.value = friend.contact.addrStateProvince
        walletFriendFormCountry.setSelectionByCode(friend.contact.addrCountry)
        walletFriendFormAddressZipCode.value = friend.contact.addrPostal

        val bankInfo = friend.contact.bankInfo
        if (bankInfo != null) {
            // Bank selection depends on the bank list for bankCountry, which is loaded
            // asynchronously through loadBankNames, so it goes through BankInfoBinder rather than
            // a direct selection here.
            bankInfo.bankCountry.runIfNotEmpty(BankInfoBinder(bankInfo, this))
            walletFriendFormBankAccountName.value = bankInfo.bankAccountName
            walletFriendFormBankAccountNo.value = bankInfo.bankAccountNo
        }

        val thirdPartyWalletInfo = friend.contact.thirdPartyWalletInfo
        if (thirdPartyWalletInfo != null) {
            thirdPartyWalletInfo.ewalletProvider.runIfNotEmpty(
                EwalletInfoBinder(thirdPartyWalletInfo, this)
            )
            walletFriendFormWalletAccountName.value = thirdPartyWalletInfo.ewalletAccountName
            walletFriendFormWalletAccountNo.value = thirdPartyWalletInfo.ewalletAccountNumber
        }

        val cashInfo = friend.contact.cashInfo
        if (cashInfo != null) {
            cashInfo.cashProvider.runIfNotEmpty(
                CashInfoBinder(cashInfo, this)
            )
        }
        walletFriendFormCashPassport.value = friend.contact.idNo

        // Skipped once a wallet is applied. Otherwise a stored non-empty wallet is shown; with
        // none, the tap-to-scan prompt is shown and the name field is hidden.
        if (!pclWalletSet) {
            if (friend.contact.pclWallet != null && friend.contact.pclWallet?.isNotEmpty() == true) {
                applyPclWallet(friend.contact.pclWallet!!)
            } else {
                walletFriendFormTapToScan.visibility = View.VISIBLE
                walletFriendFormTapToScanTitle.visibility = View.VISIBLE
                walletFriendFormPclWalletName.visibility = View.GONE
            }
        }
    }

    // Named apart from the delegated property getter of the same JVM name.
    @JvmName("getFriendViewModelFunction")
    private fun getFriendViewModel(): WalletViewModel {
        return friendViewModel
    }

    /**
     * Fills the bank-name spinner with the banks of the chosen country (codes and names in the
     * same order), then runs onComplete, so a follow-up selection by bank code finds the code.
     */
    class BankListObserver(
        private val fragment: WalletFriendFormFragment,
        private val onComplete: () -> Unit
    ) : Observer<List<GenericBank>> {

        override fun onChanged(value: List<GenericBank>) {
            // Codes are set before items, and null bank names become "", so both lists keep the
            // same length and order as the incoming banks.
            fragment.walletFriendFormBankName.setCodes(value.map { it.tsBankCode })
            fragment.walletFriendFormBankName.setItems(value.map { it.bankName.orEmpty() })
            onComplete()
        }
    }

    companion object
}
