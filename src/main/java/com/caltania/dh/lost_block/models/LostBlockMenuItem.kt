/*
 * Parcelable menu entry that pairs a lost or block method with its title and hint; as a data class
 * it compares and hashes on all three.
 */
package com.caltania.dh.lost_block.models

import android.os.Parcel
import android.os.Parcelable

data class LostBlockMenuItem(var lostBlockMethod: LostBlockMethod?, var title: String?="", var hint: String?="") : Parcelable{
    enum class LostBlockMethod{REPORT_LOST, BLOCK, UNBLOCK}

    /**
     * The nullable enum is written as a flag int: 0 for null, or 1 followed by the constant's
     * name. Title and hint come after it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val lostBlockMethod = this.lostBlockMethod
        if (lostBlockMethod == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(lostBlockMethod.name)
        }
        parcel.writeString(title)
        parcel.writeString(hint)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LostBlockMenuItem> = Creator()
    }

    class Creator : Parcelable.Creator<LostBlockMenuItem> {
        /**
         * Reads the flag first and only then the name, which valueOf must match exactly to a
         * LostBlockMethod constant.
         */
        override fun createFromParcel(parcel: Parcel): LostBlockMenuItem {
            return LostBlockMenuItem(
                    if (parcel.readInt() == 0) null else LostBlockMethod.valueOf(parcel.readString()!!),
                    parcel.readString(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LostBlockMenuItem?> {
            return arrayOfNulls(size)
        }
    }
}
