/*
 * Parcelable request for a block-code update that carries a block type, reissue type and branch,
 * expiry date and card numbers. Companion constants hold the single-letter codes for each method
 * and reissue choice. The Parcel constructor reads the four strings and then the list in the order
 * that writeToParcel writes them.
 */
package com.caltania.dh.lost_block.models

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
class SubmitUpdateCardBlockCodesModel(
    var blockType: String?,
    var reissueType: String?,
    var reissueBranchCode: String?,
    var expiryDate: String?,
    var cardNos: ArrayList<String>?
) : Parcelable {

    companion object{
        const val METHOD_REPORT_LOST = "L"
        const val METHOD_BLOCK = "B"
        const val METHOD_UNBLOCK = "U"
        const val REISSUE_TYPE_MAIL = "M"
        const val REISSUE_TYPE_BRANCH = "P"

        @JvmField
        val CREATOR: Parcelable.Creator<SubmitUpdateCardBlockCodesModel> = object : Parcelable.Creator<SubmitUpdateCardBlockCodesModel> {
            override fun createFromParcel(parcel: Parcel): SubmitUpdateCardBlockCodesModel {
                return SubmitUpdateCardBlockCodesModel(parcel)
            }

            override fun newArray(size: Int): Array<SubmitUpdateCardBlockCodesModel?> {
                // Builds the array with every slot null, as arrayOfNulls would.
                return Array<SubmitUpdateCardBlockCodesModel?>(size) { null }
            }
        }
    }

    /**
     * cardNos is read into a fresh list, so a parcelled model always comes back with a non-null
     * list.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            ArrayList<String>().also {
                parcel.readList(it, String::class.java.classLoader)
            }
    )


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(blockType)
        parcel.writeString(reissueType)
        parcel.writeString(reissueBranchCode)
        parcel.writeString(expiryDate)
        parcel.writeList(cardNos)
    }

    override fun describeContents(): Int {
        return 0
    }
}
