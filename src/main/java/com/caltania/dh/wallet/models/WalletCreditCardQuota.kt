/*
 * Holds spending limits and their available amounts per single transaction, day, month and year;
 * Gson fills it from JSON by the serialized keys, and Android can pass it between components as a
 * Parcelable.
 */
package com.caltania.dh.wallet.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal
import kotlinx.android.parcel.Parcelize

@Parcelize
data class WalletCreditCardQuota (
    @SerializedName("quotaType")        var quotaType: String,
    @SerializedName("singleTxnLimit")   var singleTxnLimit: BigDecimal,
    @SerializedName("dayQuota")         var dayQuota: BigDecimal,
    @SerializedName("dayQuotaAvailable") var dayQuotaAvailable: BigDecimal,
    @SerializedName("monthQuota")       var monthQuota: BigDecimal,
    @SerializedName("monthQuotaAvailable")  var monthQuotaAvailable: BigDecimal,
    @SerializedName("yearQuota")        var yearQuota: BigDecimal,
    @SerializedName("yearQuotaAvailable")   var yearQuotaAvailable: BigDecimal
): Parcelable {

    enum class QuotaType {
        TOPUP, WITHDRAW, TRANSFER, REMITTANCE
    }
}
