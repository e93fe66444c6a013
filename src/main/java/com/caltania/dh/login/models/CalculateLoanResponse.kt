/*
 * Holds the result of a loan calculation and lets Android pass it between components as a
 * Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel constructor, which
 * CREATOR calls, reads them back in that same order. Adding, removing or reordering a field on one
 * side without the other will shift every later read. BigDecimal amounts travel as Serializable,
 * and each nullable nested object is preceded by a presence flag.
 */
package com.caltania.dh.login.models

import android.os.Parcel
import android.os.Parcelable
import com.caltania.dh.common.isTrue
import com.caltania.dh.common.models.Lang
import com.caltania.dh.common.models.ResponseObject
import com.caltania.dh.wallet.models.WalletRemittanceQuotation
import java.math.BigDecimal

data class CalculateLoanResponse (
        var approvalResult: String = "",
        var approvedLoanAmount: BigDecimal,
        var interestRate: String = "",
        var monthlyInstallmentAmount: BigDecimal,

        var effectiveDate: String = "",
        var firstDrawdownDate: String = "",
        var repaymentDay: String = "",
        var dueDate: String = "",

        var tenor:String = "",
        var tncGeneral: Lang? = Lang(),
        var tncCustomerRelation: Lang? = Lang(),
        var waivedFeeCurrency: String = "",
    var waivedFeeAmount: BigDecimal,
        var applicationRefNo: String = "",
        var quotation: WalletRemittanceQuotation? = null,
        var walletNo: String? = ""

): ResponseObject(), Parcelable {


        /**
         * Whether approval counts as true is decided entirely by the isTrue extension applied to
         * the approvalResult string.
         */
        fun isApprovalResult():Boolean{

                return approvalResult.isTrue()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(approvalResult)
                // BigDecimal is not Parcelable, so it is written as Serializable, and the
                // constructor casts readSerializable back to BigDecimal.
                parcel.writeSerializable(approvedLoanAmount)
                parcel.writeString(interestRate)
                parcel.writeSerializable(monthlyInstallmentAmount)
                parcel.writeString(effectiveDate)
                parcel.writeString(firstDrawdownDate)
                parcel.writeString(repaymentDay)
                parcel.writeString(dueDate)
                parcel.writeString(tenor)

                // Nullable nested parcelables are prefixed with 1 (present) or 0 (null)
                if(tncGeneral!= null) {
                        parcel.writeInt(1)
                        // The nested object writes its own fields inline, so its CREATOR must read
                        // them at exactly this point in the stream.
                        tncGeneral!!.writeToParcel(parcel, 0)
                }
                else
                {
                        parcel.writeInt(0)
                }

                if(tncCustomerRelation != null) {
                        parcel.writeInt(1)
                        tncCustomerRelation!!.writeToParcel(parcel, 0)
                }
                else
                {
                        parcel.writeInt(0)
                }

                parcel.writeString(waivedFeeCurrency)
                parcel.writeSerializable(waivedFeeAmount)
                parcel.writeString(applicationRefNo)

                if(quotation != null) {
                        parcel.writeInt(1)
                        quotation!!.writeToParcel(parcel, 0)
                }
                else
                {
                        parcel.writeInt(0)
                }

                // walletNo is the only nullable string, so it may be written as null and is read
                // back without a non-null assertion.
                parcel.writeString(walletNo)
        }

        /**
         * Returns 0 because no file descriptors are written.
         */
        override fun describeContents(): Int = 0

        /**
         * Each read mirrors a write in writeToParcel, in the same order. The readString calls with
         * !! rely on the non-null String fields never having been written as null. A flag of 0
         * yields null, and any other value reads the nested object.
         */
        constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readSerializable() as BigDecimal,
        parcel.readString()!!,
        parcel.readSerializable() as BigDecimal,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        if(parcel.readInt() != 0) Lang.CREATOR.createFromParcel(parcel) else null,
        if(parcel.readInt() != 0) Lang.CREATOR.createFromParcel(parcel) else null,
        parcel.readString()!!,
        parcel.readSerializable() as BigDecimal,
        parcel.readString()!!,
        if(parcel.readInt() != 0) WalletRemittanceQuotation.CREATOR.createFromParcel(parcel) else null,
        parcel.readString(),


 ) {
        }




        /**
         * Android finds the Parcelable creator through a static field named CREATOR, which the
         * companion's name supplies.
         */
        companion object CREATOR : Parcelable.Creator<CalculateLoanResponse> {
                override fun createFromParcel(parcel: Parcel): CalculateLoanResponse {

                        return CalculateLoanResponse(parcel)
                }

                override fun newArray(size: Int): Array<CalculateLoanResponse?> {
                        // Returns an array of nulls that the caller fills.
                        return arrayOfNulls(size)
                }
        }

}
