/*
 * Runs a remittance flow inside one fragment container. It opens on a confirmation screen for the
 * Instalment passed in the launching Intent, and submits that instalment to the server when the
 * confirmation screen reports a selection. On success it moves to OTP entry, and from there to a
 * result, notice or fail screen. onFragmentViewCreated adjusts toolbar buttons and back-press
 * handling each time a screen appears. The exit paths through dialogs and the fatal OTP failure
 * write the PREF_0018 and PREF_0019 booleans before finishing, and some of them first open an
 * external app or its store page.
 */
package com.caltania.dh.remittance;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.caltania.dh.R;
import com.caltania.dh.common.BaseActivity;
import com.caltania.dh.common.contracts.FailFragment;
import com.caltania.dh.common.contracts.NoticeFragment;
import com.caltania.dh.common.managers.GsonRequest;
import com.caltania.dh.common.managers.NetworkClient;
import com.caltania.dh.common.managers.PrefHelper;
import com.caltania.dh.common.models.ResponseObject;
import com.caltania.dh.common.views.PclDialogFragment;
import com.caltania.dh.common.views.ToolbarHelper;
import com.caltania.dh.contactus.BranchActivity;
import com.caltania.dh.mobilebanking.creditcard.models.Instalment;
import com.caltania.dh.misc.sms.callback.SmsCallback;
import com.caltania.dh.misc.sms.otp.OtpFragment;
import com.caltania.dh.remittance.contracts.RemittanceListener;
import com.caltania.dh.remittance.managers.RemittanceApi;
import com.caltania.dh.remittance.managers.GenericResponseListener;
import com.caltania.dh.remittance.managers.GenericResponseErrorListener;
import com.caltania.dh.remittance.fragments.RemittanceConfirmationFragment;
import com.caltania.dh.remittance.fragments.RemittanceResultFragment;
import com.caltania.dh.remittance.models.RemittanceResponse;

public class RemittanceProcessActivity extends BaseActivity implements FailFragment.FailListener, PclDialogFragment.PclDialogListener, SmsCallback, RemittanceListener {

