/*
 * Holds the result of topping up a wallet from a card as a ResponseObject and passes it between
 * Android components as a Parcel. writeToParcel and CREATOR.createFromParcel must handle the seven
 * fields in the same order, so adding, removing or reordering a field means changing both methods.
 */
package com.caltania.dh.wallet.models

import android.os.Parcel
import android.os.Parcelable
import com.caltania.dh.common.models.Lang
import com.caltania.dh.common.models.ResponseObject
import java.math.BigDecimal

data class WalletTopUpFromCard (
    var accountNo: String? = null,
    var cardNo: String? = null,
    var partialCardNo: String? = null,     //指本API返回partial credit card number
    var amount: BigDecimal? = null,
    var cashAdvanceFee: BigDecimal? = null,
    var remark: Lang? = null,
    var topUpChannel: String? = null
) : ResponseObject(), Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accountNo)
        parcel.writeString(cardNo)
        parcel.writeString(partialCardNo)
        // BigDecimal goes through Java serialization, which keeps the scale (10.50 comes back as
        // 10.50), and a null amount comes back as null.
        parcel.writeSerializable(amount)
        parcel.writeSerializable(cashAdvanceFee)
        // presence flag, then the remark itself
        val remark = this.remark
        // The int flag tells the reader whether Lang data follows: a null remark writes only 0,
        // and the reader treats any nonzero flag as present.
        if (remark != null) {
            parcel.writeInt(1)
            remark.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(topUpChannel)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WalletTopUpFromCard> {
        override fun createFromParcel(parcel: Parcel): WalletTopUpFromCard {
            return WalletTopUpFromCard(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readSerializable() as BigDecimal?,
                parcel.readSerializable() as BigDecimal?,
                if (parcel.readInt() != 0) Lang.CREATOR.createFromParcel(parcel) else null,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<WalletTopUpFromCard?> {
            return arrayOfNulls(size)
        }
    }

}
