/*
 * Renders a titled block of label and value rows, inflating one row layout per RowData into the
 * content container each time setWalletInfo is called.
 */
package com.caltania.dh.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.caltania.dh.R
import kotlinx.android.synthetic.main.component_wallet_info_layout.view.*

class WalletInfoLayout(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs, 0) {
    companion object {
        enum class ProductType {
            Payment, Loan, Card
        }

        enum class Party {
            Sender, Recipient
        }
    }

    enum class RowType{
        Title, SubTitle
    }

    // rowType picks which of the two label views shows title, and data always fills the value
    // view.
    data class RowData(val title: String, val data: String, val rowType: RowType)

    init {
        inflate(context, R.layout.component_wallet_info_layout, this)
    }


    fun setWalletInfo(title: String, data: ArrayList<RowData>) {
        walletInfoLayoutTitle.text = title
        // Existing rows are cleared first, so each call replaces the list rather than adding to
        // it.
        walletInfoLayoutContent.removeAllViews()
        data.forEach { rowInfo ->
            val row = LayoutInflater.from(context).inflate(R.layout.component_wallet_info_row, walletInfoLayoutContent, false)
            val rowTitle = row.findViewById<TextView>(R.id.walletInfoLayoutRowTitle)!!
            val rowSubTitle = row.findViewById<TextView>(R.id.walletInfoLayoutRowSubTitle)!!
            val rowData = row.findViewById<TextView>(R.id.walletInfoLayoutRowData)!!
            // Both branches set both visibilities, so the result does not depend on the defaults
            // in the row layout.
            if (rowInfo.rowType == RowType.Title){
                rowTitle.visibility = VISIBLE
                rowSubTitle.visibility = GONE
                rowTitle.text = rowInfo.title
            }else if(rowInfo.rowType == RowType.SubTitle){
                rowTitle.visibility = GONE
                rowSubTitle.visibility = VISIBLE
                rowSubTitle.text = rowInfo.title
            }
            rowData.text = rowInfo.data
            walletInfoLayoutContent.addView(row)
        }

    }
}
