/*
 * Holds a remittance made of a quotation, an optional sender and recipient, and pickup country and
 * channel, and lets it travel through Android Parcels. writeToParcel and createFromParcel must
 * agree on one order: quotation, a presence int and sender, a presence int and recipient, then the
 * two strings. equals and hashCode use the same five fields.
 */
package com.caltania.dh.wallet.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.caltania.dh.common.models.ResponseObject

@Keep
data class WalletRemittance(
        var quotation: WalletRemittanceQuotation,
        var sender: WalletRemittancePersonInfo?,
        var recipient: WalletRemittancePersonInfo?,
        var pickUpCountry: String? = "",
        var pickUpChannel: String? = ""
) : ResponseObject(), Parcelable {

    companion object CREATOR : Parcelable.Creator<WalletRemittance> {
        /**
         * Reads fields in exactly the order writeToParcel wrote them; a flag of 0 gives null and
         * consumes no person data.
         */
        override fun createFromParcel(parcel: Parcel): WalletRemittance {
            // Each optional person is preceded by a presence flag
            return WalletRemittance(
                    WalletRemittanceQuotation.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() != 0) WalletRemittancePersonInfo.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) WalletRemittancePersonInfo.CREATOR.createFromParcel(parcel) else null,
                    parcel.readString(),
                    parcel.readString())
        }

        /**
         * For size 3 this returns three null slots, which the platform fills.
         */
        override fun newArray(size: Int): Array<WalletRemittance?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * 0 means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WalletRemittance) return false

        if (quotation != other.quotation) return false
        if (sender != other.sender) return false
        if (recipient != other.recipient) return false
        if (pickUpCountry != other.pickUpCountry) return false
        if (pickUpChannel != other.pickUpChannel) return false

        return true
    }

    override fun hashCode(): Int {
        // Fields are folded in declaration order with factor 31, and null fields add 0, so objects
        // that equals treats as equal get equal hashes.
        var result = if (quotation != null) quotation.hashCode() else 0
        result = 31 * result + if (sender != null) sender.hashCode() else 0
        result = 31 * result + if (recipient != null) recipient.hashCode() else 0
        result = 31 * result + if (pickUpCountry != null) pickUpCountry.hashCode() else 0
        result = 31 * result + if (pickUpChannel != null) pickUpChannel.hashCode() else 0
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        quotation.writeToParcel(parcel, 0)
        // The var is copied into a local because Kotlin smart casts only work on stable values, so
        // the null check and the write see the same object.
        val sender = this.sender
        if(sender != null){
            // If there are sender
            parcel.writeInt(1)
            sender.writeToParcel(parcel, 0)
        }else{
            // sender is absent
            parcel.writeInt(0)
        }

        val recipient = this.recipient
        if(recipient != null){
            // If there are recipient
            parcel.writeInt(1)
            recipient.writeToParcel(parcel, 0)
        }else{
            // recipient is absent
            parcel.writeInt(0)
        }

        // A null string is written as null and read back as null, so the "" defaults do not apply
        // after a round trip.
        parcel.writeString(pickUpCountry)
        parcel.writeString(pickUpChannel)
    }

    override fun toString(): String {
        return "WalletRemittance(quotation=$quotation, sender=$sender, recipient=$recipient, pickUpCountry=$pickUpCountry, pickUpChannel=$pickUpChannel)"
    }
}
