/*
 * Holds an app id, a category and a version as strings and moves them through an Android Parcel.
 * writeToParcel writes the three strings in field order and CREATOR reads them back in that same
 * order, so any change to one side must be made on the other.
 */
package com.caltania.dh.main.models

import android.os.Parcel
import android.os.Parcelable

data class GenericCodeVersion (
    var appId: String,
    var category: String,
    var version: String) : Parcelable {

    enum class Category {
        TRANSWAP_BANKS,
        TRANSWAP_COUNTRIES,
        TRANSWAP_INDUSTRIES,
        TRANSWAP_FUND_SOURCES,
        TRANSWAP_TRANSFER_PURPOSES,
        RELATIONSHIPS,
        WALLET_PROVIDERS,
        CASH_PICKUP_PROVIDERS,
        PAYMENT_CATEGORIES,
        PAYMENT_CHANNELS,
        TOPUP_CHANNELS,
        PICKUP_COUNTRIES,
        PICKUP_CHANNELS,
        DEST_AMOUNT_CURRENCIES,
        GENERIC_COUNTRIES,
        REMITTANCE_PHONE_COUNTRIES
    }
    
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(appId)
        dest.writeString(category)
        dest.writeString(version)
    }

    companion object CREATOR : Parcelable.Creator<GenericCodeVersion> {
        override fun createFromParcel(parcel: Parcel): GenericCodeVersion {
            // A null string read from the parcel becomes an empty string, which satisfies the
            // non-null constructor parameters; the three reads must stay in appId, category,
            // version order.
            return GenericCodeVersion(parcel.readString().orEmpty(), parcel.readString().orEmpty(), parcel.readString().orEmpty())
        }

        override fun newArray(size: Int): Array<GenericCodeVersion?> {
            return arrayOfNulls(size)
        }
    }

}
