/*
 * Holds one remittance quotation (currencies, countries, rate, fee, amounts, validity and
 * recipient) and turns its amounts into display strings that start with a currency code. It can
 * also be sent through an Android Parcel. writeToParcel and Creator.createFromParcel must handle
 * the fields in the same order, because a Parcel stores values by position, not by name.
 */
package com.caltania.dh.wallet.models

import android.os.Parcel
import android.os.Parcelable
import com.caltania.dh.common.models.ResponseObject
import com.caltania.dh.common.utils.CommonFormatter
import java.math.BigDecimal

/**
 * Every constructor parameter has a default, so the class can be built with no arguments and
 * filled in later through its var properties.
 */
data class WalletRemittanceQuotation(
        var quotationId: String = "",
        var paymentChannel: String = "",
        var sourceCurrency: String = "",
        var sourceCountry: String = "",
        var destinationCurrency: String = "",
        var destinationCountry: String = "",
        var rate: BigDecimal = BigDecimal.ZERO,
        var fee: BigDecimal = BigDecimal.ZERO,
        var destinationAmount: BigDecimal = BigDecimal.ZERO,
        var sourceAmount: BigDecimal = BigDecimal.ZERO,
        var sourceAmountNoFee: BigDecimal = BigDecimal.ZERO,
        var validUntil: String = "",
        var createDate: String = "",
        var recipientName: String = ""
) : ResponseObject(), Parcelable {

    fun fee(): String {
        // The currency code is joined to the formatted number with no space between them, and the
        // same "%s%s" layout is used by the other amount getters.
        return String.format("%s%s", sourceCurrency, CommonFormatter.formatHkd(fee, false))
    }

    fun rate(): String {
        // The rate is printed with BigDecimal.toString rather than a formatter, so trailing zeros
        // stay: a rate of 0.1250 from HKD to USD gives "1 HKD = 0.1250 USD".
        return String.format("1 %s = %s %s", sourceCurrency, rate, destinationCurrency)
    }

    fun destAmount(): String {
        return String.format("%s%s", destinationCurrency, CommonFormatter.formatHkd(destinationAmount, false))
    }

    fun destAmountWithoutDecimal(): String {
        return String.format("%s%s", destinationCurrency, CommonFormatter.formatInteger(destinationAmount))
    }

    fun sourceAmount(): String {
        return String.format("%s%s", sourceCurrency, CommonFormatter.formatHkd(sourceAmount, false))
    }

    fun sourceAmountNoFee(): String {
        return String.format("%s%s", sourceCurrency, CommonFormatter.formatHkd(sourceAmountNoFee, false))
    }

    fun sourceAmountNoFeeWithoutDecimal(): String {
        return String.format("%s%s", sourceCurrency, CommonFormatter.formatInteger(sourceAmountNoFee))
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order is six strings, then five BigDecimals as Serializable, then three
        // strings. createFromParcel reads back in this same order.
        parcel.writeString(quotationId)
        parcel.writeString(paymentChannel)
        parcel.writeString(sourceCurrency)
        parcel.writeString(sourceCountry)
        parcel.writeString(destinationCurrency)
        parcel.writeString(destinationCountry)
        parcel.writeSerializable(rate)
        parcel.writeSerializable(fee)
        parcel.writeSerializable(destinationAmount)
        parcel.writeSerializable(sourceAmount)
        parcel.writeSerializable(sourceAmountNoFee)
        parcel.writeString(validUntil)
        parcel.writeString(createDate)
        parcel.writeString(recipientName)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<WalletRemittanceQuotation> {
        override fun createFromParcel(`in`: Parcel): WalletRemittanceQuotation {
            // Arguments are read in the order writeToParcel wrote them. orEmpty turns a null
            // string into "", but a null BigDecimal makes the cast throw.
            return WalletRemittanceQuotation(
                    `in`.readString().orEmpty(),
                    `in`.readString().orEmpty(),
                    `in`.readString().orEmpty(),
                    `in`.readString().orEmpty(),
                    `in`.readString().orEmpty(),
                    `in`.readString().orEmpty(),
                    `in`.readSerializable() as BigDecimal,
                    `in`.readSerializable() as BigDecimal,
                    `in`.readSerializable() as BigDecimal,
                    `in`.readSerializable() as BigDecimal,
                    `in`.readSerializable() as BigDecimal,
                    `in`.readString().orEmpty(),
                    `in`.readString().orEmpty(),
                    `in`.readString().orEmpty())
        }

        override fun newArray(size: Int): Array<WalletRemittanceQuotation?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WalletRemittanceQuotation> = Creator()
    }
}
