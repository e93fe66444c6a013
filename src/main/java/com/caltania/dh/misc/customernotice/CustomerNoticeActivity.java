/*
 * Hosts the customer notice list and detail fragments and handles the notice taps and deletions
 * they report. Tapping an unread notice shows a loading dialog, posts an update request, then
 * refetches notices through CustomerNoticeManager and opens the detail fragment; read notices open
 * directly. Deleting first asks for confirmation in a dialog with request code 2001. The notice is
 * kept in pendingNotice until the user answers, then a delete request is posted and the list
 * fragment reloads. onFragmentViewCreated resets the toolbar each time a list or detail fragment
 * view appears.
 */
package com.caltania.dh.misc.customernotice;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.caltania.dh.R;
import com.caltania.dh.cms.models.AppTutorial;
import com.caltania.dh.common.BaseActivity;
import com.caltania.dh.common.managers.GsonRequest;
import com.caltania.dh.common.managers.NetworkClient;
import com.caltania.dh.common.models.ResponseObject;
import com.caltania.dh.common.views.PclDialogFragment;
import com.caltania.dh.common.views.ToolbarHelper;
import com.caltania.dh.misc.customernotice.fragments.CustomerNoticeDetailFragment;
import com.caltania.dh.misc.customernotice.fragments.CustomerNoticeListFragment;
import com.caltania.dh.misc.customernotice.models.CustomerNoticeManager;
import com.caltania.dh.misc.customernotice.models.DeleteNoticeErrorListener;
import com.caltania.dh.misc.customernotice.models.DeleteNoticeSuccessListener;
import com.caltania.dh.misc.customernotice.models.UpdateNoticeErrorListener;
import com.caltania.dh.misc.customernotice.models.UpdateNoticeSuccessListener;
import com.caltania.dh.misc.customernotice.models.CustomerNotice;

import java.util.HashMap;
import java.util.Map;

public class CustomerNoticeActivity extends BaseActivity implements PclDialogFragment.PclDialogListener, CustomerNoticeListener {

