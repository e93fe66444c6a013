/*
 * Carries an e-wallet's provider, account name and account number across Android Parcel
 * boundaries. writeToParcel writes the three strings in a fixed order, and the nested Creator,
 * exposed as CREATOR, reads them back in that same order.
 */
package com.caltania.dh.wallet.models

import android.os.Parcel
import android.os.Parcelable

data class WalletRemittanceWalletInfo(

    var ewalletProvider: String,

    var ewalletAccountName: String,

    var ewalletAccountNumber: String

) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ewalletProvider)
        parcel.writeString(ewalletAccountName)
        parcel.writeString(ewalletAccountNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<WalletRemittanceWalletInfo> {
        /**
         * Reads must follow the write order; a null string throws NullPointerException through the
         * non-null assertion.
         */
        override fun createFromParcel(parcel: Parcel): WalletRemittanceWalletInfo {
            return WalletRemittanceWalletInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<WalletRemittanceWalletInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Exposes CREATOR as a static Java field, where Android's Parcelable unmarshalling expects
         * it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<WalletRemittanceWalletInfo> = Creator()
    }

}
