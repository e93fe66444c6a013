/*
 * Shows the screen for one repayment method. It reads the method tag and the repayment type from
 * the intent: "seven" opens SevenElevenFragment, and "fps" opens FpsFragment with the amount and
 * option; each also sets the toolbar title. Any other or missing tag leaves the container empty.
 * Through RepaymentDetailInteractListener the fragment reads the type and shows or hides the
 * loading dialog.
 */
package com.caltania.dh.repayment

import android.os.Bundle
import android.view.View
import com.caltania.dh.R
import com.caltania.dh.common.BaseActivity
import com.caltania.dh.common.views.ToolbarHelper
import com.caltania.dh.repayment.fragments.FpsFragment
import com.caltania.dh.repayment.fragments.SevenElevenFragment
import java.math.BigDecimal

class RepaymentDetailActivity : BaseActivity(), RepaymentDetailInteractListener {
    private var selectedRepaymentType: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_repayment)

        // toolbar
        val toolbarHelper = ToolbarHelper(this).apply {
            setLeftVisible(true)
            setLeftClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    this@RepaymentDetailActivity.onBackPressed()
                }
            })
            setRightVisible(false)
        }

        setFragmentContainerView(R.id.frame_root)

        intent?.let {
            selectedRepaymentType = it.getStringExtra(RepaymentActivity.PARAM_REPAYMENT_TYPE) ?: ""
            // equals on a null extra returns false instead of throwing, so a missing method falls
            // through both branches.
            if(it.getStringExtra(PARAM_REPAYMENT_METHOD).equals("seven")) {
                toolbarHelper.setTitle(getString(R.string.repayment_711))
                switchFragment(SevenElevenFragment.newInstance())
            } else if(it.getStringExtra(PARAM_REPAYMENT_METHOD).equals("fps")) {
                toolbarHelper.setTitle(getString(R.string.repayment_fps_title))
                // A missing amount becomes BigDecimal.ZERO and a missing option becomes an empty
                // string, so FpsFragment never gets null.
                val amount = it.getSerializableExtra(PARAM_REPAYMENT_FPS_AMOUNT) as BigDecimal? ?: BigDecimal.ZERO
                val option = it.getStringExtra(PARAM_REPAYMENT_FPS_OPTION) ?: ""
                switchFragment(FpsFragment.newInstance(amount, option))
            }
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
     * implements from RepaymentDetailInteractListener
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

    companion object {
        /**
         * These values must match the keys RepaymentActivity uses when it builds the intent.
         */
        const val PARAM_REPAYMENT_METHOD = "repayment_method"
        const val PARAM_REPAYMENT_FPS_AMOUNT = "repayment_fps_amount"
        const val PARAM_REPAYMENT_FPS_OPTION = "repayment_fps_option"
    }
}
