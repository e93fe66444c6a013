/*
 * Shows a registration or verification form whose fields change with the chosen working country,
 * checks the fields as the user types, and posts them to the server. onCreate reads the Bundle
 * built by one of the companion factories and attaches phone codes to the working-country list.
 * onViewCreated sets up each input's validator, which sets a validity flag and then calls
 * updateSubmitButton. Picking a working country runs resolvePhoneMode and then
 * applyInputVisibility, which switch between the Hong Kong ID field and the passport and
 * issue-country fields. Submit opens a confirm dialog, or in VERIFY_APPLICATION mode calls
 * onPclDialogPositiveClicked(1001) directly; that builds the request, and
 * handleRegistrationResponse passes the reply to the LoginFlowListener.
 */
package com.caltania.dh.login.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.android.volley.Request
import com.android.volley.Response
import com.caltania.dh.R
import com.caltania.dh.common.BaseDialogFragment
import com.caltania.dh.common.managers.AnalyticsTracker
import com.caltania.dh.common.managers.GsonRequest
import com.caltania.dh.common.managers.NetworkClient
import com.caltania.dh.common.models.GlobalResources
import com.caltania.dh.common.setSafeOnClickListener
import com.caltania.dh.common.utils.DateUtils
import com.caltania.dh.common.utils.KeyboardUtils
import com.caltania.dh.common.utils.Util
import com.caltania.dh.common.views.PclDatePicker
import com.caltania.dh.common.views.PclDialogFragment
import com.caltania.dh.common.views.PclInput
import com.caltania.dh.common.views.PclSpinner
import com.caltania.dh.login.listeners.LoginFlowListener
import com.caltania.dh.login.models.RegistrationResponse
import com.caltania.dh.main.MainApplication
import com.caltania.dh.main.models.WalletCodeMaintenance
import java.util.Calendar
import java.util.Date

/**
 * Needs a host Context that implements LoginFlowListener, which onAttach checks. It also needs
 * arguments set by newInstance or newInstanceWithDetails, because onCreate dereferences arguments
 * with !!.
 */
class RegistrationFragment : BaseDialogFragment(), PclDialogFragment.PclDialogListener {

    /**
     * Validity flags written by the field validators and read together by updateSubmitButton. They
     * start false, so the button stays disabled until each required field reports valid.
     */
    private var phoneValid = false
    private var idValid = false
    private var dobSelected = false
    private var passportValid = false

    /**
     * Set by the spinner listeners. While no working country is picked, onPclDialogPositiveClicked
     * sends empty country, ID and passport values, and updateSubmitButton asks for passportValid.
     */
    private var selectedWorkingCountry: WalletCodeMaintenance? = null
    private var selectedIssueCountry: WalletCodeMaintenance? = null
    private var workingCountries: List<WalletCodeMaintenance> = ArrayList()
    private var issueCountries: List<WalletCodeMaintenance> = ArrayList()

    /**
     * When true, the phone validator applies Util.isValidPhoneNumber. resolvePhoneMode sets it
     * false for every working country other than HKG, and then any phone value counts as valid.
     */
    private var hongKongPhone: Boolean = true

    private var callback: LoginFlowListener? = null

    /**
     * Prefill values read from arguments in onCreate. They stay null when the fragment came from
     * newInstance.
     */
    private var idNo: String? = null
    private var mobileNo: String? = null
    private var dob: Date? = null
    private var passportNo: String? = null
    /**
     * -1 means there is no spinner position to restore; onCreate also falls back to -1 when the
     * key is absent.
     */
    private var workingCountryCode = -1
    private var idIssueCountry = -1

    /**
     * Picks the header texts in onViewCreated. Through isVerifyApplication it also decides whether
     * the phone is hidden, ignored by updateSubmitButton and sent empty.
     */
    private var functionId: String? = null

