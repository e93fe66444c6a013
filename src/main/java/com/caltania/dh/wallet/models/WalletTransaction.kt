/*
 * Holds one wallet transaction as nullable strings plus optional card and remittance details, and
 * derives display values from them. The status, type and flag fields are plain strings compared
 * against the `name` of the nested enums, so any unmatched value falls through to a default.
 * Amount display reads only the card transaction. Instances cross Android component boundaries
 * through `writeToParcel` and `CREATOR`, which must read fields in the same order they were
 * written.
 */
package com.caltania.dh.wallet.models

import android.os.Parcel
import android.os.Parcelable
import com.caltania.dh.R
import com.caltania.dh.common.utils.CommonFormatter

/**
 * Every string field defaults to an empty string but may still be null after unparcelling, since
 * `readString` can return null.
 */
data class WalletTransaction(var clientRefNo:String?="",
                             var walletType:String?="",
                             var walletId:String?="",
                             var txnId:String?="",
                             var txnNo:String?="",
                             var txnSeqNo:String?="",
                             var sourceTxnNo:String?="",
                             var txnType:String?="",
                             var txnSubType:String?="",
                             var debitCreditFlag:String?="",
                             var txnStatus:String?="",
                             var remark:String?="",
                             var bahRemark:String?="",
                             var complianceCheckId:String?="",
                             var creditCardTransaction: WalletCardTransaction? = null,
                             var remittanceTransaction:WalletRemittanceTransaction? = null):
        Parcelable {

    /**
     * These constants are never stored directly; only their `name` strings are compared with
     * `txnType`.
     */
    enum class TxnType {
        REMITTANCE,
        SPENDING,
        REPAYMENT,
        TOPUP,
        WITHDRAW,
        TRANSFER,
        DISBURSEMENT
    }

    enum class TxnSubType {
        RRMT,
        PRMT,
        NORM,
        RPLN,
        RPCV,
        RDDB,
        TRMT,
        TBCH,
        T711,
        TPCV,
        PCBH,
        FTSF,
        LNDB
    }

    /**
     * `C` marks credit (shown with a plus sign) and `D` marks debit (shown with a minus sign) in
     * `getFullAmountDisplay`.
     */
    enum class DebitCreditFlag {
        D,
        C
    }

    enum class TxnStatus {
        COMP,
        REJT,
        CANL,
        PICK,
        PEND,
        REVW,
        PROC,
        REVS
    }

    /**
     * Returns true only for the pairs REMITTANCE/RRMT and WITHDRAW/PRMT. For example,
     * REMITTANCE/PRMT returns false.
     */
    fun isShowExtraInfo(): Boolean {
        return (txnType == TxnType.REMITTANCE.name
                && txnSubType == TxnSubType.RRMT.name)
                || (txnType == TxnType.WITHDRAW.name
                && txnSubType == TxnSubType.PRMT.name)
    }

    /**
     * Builds sign, space, currency and then the formatted amount with no separator between the
     * last two. A credit of currency "HKD" gives "+ HKD" followed by the formatter output. An
     * unknown flag leaves a leading space. A missing card transaction makes `%s` print "null" for
     * the currency.
     */
    fun getFullAmountDisplay(): String {
        return String.format("%s %s%s",
                when (debitCreditFlag) {
                    DebitCreditFlag.C.name -> "+"
                    DebitCreditFlag.D.name -> "-"
                    else -> ""
                },
                creditCardTransaction?.txnCurrency,
                CommonFormatter.formatHkd(creditCardTransaction?.amount, false))
    }

    // Passes a string resource when isSuccess is true, otherwise a drawable resource; unknown statuses pass nothing.
    fun statusText(isSuccess: Boolean, block: (Int) -> Unit){
        // `REVS` and any unlisted status match no branch, so `block` is not invoked at all.
        when (txnStatus) {
            TxnStatus.COMP.name,TxnStatus.PICK.name -> block(when(isSuccess){
                true -> R.string.wallet_txn_detail_status_success
                false -> R.drawable.wallet_txn_detail_success
            })
            TxnStatus.REVW.name,TxnStatus.PROC.name -> block(when(isSuccess){
                true -> R.string.wallet_txn_detail_status_processing
                false -> R.drawable.wallet_txn_detail_pending
            })
            // Both cancelled and rejected statuses share the cancel text and the fail icon.
            TxnStatus.CANL.name,TxnStatus.REJT.name -> block(when(isSuccess){
                true -> R.string.wallet_txn_detail_status_cancel
                false -> R.drawable.wallet_txn_detail_fail
            })
            // `PEND` maps to the pickup text but reuses the pending icon used by `REVW` and
            // `PROC`.
            TxnStatus.PEND.name -> block(when(isSuccess){
                true -> R.string.wallet_txn_detail_status_pickup
                false -> R.drawable.wallet_txn_detail_pending
            })
        }
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the 14 strings in constructor order, which `createFromParcel` relies on to read them
     * back positionally.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.clientRefNo)
        parcel.writeString(this.walletType)
        parcel.writeString(this.walletId)
        parcel.writeString(this.txnId)
        parcel.writeString(this.txnNo)
        parcel.writeString(this.txnSeqNo)
        parcel.writeString(this.sourceTxnNo)
        parcel.writeString(this.txnType)
        parcel.writeString(this.txnSubType)
        parcel.writeString(this.debitCreditFlag)
        parcel.writeString(this.txnStatus)
        parcel.writeString(this.remark)
        parcel.writeString(this.bahRemark)
        parcel.writeString(this.complianceCheckId)
        // A 1 or 0 marker precedes each optional nested object, so the reader knows whether its
        // fields follow.
        this.creditCardTransaction.let {
            if (this.creditCardTransaction != null) {
                parcel.writeInt(1)
                this.creditCardTransaction!!.writeToParcel(parcel,0)
            } else {
                parcel.writeInt(0)
            }
        }
        this.remittanceTransaction.let {
            if (this.remittanceTransaction != null) {
                parcel.writeInt(1)
                this.remittanceTransaction!!.writeToParcel(parcel,0)
            } else {
                parcel.writeInt(0)
            }
        }
    }

    /**
     * Reads the 14 strings in the exact order they were written, then the two marker-guarded
     * nested objects.
     */
    companion object CREATOR : Parcelable.Creator<WalletTransaction> {
        override fun createFromParcel(parcel: Parcel): WalletTransaction {
            return WalletTransaction(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                when(parcel.readInt()!=0){
                    // The nested creator consumes all of its own fields, so the next `readInt`
                    // lands on the remittance marker.
                    true -> WalletCardTransaction.CREATOR.createFromParcel(parcel)
                    false -> null
                },
                when(parcel.readInt()!=0){
                    true -> WalletRemittanceTransaction.CREATOR.createFromParcel(parcel)
                    false -> null
                }
            )
        }

        /**
         * Returns an array of nulls for the framework to fill.
         */
        override fun newArray(size: Int): Array<WalletTransaction?> {
            return arrayOfNulls(size)
        }
    }
}
