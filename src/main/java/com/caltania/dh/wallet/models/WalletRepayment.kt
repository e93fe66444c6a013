/*
 * Holds one wallet repayment as a Parcelable response object. Loan fields and card fields sit side
 * by side, and paymentCategory is a plain String rather than the nested enum.
 */
package com.caltania.dh.wallet.models

import android.os.Parcelable
import com.caltania.dh.common.models.ResponseObject
import java.math.BigDecimal
import java.util.Date
import kotlinx.android.parcel.Parcelize

@Parcelize
data class WalletRepayment(
	var paymentCategory: String,
	var paymentAmount: BigDecimal,
	var paymentDate: Date,
	var loanAgreementNo: String,
	var loanPeriod: String,
	var loanInstalmentAmount: BigDecimal,
	var loanDueDate: Date,
	var cardNo: String,
	var cardNewBalance: BigDecimal,
	var cardMinimumPaymentDue: BigDecimal,
	var cardPaymentDueDate: Date
): ResponseObject(), Parcelable {
	/**
	 * Each extension in WalletRepaymentKt is an exhaustive when over these constants, so adding
	 * one needs a branch in each.
	 */
	enum class PaymentCategory {
		LOAN,
		CARD
	}

}