    companion object {
        @JvmStatic
        fun newInstance(functionId: String?): RegistrationFragment {
            val args = Bundle().apply {
                putString("functionId", functionId)
            }
            return RegistrationFragment().apply { arguments = args }
        }

        /**
         * Builds a fragment that reopens the form with earlier values. A null dob is stored as 0,
         * and onCreate turns 0 back into no date.
         */
        @JvmStatic
        fun newInstanceWithDetails(functionId: String?, idNo: String?, mobileNo: String?,
                                   dob: Date?, passportNo: String?, workingCountryCode: Int,
                                   idIssueCountry: Int): RegistrationFragment {
            val args = Bundle().apply {
                putString("functionId", functionId)
                putString("idNo", idNo)
                putString("mobileNo", mobileNo)
                putLong("dob", dob?.time ?: 0)
                putString("passportNo", passportNo)
                putInt("workingCountryCode", workingCountryCode)
                putInt("idIssueCountry", idIssueCountry)
            }
            return RegistrationFragment().apply { arguments = args }
        }
    }

    /**
     * Throws RuntimeException when the host is not a LoginFlowListener; the callback!! calls
     * elsewhere in the class rely on this check.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is LoginFlowListener) {
            callback = context
        } else {
            throw RuntimeException(context.toString() + " must implement " +
                    LoginFlowListener::class.java.name)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // arguments!! throws if the fragment was created without a Bundle, so instances have to
        // come from the companion factories.
        val args = arguments!!
        functionId = args.getString("functionId")
        idNo = args.getString("idNo")
        mobileNo = args.getString("mobileNo")
        passportNo = args.getString("passportNo")
        workingCountryCode = args.getInt("workingCountryCode", -1)
        idIssueCountry = args.getInt("idIssueCountry", -1)
        // 0 is both the no-date marker written by newInstanceWithDetails and the getLong default
        // for a missing key, so both cases leave dob null.
        val dobTs = args.getLong("dob", 0)
        if (dobTs != 0L) dob = Date(dobTs)
        // map returns the same WalletCodeMaintenance objects held by GlobalResources and sets
        // phoneCode and areaCodeNeeded on them in place. A working country with no phone country
        // whose splitGroupCode matches keeps its previous values.
        workingCountries = GlobalResources.getInstance().workingCountries.map {
            GlobalResources.getInstance().phoneCountries.firstOrNull { p -> it.code == p.splitGroupCode }?.let { ph ->
                it.phoneCode = ph.code ?: ""
                it.areaCodeNeeded = ph.isAreaCodeNeeded()
            }
            it
        }
        // Used as it is, without phone codes attached, because it only fills the issue-country
        // spinner.
        issueCountries = GlobalResources.getInstance().passportIssueCountries
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_registration_form, container, false)
    }

    override fun onResume() {
        // Sends the screen view on every resume, so coming back to this fragment is counted again.
        super.onResume()
        AnalyticsTracker.getInstance(requireActivity().application as MainApplication).sendScreenView(
            "Registration Form"
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tells the host the view exists; onDestroyView makes the matching onFragmentDestroyView
        // call.
        callback!!.onFragmentViewCreated(this)

        // Only the header texts differ between these cases. Any other or null functionId gets the
        // registration title without the sub-hint.
        when (functionId) {
            "REGISTRATION" -> {
                view.findViewById<TextView>(R.id.tv_hint).text = getString(R.string.registration_header_registration)
                view.findViewById<TextView>(R.id.tv_subHint).text = getString(R.string.registration_header_registration_2)
                view.findViewById<TextView>(R.id.tv_subHint).visibility = View.VISIBLE
            }
            "VERIFY_APPLICATION" -> {
                view.findViewById<TextView>(R.id.tv_hint).text = getString(R.string.verify_application_header)
                view.findViewById<TextView>(R.id.tv_subHint).visibility = View.GONE
            }
            "RESET_PASSWORD" -> {
                view.findViewById<TextView>(R.id.tv_hint).text = getString(R.string.set_password_header_forgotPassword)
                view.findViewById<TextView>(R.id.tv_subHint).visibility = View.GONE
            }
            else -> {
                view.findViewById<TextView>(R.id.tv_hint).text = getString(R.string.registration_header_registration)
                view.findViewById<TextView>(R.id.tv_subHint).visibility = View.GONE
            }
        }

        val phoneInput = view.findViewById<PclInput>(R.id.et_phone)
        phoneInput.setPre1Label(getString(R.string.verify_application_phone_country_code))
        phoneInput.setPre2Label(getString(R.string.verify_application_phone_area_code))
        phoneInput.setInputType(PclInput.InputType.phone)
        phoneInput.setSubInputType(PclInput.SubInputType.NEW)
        phoneInput.setInteractListener(object : PclInput.Validator {
            // phoneValid and the button are updated before the empty check, so empty input still
            // disables submit in Hong Kong mode. Outside Hong Kong mode every value, even an empty
            // one, sets phoneValid true. The keyboard is hidden only once a Hong Kong number
            // passes the check.
            override fun onValidation(value: String): Boolean? {
                phoneValid = if (hongKongPhone) Util.isValidPhoneNumber(value) else true
                if (phoneValid && hongKongPhone) {
                    KeyboardUtils.hideKeyboard(context, phoneInput)
                }
                updateSubmitButton()
                if (value.isEmpty()) return null
                return phoneValid
            }
        })
        // Prefills the number from arguments; mobileNo is null for a fresh form.
        phoneInput.setValue(mobileNo)

        val idInput = view.findViewById<PclInput>(R.id.et_id)
        idInput.setInputType(PclInput.InputType.hkid)
        idInput.setInteractListener(object : PclInput.Validator {
            override fun onValidation(value: String): Boolean? {
                // Special characters are stripped before Util.isValidHkid. The emptiness check
                // uses the stripped string, so input made only of such characters returns null.
                val id = Util.removeSpecialChars(value)
                idValid = Util.isValidHkid(id)
                // The focus check means the jump to the date picker happens only for edits made in
                // this field.
                if (idValid && idInput.hasFocus()) {
                    view.findViewById<PclDatePicker>(R.id.dp_dob).showPicker()
                }
                updateSubmitButton()
                if (id.isEmpty()) return null
                return idValid
            }
        })
        idInput.setValue(idNo)

        val dateOfBirth = view.findViewById<PclDatePicker>(R.id.dp_dob)
        // Pre-select default DOB as 18 years ago
        val defDob = Calendar.getInstance()
        defDob.add(Calendar.YEAR, -18)
        // The same date is the latest one the picker allows, so a birth date less than 18 years
        // before the device's current date cannot be chosen.
        dateOfBirth.setMaxDate(defDob)
        dateOfBirth.setInitDate(defDob)
        defDob.add(Calendar.YEAR, -52)
        dateOfBirth.setInteractListener(object : PclInput.Validator {
            override fun onValidation(value: String): Boolean? {
                // Any non-empty text counts as a selected date; the only range limit is the
                // picker's max date.
                dobSelected = value.isNotEmpty()
                // After a date is picked, focus moves on to the phone field while it is shown.
                // applyInputVisibility hides that field in VERIFY_APPLICATION mode, and in that
                // case the keyboard is hidden instead.
                if (dobSelected && dateOfBirth.hasFocus()) {
                    if (phoneInput.getVisibility() == View.VISIBLE) {
                        phoneInput.showKeyboard()
                        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
                    } else {
                        KeyboardUtils.hideKeyboard(context, dateOfBirth)
                    }
                } else {
                    KeyboardUtils.hideKeyboard(context, dateOfBirth)
                }
                updateSubmitButton()
                return dobSelected
            }
        })
        // Restores the date from arguments only when one was passed.
        dob?.let { dateOfBirth.setDate(it) }

        val submitBtn = view.findViewById<Button>(R.id.btn_submit)
        // Hides the keyboard for each text field that could hold it, before the dialog or the
        // request starts.
        submitBtn.setSafeOnClickListener {
            KeyboardUtils.hideKeyboard(context, idInput)
            KeyboardUtils.hideKeyboard(context, view.findViewById<PclInput>(R.id.inputPassport))
            KeyboardUtils.hideKeyboard(context, phoneInput)
            if (isVerifyApplication()) {
                // Confirm dialog skipped for Verify Application
                onPclDialogPositiveClicked(1001)
            } else {
                // Builds the number shown for confirmation. For example, pre1 1 and number 5550100
                // give 1-5550100. With an area code needed and pre2 20 the text becomes
                // 1-20-5550100, and an empty pre2 is left out.
                val workingCountry = selectedWorkingCountry
                val displayInput = "${phoneInput.pre1Value}-" + (if (workingCountry != null && workingCountry.areaCodeNeeded) {
                    val pre2 = phoneInput.pre2Value
                    if (pre2.isNotEmpty()) "$pre2-${phoneInput.value}"
                    else "${phoneInput.value}"
                } else "${phoneInput.value}")
                showConfirmDialog(displayInput)
            }
        }

        val passport = view.findViewById<PclInput>(R.id.inputPassport)
        passport.setInputType(PclInput.InputType.passport)
        passport.setInteractListener(object : PclInput.Validator {
            override fun onValidation(value: String): Boolean? {
                // Any non-empty value counts as valid; the passport format is not checked here.
                passportValid = value.isNotEmpty()
                if (passportValid && idInput.hasFocus()) {
                    dateOfBirth.showPicker()
                }
                updateSubmitButton()
                return passportValid
            }
        })
        // Prefills only when a passport number was passed in.
        passportNo?.let { passport.setValue(it) }

        val passportCountrySpinner = view.findViewById<PclSpinner>(R.id.inputIssueCountry)
        // Items keep the order of issueCountries, so the listener can index the list by position.
        // A missing title shows as an empty entry.
        passportCountrySpinner.setItems(issueCountries.map { it.title?.getLang(requireContext()) ?: "" })
        passportCountrySpinner.setValueTextColor(ContextCompat.getColor(view.context, R.color.textColorPrimary))
        passportCountrySpinner.setPclSpinnerInteractListener(object : PclSpinner.SelectionListener {
            override fun onSelected(position: Int) {
                // Only stored for the request; updateSubmitButton does not read the issue country.
                selectedIssueCountry = issueCountries[position]
            }
        })

        val workingCountryCodeSpinner = view.findViewById<PclSpinner>(R.id.inputWorkingCountry)
        workingCountryCodeSpinner.setItems(workingCountries.map { it.title?.getLang(view.context) ?: "" })
        workingCountryCodeSpinner.setValueTextColor(ContextCompat.getColor(view.context, R.color.textColorPrimary))
        workingCountryCodeSpinner.setPclSpinnerInteractListener(object : PclSpinner.SelectionListener {
            override fun onSelected(position: Int) {
                // Order matters here. resolvePhoneMode updates the phone field and hongKongPhone,
                // applyInputVisibility then switches the fields, and only after that is the button
                // recomputed for the new country.
                selectedWorkingCountry = workingCountries[position]
                applyInputVisibility(resolvePhoneMode())
                updateSubmitButton()
            }
        })
        // These values are spinner positions, not codes. They restore a form whose indices came
        // from onVerifyWrongInfo, so they only line up while GlobalResources keeps the same
        // list order.
        if (workingCountryCode != -1) {
            workingCountryCodeSpinner.selectIndex(workingCountryCode, true)
        }
        if (idIssueCountry != -1) {
            passportCountrySpinner.selectIndex(idIssueCountry, true)
        }
        // Sets the starting button state. With no country picked, this needs a valid passport, a
        // date and, outside verify mode, a valid phone.
        updateSubmitButton()
    }

    override fun onDestroyView() {
        // Notifies the host before the base class tears the view down.
        callback!!.onFragmentDestroyView(this)
        super.onDestroyView()
    }

    /**
     * For example, working country HKG with a valid HKID and a date still needs phoneValid in
     * registration mode, while VERIFY_APPLICATION mode ignores the phone. Any other country, or
     * none, swaps idValid for passportValid.
     */
    private fun updateSubmitButton() {
        val submitBtn = requireView().findViewById<Button>(R.id.btn_submit)
        submitBtn.isEnabled = ((isVerifyApplication()
                || phoneValid)
                && (if (selectedWorkingCountry?.code == WalletCodeMaintenance.CountryCode.HKG.name) idValid
        else passportValid)
                && dobSelected)
    }

