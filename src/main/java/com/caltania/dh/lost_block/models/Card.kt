/*
 * Parcelable card entry with a number, product type and status, which default to 0 and empty
 * strings. cardNo travels as a Serializable BigDecimal with the two strings after it, and the
 * Parcel constructor reads them in that same order, so a new field must go into both at the same
 * position.
 */
package com.caltania.dh.lost_block.models

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

class Card (var cardNo: BigDecimal? = BigDecimal("0"), var productType: String?="", var status: String?="") : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readSerializable() as BigDecimal?,
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(cardNo)
        parcel.writeString(productType)
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Card> = object : Parcelable.Creator<Card> {
            override fun createFromParcel(parcel: Parcel): Card {
                return Card(parcel)
            }

            override fun newArray(size: Int): Array<Card?> {
                return arrayOfNulls(size)
            }
        }
    }
}
