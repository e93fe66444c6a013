/*
 * Hosts OtpFragment using the function id, reference number and registration id taken from the
 * launching intent, then returns the OTP outcome to the caller. Success and failure both finish
 * with RESULT_OK; the boolean extra KEY_OTP_RESULT tells them apart, and success also carries
 * KEY_REF_NO. A failure goes through onFirstButtonClick, which the fail screen's first button also
 * calls.
 */
package com.caltania.dh.misc.sms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.caltania.dh.R;
import com.caltania.dh.common.BaseActivity;
import com.caltania.dh.common.contracts.FailFragment;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.views.ToolbarHelper;
import com.caltania.dh.main.MainApplication;
import com.caltania.dh.misc.sms.callback.SmsCallback;
import com.caltania.dh.misc.sms.otp.OtpFragment;

public class OTPActivity extends BaseActivity implements FailFragment.FailListener, SmsCallback {

    /**
     * Defaults apply only when there is no intent; a missing extra replaces them with null.
     */
    private String functionId = "";
    private String refNo = "";
    private String registrationId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_fragment);

        Intent intent = getIntent();
        if (intent != null) {
            functionId = intent.getStringExtra("INTENT_KEY_FUNCTION_ID");
            refNo = intent.getStringExtra("INTENT_KEY_REF_NO");
            registrationId = intent.getStringExtra("INTENT_KEY_REGISTRATION_ID");
        }

        ToolbarHelper toolbarHelper = new ToolbarHelper(this);
        // The toolbar's left button behaves like the system back action.
        toolbarHelper.setLeftClickListener(v -> onBackPressed());
        setToolbarHelper(toolbarHelper);

        setFragmentContainerView(R.id.frame_root);
        // The three values are passed on exactly as received from the intent.
        switchFragment(OtpFragment.newInstance(functionId, refNo, registrationId, ""));
    }

    @Override
    public void onBtnClick(View v) {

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
    public final void onFirstButtonClick(String operationId) {
        Intent intent = new Intent();
        // Reports that the check did not pass, whatever operationId is.
        intent.putExtra("KEY_OTP_RESULT", false);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onFragmentDestroyView(Fragment fragment) {

    }

    @Override
    public void onFragmentViewCreated(Fragment fragment) {

    }

    @Override
    public final void onOtpFailed(String functionId, String refNo, boolean fatal) {
        // Only registration failures send the analytics screen view; the fatal flag does not
        // change the outcome.
        if("REGISTRATION".equals(functionId)) {
            AnalyticsTracker.getInstance((MainApplication) getApplication())
                    .sendScreenView("OTP Fail");
        }
        onFirstButtonClick(functionId);
    }

    @Override
    public final void onSecondButtonClick(String operationId) {

    }

    @Override
    public final void onOtpVerified(String functionId, String refNo) {
        Intent intent = new Intent();
        intent.putExtra("KEY_OTP_RESULT", true);
        // The verified reference number is passed back so the caller can continue the operation
        // with it.
        intent.putExtra("KEY_REF_NO", refNo);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
