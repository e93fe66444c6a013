/*
 * Carries a wallet member id and account name as a ResponseObject that can also pass through an
 * Android Parcel, written and read as two nullable strings in one fixed order.
 */
package com.caltania.dh.wallet.models

import android.os.Parcel
import android.os.Parcelable

import com.caltania.dh.common.models.ResponseObject

data class WalletRemittancePclWalletInfo (
    var pclWalletMemberId: String?,
    var pclWalletAccountName: String?
) : ResponseObject(), Parcelable {

    /**
     * Elvis binds tighter than >, so each side is (length ?: 0) > 0; a null or "" value gives
     * false, and only two non-empty strings give true.
     */
    fun isNotEmpty(): Boolean =
        (pclWalletMemberId?.length ?: 0 > 0) && (pclWalletAccountName?.length ?: 0 > 0)

    class Creator : Parcelable.Creator<WalletRemittancePclWalletInfo> {
        override fun createFromParcel(source: Parcel): WalletRemittancePclWalletInfo {
            return WalletRemittancePclWalletInfo(
                source.readString(),
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<WalletRemittancePclWalletInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WalletRemittancePclWalletInfo> = Creator()
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(pclWalletMemberId)
        dest.writeString(pclWalletAccountName)
    }
}