    /**
     * Handles only request code 1001. That is both the confirm dialog's code and the code the
     * submit button passes directly in verify mode.
     */
    override fun onPclDialogPositiveClicked(requestCode: Int) {
        if (requestCode == 1001) {
            val isVerifyApplication: Boolean = isVerifyApplication()
            val phoneInput = requireView().findViewById<PclInput>(R.id.et_phone)
            // Verify mode sends an empty mobileNo whatever the phone field holds.
            val phoneNo: String =
                if (isVerifyApplication) "" else Util.removeSpecialChars(phoneInput.value)
            val dateOfBirth = requireView().findViewById<PclDatePicker>(R.id.dp_dob)
            val dobStr = DateUtils.formatDate(dateOfBirth.date)
            var workingCountryCode = ""
            var phoneCountryCode = ""
            var phoneAreaCode = ""
            var idIssueCountry = ""
            var idStr = ""
            var passportStr = ""
            val workingCountry = selectedWorkingCountry
            // Only the fields for the chosen path are filled. HKG sends the HK ID with HKG as
            // issue country and an empty passportNo. Other countries send the passport and the
            // picked issue country with an empty idNo. Every key is still sent, and unused ones
            // are empty.
            if (workingCountry != null) {
                workingCountryCode = workingCountry.code ?: ""
                phoneCountryCode = workingCountry.phoneCode
                // The area code is sent only for countries that need one, with special characters
                // stripped, like the other fields.
                phoneAreaCode = if (workingCountry.areaCodeNeeded) {
                    Util.removeSpecialChars(phoneInput.pre2Value)
                } else ""
                if (workingCountry.code == WalletCodeMaintenance.CountryCode.HKG.name) {
                    idIssueCountry = workingCountry.code ?: ""
                    idStr = Util.removeSpecialChars(requireView().findViewById<PclInput>(R.id.et_id).getValue())
                } else {
                    idIssueCountry = selectedIssueCountry?.code ?: ""
                    passportStr = Util.removeSpecialChars(requireView().findViewById<PclInput>(R.id.inputPassport).getValue())
                }
            }

            // Shows the loading dialog before queuing the request; both the success and the error
            // listener close it.
            callback!!.onLoadingDialogNeeded()
            val registrationRequest: GsonRequest<RegistrationResponse>
            // Same parameters for both endpoints; only the path depends on verify mode.
            val url = if (isVerifyApplication)
                NetworkClient.buildServiceUrl("application/verifyApplication")
            else
                NetworkClient.buildServiceUrl("account/register")
            val params: MutableMap<String, String> = HashMap()
            params["idNo"] = idStr
            params["mobileNo"] = phoneNo
            params["dob"] = dobStr
            params["workingCountryCode"] = workingCountryCode
            params["phoneCountryCode"] = phoneCountryCode
            params["phoneAreaCode"] = phoneAreaCode
            params["idIssueCountry"] = idIssueCountry
            params["passportNo"] = passportStr
            registrationRequest = GsonRequest(Request.Method.POST,
                params,
                url,
                RegistrationResponse::class.java,
                Response.Listener { response: RegistrationResponse ->
                    handleRegistrationResponse(response)
                    callback!!.onLoadingDialogNotNeeded()
                },
                Response.ErrorListener {
                    // On a network or server error the loading dialog is closed and a toast is
                    // shown. The form keeps its values so the user can submit again.
                    callback!!.onLoadingDialogNotNeeded()
                    NetworkClient.getInstance(context)
                    NetworkClient.showNetworkFailToast()
                })
            NetworkClient.getInstance(context).addToRequestQueue(registrationRequest)
        }
    }

