/*
 * Lists the statements of every credit card in the cached account summary whose product code
 * matches the intent extra. onCreate gathers them once into a single list, hands that list to
 * StatementListAdapter, and shows either the list or an empty-state text. The toolbar differs by
 * product code: "DV" gets a wallet title with a close button, while any other code gets a back
 * arrow and a tutorial button.
 */
package com.caltania.dh.mobilebanking.creditcard

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caltania.dh.R
import com.caltania.dh.cms.models.AppTutorial
import com.caltania.dh.common.BaseActivity
import com.caltania.dh.common.getStringExtraOrDefault
import com.caltania.dh.common.managers.AnalyticsTracker
import com.caltania.dh.common.toVisibility
import com.caltania.dh.common.views.ToolbarHelper
import com.caltania.dh.main.MainApplication
import com.caltania.dh.mobilebanking.creditcard.models.CreditCardStatement
import com.caltania.dh.mobilebanking.creditcard.statements.StatementListAdapter
import com.caltania.dh.mobilebanking.managers.AccountSummaryManager

class StatementListActivity : BaseActivity() {

    /**
     * Defaults to "DH" when the extra is absent; it is matched against each card's productCode and
     * passed on to the adapter.
     */
    private var productCode = "DH"
    /**
     * The same list instance goes to the adapter, so it is filled before the adapter is attached.
     */
    private val statements = ArrayList<CreditCardStatement>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_list)

        productCode = this.intent.getStringExtraOrDefault("productCode", "DH")

        statements.clear()
        val accountSummary = AccountSummaryManager.getAccountSummary()
        accountSummary?.let {
            // A null summary or one with no cards leaves the list empty, which shows the
            // empty-state text.
            if (it.creditCards.isNotEmpty()) {
                // Statements from several matching cards are appended in card order, without
                // merging or sorting.
                for (creditCard in it.creditCards.filter { it.productCode == productCode }) {
                    statements.addAll(creditCard.statements)
                }
            }
        }

        val toolbarHelper = ToolbarHelper(this)
        toolbarHelper.setLeftClickListener { onBackPressed() }
        toolbarHelper.setRightVisible(true)
        if (productCode == "DV") {
            toolbarHelper.setTitle(getString(R.string.wallet_main_popup_statement))
            // For "DV" the back arrow is hidden and the right button finishes the activity
            // instead.
            toolbarHelper.setLeftVisible(false)
            toolbarHelper.setRightClickListener {
                finish()
            }
        } else {
            toolbarHelper.setTitle(getString(R.string.account_summary_card_statement_title))
            toolbarHelper.setLeftVisible(true)
            // Other product codes use the right button to open the statement tutorial prompt.
            toolbarHelper.setRightIcon(R.drawable.icon_tutorial)
            toolbarHelper.setRightClickListener {
                showAppTutorialPrompt(AppTutorial.ACTION.ACTION_TUTORIAL_STATEMENT.name)
            }
        }
        setToolbarHelper(toolbarHelper)

        findViewById<View>(R.id.tv_empty)

        // Set up the RecyclerView
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_main)!!.layoutManager = layoutManager
        // RecyclerView Separator
        findViewById<RecyclerView>(R.id.rv_main)!!.addItemDecoration(
            DividerItemDecoration(this, layoutManager.orientation).also {
                // The custom divider is applied only if the drawable resolves; otherwise the
                // decoration keeps its default divider.
                ContextCompat.getDrawable(this, R.drawable.divider)?.let { drawable -> it.setDrawable(drawable) }
            }
        )
        findViewById<RecyclerView>(R.id.rv_main)!!.adapter = StatementListAdapter(this, statements, productCode)

        // The two visibilities come from opposite booleans, so the list and the empty text switch
        // together.
        findViewById<RecyclerView>(R.id.rv_main)!!.visibility = statements.isNotEmpty().toVisibility()
        findViewById<TextView>(R.id.tv_empty)!!.visibility = statements.isEmpty().toVisibility()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.getInstance(application as MainApplication).sendScreenView("Card Statement List Page")
    }
}
