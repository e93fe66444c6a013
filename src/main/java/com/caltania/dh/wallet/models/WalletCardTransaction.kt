/*
 * Holds one card transaction and carries it between components as a Parcel. Fields are written and
 * read back in the same order, five strings and then the amount as a Serializable, so any new
 * field has to go in the same place in both writeToParcel and createFromParcel.
 */
package com.caltania.dh.wallet.models

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

/**
 * The card side of a wallet transaction. transactionDate is the server's date text, parsed where
 * it is shown.
 */
data class WalletCardTransaction(
    var txnDescription: String? = "",
    var transactionDate: String? = "",
    var transactionTime: String? = "",
    var transactionRef: String? = "",
    var txnCurrency: String? = "",
    var amount: BigDecimal? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(txnDescription)
        parcel.writeString(transactionDate)
        parcel.writeString(transactionTime)
        parcel.writeString(transactionRef)
        parcel.writeString(txnCurrency)
        // BigDecimal is Serializable, so it travels with its scale intact; a null amount is
        // written as null and comes back as null.
        parcel.writeSerializable(amount)
    }

    /**
     * Reads the values in the order they were written; the nullable cast lets a null amount
     * through.
     */
    class Creator : Parcelable.Creator<WalletCardTransaction> {
        override fun createFromParcel(parcel: Parcel) = WalletCardTransaction(
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readSerializable() as BigDecimal?
        )

        override fun newArray(size: Int): Array<WalletCardTransaction?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WalletCardTransaction> = Creator()
    }
}