    override fun onPclDialogNegativeClicked(requestCode: Int) {
        // do nothing
    }

    /**
     * A null functionId gives false, so such a fragment behaves as a registration.
     */
    private fun isVerifyApplication(): Boolean {
        return "VERIFY_APPLICATION" == functionId
    }

    /**
     * requestCode 1001 is the only code onPclDialogPositiveClicked acts on. The phone text is the
     * dialog's main message, so the user checks the number before anything is sent.
     */
    private fun showConfirmDialog(phoneInput: String) {
        val dialogFragment = PclDialogFragment.newInstance()
        dialogFragment.requestCode = 1001
        dialogFragment.title = getString(R.string.registration_confirm_tel_title)
        dialogFragment.message = phoneInput
        dialogFragment.secondMessage = getString(R.string.registration_confirm_tel_content)
        dialogFragment.showNegativeButton = true
        dialogFragment.positiveText = getString(R.string.common_yes)
        dialogFragment.negativeText = getString(R.string.common_no)
        showFragmentDialog(dialogFragment)
    }

    /**
     * HONG_KONG shows the ID field and hides the passport inputs. PLAIN and AREA_CODE show the
     * passport and issue country instead, and differ only in whether the phone field has an
     * area-code part.
     */
    private fun applyInputVisibility(phoneMode: PhoneMode) {
        when (phoneMode) {
            PhoneMode.HONG_KONG -> {
                requireView().findViewById<PclInput>(R.id.et_phone).setSubInputType(PclInput.SubInputType.NEW)
                requireView().findViewById<PclInput>(R.id.et_id).setVisibility(View.VISIBLE)
                requireView().findViewById<PclDatePicker>(R.id.dp_dob).setVisibility(View.VISIBLE)
                requireView().findViewById<PclInput>(R.id.et_phone).setVisibility(View.VISIBLE)
                requireView().findViewById<PclSpinner>(R.id.inputIssueCountry).setVisibility(View.GONE)
                requireView().findViewById<PclInput>(R.id.inputPassport).setVisibility(View.GONE)
            }
            PhoneMode.PLAIN -> {
                requireView().findViewById<PclInput>(R.id.et_phone).setSubInputType(PclInput.SubInputType.NEW)
                requireView().findViewById<PclInput>(R.id.et_id).setVisibility(View.GONE)
                requireView().findViewById<PclDatePicker>(R.id.dp_dob).setVisibility(View.VISIBLE)
                requireView().findViewById<PclInput>(R.id.et_phone).setVisibility(View.VISIBLE)
                requireView().findViewById<PclSpinner>(R.id.inputIssueCountry).setVisibility(View.VISIBLE)
                requireView().findViewById<PclInput>(R.id.inputPassport).setVisibility(View.VISIBLE)
            }
            PhoneMode.AREA_CODE -> {
                requireView().findViewById<PclInput>(R.id.et_phone).setSubInputType(PclInput.SubInputType.NEW_WITH_AREA_CODE)
                requireView().findViewById<PclInput>(R.id.et_id).setVisibility(View.GONE)
                requireView().findViewById<PclDatePicker>(R.id.dp_dob).setVisibility(View.VISIBLE)
                requireView().findViewById<PclInput>(R.id.et_phone).setVisibility(View.VISIBLE)
                requireView().findViewById<PclSpinner>(R.id.inputIssueCountry).setVisibility(View.VISIBLE)
                requireView().findViewById<PclInput>(R.id.inputPassport).setVisibility(View.VISIBLE)
            }
        }
        // Runs after the mode switch so that verify mode hides the phone field in every mode.
        if (isVerifyApplication()) {
            requireView().findViewById<PclInput>(R.id.et_phone).setVisibility(View.GONE)
        }
    }

