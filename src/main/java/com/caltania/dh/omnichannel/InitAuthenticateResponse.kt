/*
 * Holds the initAuthentication reply as Gson maps it from JSON, and lets it travel through
 * Parcels. Gson fills the underscore constructor fields through their SerializedName keys, and
 * public getters expose them. writeToParcel and the Creator convert an instance to and from a
 * Parcel.
 */
package com.caltania.dh.omnichannel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.caltania.dh.common.models.ContactInfo

data class InitAuthenticateResponse (
        @SerializedName("statusCode") val _statusCode: String,
        @SerializedName("sToken") val _sToken: String,
        @SerializedName("tt") val _tt: String,
        @SerializedName("contactInfo") val _contactInfo: ContactInfo,
        @SerializedName("resultCode") val _resultCode: String,
        @SerializedName("accessToken") val _accessToken: String
) : Parcelable {

    val statusCode: String
        get() = _statusCode

    val sToken: String
        get() = _sToken

    val contactInfo: ContactInfo
        get() = _contactInfo

    val tt: String
        get() = _tt

    val resultCode: String
        get() = _resultCode

    val accessToken: String
        get() = _accessToken

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in constructor order, and createFromParcel reads them back in that same
     * order, so any change to one must be mirrored in the other.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this._statusCode)
        dest.writeString(this._sToken)
        dest.writeString(this._tt)
        dest.writeParcelable(this._contactInfo, flags)
        dest.writeString(this._resultCode)
        dest.writeString(this._accessToken)
    }

    class InitAuthenticateResponseCreator : Parcelable.Creator<InitAuthenticateResponse> {
        override fun newArray(size: Int): Array<InitAuthenticateResponse?> = arrayOfNulls(size)

        /**
         * Each read is asserted non-null, so a parcel holding a null string or a null contact info
         * throws instead of building a partial object.
         */
        override fun createFromParcel(parcel: Parcel): InitAuthenticateResponse {
            return InitAuthenticateResponse(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readParcelable<ContactInfo>(InitAuthenticateResponse::class.java.classLoader)!!,
                    parcel.readString()!!,
                    parcel.readString()!!
            )
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InitAuthenticateResponse> = InitAuthenticateResponseCreator()
    }
}
