/*
 * Holds one person's remittance details and turns its own codes into display text: gender letters
 * become strings, and the three phone parts become one number. For example, country "63", a blank
 * area code and number "9171234567" give "63 9171234567", and all-blank parts give null.
 * Parcelling writes the nineteen strings in constructor order and then the four nested infos, and
 * the Creator reads them back by position. The string list in writeToParcel, the array of 19 and
 * the constructor must therefore keep the same order.
 */
package com.caltania.dh.wallet.models

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.caltania.dh.R
import com.caltania.dh.main.models.GenericCode

/**
 * A remittance party (sender, recipient or a friend's contact). The JSON keys are the property
 * names. Written inline by its holders (no null flag), so every field is written here.
 */
data class WalletRemittancePersonInfo(
    var type: String? = null,
    var relationship: String? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var gender: String? = null,
    var mobileNo: String? = null,
    var phoneCountryCode: String? = null,
    var phoneAreaCode: String? = null,
    var addrLine1: String? = null,
    var addrLine2: String? = null,
    var addrCity: String? = null,
    var addrStateProvince: String? = null,
    var addrCountry: String? = null,
    var addrPostal: String? = null,
    var idNo: String? = null,
    var dateOfBirth: String? = null,
    var nationality: String? = null,
    var countryOfBirth: String? = null,
    var email: String? = null,
    var bankInfo: WalletRemittanceBankInfo? = null,
    var thirdPartyWalletInfo: WalletRemittanceWalletInfo? = null,
    var cashInfo: WalletRemittanceCashInfo? = null,
    var pclWallet: WalletRemittancePclWalletInfo? = null
) : Parcelable {

    /**
     * Only one type value exists; its string is the same as its name.
     */
    enum class Type(val value: String) {
        Personal("Personal")
    }

    /** The code tables whose titles the info rows of this person show. */
    fun meta(): List<String> = listOf(
        GenericCode.CodeType.Relationships.name,
        GenericCode.CodeType.Country.name,
        GenericCode.CodeType.GenericCountry.name,
        GenericCode.CodeType.WalletProvider.name,
        GenericCode.CodeType.CashPickUpProvider.name
    )

    /**
     * Any value other than exactly "M" or "F", null included, gives an empty string.
     */
    fun getGenderTitle(context: Context): String = when (gender) {
        "M" -> context.getString(R.string.wallet_common_gender_m)
        "F" -> context.getString(R.string.wallet_common_gender_f)
        else -> ""
    }

    /** Country code, area code and number, the blank ones left out. */
    fun fullMobile(): String? =
        listOf(phoneCountryCode, phoneAreaCode, mobileNo).filter { !it.isNullOrBlank() }
            .joinToString(" ").ifEmpty { null }

    override fun describeContents() = 0

    /**
     * The strings go first, in constructor order; the list must hold exactly 19 entries to match
     * the reader.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString accepts null, and the reader gets null back in that position.
        listOf(type, relationship, firstName, lastName, gender, mobileNo, phoneCountryCode, phoneAreaCode,
            addrLine1, addrLine2, addrCity, addrStateProvince, addrCountry, addrPostal, idNo, dateOfBirth,
            nationality, countryOfBirth, email).forEach { parcel.writeString(it) }
        // writeParcelable records each nested info's class name with its contents, so a null or a
        // concrete type comes back as written.
        parcel.writeParcelable(bankInfo, flags)
        parcel.writeParcelable(thirdPartyWalletInfo, flags)
        parcel.writeParcelable(cashInfo, flags)
        parcel.writeParcelable(pclWallet, flags)
    }

    class Creator : Parcelable.Creator<WalletRemittancePersonInfo> {
        override fun createFromParcel(parcel: Parcel): WalletRemittancePersonInfo {
            // Reads exactly 19 strings, matching the list that was written; a different count
            // would shift every later field and break the nested reads.
            val s = Array(19) { parcel.readString() }
            // This class's loader is used to find the nested info classes by the names written
            // with them.
            val loader = WalletRemittancePersonInfo::class.java.classLoader
            return WalletRemittancePersonInfo(
                s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8], s[9], s[10], s[11], s[12], s[13],
                s[14], s[15], s[16], s[17], s[18],
                parcel.readParcelable(loader),
                parcel.readParcelable(loader),
                parcel.readParcelable(loader),
                parcel.readParcelable(loader)
            )
        }

        override fun newArray(size: Int): Array<WalletRemittancePersonInfo?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WalletRemittancePersonInfo> = Creator()
    }
}