    private static final String TAG = CustomerNoticeActivity.class.getName();
    /**
     * Set when a delete dialog opens and cleared on No. onPclDialogPositiveClicked reads it, so it
     * links the dialog answer to the chosen notice.
     */
    private CustomerNotice pendingNotice = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_fragment);

        final ToolbarHelper toolbar = new ToolbarHelper(this);
        toolbar.setTitle(getString(R.string.customer_notice_title));
        toolbar.setRightVisible(false);
        toolbar.setLeftClickListener(v -> onBackPressed());
        // Registered so that onFragmentViewCreated and showNoticeDetail can reach the same toolbar
        // through getToolbarHelper.
        setToolbarHelper(toolbar);

        setFragmentContainerView(R.id.frame_root);
        // The list fragment is the first content; the detail fragment replaces it later through
        // showNoticeDetail.
        switchFragment(CustomerNoticeListFragment.newInstance());

    }

    @Override
    public void onFragmentViewCreated(Fragment fragment) {
        if (fragment instanceof CustomerNoticeListFragment) {
            // The title is restored here because showNoticeDetail overwrites it with the notice
            // title. The right button becomes the tutorial shortcut only on the list.
            getToolbarHelper().setTitle(getString(R.string.customer_notice_title));
            getToolbarHelper().setLeftClickListener(v -> onBackPressed());
            getToolbarHelper().setRightVisible(true);
            getToolbarHelper().setRightIcon(R.drawable.icon_tutorial);
            getToolbarHelper().setRightClickListener(this::onTutorialClick);
        }
        if (fragment instanceof CustomerNoticeDetailFragment) {
            // The detail title is not set here; showNoticeDetail sets it before switching
            // fragments.
            getToolbarHelper().setRightVisible(false);
            getToolbarHelper().setLeftClickListener(v -> onBackPressed());
        }
    }

    private void onTutorialClick(View v) {
        showAppTutorialPrompt(AppTutorial.ACTION.ACTION_TUTORIAL_CUSTOMER_NOTICE.name());
    }

    @Override
    public void onFragmentDestroyView(Fragment fragment) {

    }

    @Override
    public void onLoadingDialogNeeded() {
        showLoadingDialog();
    }

    @Override
    public void onLoadingDialogNotNeeded() {
        dismissLoadingDialog();
    }

    @Override
    public final void onNoticeClicked(CustomerNotice notice) {
        // Only unread notices hit the server. The loading dialog shown here is dismissed after the
        // follow-up refetch in onNoticeRequestFinished.
        if (!notice.getRead()) {
            showLoadingDialog();
            CustomerNoticeManager manager = CustomerNoticeManager.getInstance(this);
            CustomerNoticeManager.CustomerNoticeCallback callback = new CustomerNoticeManager.CustomerNoticeCallback() {
                @Override
                public void onFailure() {
                    // Failure and success take the same path, so the detail still opens if marking
                    // the notice read fails.
                    onNoticeRequestFinished("KEY_REQUEST_UPDATE_NOTICE", notice);
                }

                @Override
                public void onSuccess() {
                    onNoticeRequestFinished("KEY_REQUEST_UPDATE_NOTICE", notice);
                }

                @Override
                public void onComplete() { }
            };
            // The body carries the notice category and id that identify the notice on the server;
            // the delete request below sends the same two keys.
            Map map = new HashMap<>();
            map.put("noticeCat", notice.getNoticeCat());
            map.put("noticeId", notice.getNoticeId());
            NetworkClient.getInstance(CustomerNoticeManager.appContext)
                    .addToRequestQueue(new GsonRequest(Request.Method.POST, map, NetworkClient.buildServiceUrl("account/updateCustomerNotice"), ResponseObject.class,
                    new UpdateNoticeSuccessListener(manager, callback, "KEY_REQUEST_UPDATE_NOTICE"),
                    new UpdateNoticeErrorListener(manager, callback, "KEY_REQUEST_UPDATE_NOTICE")));
        } else {
            showNoticeDetail(notice);
        }
    }

    @Override
    public final void onNoticeDeleteRequested(CustomerNotice notice) {
        // Held in a field because the answer arrives later in a separate callback that only gets
        // the request code.
        pendingNotice = notice;
        PclDialogFragment fragment = PclDialogFragment.newInstance();
        // Both dialog handlers check this code, so answers from other dialogs leave pendingNotice
        // alone.
        fragment.requestCode = 2001;
        fragment.showNegativeButton = true;
        fragment.title = getString(R.string.customer_notice_title);
        fragment.message = getString(R.string.customer_notice_delete_message);
        fragment.positiveText = getString(R.string.common_yes);
        fragment.negativeText = getString(R.string.common_no);
        fragment.swapButtons = true;
        showFragmentDialog(fragment);
    }

    @Override
    public void onPclDialogPositiveClicked(int requestCode) {
        // The base handling runs first for every request code; only 2001 starts a delete here.
        super.onPclDialogPositiveClicked(requestCode);
        if (requestCode == 2001) {
            // Copied to a local so the callback keeps this notice even if a later delete request
            // replaces pendingNotice.
            CustomerNotice notice = pendingNotice;
            CustomerNoticeManager manager = CustomerNoticeManager.getInstance(this);
            CustomerNoticeManager.CustomerNoticeCallback callback = new CustomerNoticeManager.CustomerNoticeCallback() {
                @Override
                public void onComplete() {
                    // Only onComplete reloads the list. onSuccess and onFailure are left empty for
                    // deletes, unlike the update flow.
                    onNoticeRequestFinished("KEY_REQUEST_DELETE_NOTICE", notice);
                }

                @Override
                public void onSuccess() { }

                @Override
                public void onFailure() {}
            };
            Map map = new HashMap<>();
            map.put("noticeCat", notice.getNoticeCat());
            map.put("noticeId", notice.getNoticeId());
            NetworkClient.getInstance(CustomerNoticeManager.appContext)
                    .addToRequestQueue(new GsonRequest(Request.Method.POST, map, NetworkClient.buildServiceUrl("account/deleteCustomerNotice"), ResponseObject.class,
                    new DeleteNoticeSuccessListener(manager, callback, "KEY_REQUEST_DELETE_NOTICE"),
                    new DeleteNoticeErrorListener(manager, callback, "KEY_REQUEST_DELETE_NOTICE")));
        }
    }

    @Override
    public void onPclDialogNegativeClicked(int requestCode) {
        // Clearing on No drops the reference to the notice. Yes leaves the field set until the
        // next delete request.
        if (requestCode == 2001) {
            pendingNotice = null;
        }
    }

    /**
     * Sets the toolbar title before the switch, because onFragmentViewCreated leaves the title
     * unchanged for the detail fragment.
     */
    final void showNoticeDetail(CustomerNotice notice) {
        getToolbarHelper().setTitle(notice.getLocalizedNoticeTitle(this));
        switchFragment(CustomerNoticeDetailFragment.newInstance(notice), CustomerNoticeDetailFragment.TAG);
    }

    // After a delete the list reloads; after an update the notices are fetched again and the detail opens
    private void onNoticeRequestFinished(String requestKey, CustomerNotice notice) {
        if ("KEY_REQUEST_DELETE_NOTICE".equals(requestKey)) {
            // The list fragment is looked up by its canonical class name; if none is found the
            // reload is skipped.
            Fragment fragment = findFragment(CustomerNoticeListFragment.class.getCanonicalName());
            if (fragment instanceof CustomerNoticeListFragment) {
                ((CustomerNoticeListFragment) fragment).loadNotices();
            }
            return;
        }
        // The update path refetches the notices after the server call, and success and failure of
        // the refetch end the same way.
        CustomerNoticeManager.getInstance(this).fetchCustomerNotices("KEY_REQUEST_RETRIEVE_NOTICE", new CustomerNoticeManager.CustomerNoticeCallback() {
            @Override
            public void onSuccess() {
                // The refetch can finish after the activity is destroyed, so the dialog is
                // dismissed only while the activity is alive.
                if (!isDestroyed()) {
                    dismissLoadingDialog();
                }
                // From the shown callers only the update key reaches here, since the delete key
                // returns above.
                if ("KEY_REQUEST_UPDATE_NOTICE".equals(requestKey)) {
                    showNoticeDetail(notice);
                }
            }
            @Override
            public void onFailure() {
                if (!isDestroyed()) {
                    dismissLoadingDialog();
                }
                if ("KEY_REQUEST_UPDATE_NOTICE".equals(requestKey)) {
                    showNoticeDetail(notice);
                }
            }
            @Override
            public void onComplete() { }
        });
    }

    @Override
    public void onBtnClick(View v) {

    }
}
