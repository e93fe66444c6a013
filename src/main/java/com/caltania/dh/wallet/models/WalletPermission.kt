/*
 * Holds twelve boolean wallet flags, all false by default, and lets them move between Android
 * components as a Parcelable. writeToParcel stores each flag as an int, 1 or 0, in constructor
 * order. Creator reads twelve ints back in that same order and treats any non-zero value as true,
 * so both sequences must change together whenever a flag is added or moved.
 */
package com.caltania.dh.wallet.models

import android.os.Parcel
import android.os.Parcelable

data class WalletPermission(
    var remittanceAllowed: Boolean = false,
    var withdrawAllowed: Boolean = false,
    var barCodeTopUpAllowed: Boolean = false,
    var cardTopUpAllowed: Boolean = false,
    var transferAllowed: Boolean = false,
    var loanRepaymentAllowed: Boolean = false,
    var cardRepaymentAllowed: Boolean = false,
    var viewCardInfoAllowed: Boolean = false,
    var friendAllowed: Boolean = false,
    var needCardActivation: Boolean = false,
    var needSetupPaymentPin: Boolean = false,
    var estatementAllowed: Boolean = false
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WalletPermission> = Creator()
    }

    class Creator : Parcelable.Creator<WalletPermission> {
        override fun createFromParcel(parcel: Parcel): WalletPermission {
            // Arguments are evaluated left to right, so each readInt fills the constructor
            // parameter in the same position its flag was written by writeToParcel.
            return WalletPermission(parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0,
                parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0,
                parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<WalletPermission?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents(): Int {
        // Zero means the parcel holds no file descriptors.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (remittanceAllowed) 1 else 0)
        parcel.writeInt(if (withdrawAllowed) 1 else 0)
        parcel.writeInt(if (barCodeTopUpAllowed) 1 else 0)
        parcel.writeInt(if (cardTopUpAllowed) 1 else 0)
        parcel.writeInt(if (transferAllowed) 1 else 0)
        parcel.writeInt(if (loanRepaymentAllowed) 1 else 0)
        parcel.writeInt(if (cardRepaymentAllowed) 1 else 0)
        parcel.writeInt(if (viewCardInfoAllowed) 1 else 0)
        parcel.writeInt(if (friendAllowed) 1 else 0)
        parcel.writeInt(if (needCardActivation) 1 else 0)
        parcel.writeInt(if (needSetupPaymentPin) 1 else 0)
        parcel.writeInt(if (estatementAllowed) 1 else 0)
    }
}
