/*
 * A LinearLayout compound view that shows one chosen option, as a title plus an image loaded with
 * Glide, and lists every option in a dialog when tapped. initSelection must run first: it stores
 * the options, builds the dialog, shows the first option and sets whether the row can be tapped.
 * Picking a dialog item updates selectedObject and both views, then reports the index to the
 * listener. setSelectionItem makes the same update from code without notifying the listener.
 * SelectionObject's factory builds options whose image URLs come from CMS code maintenance data.
 */
package com.caltania.dh.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import com.caltania.dh.R
import com.caltania.dh.cms.content.CmsManager
import com.caltania.dh.common.setSafeOnClickListener
import com.caltania.dh.main.models.GenericCode

class WalletTransferSelection(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var listener: OnItemSelectedListener? = null
    var selectedObject : SelectionObject? = null
    /**
     * Assigned only in initSelection, so calling setSelectionItem earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var options : ArrayList<SelectionObject>
    private lateinit var alertDialog: AlertDialog

    init {
        inflate(context, R.layout.component_wallet_transfer_selecton, this)
    }

    fun initSelection(
        selectionType: SelectionType,
        options : ArrayList<SelectionObject>,
        listener: OnItemSelectedListener? = null
    ) {
        this.options = options
        this.listener = listener
        // Dialog items are the titles in options order, so the clicked index maps straight back
        // into options.
        alertDialog = AlertDialog.Builder(context)
            .setItems(options.map { it.title }.toTypedArray()) { _, which ->
                selectedObject = this.options[which]
                findViewById<TextView>(R.id.transferSelectionTitle)!!.text = this.options[which].title
                Glide.with(findViewById<ImageView>(R.id.transferSelectionImage)!!).load(this.options[which].imgUrl).into(findViewById<ImageView>(R.id.transferSelectionImage)!!)
                listener?.onItemSelected(which)
            }
            .create()

        findViewById<LinearLayout>(R.id.transferSelectionLayout)!!.setSafeOnClickListener {
            alertDialog.show()
        }

        // With an empty list, selectedObject keeps its previous value and the views keep their
        // layout defaults.
        if(options.size > 0){
            selectedObject = options[0]
            findViewById<TextView>(R.id.transferSelectionTitle)!!.text = options[0].title
            Glide.with(findViewById<ImageView>(R.id.transferSelectionImage)!!).load(options[0].imgUrl).into(findViewById<ImageView>(R.id.transferSelectionImage)!!)
        }

        // Only Country locks the row. The other types show the arrow and leave the dialog
        // reachable.
        when(selectionType){
            SelectionType.TransferChannel -> {
                setSelectionClickable(true)
            }
            SelectionType.Country -> {
                setSelectionClickable(false)
            }
            SelectionType.CountrySelect -> {
                setSelectionClickable(true)
            }
            SelectionType.TopUpChannel -> {
                setSelectionClickable(true)
            }
            SelectionType.RepaymentChannel -> {
                setSelectionClickable(true)
            }
        }

    }

    /**
     * INVISIBLE rather than GONE keeps the arrow's space, so the row's layout does not shift.
     * Running after the click listener is set, the isClickable assignment decides whether taps
     * reach it.
     */
    private fun setSelectionClickable(clickable: Boolean){
        if(clickable) {
            findViewById<ImageView>(R.id.transferSelectionArrow)!!.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.transferSelectionLayout)!!.isClickable = true
        }
        else {
            findViewById<ImageView>(R.id.transferSelectionArrow)!!.visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.transferSelectionLayout)!!.isClickable = false
        }
    }

    /**
     * An index at or past options.size is ignored and leaves the current selection as it was.
     */
    fun setSelectionItem(int: Int){
        if(options.size > 0){
            if(options.size > int){
                selectedObject = options[int]
                findViewById<TextView>(R.id.transferSelectionTitle)!!.text = options[int].title
                Glide.with(findViewById<ImageView>(R.id.transferSelectionImage)!!).load(options[int].imgUrl).into(findViewById<ImageView>(R.id.transferSelectionImage)!!)
            }
        }
    }



    enum class SelectionType{
        TransferChannel,
        Country,
        CountrySelect,
        TopUpChannel,
        RepaymentChannel,
    }

    data class SelectionObject(
        val imgUrl : String,
        val title : String,
        val code : String,
        val groupCode : String = "",
    )
    {
        companion object SelectionObjectFactory{
            /**
             * The image URL is the offerImage of the first maintenance entry under codeRef whose
             * code matches. A missing entry, image or URL gives an empty string, and a null
             * groupCode also becomes empty.
             */
            fun fromGenericCode(context: Context, genericCode: GenericCode, codeRef : String): SelectionObject {
                return SelectionObject(CmsManager.getInstance().getCodeMaintenances(codeRef).firstOrNull { genericCode.code == it.code }?.offerImage?.url?: "", genericCode.getTitle(context), genericCode.code, genericCode.groupCode ?: "")
            }

            /**
             * Uses the same lookup with a fixed reference list and code, and leaves groupCode at
             * its empty default.
             */
            fun createHkdOption(): SelectionObject {
                return SelectionObject(CmsManager.getInstance().getCodeMaintenances("REF_CODE_DEST_AMOUNT_CURRENCIES").firstOrNull { "HKD" == it.code }?.offerImage?.url ?: "", "HKD", "HKD")
            }


        }
    }

    interface OnItemSelectedListener {
        fun onItemSelected(position: Int)
    }
}
