package kotlinx.android.synthetic.main.fragment_wallet_friend_form

import androidx.fragment.app.Fragment
import com.caltania.dh.R
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.caltania.dh.common.views.PclInput
import com.caltania.dh.common.views.PclSpinner

// The views of fragment_wallet_friend_form, looked up by id in the fragment's view (what the synthetic plugin gave).

val Fragment.walletFriendFormAddressCity: PclInput get() = requireView().findViewById<PclInput>(R.id.walletFriendFormAddressCity)!!
val Fragment.walletFriendFormAddressHouse: PclInput get() = requireView().findViewById<PclInput>(R.id.walletFriendFormAddressHouse)!!
val Fragment.walletFriendFormAddressProvince: PclInput get() = requireView().findViewById<PclInput>(R.id.walletFriendFormAddressProvince)!!
val Fragment.walletFriendFormAddressStreet: PclInput get() = requireView().findViewById<PclInput>(R.id.walletFriendFormAddressStreet)!!
val Fragment.walletFriendFormAddressZipCode: PclInput get() = requireView().findViewById<PclInput>(R.id.walletFriendFormAddressZipCode)!!
val Fragment.walletFriendFormBankAccountName: PclInput get() = requireView().findViewById<PclInput>(R.id.walletFriendFormBankAccountName)!!
val Fragment.walletFriendFormBankAccountNo: PclInput get() = requireView().findViewById<PclInput>(R.id.walletFriendFormBankAccountNo)!!
val Fragment.walletFriendFormBankCountry: PclSpinner get() = requireView().findViewById<PclSpinner>(R.id.walletFriendFormBankCountry)!!
val Fragment.walletFriendFormBankName: PclSpinner get() = requireView().findViewById<PclSpinner>(R.id.walletFriendFormBankName)!!
val Fragment.walletFriendFormCashPassport: PclInput get() = requireView().findViewById<PclInput>(R.id.walletFriendFormCashPassport)!!
val Fragment.walletFriendFormCashProvider: PclSpinner get() = requireView().findViewById<PclSpinner>(R.id.walletFriendFormCashProvider)!!
val Fragment.walletFriendFormCountry: PclSpinner get() = requireView().findViewById<PclSpinner>(R.id.walletFriendFormCountry)!!
val Fragment.walletFriendFormFamilyName: PclInput get() = requireView().findViewById<PclInput>(R.id.walletFriendFormFamilyName)!!
val Fragment.walletFriendFormFriendName: PclInput get() = requireView().findViewById<PclInput>(R.id.walletFriendFormFriendName)!!
val Fragment.walletFriendFormGender: PclSpinner get() = requireView().findViewById<PclSpinner>(R.id.walletFriendFormGender)!!
val Fragment.walletFriendFormGivenName: PclInput get() = requireView().findViewById<PclInput>(R.id.walletFriendFormGivenName)!!
val Fragment.walletFriendFormMobileNo: PclInput get() = requireView().findViewById<PclInput>(R.id.walletFriendFormMobileNo)!!
val Fragment.walletFriendFormMobileNoCountryCode: PclSpinner get() = requireView().findViewById<PclSpinner>(R.id.walletFriendFormMobileNoCountryCode)!!
val Fragment.walletFriendFormNextButton: Button get() = requireView().findViewById<Button>(R.id.walletFriendFormNextButton)!!
val Fragment.walletFriendFormPclWalletName: PclInput get() = requireView().findViewById<PclInput>(R.id.walletFriendFormPclWalletName)!!
val Fragment.walletFriendFormRelationship: PclSpinner get() = requireView().findViewById<PclSpinner>(R.id.walletFriendFormRelationship)!!
val Fragment.walletFriendFormTapToScan: View get() = requireView().findViewById<View>(R.id.walletFriendFormTapToScan)!!
val Fragment.walletFriendFormTapToScanTitle: TextView get() = requireView().findViewById<TextView>(R.id.walletFriendFormTapToScanTitle)!!
val Fragment.walletFriendFormWalletAccountName: PclInput get() = requireView().findViewById<PclInput>(R.id.walletFriendFormWalletAccountName)!!
val Fragment.walletFriendFormWalletAccountNo: PclInput get() = requireView().findViewById<PclInput>(R.id.walletFriendFormWalletAccountNo)!!
val Fragment.walletFriendFormWalletProvider: PclSpinner get() = requireView().findViewById<PclSpinner>(R.id.walletFriendFormWalletProvider)!!
