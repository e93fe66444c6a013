/*
 * Carries the details needed to confirm a remittance between Android components as a Parcel.
 * writeToParcel writes the three reference strings, then the recipient's own parcel data, then the
 * three friend fields, and createFromParcel reads them back in exactly that order.
 */
package com.caltania.dh.wallet.models.request

import android.os.Parcel
import android.os.Parcelable
import com.caltania.dh.wallet.models.WalletRemittancePersonInfo

data class WalletConfirmRemittanceRequestModel (
        var refNo:String = "",
        var sourceOfFund:String = "",
        var purposeOfTransfer:String = "",
        var recipient:WalletRemittancePersonInfo,
        var friendId:String = "",
        var saveFriend:String = "",
        var friendAliasName:String = ""

): Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(refNo)
        parcel.writeString(sourceOfFund)
        parcel.writeString(purposeOfTransfer)
        // recipient is non-null, so it is written with no presence flag and the reader always
        // expects its data in this slot.
        recipient.writeToParcel(parcel, 0)
        parcel.writeString(friendId)
        parcel.writeString(saveFriend)
        parcel.writeString(friendAliasName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WalletConfirmRemittanceRequestModel> {
        override fun createFromParcel(parcel: Parcel): WalletConfirmRemittanceRequestModel {
            // Each string is read with !!, which throws if that slot holds null, but the writer
            // only ever writes this class's non-null strings.
            return WalletConfirmRemittanceRequestModel(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    WalletRemittancePersonInfo.CREATOR.createFromParcel(parcel),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<WalletConfirmRemittanceRequestModel?> {
            return arrayOfNulls(size)
        }
    }


}