    /**
     * Besides returning the mode, it sets the phone prefix and max length and updates
     * hongKongPhone. With no country picked it changes nothing and returns HONG_KONG.
     */
    private fun resolvePhoneMode(): PhoneMode {
        val selected = selectedWorkingCountry ?: return PhoneMode.HONG_KONG
        val pclInput = requireView().findViewById<PclInput>(R.id.et_phone)
        pclInput.setPre1Value(selected.phoneCode)
        return when {
            selected.code.equals(WalletCodeMaintenance.CountryCode.HKG.name) -> {
                // HKG and MAC both cap the number at 8 characters, but only HKG keeps the Hong
                // Kong number check; every other country allows 15.
                pclInput.setMaxLength(8)
                hongKongPhone = true
                PhoneMode.HONG_KONG
            }
            selected.code.equals(WalletCodeMaintenance.CountryCode.MAC.name) -> {
                pclInput.setMaxLength(8)
                hongKongPhone = false
                if (selected.areaCodeNeeded) PhoneMode.AREA_CODE else PhoneMode.PLAIN
            }
            else -> {
                pclInput.setMaxLength(15)
                hongKongPhone = false
                if (selected.areaCodeNeeded) PhoneMode.AREA_CODE else PhoneMode.PLAIN
            }
        }
    }

