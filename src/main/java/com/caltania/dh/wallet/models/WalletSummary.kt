/*
 * Holds a wallet summary response and lets Android pass it between components as a Parcelable.
 * writeToParcel writes every field in a fixed order, and CREATOR.createFromParcel reads them back
 * in exactly that order, so any added or reordered field must change both methods together. A
 * nullable card is marked by an int flag, lists by a size prefix, and nested objects write and
 * read themselves through their own writeToParcel and CREATOR.
 */
package com.caltania.dh.wallet.models

import android.os.Parcel
import android.os.Parcelable
import com.caltania.dh.common.models.ResponseObject
import java.util.Date

data class WalletSummary(
    var walletType: String,
    var walletId: String,
    var walletNo: String,
    var walletQrPayload: String,
    var walletStatus: String,
    var blockCode: String,
    var blockDate: Date,
    var closeDate: Date,
    var barCode711: String?,
    var creditCard: WalletCreditCard?,
    var walletTransactions: ArrayList<WalletTransaction> = arrayListOf(),
    var friendList: ArrayList<WalletFriend> = arrayListOf(),
    var permissions: WalletPermission,
    var settings: Settings
) : ResponseObject(), Parcelable {
    companion object CREATOR : Parcelable.Creator<WalletSummary> {
        override fun createFromParcel(parcel: Parcel): WalletSummary {
            // Arguments are read in constructor order, which matches the write order; a null read
            // by readString()!! throws, so the six leading strings must never be written as null.
            return WalletSummary(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readSerializable() as Date,
                    parcel.readSerializable() as Date,
                    parcel.readString(),
                    if (parcel.readInt() != 0) WalletCreditCard.CREATOR.createFromParcel(parcel) else null,
                    arrayListOf<WalletTransaction>().apply {
                        // The size written before the list sets the repeat count, so a list
                        // written empty reads back as an empty list.
                        repeat(parcel.readInt()) {
                            this.add(WalletTransaction.CREATOR.createFromParcel(parcel))
                        }
                    },
                    arrayListOf<WalletFriend>().apply {
                        repeat(parcel.readInt()) {
                            this.add(WalletFriend.CREATOR.createFromParcel(parcel))
                        }
                    },
                    WalletPermission.CREATOR.createFromParcel(parcel),
                    Settings.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<WalletSummary?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Each write here pairs with one read in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(walletType)
        parcel.writeString(walletId)
        parcel.writeString(walletNo)
        parcel.writeString(walletQrPayload)
        parcel.writeString(walletStatus)
        parcel.writeString(blockCode)
        parcel.writeSerializable(blockDate)
        parcel.writeSerializable(closeDate)
        parcel.writeString(barCode711)
        // A present card writes 1 and then its own fields, while a null card writes only 0, which
        // createFromParcel reads as null.
        creditCard?.also { cc ->
            parcel.writeInt(1)
            cc.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        walletTransactions.also { trxs ->
            parcel.writeInt(trxs.size)
            trxs.forEach { wt -> wt.writeToParcel(parcel, 0) }
        }
        friendList.also { friends ->
            parcel.writeInt(friends.size)
            friends.forEach { f -> f.writeToParcel(parcel, 0) }
        }
        // Permissions and settings come last with no flag, so both must be non-null when written.
        permissions.also { wp -> wp.writeToParcel(parcel, 0) }
        settings.also { s -> s.writeToParcel(parcel, 0) }
    }

    /**
     * Returning 0 means no file descriptors are flattened into the parcel.
     */
    override fun describeContents(): Int = 0

    enum class WalletType { PCL, EPL, VISA }

    enum class WalletStatus { INIT, ACTV, IACT, CLOS, LOCK, SUSP }

    enum class WalletBlockCode { S, F, T }
}
