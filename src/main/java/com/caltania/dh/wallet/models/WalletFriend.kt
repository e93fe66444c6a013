/*
 * Pairs a friend's id, alias and short name with a nested WalletRemittancePersonInfo contact and
 * parcels them as one unit. writeToParcel writes the three strings, then lets the contact write
 * itself into the same parcel; createFromParcel reads the strings back and passes that parcel
 * straight to WalletRemittancePersonInfo.CREATOR.
 */
package com.caltania.dh.wallet.models

import android.os.Parcel
import android.os.Parcelable

data class WalletFriend(
    var friendId: String = "", // the friend Id
    var friendAlias: String = "", // the friend alias
    var shortName: String = "",
    var contact: WalletRemittancePersonInfo

) : Parcelable {
    companion object CREATOR : Parcelable.Creator<WalletFriend> {
        override fun createFromParcel(parcel: Parcel): WalletFriend {
            return WalletFriend(
                parcel.readString() as String,
                parcel.readString() as String,
                parcel.readString() as String,
                WalletRemittancePersonInfo.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<WalletFriend?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(friendId)
        parcel.writeString(friendAlias)
        parcel.writeString(shortName)
        // The contact's data follows shortName directly, which is where createFromParcel expects
        // to read it.
        contact.writeToParcel(parcel, 0)
    }
}
