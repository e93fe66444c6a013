/*
 * Holds one card's card-not-present limit data as read by Gson from the JSON keys in
 * @SerializedName, and passes it between Android components as a Parcelable. Every field is a
 * nullable String that defaults to an empty string. Each getter turns null into an empty string,
 * so callers of the getters never get null. writeToParcel and CREATOR handle the nine fields in
 * the same fixed order, and both must keep that order.
 */
package com.caltania.dh.cnp.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.caltania.dh.common.models.ResponseObject

data class ConsumptionLimitResponse(
    @SerializedName("cardNo")
    var _cardNo: String? = "",

    @SerializedName("productCode")
    var _productCode: String? = "",

    @SerializedName("cardType")
    var _cardType: String? = "",

    @SerializedName("cardScheme")
    var _cardScheme: String? = "",

    @SerializedName("cardName")
    var _cardName: String? = "",

    @SerializedName("chtCardName")
    var _chtCardName: String? = "",

    @SerializedName("partialCardNo")
    var _partialCardNo: String? = "",

    @SerializedName("cnpInd")
    var _cnpInd: String? = "",

    @SerializedName("dailyCnpLimit")
    var _dailyCnpLimit: String? = ""

) : ResponseObject(),
    Parcelable {
    /**
     * Gson can set a field to null when the JSON carries an explicit null, so this getter and each
     * one below it fall back to an empty string.
     */
    fun getCardNo(): String {
        return _cardNo ?: ""
    }

    fun getProductCode(): String {
        return _productCode ?: ""
    }

    fun getCardType(): String {
        return _cardType ?: ""
    }

    fun getCardScheme(): String {
        return _cardScheme ?: ""
    }

    fun getCardName(): String {
        return _cardName ?: ""
    }

    fun getChtCardName(): String {
        return _chtCardName ?: ""
    }

    fun getPartialCardNo(): String {
        return _partialCardNo ?: ""
    }

    fun getCnpInd(): String {
        return _cnpInd ?: ""
    }

    fun getDailyCnpLimit(): String {
        return _dailyCnpLimit ?: ""
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ConsumptionLimitResponse> =
            object : Parcelable.Creator<ConsumptionLimitResponse> {

                // Reads the strings by position into the constructor, so the order must match
                // writeToParcel exactly; if the two orders differ, values are silently swapped
                // between fields.
                override fun createFromParcel(parcel: Parcel) =
                    ConsumptionLimitResponse(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()
                    )

                override fun newArray(size: Int) = arrayOfNulls<ConsumptionLimitResponse>(size)
            }
    }

    /**
     * No file descriptors are written to the parcel, so no content flags are reported.
     */
    override fun describeContents() = 0

    /**
     * Nulls are written as-is, so a null field comes back as null after createFromParcel; the
     * getters still return an empty string for it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(_cardNo)
        writeString(_productCode)
        writeString(_cardType)
        writeString(_cardScheme)
        writeString(_cardName)
        writeString(_chtCardName)
        writeString(_partialCardNo)
        writeString(_cnpInd)
        writeString(_dailyCnpLimit)
    }

    enum class ResultCode {
        R0000,
        R0001
    }
}
