/*
 * Holds a wallet card's status codes and account flags and carries them across Android Parcel
 * boundaries. writeToParcel writes four strings and then eight booleans as ints, and
 * CREATOR.createFromParcel reads them back in that same order, so the two sequences must stay
 * aligned field for field. The nested enums pair constant names with status code strings, but the
 * class fields keep raw strings and nothing here converts between them.
 */
package com.caltania.dh.wallet.models

import android.os.Parcel
import android.os.Parcelable

data class WalletCreditCardStatus(
    var cardStatus: String,
    var realnameAuditStatus: String,
    var realnameAuditMemo: String,
    var makeCardStatus: String,
    var locked: Boolean,
    var blacklisted: Boolean,
    var autoTransferFunds: Boolean,
    var pinSet: Boolean,
    var needModifyPaymentPin: Boolean,
    var needModifyLoginPin: Boolean,
    var bundledMobile: Boolean,
    var bundledEmail: Boolean
) : Parcelable {

    /**
     * Each constant's value is a one-character code from "0" to "5"; makeCardStatus is a plain
     * String and is not checked against these.
     */
    enum class MakeCardStatus(var value: String) {
        Pending("0"),
        Making("1"),
        Delivering("2"),
        Activate("3"),
        ApplyFail("4"),
        NotApply("5")
    }

    /**
     * Codes here are two characters, for example Suspend is "10", so they are separate from
     * MakeCardStatus codes even where digits overlap.
     */
    enum class CardStatus(var value: String) {
        Normal("00"), NotActive("01"), Creating("02"), Suspend("10"), Lost("11"), Stolen("17"), Cancel(
            "99"
        )
    }

    companion object CREATOR : Parcelable.Creator<WalletCreditCardStatus> {

        override fun createFromParcel(parcel: Parcel): WalletCreditCardStatus {
            // Arguments are read in writeToParcel's order, four strings then eight ints; a string
            // that reads as null makes the String cast throw.
            return WalletCreditCardStatus(
                parcel.readString() as String,
                parcel.readString() as String,
                parcel.readString() as String,
                parcel.readString() as String,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0
                )
        }

        override fun newArray(size: Int): Array<WalletCreditCardStatus?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.cardStatus)
        parcel.writeString(this.realnameAuditStatus)
        parcel.writeString(this.realnameAuditMemo)
        parcel.writeString(this.makeCardStatus)
        // Each flag is written as 1 or 0 and decoded by readInt() != 0, so any nonzero int reads
        // as true.
        parcel.writeInt(if (this.locked) 1 else 0)
        parcel.writeInt(if (this.blacklisted) 1 else 0)
        parcel.writeInt(if (this.autoTransferFunds) 1 else 0)
        parcel.writeInt(if (this.pinSet) 1 else 0)
        parcel.writeInt(if (this.needModifyPaymentPin) 1 else 0)
        parcel.writeInt(if (this.needModifyLoginPin) 1 else 0)
        parcel.writeInt(if (this.bundledMobile) 1 else 0)
        parcel.writeInt(if (this.bundledEmail) 1 else 0)
    }
}
