/*
 * Holds a cash remittance's provider, payment code and validity string, and lets it pass through
 * an Android Parcel. writeToParcel writes the three strings in a fixed order, and Creator reads
 * them back in that same order, so both sides must change together.
 */
package com.caltania.dh.wallet.models

import android.os.Parcel
import android.os.Parcelable

data class WalletRemittanceCashInfo (
    var cashProvider: String,
    var paymentCode: String? = "",
    var validUntil: String? = ""
): Parcelable {

    class Creator : Parcelable.Creator<WalletRemittanceCashInfo> {
        override fun createFromParcel(source: Parcel): WalletRemittanceCashInfo {
            return WalletRemittanceCashInfo(
                source.readString()!!,
                source.readString(),
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<WalletRemittanceCashInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WalletRemittanceCashInfo> = Creator()
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(cashProvider)
        dest.writeString(paymentCode)
        dest.writeString(validUntil)
    }
}
