/*
 * Holds one wallet code entry (group code, code, localized title, phone code and an area-code
 * flag) and makes it Parcelable through the nested Creator. writeToParcel and createFromParcel
 * must keep the same field order: groupCode, code, a 1/0 presence int followed by the Lang when
 * present, phoneCode, then the flag as an int. Whether an area code is needed can also be derived
 * from the last character of groupCode, separately from the stored areaCodeNeeded field.
 */
package com.caltania.dh.main.models

import android.os.Parcel
import android.os.Parcelable
import com.caltania.dh.common.models.Lang

data class WalletCodeMaintenance(
        var groupCode: String? = "",
        var code: String? = "",
        var title: Lang? = Lang(),
        var phoneCode: String = "",
        var areaCodeNeeded: Boolean = false
) : Parcelable {

    /**
     * Returns the text before the first '-', e.g. "ABC-1" gives "ABC"; a null groupCode gives "".
     * split returns at least one element, so index 0 exists even with no dash.
     */
    val splitGroupCode: String
        get() = groupCode?.split('-')?.get(0) ?: ""

    /**
     * Derived from groupCode, not from the areaCodeNeeded property, so the two can disagree.
     */
    fun isAreaCodeNeeded(): Boolean {
        return isAreaCodeNeeded(groupCode)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<WalletCodeMaintenance> = Creator()

        // A group code ending in '1' requires an area code
        fun isAreaCodeNeeded(groupCode: String?): Boolean {
            return when {
                // For example, "HK-1" gives true, "HK-2" gives false, and "" gives false.
                groupCode != null -> groupCode.isNotEmpty() && groupCode[groupCode.length - 1] == '1'
                else -> false
            }
        }
    }

    class Creator : Parcelable.Creator<WalletCodeMaintenance> {

        override fun createFromParcel(parcel: Parcel): WalletCodeMaintenance {
            // phoneCode is written as a non-null String by writeToParcel, so the !! holds for
            // parcels produced by this class.
            return WalletCodeMaintenance(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt().let { if (it != 0) Lang.CREATOR.createFromParcel(parcel) else null },
                    parcel.readString()!!,
                    parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<WalletCodeMaintenance?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(groupCode)
        parcel.writeString(code)
        // The 1/0 marker tells the reader whether Lang data follows.
        parcel.writeInt(title?.let { 1 } ?: 0)
        title?.writeToParcel(parcel, 0)
        parcel.writeString(phoneCode)
        parcel.writeInt(if (areaCodeNeeded) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    enum class CountryCode {
        HKG,
        MAC,
        IDN,
        MYS,
        NPL,
        PHL,
        SGP,
        TWN,
        THA,
        USA,
        OTH
    }
}
