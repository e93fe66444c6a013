package com.caltania.dh.wallet.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize writes and restores only the primary constructor properties. The nullable codes
 * default to empty strings, so an unset code reads as "" and is null only when a caller passes
 * null.
 */
@Parcelize
data class WalletRemittanceBankInfo(
        /**
         * Account information
         */
        var bankName: String,
        var bankCountry: String,
        var bankAccountCurrency: String? = "",

        var bankAccountName: String,
        var bankAccountNo: String,
        var tsBankCode: String,

        /**
         * Swift Bic Code for International Transfers
         */
        var swiftBicCode: String? = "",

        /**
         * Bank code bank for domestic
         */
        var bankCode: String? = "",
        /**
         * Sort code for GBP settlement
         */
        var sortCode: String? = "",
        /**
         * IBAN is required if a bank requires an account number to be in IBAN format
         */
        var ibanCode: String? = "",
        /**
         * AUD general/branch transfer settlement
         */
        var bsbCode: String? = "",
        /**
         * JPY somewhat different from a bank code, it's a 7 digit number generated from a clearing house, bank code and a branch code
         */
        var zenginCode: String? = "",
        /**
         * Only for INR currency. It is mandatory for Indian Rupee transfers
         */
        var ifscCode: String? = "",
        /**
         *  Only for CNY currency. It is mandatory for Chinese Yuan transfers
         */
        var cnapsCode: String? = "",

        /**
         * USD settlement for US banks only.
         */
        var abaRoutingNumber: String? = ""


) : Parcelable {
    /**
     * Six blanks fill the six leading positional parameters, bankName through tsBankCode,
     * including bankAccountCurrency. The codes keep their "" defaults, so every field starts as an
     * empty string, not null.
     */
    constructor() : this("", "", "", "", "", "")
}
