/*
 * Runs the lost, block and unblock card flow in one activity that swaps fragments inside
 * frame_root, starting with a menu. Before an action screen opens, a menu choice is checked
 * against the profile's credit cards, and a dialog explains when no card qualifies. Action
 * fragments call back through LostBlockCardView to toggle loading, set the title, show a result
 * fragment, close, or finish with a refresh result. onFragmentViewCreated keeps the toolbar's back
 * and close buttons in step with whichever fragment is showing.
 */
package com.caltania.dh.lost_block

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import base.BaseFragment.FragmentHostListener
import com.caltania.dh.R
import com.caltania.dh.common.BaseActivity
import com.caltania.dh.lost_block.models.BlockCodesResponse
import com.caltania.dh.lost_block.models.LostBlockMenuItem
import com.caltania.dh.lost_block.models.LostBlockMenuItem.LostBlockMethod
import com.caltania.dh.lost_block.models.LostBlockMenuItem.LostBlockMethod.BLOCK
import com.caltania.dh.lost_block.models.LostBlockMenuItem.LostBlockMethod.REPORT_LOST
import com.caltania.dh.lost_block.models.LostBlockMenuItem.LostBlockMethod.UNBLOCK
import com.caltania.dh.lost_block.models.SubmitUpdateCardBlockCodesModel
import com.caltania.dh.mobilebanking.creditcard.models.CreditCard
import config.ConfigManager
import dialogs.DialogDismissListener
import fragments.BlockCardFragment
import fragments.LostBlockMenuFragment
import fragments.LostBlockResultFragment
import fragments.ReportLostFragment
import fragments.UnblockCardFragment
import listeners.BackClickListener
import listeners.CloseClickListener
import toolbar.ToolbarHelper
import views.LostBlockCardView

class LostBlockCardActivity : BaseActivity(), LostBlockCardView, FragmentHostListener {

    override fun onBtnClick(view: View?) {
    }

    companion object {
        val requestCode = 0

        /**
         * Scans the cards in order and returns true at the first one whose productCode is exactly
         * "DH"; an empty list gives false.
         */
        fun hasDhCard(cards: ArrayList<CreditCard>): Boolean {
            for (card in cards) {
                if ("DH" == card.productCode) {
                    return true
                }
            }
            return false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_simple_fragment)

        val toolbarHelper = ToolbarHelper(this)
        toolbarHelper.title = getString(R.string.card_lost_title)
        toolbarHelper.isBackVisible = false
        toolbarHelper.backClickListener = BackClickListener(this, 1)
        toolbarHelper.isCloseVisible = true
        toolbarHelper.closeClickListener = CloseClickListener(1, this)
        // The helper starts with back hidden and close shown, which matches the menu screen that
        // onCreate opens first.
        this.toolbarHelper = toolbarHelper

        fragmentContainerView = R.id.frame_root

        val fragment = LostBlockMenuFragment().apply {
            arguments = Bundle()
        }
        switchFragment(fragment)
    }

    /**
     * Runs as each hosted fragment's view is created and sets the toolbar for it: the menu shows
     * only close, the three action screens show only back, and the result screen hides both. A
     * null fragment or any other kind leaves the toolbar as it was.
     */
    override fun onFragmentViewCreated(fragment: Fragment?) {
        if (fragment != null) {
            if (fragment is LostBlockMenuFragment) {
                toolbarHelper.isBackVisible = false
                toolbarHelper.isCloseVisible = true
            } else if (fragment is BlockCardFragment || fragment is ReportLostFragment || fragment is UnblockCardFragment) {
                toolbarHelper.isBackVisible = true
                toolbarHelper.isCloseVisible = false
            } else if (fragment is LostBlockResultFragment) {
                toolbarHelper.isBackVisible = false
                toolbarHelper.isCloseVisible = false
                // isEnableBackPress is cleared only here, and no branch in this method sets it
                // back to true.
                isEnableBackPress = false
            }
        }
    }

    override fun onFragmentDestroyView(fragment: Fragment?) {
    }

    override fun onLoadingDialogNeeded() {
        showLoadingDialog()
    }

    override fun onLoadingDialogNotNeeded() {
        dismissLoadingDialog()
    }

    override fun setToolbarTitle(title: String?) {
        toolbarHelper?.let {
            it.title = title
        }
    }