    public static final String TAG = "com.caltania.dh.remittance.RemittanceProcessActivity";
    /**
     * Read from the "remittanceForm" extra in onCreate. With no extras it stays null and is still
     * passed to the confirmation fragment.
     */
    private Instalment instalment;
    private String caption = null;
    private String cancelMessage = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_fragment);

        Intent intent = getIntent();
        if(intent.getExtras() != null) {
            instalment = intent.getExtras().getParcelable("remittanceForm");
        }

        caption = getString(R.string.remittance_caption);
        cancelMessage = getString(R.string.remittance_cancel_message);
        // Registers the title and message of the cancel prompt that the toolbar's right button
        // raises through terminateActivityWithPrompt(true).
        setTerminateActivityPrompt(caption, cancelMessage, true);

        ToolbarHelper toolbarHelper = new ToolbarHelper(this);
        toolbarHelper.setTitle(getString(R.string.remittance_caption));
        toolbarHelper.setLeftVisible(true);
        toolbarHelper.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbarHelper.setRightVisible(true);
        toolbarHelper.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                terminateActivityWithPrompt(true);
            }
        });
        setToolbarHelper(toolbarHelper);
        // Must run before the switchFragment call below, which places the first screen into this
        // container.
        setFragmentContainerView(R.id.frame_root);

        switchFragment(RemittanceConfirmationFragment.newInstance(instalment));
    }

    @Override
    public void onBtnClick(View view) {

    }

    @Override
    public void onFragmentViewCreated(Fragment fragment) {
        // The result and notice screens hide both toolbar buttons and disable back, so the user
        // can leave only through those screens' own controls.
        if (fragment instanceof RemittanceResultFragment || fragment instanceof NoticeFragment) {
            getToolbarHelper().setRightVisible(false);
            getToolbarHelper().setLeftVisible(false);
            setEnableBackPress(false);
        } else if (fragment instanceof OtpFragment) {
            setEnableBackPress(true);
            getToolbarHelper().setLeftVisible(true);
            getToolbarHelper().setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            getToolbarHelper().setRightVisible(true);
            getToolbarHelper().setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    terminateActivityWithPrompt(true);
                }
            });
        } else if(fragment instanceof FailFragment){
            getToolbarHelper().setRightVisible(true);
            getToolbarHelper().setLeftVisible(false);
            setEnableBackPress(false);
            getToolbarHelper().setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RemittanceProcessActivity.this.finish();
                }
            });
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
    public void onPclDialogPositiveClicked(int requestCode) {
        // These two request codes act here; any other code goes to the base handler. Both set
        // PREF_0018 to true. PREF_0019 becomes true only on the 30000003 path, which also opens the
        // external app first.
        if(requestCode == BaseActivity.DIALOG_ID_EXIT_PROMPT){
            PrefHelper.putBoolean(getApplicationContext(), "PREF_0018", true);
            PrefHelper.putBoolean(getApplicationContext(), "PREF_0019", false);
            finish();
        }else if(requestCode == 30000003){
            openToastMeApp();
            PrefHelper.putBoolean(getApplicationContext(), "PREF_0018", true);
            PrefHelper.putBoolean(getApplicationContext(), "PREF_0019", true);
            finish();
        }else{
            super.onPclDialogPositiveClicked(requestCode);
        }
    }

    @Override
    public void onPclDialogNegativeClicked(int requestCode) {
        // Only code 30000003 is handled here; other codes do nothing and are not passed to the
        // base class. Declining takes the same path as accepting, except that the external app is
        // not opened.
        if(requestCode == 30000003){
            PrefHelper.putBoolean(getApplicationContext(), "PREF_0018", true);
            PrefHelper.putBoolean(getApplicationContext(), "PREF_0019", true);
            finish();
        }
    }

    @Override
    public void onOtpFailed(String functionId, String refNo, boolean fatal) {
        // A fatal failure records PREF_0018 true and PREF_0019 false before showing the notice. A
        // non-fatal one shows FailFragment, whose buttons come back to onFirstButtonClick and
        // onSecondButtonClick.
        if (fatal) {
            PrefHelper.putBoolean(getApplicationContext(), "PREF_0018", true);
            PrefHelper.putBoolean(getApplicationContext(), "PREF_0019", false);
            switchFragment(NoticeFragment.newInstance("REMITTANCE", "", R.drawable.icon_fail, getString(R.string.remittance_result_fail_message), refNo, getString(R.string.common_finish), "finish"));
        } else {
            switchFragment(FailFragment.newInstance("REMITTANCE", getString(R.string.otp_wrong),  getString(R.string.remittance_otp_fail_button_title), getString(R.string.login_branch_info)));
        }
    }

    /**
     * Called when the confirmation screen reports its choice. The loading dialog shown here is
     * dismissed in both branches of the callback. The instalment is sent as the request body to
     * creditcard/submitRemittance, and GenericResponseListener hands the parsed ResponseObject
     * back through RemittanceApi to the callback, tagged with the submit-remittance request type.
     */
    @Override
    public void onInstalmentSelected(Instalment instalment) {
        showLoadingDialog();
        RemittanceApi remittanceApi = RemittanceApi.getInstance(this);
        RemittanceApi.RemittanceCallback callback = new RemittanceApi.RemittanceCallback() {
            @Override
            public void onGenericResponse(ResponseObject responseObject) {
                // handleResponse with true decides whether the submission succeeded. Only on
                // success is the OTP screen shown, seeded with the refNo from the response, with
                // the confirmation fragment's TAG passed as the second switchFragment argument.
                if (NetworkClient.getInstance(RemittanceProcessActivity.this).handleResponse(responseObject, true)) {

                    dismissLoadingDialog();
                    switchFragment(OtpFragment.newInstance("REMITTANCE", responseObject.getRefNo(), "",""), RemittanceConfirmationFragment.TAG);
                } else {
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onRemittanceResponse(RemittanceResponse responseObject) {

            }
        };
        // request summary, built but never used
        new StringBuilder("Value: \n getCardNo:").append(instalment.getCardNo()).append("\n getLoanAmount:")
                .append(instalment.getLoanAmount()).append("\n getHandlingFee:").append(instalment.getHandlingFee())
                .append("\n getInterestRate:").append(instalment.getInterestRate());
        String url = NetworkClient.buildServiceUrl("creditcard/submitRemittance");
        GsonRequest request = new GsonRequest<>(instalment, url, ResponseObject.class,
                new GenericResponseListener(remittanceApi, "REQUEST_TYPE_SUBMIT_REMITTANCE", callback),
                new GenericResponseErrorListener(remittanceApi));
        // The request is queued on the NetworkClient obtained with RemittanceApi.mAppContext, not
        // with this activity.
        NetworkClient.getInstance(RemittanceApi.mAppContext).addToRequestQueue(request);
    }

    /**
     * Tries three targets in turn. If the package is installed it launches that app. Otherwise it
     * opens a market: URI, and if no app handles that URI, it opens the https store page in a
     * browser. Only the first two intents get FLAG_ACTIVITY_NEW_TASK.
     */
    void openToastMeApp(){
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.toastme");
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            try {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("market://details?id=com.toastme"));
                startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.toastme")));
            }
        }

    }

    /**
     * The fail screen's first button simply closes the flow.
     */
    @Override
    public void onFirstButtonClick(String key) {
        finish();
    }

    /**
     * The second button opens BranchActivity, then finishes so that back does not return to the
     * failed flow.
     */
    @Override
    public void onSecondButtonClick(String key) {
        Intent intent = new Intent(getApplicationContext(), BranchActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onOtpVerified(String functionId, String refNo) {
        // A verified OTP shows the result screen with the given refNo and an empty second
        // argument.
        switchFragment(RemittanceResultFragment.newInstance(refNo, ""));
    }

    /**
     * Shows a dialog that cannot be dismissed without answering. Both answers set PREF_0018 and
     * PREF_0019 to true and finish, but only "yes" opens the external app first. This matches the
     * positive and negative handling of dialog code 30000003.
     */
    @Override
    public void onClose() {
        new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                .setMessage(getResources().getString(R.string.remittance_instruction_leave_app))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.common_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        openToastMeApp();
                        PrefHelper.putBoolean(getApplicationContext(), "PREF_0018", true);
                        PrefHelper.putBoolean(getApplicationContext(), "PREF_0019", true);
                        finish();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.common_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        PrefHelper.putBoolean(getApplicationContext(), "PREF_0018", true);
                        PrefHelper.putBoolean(getApplicationContext(), "PREF_0019", true);
                        finish();
                    }
                })
                .show();
    }

}
