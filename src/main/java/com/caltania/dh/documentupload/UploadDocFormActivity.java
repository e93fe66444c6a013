/*
 * Form where the user enters an HKID and phone number and picks document images in
 * UploadDocFragment. The two validators write into validationResults and call updateSubmitState,
 * which enables the fragment's submit button only when both fields are valid and at least one
 * image grid has a selection. onSubmit packs the stripped numbers and the three image lists into
 * an intent for UploadDocProcessActivity. A successful result from that activity closes this form,
 * and cancel or back goes through the termination prompt.
 */
package com.caltania.dh.documentupload;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.caltania.dh.R;
import com.caltania.dh.application.models.Application;
import com.caltania.dh.cms.models.AppTutorial;
import com.caltania.dh.common.BaseActivity;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.utils.CommonUtils;
import com.caltania.dh.common.views.PclInput;
import com.caltania.dh.common.views.ToolbarHelper;
import com.caltania.dh.documentupload.upload.UploadDocFragment;
import com.caltania.dh.main.MainApplication;
import com.caltania.imagepicker.models.SelectedImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UploadDocFormActivity extends BaseActivity implements UploadDocFragment.UploadDocCallback {
    public static final String TAG = UploadDocFormActivity.class.getName();

    /**
     * Populated only in onSubmit, with separator-stripped ID and mobile numbers, before being sent
     * as a serializable extra.
     */
    private Application application = new Application();

    /**
     * Package-private so the listener classes in this package can read focus and values.
     */
    PclInput hkidInput, telInput;

    /**
     * Keyed "hkid" and "tel". A missing key means that field has not been validated yet, which
     * updateSubmitState treats as not ready.
     */
    HashMap<String, Boolean> validationResults = new HashMap<>();

    /**
     * Created in onCreate and replaced whenever an UploadDocFragment view is created, so
     * updateSubmitState reads the grids of the current instance.
     */
    private UploadDocFragment documentFragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_upload_doc);

        ToolbarHelper toolbarHelper = new ToolbarHelper(this);
        toolbarHelper.setTitle(getString(R.string.upload_doc_title));
        toolbarHelper.setLeftVisible(false);
        toolbarHelper.setRightClickListener(new CancelClickListener(this));
        toolbarHelper.setRightSecondVisible(true);
        toolbarHelper.setRightSecondTutorialIcon();
        toolbarHelper.setRightSecondClickListener(UploadDocFormActivity.this::showTutorialPrompt);
        setToolbarHelper(toolbarHelper);

        hkidInput = findViewById(R.id.et_hkid);

        // This is the action EditorActionListener checks for in order to clear focus from the HKID
        // field.
        hkidInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

        hkidInput.setInputType(PclInput.InputType.hkid);
        hkidInput.setInteractListener(new HkidValidationListener(this));
        hkidInput.setOnEditorActionListener(new EditorActionListener(this));

        telInput = findViewById(R.id.et_tel);
        telInput.setInputType(PclInput.InputType.phone);
        // The input accepts at most nine characters for the phone number.
        telInput.setMaxLength(9);
        telInput.setInteractListener(new TelValidationListener(this));

        // The container must be set before switchFragment places the fragment in it.
        setFragmentContainerView(R.id.frame_root);
        documentFragment = UploadDocFragment.newInstance("DOCUMENT_UPLOAD");
        switchFragment(documentFragment);
    }

    private void showTutorialPrompt(View v){
        showAppTutorialPrompt(AppTutorial.ACTION.ACTION_TUTORIAL_UPLOAD_DOC.name());
    }

    @Override
    public void onBackPressed() {
        // Same prompt and call as CancelClickListener, so the system back button and the toolbar
        // cancel behave identically.
        setTerminateActivityPrompt(getString(R.string.upload_doc_cancel_msg_title), getString(R.string.upload_doc_cancel_msg_content));
        terminateActivityWithPrompt(true);
    }

    final void updateSubmitState() {
        // Both keys must be present and neither may be false. For example, {hkid=true} alone has
        // size 1 and disables submit, while {hkid=true, tel=false} contains FALSE and also
        // disables it.
        if (!(validationResults.size() >= 2 && !validationResults.containsValue(Boolean.FALSE))) {
            documentFragment.updateSubmitEnabled(false);
            return;
        } else {
            List<SelectedImage> selectedHkid = UploadDocFragment.getSelectedImages(documentFragment.hkidGrid);
            List<SelectedImage> selectedVisa = UploadDocFragment.getSelectedImages(documentFragment.visaContractGrid);
            List<SelectedImage> selectedAddrProof = UploadDocFragment.getSelectedImages(documentFragment.addrProofGrid);

            // One selected image in any of the three grids is enough, and a null list counts as
            // empty.
            boolean allowSubmit = (((null != selectedHkid && selectedHkid.size() > 0)
                    || (null != selectedVisa && selectedVisa.size() > 0)
                    || (null != selectedAddrProof && selectedAddrProof.size() > 0)
            ));

            if (allowSubmit) {
                documentFragment.updateSubmitEnabled(true);
            } else {
                documentFragment.updateSubmitEnabled(false);
            }
        }
    }

    @Override
    public void onFragmentViewCreated(Fragment fragment) {
        if (fragment instanceof UploadDocFragment) {
            this.documentFragment = (UploadDocFragment) fragment;
        }

        // An instanceof check is false for null, so a null fragment is handled separately by
        // showing "Error: 101" and closing the form.
        if (fragment == null) {
            Toast.makeText(getApplicationContext(), "Error: 101", Toast.LENGTH_SHORT).show();
            finish();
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
        // Only the cb_tnc click re-runs the submit check; other clicks are ignored here.
        if (view.getId() == R.id.cb_tnc) {
            updateSubmitState();
        }
    }

    @Override
    public final void onSubmit(List<SelectedImage> selectedHkid, List<SelectedImage> selectedVisa, List<SelectedImage> selectedAddrProof) {
        // Separators are stripped before storing, matching how HkidValidationListener validated
        // the HKID.
        application.setIdNo(CommonUtils.stripSeparators(this.hkidInput.getValue()));
        application.setMobileNo(CommonUtils.stripSeparators(this.telInput.getValue()));

        Intent intent = new Intent(this, UploadDocProcessActivity.class);
        intent.putExtra("application", application);
        // These keys must match what UploadDocProcessActivity reads; the visa/contract images
        // travel under "income".
        intent.putExtra("hkid", new ArrayList(selectedHkid));
        intent.putExtra("income", new ArrayList(selectedVisa));
        intent.putParcelableArrayListExtra("addr", new ArrayList<>(selectedAddrProof));

        // Request code 316 is matched in onActivityResult below.
        startActivityForResult(intent, 316);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Recomputes the submit state on every result, before checking which request it was.
        updateSubmitState();
        switch (requestCode) {
            case 316:
                if (resultCode == RESULT_OK) {
                    // RESULT_OK is set by UploadDocProcessActivity.uploadDone; this screen view is
                    // logged and the form closes.
                    AnalyticsTracker.getInstance((MainApplication) getApplication()).sendScreenView("Document Upload Done");
                    finish();
                } else {
                    // Any other result code shows the toast and leaves the form open so the user
                    // can submit again.
                    Toast.makeText(this.getApplicationContext(), "Error: 202", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