    override fun onMenuItemClick(item: LostBlockMenuItem) {
        // A menu item with no method does nothing. Otherwise the check has two stages: the profile
        // must have at least one credit card, and then at least one card must carry the permission
        // for the chosen method.
        item.lostBlockMethod?.let { lostBlockMethod ->
            val creditCards = ConfigManager.getInstance(this).profile.creditCards
            // A null or empty card list shows the no-card dialog for the method and stops.
            val hasCard = creditCards != null && !creditCards.isEmpty()
            if (!hasCard) {
                showNoCardDialog(lostBlockMethod)
                return
            }
            var hasCardAbleToBlock = false
            val cards = ArrayList<CreditCard>()
            for (creditCard in ConfigManager.getInstance(this).profile.creditCards) {
                var enabled = false
                // Each method reads its own permission flag. For example, choosing BLOCK with two
                // cards where only the second has cardTempBlockingAllowed sets hasCardAbleToBlock,
                // and the block fragment opens.
                when (lostBlockMethod) {
                    REPORT_LOST -> {
                        enabled = creditCard.permissions.cardLossAllowed
                    }
                    BLOCK -> {
                        enabled = creditCard.permissions.cardTempBlockingAllowed
                    }
                    UNBLOCK -> {
                        enabled = creditCard.permissions.cardUnblockingAllowed
                    }
                }
                if (enabled) {
                    hasCardAbleToBlock = true
                    cards.add(creditCard)
                }
            }
            if (!hasCardAbleToBlock) {
                showNoCardDialog(lostBlockMethod)
                return
            }
            when (lostBlockMethod) {
                REPORT_LOST -> {
                    val fragment = ReportLostFragment().apply {
                        arguments = Bundle()
                    }
                    switchFragment(fragment, ReportLostFragment.TAG)
                }
                BLOCK -> {
                    val fragment = BlockCardFragment().apply {
                        arguments = Bundle()
                    }
                    switchFragment(fragment, BlockCardFragment.TAG)

                }
                UNBLOCK -> {
                    val fragment = UnblockCardFragment().apply {
                        arguments = Bundle()
                    }
                    switchFragment(fragment, UnblockCardFragment.TAG)

                }
            }
        }

    }

    /**
     * Picks the message for the method and shows a dialog that back or an outside touch cannot
     * cancel, so the OK button, wired to DialogDismissListener, is how it closes.
     */
    fun showNoCardDialog(method: LostBlockMethod){
        val msg = when(method){
            REPORT_LOST -> { getString(R.string.card_lost_no_card_can_be_applied_dialog_content_lost)}
            BLOCK -> { getString(R.string.card_lost_no_card_can_be_applied_dialog_content_block)}
            UNBLOCK -> { getString(R.string.card_lost_no_card_can_be_applied_dialog_content_unblock)}
        }

        val builder = AlertDialog.Builder(this)
        builder.setMessage(msg)
        builder.setCancelable(false)
        val listener = DialogDismissListener()
        val positiveBtnTitle = getString(R.string.common_ok)
        builder.setPositiveButton(positiveBtnTitle, listener)
        builder.show()
    }

    override fun closeScreen() {
        finish()
    }

    /**
     * A null response shows nothing. A null refNo, resultCode or blockType becomes an empty string
     * before it goes into the bundle, where "method" carries the model's blockType and the whole
     * response travels as a parcelable beside the product names.
     */
    override fun showResultFragment(response: BlockCodesResponse?, model: SubmitUpdateCardBlockCodesModel, productNames: String) {
        response?.let {
            val refNo = it.refNo ?: ""
            val resultCode = it.resultCode ?: ""
            val blockType = model.blockType ?: ""
            val bundle = Bundle()
            bundle.putString("refNo", refNo)
            bundle.putString("resultCode", resultCode)
            bundle.putString("method", blockType)
            bundle.putParcelable("blockCodesResponse", it)
            bundle.putString("productNames", productNames)
            val fragment = LostBlockResultFragment().apply {
                arguments = bundle
            }
            switchFragment(fragment, LostBlockResultFragment.TAG)
        }
    }

    /**
     * Returns RESULT_OK with a "refresh" extra set to true to the activity that started this one,
     * then closes.
     */
    override fun finishWithRefresh() {
        val returnIntent = Intent()
        returnIntent.putExtra("refresh", true)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }
}
