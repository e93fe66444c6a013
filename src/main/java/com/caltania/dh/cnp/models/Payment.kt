/*
 * Payment holds one payment record whose fields are tagged with b_2 keys. Each raw field is
 * nullable, and a matching non-null getter substitutes "" or BigDecimal.ZERO when it is null. The
 * record crosses Android components as a Parcelable: writeToParcel writes every field in a fixed
 * order, and Creator.createFromParcel reads them back in that same order and passes them
 * positionally to the constructor. The companion object holds status codes, constants and a helper
 * that registers a ConfigManager listener.
 */
package com.caltania.dh.cnp.models

import android.os.Parcel
import android.os.Parcelable

import com.caltania.dh.common.models.ResponseObject
import com.caltania.dh.main.MainApplication

import j8.b_2

import java.math.BigDecimal

import sb.ConfigManager

/**
 * Parameter order must stay equal to the read order in createFromParcel, because that call passes
 * arguments by position. tipInd has no b_2 tag. Default "" values apply only when an argument is
 * omitted; an explicit null stays null until a getter maps it.
 */
class Payment(
        @b_2("transactionCurrency")
        var _transactionCurrency: String? = "",
        @b_2("transactionFeeAmount")
        var _transactionFeeAmount: BigDecimal?,
        @b_2("transactionAmount")
        var _transactionAmount: BigDecimal?,
        @b_2("originalAmount")
        var _originalAmount: BigDecimal?,
        var tipInd: Boolean = false,
        @b_2("merchantName")
        var _merchantName: String? = "",
        @b_2("mcc")
        var _mcc: String? = "",
        @b_2("transactionId")
        var _transactionId: String? = "",
        @b_2("qrcVoucherNo")
        var _qrcVoucherNo: String? = "",
        @b_2("transactionType")
        var _transactionType: String? = "",
        @b_2("debitCreditFlag")
        var _debitCreditFlag: String? = "",
        @b_2("transactionDate")
        var _transactionDate: String? = "",
        @b_2("transactionTime")
        var _transactionTime: String? = "",
        @b_2("transactionRefNo")
        var _transactionRefNo: String? = "",
        @b_2("merchantRefNo")
        var _merchantRefNo: String? = "",
        @b_2("paymentStatus")
        val _paymentStatus: String? = "",
        @b_2("convenienceFeePercentage")
        val _convenienceFeePercentage: BigDecimal?,
        @b_2("barcodeCpqrcPayload")
        var _barcodeCpqrcPayload: String?,
        @b_2("emvCpqrcPayload")
        var _emvCpqrcPayload: String?,
        @b_2("jsonWebToken")
        val _jsonWebToken: String?,
        @b_2("retrieveInterval")
        var _retrieveInterval: BigDecimal?,
        @b_2("retrieveQrcInterval")
        var _retrieveQrcInterval: BigDecimal?
) : ResponseObject(), Parcelable {

    companion object {
        // Payment Status
        const val LOADING = "S0007"
        const val SCANNED = "S0008"
        const val APPROVED = "S0000"
        const val CANCELLED = "S0001"
        const val REFUNDED = "S0002"
        const val REJECTED = "S0003"
        const val FAIL = "S0004"
        const val PENDING = "S0005"
        const val ERROR = "S0006"

        // Token action signalling that the token should be deleted
        const val TOKEN_ACTION_DELETE = "DELETE"

        const val PAYMENT_TYPE_QRC = "QRC"

        @JvmField
        val CREATOR: Parcelable.Creator<Payment> = Creator()

        /**
         * Reloads the account summary and runs [r] when the listener reports false
         */
        fun reloadAccountSummary(r: () -> Unit) {
            // r does not run during this call. It runs each time ConfigManager invokes the
            // listener with a false second argument, and the first argument is ignored.
            ConfigManager.getInstance(MainApplication.context).addListener { _, reloadAccountSummary ->
                if (!reloadAccountSummary) {
                    r.invoke()
                }
            }
        }
    }

    class Creator : Parcelable.Creator<Payment> {
        /**
         * Each read must mirror the write at the same position with the same type, or later values
         * shift into wrong fields. For example, the fifth read is readInt, and a stored 1 becomes
         * tipInd true. The seventeenth read is readSerializable, which fills
         * _convenienceFeePercentage.
         */
        override fun createFromParcel(source: Parcel): Payment = Payment(
                source.readString(),
                source.readSerializable() as BigDecimal?,
                source.readSerializable() as BigDecimal?,
                source.readSerializable() as BigDecimal?,
                source.readInt() != 0,
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readSerializable() as BigDecimal?,
                source.readString(),
                source.readString(),
                source.readString(),
                source.readSerializable() as BigDecimal?,
                source.readSerializable() as BigDecimal?
        )

        /**
         * Returns an array of the requested size with every slot null, as the Parcelable.Creator
         * contract expects.
         */
        override fun newArray(size: Int): Array<Payment?> = arrayOfNulls(size)
    }

    // These getters hide null, so a missing value and an empty one look the same to callers. For
    // example, _transactionCurrency null and "" both yield "".
    val transactionCurrency: String
        get() = _transactionCurrency ?: ""
    val paymentStatus: String
        get() = _paymentStatus ?: ""
    val debitCreditFlag: String
        get() = _debitCreditFlag ?: ""
    val mcc: String
        get() = _mcc ?: ""
    val merchantRefNo: String
        get() = _merchantRefNo ?: ""
    val transactionId: String
        get() = _transactionId ?: ""
    val merchantName: String
        get() = _merchantName ?: ""
    val qrcVoucherNo
        get() = _qrcVoucherNo ?: ""
    val barcodeCpqrcPayload
        get() = _barcodeCpqrcPayload ?: ""
    // The type is inferred as BigDecimal, so a null fee percentage reads as zero.
    val convenienceFeePercentage
        get() = _convenienceFeePercentage ?: BigDecimal.ZERO
    val originalAmount: BigDecimal
        get() = _originalAmount ?: BigDecimal.ZERO
    val transactionFeeAmount: BigDecimal
        get() = _transactionFeeAmount ?: BigDecimal.ZERO
    val transactionDate
        get() = _transactionDate ?: ""
    val transactionTime
        get() = _transactionTime ?: ""
    val transactionRefNo
        get() = _transactionRefNo ?: ""
    val transactionType: String
        get() = _transactionType ?: ""
    val transactionAmount: BigDecimal
        get() = _transactionAmount ?: BigDecimal.ZERO
    val jsonWebToken
        get() = _jsonWebToken ?: ""
    val retrieveInterval
        get() = _retrieveInterval ?: BigDecimal.ZERO
    val retrieveQrcInterval
        get() = _retrieveQrcInterval ?: BigDecimal.ZERO
    val emvCpqrcPayload
        get() = _emvCpqrcPayload ?: ""

    // Returns 0 because no file descriptors are written into the parcel.
    override fun describeContents() = 0

    // Write order here defines the parcel layout that Creator.createFromParcel reads. Adding,
    // removing or reordering a field means changing both methods together.
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(_transactionCurrency)
        // writeSerializable accepts null, and readSerializable then returns null, so the nullable
        // BigDecimal fields survive a round trip unchanged.
        writeSerializable(_transactionFeeAmount)
        writeSerializable(_transactionAmount)
        writeSerializable(_originalAmount)
        // A Boolean has no direct write here, so it is stored as 1 or 0 and restored by comparing
        // with zero.
        writeInt((if (tipInd) 1 else 0))
        writeString(_merchantName)
        writeString(_mcc)
        writeString(_transactionId)
        writeString(_qrcVoucherNo)
        writeString(_transactionType)
        writeString(_debitCreditFlag)
        writeString(_transactionDate)
        writeString(_transactionTime)
        writeString(_transactionRefNo)
        writeString(_merchantRefNo)
        // _paymentStatus is a val, so this written value is only ever set through the constructor,
        // either directly or from the parcel.
        writeString(_paymentStatus)
        writeSerializable(_convenienceFeePercentage)
        writeString(_barcodeCpqrcPayload)
        writeString(_emvCpqrcPayload)
        writeString(_jsonWebToken)
        writeSerializable(_retrieveInterval)
        writeSerializable(_retrieveQrcInterval)
    }
}
