/*
 * Hosts the document upload run for the data handed over by UploadDocFormActivity.onSubmit. It
 * passes the application and the three image lists to DocumentUploadFragment and reacts to that
 * fragment's callbacks. Back is blocked while the upload fragment is displayed, and the exit
 * button appears only after a failure. On success it swaps in a completion notice, and uploadDone
 * returns RESULT_OK to the form.
 */
package com.caltania.dh.documentupload;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.caltania.dh.R;
import com.caltania.dh.application.fragments.DocumentUploadFragment;
import com.caltania.dh.application.models.Application;
import com.caltania.dh.common.BaseActivity;
import com.caltania.dh.common.contracts.NoticeFragment;
import com.caltania.dh.common.views.ToolbarHelper;
import com.caltania.imagepicker.models.SelectedImage;

import java.util.ArrayList;

public class UploadDocProcessActivity extends BaseActivity implements DocumentUploadFragment.Callback {
    public static final String TAG = UploadDocProcessActivity.class.getName();

    private Application application = null;
    private ArrayList<SelectedImage> hkidImages = null;
    private ArrayList<SelectedImage> visaImages = null;
    private ArrayList<SelectedImage> addrImages = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_fragment);

        // The extra keys mirror the ones written by the form; the visa images arrive under
        // "income".
        application = (Application) getIntent().getSerializableExtra("application");
        hkidImages = getIntent().getParcelableArrayListExtra("hkid");
        visaImages = getIntent().getParcelableArrayListExtra("income");
        addrImages = getIntent().getParcelableArrayListExtra("addr");

        new StringBuilder().append("application, isNull? ").append((null == application ? "true" : "false"));
        new StringBuilder().append("hkidImages, isNull? ").append((null == hkidImages ? "true" : "false"));
        new StringBuilder().append("visaImages, isNull? ").append((null == visaImages ? "true" : "false"));
        new StringBuilder().append("addrImages, isNull? ").append((null == addrImages ? "true" : "false"));

        ToolbarHelper toolbarHelper = new ToolbarHelper(this);
        toolbarHelper.setTitle(getString(R.string.upload_doc_title));
        toolbarHelper.setLeftVisible(false);
        // The exit button stays hidden until onUploadFailed shows it.
        toolbarHelper.setRightVisible(false);
        // The listener is attached now but can only be reached once onUploadFailed makes the
        // button visible.
        toolbarHelper.setRightClickListener(new ExitClickListener(this));
        this.setToolbarHelper(toolbarHelper);

        this.setFragmentContainerView(R.id.frame_root);

        switchFragment(DocumentUploadFragment.newInstance("DOCUMENT_UPLOAD", application, hkidImages, visaImages, addrImages));
    }

    @Override
    public void onFragmentViewCreated(Fragment fragment) {
        // Back is disabled while the upload fragment is displayed; any other fragment, such as the
        // completion notice, re-enables it.
        if (fragment instanceof DocumentUploadFragment) {
            this.setEnableBackPress(false);
        } else {
            this.setEnableBackPress(true);
        }
    }

    @Override
    public void onFragmentDestroyView(Fragment fragment) {

    }

    @Override
    public void onLoadingDialogNeeded() {

    }

    @Override
    public void onLoadingDialogNotNeeded() {

    }

    @Override
    public void onBtnClick(View view) {

    }

    @Override
    public final void onUploadStarted() {

    }

    @Override
    public final void onUploadFailed() {
        // Reveals the exit button hidden in onCreate, the only way out while back is disabled.
        getToolbarHelper().setRightVisible(true);
    }

    /**
     * Switches to the completion notice and forwards the received reference number as one of the
     * notice's arguments.
     */
    @Override
    public final void onUploadSucceeded(String refNo) {
        switchFragment(NoticeFragment.newInstanceWithCaption("DOCUMENT_UPLOAD",
                getString(R.string.preapp_loan_title),
                R.drawable.icon_completed,
                getString(R.string.upload_doc_done_message),
                refNo,
                getString(R.string.common_home),
                "uploadDone",
                getString(R.string.upload_doc_caption_upload_completed)));
    }

    /**
     * Public, and its name matches the "uploadDone" argument given to the notice. The RESULT_OK it
     * sets makes the form log "Document Upload Done" and close itself.
     */
    public void uploadDone() {
        Intent intent = new Intent();

        setResult(RESULT_OK, intent);
        this.finish();
    }
}