    /**
     * Only statusCode "0" counts as success. Every other case, including "3", any other code and a
     * response rejected by handleResponse, hands the same field values to onVerifyWrongInfo.
     * The spinner values passed are selectedIndex positions, not country codes.
     */
    private fun handleRegistrationResponse(response: RegistrationResponse) {
        NetworkClient.getInstance(context)
        if (NetworkClient.handleResponse(response, false)) {
            if ("0" == response.statusCode) {
                val idInput = requireView().findViewById<PclInput>(R.id.et_id)
                val phoneInput = requireView().findViewById<PclInput>(R.id.et_phone)
                val dobInput = requireView().findViewById<PclDatePicker>(R.id.dp_dob)
                val passportInput = requireView().findViewById<PclInput>(R.id.inputPassport)
                val countryInput = requireView().findViewById<PclSpinner>(R.id.inputWorkingCountry)
                val issueCountryInput = requireView().findViewById<PclSpinner>(R.id.inputIssueCountry)
                // On success the host gets the response together with the raw field values,
                // without special characters stripped, and the spinner positions.
                callback!!.onVerifyFormResult(response,
                    idInput.value, phoneInput.value, dobInput.date, passportInput.getValue(),
                    countryInput.selectedIndex, issueCountryInput.selectedIndex)
            } else if ("3" == response.statusCode) {
                val idInput = requireView().findViewById<PclInput>(R.id.et_id)
                val phoneInput = requireView().findViewById<PclInput>(R.id.et_phone)
                val dobInput = requireView().findViewById<PclDatePicker>(R.id.dp_dob)
                val passportInput = requireView().findViewById<PclInput>(R.id.inputPassport)
                val countryInput = requireView().findViewById<PclSpinner>(R.id.inputWorkingCountry)
                val issueCountryInput = requireView().findViewById<PclSpinner>(R.id.inputIssueCountry)
                callback!!.onVerifyWrongInfo(idInput.value, phoneInput.value,
                    dobInput.date, passportInput.getValue(),
                    countryInput.selectedIndex, issueCountryInput.selectedIndex)
            } else {
                val idInput = requireView().findViewById<PclInput>(R.id.et_id)
                val phoneInput = requireView().findViewById<PclInput>(R.id.et_phone)
                val dobInput = requireView().findViewById<PclDatePicker>(R.id.dp_dob)
                val passportInput = requireView().findViewById<PclInput>(R.id.inputPassport)
                val countryInput = requireView().findViewById<PclSpinner>(R.id.inputWorkingCountry)
                val issueCountryInput = requireView().findViewById<PclSpinner>(R.id.inputIssueCountry)
                callback!!.onVerifyWrongInfo(idInput.value, phoneInput.value,
                    dobInput.date, passportInput.getValue(),
                    countryInput.selectedIndex, issueCountryInput.selectedIndex)
            }
        } else {
            val idInput = requireView().findViewById<PclInput>(R.id.et_id)
            val phoneInput = requireView().findViewById<PclInput>(R.id.et_phone)
            val dobInput = requireView().findViewById<PclDatePicker>(R.id.dp_dob)
            val passportInput = requireView().findViewById<PclInput>(R.id.inputPassport)
            val countryInput = requireView().findViewById<PclSpinner>(R.id.inputWorkingCountry)
            val issueCountryInput = requireView().findViewById<PclSpinner>(R.id.inputIssueCountry)

            // Proceeds Registration Flow to handle other errors
            callback!!.onVerifyWrongInfo(idInput.value, phoneInput.value,
                dobInput.date, passportInput.getValue(),
                countryInput.selectedIndex, issueCountryInput.selectedIndex)
        }
    }

    /**
     * Returned by resolvePhoneMode to tell applyInputVisibility which set of fields to show and
     * whether the phone field needs an area-code part.
     */
    enum class PhoneMode {
        HONG_KONG,
        PLAIN,
        AREA_CODE
    }
}
