/*
 * Holds one string in two languages and picks one by locale. getLang returns text when
 * LocaleManager reports "en" and bahText for any other code. The parcel methods write text then
 * bahText, and CREATOR reads them back in that same order.
 */
package com.caltania.dh.common.models

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.caltania.dh.common.managers.LocaleManager

data class Lang(
    var text: String? = "",
    var bahText: String? = "" ): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(bahText)
    }

    override fun describeContents(): Int {
        return 0
    }

    fun getLang(context: Context): String{

        // A null choice becomes "" with no fallback: with code "en" and text null, the result is
        // "" even if bahText is set.
        return  if(LocaleManager.getLanguageCode(context) == "en") text?:"" else bahText?:""

    }

    companion object CREATOR : Parcelable.Creator<Lang> {
        override fun createFromParcel(parcel: Parcel): Lang {
            // The arguments are evaluated in order, so the first read fills text, matching
            // writeToParcel.
            return Lang(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<Lang?> {
            return arrayOfNulls(size)
        }
    }
}
