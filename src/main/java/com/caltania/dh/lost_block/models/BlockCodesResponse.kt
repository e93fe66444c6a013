/*
 * Parcelable result of a block-code request that holds a block type and a list of cards on top of
 * ResponseObject. It writes blockType and then cards as a typed list, and the Parcel constructor
 * reads them back in that order, always into a new non-null list.
 */
package com.caltania.dh.lost_block.models

import android.os.Parcel
import android.os.Parcelable
import com.caltania.dh.common.models.ResponseObject

class BlockCodesResponse(var blockType: String?, var cards: ArrayList<Card>?) : ResponseObject(), Parcelable {
    enum class ResultCode{R0000, R0004}

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        ArrayList<Card>().apply {
            parcel.readTypedList(this, Card.CREATOR)
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(blockType)
        parcel.writeTypedList(cards)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BlockCodesResponse> = object : Parcelable.Creator<BlockCodesResponse> {
            override fun createFromParcel(parcel: Parcel): BlockCodesResponse {
                return BlockCodesResponse(parcel)
            }

            override fun newArray(size: Int): Array<BlockCodesResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
