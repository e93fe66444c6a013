/*
 * Hosts TransactionHistoryFragment under a toolbar titled for card transaction history, with the
 * right button hidden and the left one going back. setupToolbar builds the toolbar at creation and
 * again when the history fragment's view is destroyed. onFragmentViewCreated re-applies the button
 * visibility and back action each time that fragment's view appears.
 */
package com.caltania.dh.mobilebanking.creditcard;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.caltania.dh.R;
import com.caltania.dh.common.BaseActivity;
import com.caltania.dh.common.contracts.FragmentHost;
import com.caltania.dh.common.views.ToolbarHelper;
import com.caltania.dh.mobilebanking.creditcard.overseasatm.TransactionHistoryFragment;

public class CreditCardTransactionHistoryActivity extends BaseActivity implements FragmentHost{

    public static final String ACTIVITY_CLASS_NAME = "com.caltania.dh.mobilebanking.creditcard.CreditCardTransactionHistoryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_fragment);

        setupToolbar();

        setFragmentContainerView(R.id.frame_root);
        // The history fragment is the only fragment this activity switches in, once at creation.
        switchFragment(TransactionHistoryFragment.newInstance());

    }

    /**
     * Each call builds a new ToolbarHelper and registers it, so later getToolbarHelper calls act
     * on the newest one.
     */
    private void setupToolbar(){

        ToolbarHelper toolbarHelper = new ToolbarHelper(this);
        toolbarHelper.setTitle(getString(R.string.account_summary_card_tx_history_title));
        toolbarHelper.setRightVisible(false);
        toolbarHelper.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setToolbarHelper(toolbarHelper);
    }

    @Override
    public void onFragmentViewCreated(Fragment fragment) {
        // Checks the fragment type, so only the history fragment's view reshapes the toolbar here.
        if (fragment instanceof TransactionHistoryFragment){
            getToolbarHelper().setLeftVisible(true);
            getToolbarHelper().setRightVisible(false);
            // While history is showing, the left button goes back
            // and leaves the screen.
            getToolbarHelper().setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void onFragmentDestroyView(Fragment fragment) {
        if (fragment instanceof TransactionHistoryFragment){
            // Rebuilding replaces the helper entirely, restoring the title, the hidden right
            // button and the back action.
            setupToolbar();
        }
    }

    @Override
    public void onLoadingDialogNeeded() {
        showLoadingDialog();
    }

    @Override
    public void onLoadingDialogNotNeeded() {
        dismissLoadingDialog();
    }

    /**
     * No activity-level buttons are handled here, so clicks passed up from the fragment are
     * ignored.
     */
    @Override
    public void onBtnClick(View btn) {

    }
}
