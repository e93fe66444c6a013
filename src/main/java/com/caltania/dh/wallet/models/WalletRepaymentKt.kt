/*
 * Maps each PaymentCategory to what the wallet screens display for it: a channel label string, a
 * confirmation title string and a WalletInfoLayout product type. Each mapping is a when expression
 * with no else branch, so a new category will not compile until all three functions handle it.
 */
@file:JvmName("WalletRepaymentKt")

package com.caltania.dh.wallet.models

import androidx.annotation.StringRes
import com.caltania.dh.R
import com.caltania.dh.common.views.WalletInfoLayout

@StringRes
fun WalletRepayment.PaymentCategory.stringRes(): Int = when (this) {
	WalletRepayment.PaymentCategory.LOAN -> R.string.wallet_repayment_detail_channel_loan
	WalletRepayment.PaymentCategory.CARD -> R.string.wallet_repayment_detail_channel_card
}

@StringRes
fun WalletRepayment.PaymentCategory.titleRes(): Int = when (this) {
	WalletRepayment.PaymentCategory.LOAN -> R.string.wallet_repayment_confirm_loan_info
	WalletRepayment.PaymentCategory.CARD -> R.string.wallet_repayment_confirm_card_info
}

fun WalletRepayment.PaymentCategory.infoType(): WalletInfoLayout.Companion.ProductType = when (this) {
	WalletRepayment.PaymentCategory.LOAN -> WalletInfoLayout.Companion.ProductType.Loan
	WalletRepayment.PaymentCategory.CARD -> WalletInfoLayout.Companion.ProductType.Card
}
