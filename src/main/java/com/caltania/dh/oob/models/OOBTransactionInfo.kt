/*
 * Holds one transaction record read from JSON, where each field is filled from the key named in
 * its @SerializedName. The underscore fields keep raw values, which may be null. The public
 * properties return "" or zero in place of null. To pass the record across Android components as a
 * Parcel, writeToParcel writes the raw fields and Creator reads them back in the same order.
 */
package com.caltania.dh.oob.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

/**
 * Each raw field is a nullable var, so a JSON null or a null read from a Parcel can be stored
 * despite the non-null defaults.
 */
data class OOBTransactionInfo(
    @SerializedName("acctNo") var _acctNo: String? = "",
    @SerializedName("cardNo") var _cardNo: String? = "",
    @SerializedName("stepUpType") var _stepUpType: String? = "",
    @SerializedName("status") var _status: String? = "",
    @SerializedName("txnDate") var _txnDate: String? = "",
    @SerializedName("txnCurrency") var _txnCurrency: String? = "",
    @SerializedName("txnAmount") var _txnAmount: BigDecimal? = BigDecimal.ZERO,
    @SerializedName("txnId") var _txnId: String? = "",
    @SerializedName("merchantName") var _merchantName: String? = "",
    @SerializedName("merchantUrl") var _merchantUrl: String? = "",
    @SerializedName("merchantCountry") var _merchantCountry: String? = "",
    @SerializedName("mccCode") var _mccCode: String? = "",
    @SerializedName("displayStatus") var _displayStatus: String? = "",
    @SerializedName("txnExpirationEndTime") var _txnExpirationEndTime: String? = ""
) : Parcelable {

    // Null-safe views of the raw fields: missing strings read as "", a missing amount as zero.
    val stepUpType get() = _stepUpType ?: ""
    val status get() = _status ?: ""
    val txnDate get() = _txnDate ?: ""
    val txnCurrency get() = _txnCurrency ?: ""
    val txnAmount get() = _txnAmount ?: BigDecimal.ZERO
    /**
     * The setter writes the raw field, so a value set here is also what writeToParcel sends.
     */
    var txnId: String
        get() = _txnId ?: ""
        set(value) {
            _txnId = value
        }
    val merchantName get() = _merchantName ?: ""
    val merchantUrl get() = _merchantUrl ?: ""
    val merchantCountry get() = _merchantCountry ?: ""
    val mccCode get() = _mccCode ?: ""
    var displayStatus: String
        get() = _displayStatus ?: ""
        set(value) {
            _displayStatus = value
        }
    var txnExpirationEndTime: String
        get() = _txnExpirationEndTime ?: ""
        set(value) {
            _txnExpirationEndTime = value
        }
    val acctNo get() = _acctNo ?: ""
    val cardNo get() = _cardNo ?: ""

    /**
     * Writes 14 values by position, with no keys: 13 strings and the amount as the seventh.
     * Creator must read them in exactly this order, or every later field will receive the wrong
     * value.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(_acctNo)
        out.writeString(_cardNo)
        out.writeString(_stepUpType)
        out.writeString(_status)
        out.writeString(_txnDate)
        out.writeString(_txnCurrency)
        // Parcel has no BigDecimal writer, so the amount goes through Java serialization, and a
        // null amount stays null.
        out.writeSerializable(_txnAmount)
        out.writeString(_txnId)
        out.writeString(_merchantName)
        out.writeString(_merchantUrl)
        out.writeString(_merchantCountry)
        out.writeString(_mccCode)
        out.writeString(_displayStatus)
        out.writeString(_txnExpirationEndTime)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    enum class Status {
        PENDING, ACCEPTED, REJECTED, EXPIRED
    }

    enum class DisplayStatus {
        SHOWN, DISMISS
    }

    /**
     * Rebuilds the record positionally from the parcel, in the same order writeToParcel used.
     */
    class Creator : Parcelable.Creator<OOBTransactionInfo> {

        override fun createFromParcel(parcel: Parcel): OOBTransactionInfo {
            return OOBTransactionInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readSerializable() as BigDecimal?,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Gives typed arrays of the requested size, with every slot null.
         */
        override fun newArray(size: Int): Array<OOBTransactionInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OOBTransactionInfo> = Creator()
    }
}
