/*
 * Carries a set of minimum and maximum amount limits, plus one interval value, as BigDecimal
 * fields that can be passed between Android components as a Parcelable. writeToParcel writes the
 * fifteen values in constructor order, and Creator rebuilds a Settings by reading them back in
 * that same order, so both sequences must change together.
 */
package com.caltania.dh.wallet.models

import android.os.Parcel
import android.os.Parcelable
import com.caltania.dh.common.models.ResponseObject
import java.math.BigDecimal

/**
 * Only the two loan repayment limits are nullable; the other thirteen fields always hold a value.
 */
data class Settings (

		var minRemittanceAmount: BigDecimal,

		var maxRemittanceAmount: BigDecimal,

		var minWithdrawalAmount: BigDecimal,

		var maxWithdrawalAmount: BigDecimal,

		var minTopupAmount: BigDecimal,

		var maxTopupAmount: BigDecimal,

		var minTransferAmount : BigDecimal,

		var maxTransferAmount: BigDecimal,

		var minLoanRepaymentAmount: BigDecimal?,

		var maxLoanRepaymentAmount : BigDecimal?,

		var minCardRepaymentAmount: BigDecimal,

		var maxCardRepaymentAmount: BigDecimal,

		var fpsPaymentMinAmount: BigDecimal,

		var fpsPaymentMaxAmount: BigDecimal,

		var fpsPaymentAmountInterval: BigDecimal

) : ResponseObject(), Parcelable {

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each value is written as a serialized object, so its scale survives: 10.50 comes back as
     * 10.50, not 10.5.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(minRemittanceAmount)
        parcel.writeSerializable(maxRemittanceAmount)
        parcel.writeSerializable(minWithdrawalAmount)
        parcel.writeSerializable(maxWithdrawalAmount)
        parcel.writeSerializable(minTopupAmount)
        parcel.writeSerializable(maxTopupAmount)
        parcel.writeSerializable(minTransferAmount)
        parcel.writeSerializable(maxTransferAmount)
        // A null here is read back as null, which the nullable casts in createFromParcel accept.
        parcel.writeSerializable(minLoanRepaymentAmount)
        parcel.writeSerializable(maxLoanRepaymentAmount)
        parcel.writeSerializable(minCardRepaymentAmount)
        parcel.writeSerializable(maxCardRepaymentAmount)
        parcel.writeSerializable(fpsPaymentMinAmount)
        parcel.writeSerializable(fpsPaymentMaxAmount)
        parcel.writeSerializable(fpsPaymentAmountInterval)
    }

    class Creator : Parcelable.Creator<Settings> {
        override fun createFromParcel(`in`: Parcel): Settings {
            // Values are read by position, so any mismatch with the write order puts a value in
            // the wrong field.
            return Settings(
                    `in`.readSerializable() as BigDecimal,
                    `in`.readSerializable() as BigDecimal,
                    `in`.readSerializable() as BigDecimal,
                    `in`.readSerializable() as BigDecimal,
                    `in`.readSerializable() as BigDecimal,
                    `in`.readSerializable() as BigDecimal,
                    `in`.readSerializable() as BigDecimal,
                    `in`.readSerializable() as BigDecimal,
                    `in`.readSerializable() as BigDecimal?,
                    `in`.readSerializable() as BigDecimal?,
                    `in`.readSerializable() as BigDecimal,
                    `in`.readSerializable() as BigDecimal,
                    `in`.readSerializable() as BigDecimal,
                    `in`.readSerializable() as BigDecimal,
                    `in`.readSerializable() as BigDecimal
                    )
        }

        override fun newArray(size: Int): Array<Settings?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Settings> = Creator()
    }

}
