/*
 * Opens the repayment flow: reads the repayment type from the launching intent, sets the toolbar
 * title to match it and shows RepaymentFragment in frame_root. Through RepaymentInteractListener
 * the fragment reads that type back, shows or hides the loading dialog and calls goTo711 or
 * goToFps. Each of those starts RepaymentDetailActivity with a method tag and the same repayment
 * type; goToFps also passes the amount and option.
 */
package com.caltania.dh.repayment

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.caltania.dh.R
import com.caltania.dh.common.BaseActivity
import com.caltania.dh.common.views.ToolbarHelper
import com.caltania.dh.repayment.fragments.RepaymentFragment
import java.math.BigDecimal

class RepaymentActivity : BaseActivity(), RepaymentInteractListener {
    /**
     * Empty when the intent has no type extra; an empty type matches no title branch.
     */
    private var selectedRepaymentType: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_repayment)

        // toolbar
        val toolbarHelper = ToolbarHelper(this).apply {
            setLeftVisible(true)
            setLeftClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    this@RepaymentActivity.onBackPressed()
                }
            })
            setRightVisible(false)
        }

        setFragmentContainerView(R.id.frame_root)

        intent?.let {
            selectedRepaymentType = it.getStringExtra(PARAM_REPAYMENT_TYPE) ?: ""
            // Instalment loan and credit card use the same title; an unknown type leaves the title
            // unset, but the fragment is still shown.
            when(selectedRepaymentType) {
                PARAM_REPAYMENT_INSTALMENT_LOAN -> {
                    toolbarHelper.setTitle(getString(R.string.repayment_title))
                }
                PARAM_REPAYMENT_PRIMEPAY -> {
                    toolbarHelper.setTitle(getString(R.string.repayment_top_up_to_primepay))
                }
                PARAM_REPAYMENT_CREDIT_CARD -> {
                    toolbarHelper.setTitle(getString(R.string.repayment_title))
                }
            }
            switchFragment(RepaymentFragment.newInstance())
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * implements from RepaymentInteractListener
     */
    override fun getSelectedRepaymentType(): String {
        return selectedRepaymentType
    }

    override fun onLoadingDialogNeeded() {
        showLoadingDialog()
    }

    override fun onLoadingDialogNotNeeded() {
        dismissLoadingDialog()
    }

    override fun onBtnClick(v: View?) {}

    override fun onFragmentViewCreated(fragment : androidx.fragment.app.Fragment?) {}
    override fun onFragmentDestroyView(fragment: androidx.fragment.app.Fragment?) {}

    /**
     * implements from RepaymentInteractListener
     */
    override fun goTo711() {
        startActivity(Intent(this@RepaymentActivity, RepaymentDetailActivity::class.java).apply {
            // "seven" must equal the tag that RepaymentDetailActivity.onCreate compares against.
            putExtra(RepaymentDetailActivity.PARAM_REPAYMENT_METHOD, "seven")
            putExtra(PARAM_REPAYMENT_TYPE, selectedRepaymentType)
        })
    }

    /**
     * implements from RepaymentInteractListener
     */
    override fun goToFps(amount: BigDecimal?, option: String?) {
        startActivity(Intent(this@RepaymentActivity, RepaymentDetailActivity::class.java).apply {
            putExtra(RepaymentDetailActivity.PARAM_REPAYMENT_METHOD, "fps")
            putExtra(PARAM_REPAYMENT_TYPE, selectedRepaymentType)
            // The BigDecimal goes in as a Serializable extra and may be null; the detail screen
            // turns a missing amount into zero.
            putExtra(RepaymentDetailActivity.PARAM_REPAYMENT_FPS_AMOUNT, amount)
            putExtra(RepaymentDetailActivity.PARAM_REPAYMENT_FPS_OPTION, option)
        })
    }

    companion object {
        /**
         * This extra key is read by both repayment activities.
         */
        const val PARAM_REPAYMENT_TYPE = "repayment_type"

        const val PARAM_REPAYMENT_INSTALMENT_LOAN = "repayment_instalment_loan"
        const val PARAM_REPAYMENT_CREDIT_CARD = "repayment_credit_card"
        const val PARAM_REPAYMENT_PRIMEPAY = "repayment_primepay"
    }
}
