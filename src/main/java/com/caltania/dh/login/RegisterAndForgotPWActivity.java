/*
 * Runs the registration, re-registration, forgot-password, reset-password, card-activation and
 * verify-application flows inside one activity by swapping fragments in a single container. The
 * intent's functionId picks the toolbar title, cancel prompt and first fragment, and each fragment
 * then reports back through the listener callbacks here, which choose the next fragment. Form
 * details from each verify step are kept in fields so that OTP, fail and notice screens can send
 * the user back to a prefilled form. Successful steps encrypt the user id and new password with
 * keystore keys before storing them globally and in preferences. The verify-application selfie
 * step requests camera permission, captures a front-camera photo into a private file and hands it
 * to the selfie fragment as Base64.
 */
package com.caltania.dh.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.caltania.dh.R;
import com.caltania.dh.cms.models.AppTutorial;
import com.caltania.dh.common.BaseActivity;
import com.caltania.dh.common.contracts.FailFragment;
import com.caltania.dh.common.contracts.NoticeFragment;
import com.caltania.dh.common.models.GlobalResources;
import com.caltania.dh.common.models.ResponseObject;
import com.caltania.dh.common.managers.PrefHelper;
import com.caltania.dh.common.utils.BiometricHelper;
import com.caltania.dh.common.utils.CryptoUtils;
import com.caltania.dh.common.utils.BitmapUtils;
import com.caltania.dh.common.utils.StringUtils;
import com.caltania.dh.common.views.AppDialogFragment;
import com.caltania.dh.common.views.ToolbarHelper;
import com.caltania.dh.contactus.BranchActivity;
import com.caltania.dh.login.fragments.CardActivationFragment;
import com.caltania.dh.login.fragments.CardActivationResultFragment;
import com.caltania.dh.login.fragments.FingerprintRegistrationFragment;
import com.caltania.dh.login.fragments.PasswordSetupFragment;
import com.caltania.dh.login.fragments.PasswordVerifyFragment;
import com.caltania.dh.login.fragments.RegistrationFragment;
import com.caltania.dh.login.fragments.SelfieVerifyFragment;
import com.caltania.dh.login.fragments.SimpleNoticeFragment;
import com.caltania.dh.login.fragments.VerifyApplicationConfirmFragment;
import com.caltania.dh.login.fragments.VerifyApplicationDisbursementFragment;
import com.caltania.dh.login.listeners.LoginFlowListener;
import com.caltania.dh.login.listeners.RegistrationListener;
import com.caltania.dh.login.models.RegistrationResponse;
import com.caltania.dh.misc.sms.callback.SmsCallback;
import com.caltania.dh.misc.sms.models.CardActivation;
import com.caltania.dh.misc.sms.otp.OtpFragment;
import com.caltania.imagepicker.utils.CameraIntentHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Implements the listener interfaces of the flow's fragments, so callbacks from every screen
 * arrive here. The fields below are the only state carried from one step to the next, and each
 * holds whatever the latest callback stored.
 */
public class RegisterAndForgotPWActivity extends BaseActivity implements FailFragment.FailListener, AppDialogFragment.AppDialogListener, CardActivationResultFragment.CardActivationResultListener, RegistrationListener, LoginFlowListener, SmsCallback {

    /**
     * Flow selector read from the intent in onCreate. It is compared against REGISTRATION,
     * VERIFY_APPLICATION, RESET_PASSWORD, FORGOT_PASSWORD, CARD_ACTIVATION and RE_REGISTRATION,
     * and passed to most fragment factories.
     */
    private String functionId = null;

    /**
     * Title and message for the quit confirmation, set once in onCreate and reused whenever a
     * screen re-enables the back-press prompt.
     */
    private String cancelTitle = null;

    private String cancelMessage = null;

    /**
     * Card details from the last card-activation callback, kept so that onNextStepClicked can
     * rebuild a prefilled CardActivationFragment when the user leaves the OTP screen.
     */
    private String creditCardNo = null;
    private Date expiryDate = null;
    private String cvv = null;

    /**
     * Identity details from the latest form callback, shared by the registration and
     * card-activation flows and used to refill the form after the OTP, fail or retry screens.
     */
    private String hkid = null;
    private String mobileNo = null;
    private Date dob = null;
    private String companyCode = null;
    /**
     * Both stay -1 until onVerifyFormResult or onVerifyWrongInfo supplies the counts; a form
     * refilled before either call receives -1.
     */
    private int attemptCount = -1;
    private int maxAttempts = -1;
    /**
     * Created in onCardActivationInfo and read in onOtpVerified, so card-activation OTP success
     * depends on that earlier call.
     */
    private CardActivation cardActivation = null;
    private boolean isCardActivation = false;

    /**
     * When true, finishing registration returns RESULT_OK to the caller instead of opening the
     * login screen.
     */
    private Boolean refreshOnly = false;
    /**
     * Target file of the last camera capture. Its path is saved in onSaveInstanceState so the
     * capture result can still be read if the activity is recreated while the camera app is in
     * front.
     */
    private File photoFile = null;

    /**
     * Both launchers are registered in the constructor because the activity result API requires
     * registration before the activity reaches the started state; registering later, for example
     * in a click handler, throws an IllegalStateException.
     */
    public RegisterAndForgotPWActivity() {
        super();
        // The TakePicture contract reports whether the camera wrote a photo to the Uri given at
        // launch, and that flag becomes isSuccess.
        cameraLauncher = registerForActivityResult(new FrontCameraContract(), isSuccess -> showSelfiePreview(isSuccess));
        // A granted or refused CAMERA permission goes straight to launchCameraCapture as
        // isGranted.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> launchCameraCapture(isGranted));
    }

    private final ActivityResultLauncher<Uri> cameraLauncher;
    private final ActivityResultLauncher<String> permissionLauncher;

    // Asks the camera app to open with the front-facing lens
    static final class FrontCameraContract extends ActivityResultContracts.TakePicture {

        @Override
        public Intent createIntent(Context context, Uri input) {
            // Starts from the standard TakePicture intent, which already carries the output Uri,
            // and adds the lens extras on top of it.
            Intent intent = super.createIntent(context, input);
            intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
            intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            // Receives the same output Uri that launchCameraCapture built with the FileProvider.
            CameraIntentHelper.grantUriPermissions(context, intent, input);
            return intent;
        }
    }

    /**
     * Called with the TakePicture result. False, meaning cancelled or failed, leaves the selfie
     * screen unchanged.
     */
    private void showSelfiePreview(Boolean isSuccess) {
        if (isSuccess) {
            // Looks up the selfie screen by its canonical class name as the tag. If no such
            // fragment is found, the instanceof check fails and the photo is ignored.
            Fragment selfieFragment = this.getSupportFragmentManager().findFragmentByTag(SelfieVerifyFragment.class.getCanonicalName());
            if (selfieFragment instanceof SelfieVerifyFragment) {
                SelfieVerifyFragment fragment = (SelfieVerifyFragment)selfieFragment;
                // Reads photoFile, which launchCameraCapture set before the launch or onCreate
                // restored from saved state.
                Bitmap photo = loadOrientedBitmap(photoFile);
                // Skipping the memory cache means each new capture is loaded fresh instead of
                // being served from Glide's in-memory cache.
                Glide.with(fragment).load(photo).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into((ImageView)fragment.requireView().findViewById(R.id.verifyApplicationSelfiePreview));
                ImageView image = fragment.requireView().findViewById(R.id.verifyApplicationSelfiePreview);
                image.setVisibility(View.VISIBLE);
                ImageView imageClose = fragment.requireView().findViewById(R.id.verifyApplicationSelfiePreviewClose);
                imageClose.setVisibility(View.VISIBLE);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so Android ignores the quality value 80 here. The Base64 string
                // is the full encoding of the rotated bitmap.
                photo.compress(Bitmap.CompressFormat.PNG, 80, stream);
                String photoBase64 = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
                // The fragment receives the encoded photo, and the Next button is enabled only
                // after this point, so the selfie step cannot advance without a captured photo.
                fragment.setSelfiePhotoData(photoBase64);
                final Button viewById = fragment.requireView().findViewById(R.id.verifyApplicationSelfieNextBtn);
                viewById.setEnabled(true);
            }

        }

    }

    /**
     * Runs with the CAMERA permission result. A refusal does nothing, and the user stays on the
     * selfie screen without a photo.
     */
    private void launchCameraCapture(Boolean isGranted) {
        if (isGranted) {
            try {
                // createTempFile adds its own generated digits after this prefix, so file names
                // stay distinct even for captures within the same second.
                String timeStamp = (new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())).format(new Date());
                String imageFileName = "IMAGE_" + timeStamp;
                File storageDir = this.getFilesDir();
                File image = File.createTempFile(imageFileName, ".jpg", storageDir);
                photoFile = image;

                // createTempFile has already created the empty file, so this call normally returns
                // false; the exists() check is what lets the launch go ahead in that case.
                boolean isCreated = photoFile.createNewFile();

                if (isCreated || photoFile.exists()) {
                    // The authority string must match a FileProvider declared for the app, and the
                    // files directory must be among its paths; otherwise getUriForFile throws.
                    Uri photoUri = FileProvider.getUriForFile(this, this.getString(R.string.authority), photoFile);
                    cameraLauncher.launch(photoUri, null);
                }
            } catch (Exception e) {
                // Failures in file creation or Uri lookup are only printed. The camera is not
                // opened, though photoFile may already point at the new file.
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_fragment);

        // Restores the capture path first, so that a camera result delivered after recreation can
        // find the photo.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
        }

        // The intent must carry functionId: the switch below throws a NullPointerException when it
        // is null. A value outside the six cases leaves cancelTitle null and falls through to the
        // default toolbar title and the registration form.
        functionId = getIntent().getStringExtra("functionId");
        refreshOnly = getIntent().getBooleanExtra("refresh_only", false);

        switch (functionId) {
            case "REGISTRATION":
                cancelTitle = getString(R.string.registration_cancel_title);
                break;
            case "VERIFY_APPLICATION":
                cancelTitle = getString(R.string.verify_application);
                break;
            case "RESET_PASSWORD":
                cancelTitle = getString(R.string.set_password_cancel_title);
                break;
            case "FORGOT_PASSWORD":
                cancelTitle = getString(R.string.registration_re_registration_cancel_title);
                break;
            case "CARD_ACTIVATION":
                cancelTitle = getString(R.string.card_activation_cancel_title);
                isCardActivation = true;
                break;
            case "RE_REGISTRATION":
                cancelTitle = getString(R.string.registration_re_registration_cancel_title);
                break;
        }

        // Only card activation has its own cancel message; every other flow shares the
        // registration message.
        if (functionId.equals("CARD_ACTIVATION")) {
            cancelMessage = getString(R.string.card_activation_cancel_message);
        } else {
            cancelMessage = getString(R.string.registration_cancel_message);
        }
        setTerminateActivityPrompt(cancelTitle, cancelMessage);

        // Titles mostly mirror the cancel-title switch, but an unknown functionId still gets the
        // registration title through the default branch.
        ToolbarHelper toolbarHelper = new ToolbarHelper(this);
        switch (functionId) {
            case "CARD_ACTIVATION":
                toolbarHelper.setTitle(getString(R.string.card_activation_title));
                break;

            case "VERIFY_APPLICATION":
                toolbarHelper.setTitle(getString(R.string.verify_application));
                break;

            case "REGISTRATION":
                toolbarHelper.setTitle(getString(R.string.registration_title));
                break;
            case "FORGOT_PASSWORD":
                toolbarHelper.setTitle(getString(R.string.login_reregistrationButton));
                break;
            case "RE_REGISTRATION":
                toolbarHelper.setTitle(getString(R.string.login_reregistrationButton));
                break;
            case "RESET_PASSWORD":
                toolbarHelper.setTitle(getString(R.string.set_password_reset_title));
                break;
            default:
                toolbarHelper.setTitle(getString(R.string.registration_title));
        }

        setToolbarHelper(toolbarHelper);

        setFragmentContainerView(R.id.frame_root);

        // Chooses the first screen: card activation opens its card form, reset password first asks
        // for the current password, and every other flow, verify application included, opens the
        // registration form.
        if (isCardActivation) {
            switchFragment(CardActivationFragment.newInstance(functionId));
        } else if ("RESET_PASSWORD".equals(functionId)) {
            switchFragment(PasswordVerifyFragment.newInstance(functionId));
        } else {
            switchFragment(RegistrationFragment.newInstance(functionId));
        }
    }

    /**
     * Only the capture path is saved, so the form and card fields hold their initial values after
     * recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
    }

    /**
     * Called as each fragment's view is created, and sets the toolbar buttons and back-press
     * prompt for that screen. A fragment type not matched here keeps whatever toolbar state the
     * previous screen left. Input screens turn the quit prompt on, while the card result and
     * disbursement screens turn it off.
     */
    @Override
    public void onFragmentViewCreated(Fragment fragment) {
        if (fragment instanceof RegistrationFragment) {
            enableBackPressPrompt(cancelTitle, cancelMessage, true);
            getToolbarHelper().setLeftVisible(false);
            getToolbarHelper().setRightVisible(true);
            getToolbarHelper().setRightClickListener(this::onVerifyFragmentCancel);
            // The tutorial button is left off for verify application; the other flows that use the
            // registration form get it.
            if (!"VERIFY_APPLICATION".equals(functionId)) {
                getToolbarHelper().setRightSecondVisible(true);
                getToolbarHelper().setRightSecondTutorialIcon();
                getToolbarHelper().setRightSecondClickListener(this::onTutorialRegistrationClicked);
            }
        } else if (fragment instanceof PasswordSetupFragment) {
            getToolbarHelper().setLeftVisible(false);
            getToolbarHelper().setRightVisible(true);
            getToolbarHelper().setRightClickListener(this::onIdentityCancel);
        } else if (fragment instanceof PasswordVerifyFragment) {
            getToolbarHelper().setLeftVisible(false);
            getToolbarHelper().setRightVisible(true);
            getToolbarHelper().setRightClickListener(this::onCloseScreen);
        } else if (fragment instanceof NoticeFragment) {
            getToolbarHelper().setLeftVisible(false);
            // For verify application the close button is hidden on the notice; the listener is
            // attached in both cases.
            if (!"VERIFY_APPLICATION".equals(functionId)) {
                getToolbarHelper().setRightVisible(true);
            } else {
                getToolbarHelper().setRightVisible(false);
            }
            getToolbarHelper().setRightClickListener(this::onManualReviewClose);

        } else if (fragment instanceof FingerprintRegistrationFragment) {
            getToolbarHelper().setLeftVisible(false);
            getToolbarHelper().setRightVisible(false);
        } else if (fragment instanceof FailFragment) {
            getToolbarHelper().setLeftVisible(false);
            getToolbarHelper().setRightVisible(false);
        } else if (fragment instanceof SimpleNoticeFragment) {
            getToolbarHelper().setLeftVisible(false);
            getToolbarHelper().setRightVisible(true);
            getToolbarHelper().setRightClickListener(this::onFinishActivity);
        } else if (fragment instanceof OtpFragment) {
            getToolbarHelper().setRightVisible(false);
            getToolbarHelper().setLeftVisible(true);
            getToolbarHelper().setLeftClickListener(this::onNextStepClicked);
        } else if (fragment instanceof CardActivationFragment) {
            enableBackPressPrompt(cancelTitle, cancelMessage, true);
            getToolbarHelper().setLeftVisible(false);
            getToolbarHelper().setRightVisible(true);
            getToolbarHelper().setRightClickListener(this::onCardActivationCancel);
            getToolbarHelper().setRightSecondVisible(true);
            getToolbarHelper().setRightSecondTutorialIcon();
            getToolbarHelper().setRightSecondClickListener(this::onCardActivationTutorialClicked);
        } else if (fragment instanceof CardActivationResultFragment) {
            getToolbarHelper().setLeftVisible(false);
            getToolbarHelper().setRightVisible(false);
            disableBackPressPrompt();
        } else if (fragment instanceof SelfieVerifyFragment) {
            enableBackPressPrompt(cancelTitle, cancelMessage, true);
            // The selfie, confirm and disbursement screens replace the title set in onCreate, and
            // later screens keep the last title set.
            getToolbarHelper().setTitle(getString(R.string.verify_application));
            getToolbarHelper().setLeftVisible(false);
            getToolbarHelper().setRightVisible(true);
            getToolbarHelper().setRightClickListener(this::onVerifyConfirmCancel);
        } else if (fragment instanceof VerifyApplicationConfirmFragment) {
            enableBackPressPrompt(cancelTitle, cancelMessage, true);
            getToolbarHelper().setTitle(getString(R.string.verify_application_confirm_title));
            getToolbarHelper().setLeftVisible(false);
            getToolbarHelper().setRightVisible(true);
            // On the confirm screen, close still goes through the quit prompt via
            // onDisbursementConfirm.
            getToolbarHelper().setRightClickListener(this::onDisbursementConfirm);
        } else if (fragment instanceof VerifyApplicationDisbursementFragment) {
            disableBackPressPrompt();
            getToolbarHelper().setTitle(getString(R.string.verify_application_disbursement_title));
            getToolbarHelper().setLeftVisible(true);
            // The disbursement screen is the only one here with a back arrow. It uses the
            // activity's normal back handling, and the quit prompt was disabled just above.
            getToolbarHelper().setLeftClickListener(this::onBackClicked);
            getToolbarHelper().setRightVisible(true);
            getToolbarHelper().setRightClickListener(this::onDisbursementCancel);
        }
    }

    private void onVerifyFragmentCancel(View view) {
        terminateActivityWithPrompt(true);
    }

    private void onTutorialRegistrationClicked(View view) {
        showAppTutorialPrompt(AppTutorial.ACTION.ACTION_TUTORIAL_REGISTRATION.name());
    }

    private void onIdentityCancel(View view) {
        terminateActivityWithPrompt(true);
    }

    private void onCloseScreen(View view) {
        finish();
    }

    private void onManualReviewClose(View view) {
        finish();
    }

    private void onFinishActivity(View view) {
        finish();
    }

    /**
     * Rebuilds the current flow's form from the fields stored by the last callback, so the user
     * can correct details without retyping them.
     */
    private void onNextStepClicked(View view) {
        if (isCardActivation) {
            switchFragment(CardActivationFragment.newInstanceWithDetails(functionId, creditCardNo, expiryDate, cvv, hkid, mobileNo, dob));
        } else {
            switchFragment(RegistrationFragment.newInstanceWithDetails(functionId, hkid, mobileNo, dob, companyCode, attemptCount, maxAttempts));
        }
    }

    private void onCardActivationCancel(View view) {
        terminateActivityWithPrompt(true);
    }

    private void onCardActivationTutorialClicked(View view) {
        showAppTutorialPrompt(AppTutorial.ACTION.ACTION_TUTORIAL_CARD_ACTIVATION.name());
    }

    private void onVerifyConfirmCancel(View view) { terminateActivityWithPrompt(true); }

    private void onDisbursementConfirm(View view) {
        terminateActivityWithPrompt(true);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onDisbursementCancel(View view) {
        terminateActivityWithPrompt(true);
    }

    /**
     * Button clicks reported through this callback are ignored.
     */
    @Override
    public void onBtnClick(View view) {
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
     * Handles the server's answer to the identity form. The entered details are stored first, so
     * retries can refill the form even if the encryption below fails. For verify application, the
     * result code and manual review status choose the next screen; every other flow goes on to OTP
     * with the reference and registration ids.
     */
    @Override
    public final void onVerifyFormResult(RegistrationResponse response, String hkid, String mobileNo, Date dob, String companyCode, int attemptCount, int maxAttempts) {
        this.hkid = hkid;
        this.mobileNo = mobileNo;
        this.dob = dob;
        this.companyCode = companyCode;
        this.attemptCount = attemptCount;
        this.maxAttempts = maxAttempts;

        try {
            // The user id is encrypted under the "KEYSTORE_ALIAS_U" key before it is held
            // globally. If this throws, the error is printed and the flow does not continue.
            CryptoUtils.createKey(this, "KEYSTORE_ALIAS_U");
            String uEncrypted = CryptoUtils.encrypt("KEYSTORE_ALIAS_U", response.getU());
            GlobalResources.getInstance().setUserId(uEncrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if ("VERIFY_APPLICATION".equals(functionId)) {

                String verifyAppFailTitle = getString(R.string.verify_application_fail_result_msg_title);
                String verifyAppFailSubTitle = getString(R.string.verify_application_fail_result_msg_sub_title);
                String verifyAppMRTitle = getString(R.string.verify_application_manual_review_result_msg_title);
                String verifyAppMRSubTitle = getString(R.string.verify_application_manual_review_result_msg_sub_title);
                String verifyAppWorkCtry = getString(R.string.verify_application_working_country_hk_result_msg);
            // With an empty result code, the manual review status decides. Empty opens the selfie
            // step, Y opens the confirm screen with the first flag true and the second false, N
            // shows a failure notice and P shows a notice with icon 0. Any other status leaves the
            // screen unchanged.
            if (response.getResultCode().isEmpty())
            {
                if (response.getManualReviewStatus().isEmpty())
                {
                    switchFragment(SelfieVerifyFragment.newInstance(response.getRefNo(),response.getProposalSysCompanyCode(), response.getProposalNo()));
                }
                else if(RegistrationResponse.ManualReviewStatus.Y.name().equals(response.getManualReviewStatus()))
                {
                    switchFragment(VerifyApplicationConfirmFragment.newInstance(response.getRefNo(), "", true, false, response.getProposalSysCompanyCode(), response.getProposalNo()));
                }
                else if(RegistrationResponse.ManualReviewStatus.N.name().equals(response.getManualReviewStatus()))
                {
                    showVerifyResult(response.getRefNo(), R.drawable.icon_fail, verifyAppFailTitle, verifyAppFailSubTitle, getString(R.string.common_done));
                }
                else if(RegistrationResponse.ManualReviewStatus.P.name().equals(response.getManualReviewStatus()))
                {
                    showVerifyResult(response.getRefNo(), 0, verifyAppMRTitle, verifyAppMRSubTitle, getString(R.string.common_done));
                }
            } else {
                // Known result codes map to fixed notices: R0001 shows a completed notice, R0002
                // the failure notice and R0003 the working-country message. An unlisted code
                // leaves the current screen in place.
                if (response.getResultCode().equals(ResponseObject.ResultCode.R0001.name())) {
                    showVerifyResult(response.getRefNo(), R.drawable.icon_completed, getString(R.string.verify_application_already_verified_result_msg), "", getString(R.string.common_done));

                } else if (response.getResultCode().equals(ResponseObject.ResultCode.R0002.name())) {
                    showVerifyResult(response.getRefNo(), R.drawable.icon_fail, verifyAppFailTitle,verifyAppFailSubTitle, getString(R.string.common_done));

                } else if (response.getResultCode().equals(ResponseObject.ResultCode.R0003.name())) {
                    showVerifyResult(response.getRefNo(), 0, verifyAppWorkCtry, "", getString(R.string.common_done));

                }
            }
        } else {
            switchFragment(com.caltania.dh.misc.sms.otp.OtpFragment.newInstance(functionId, response.getRefNo(), response.getRegistrationId(), ""));
        }
    }

    /**
     * Starts the selfie capture chain: permissionLauncher, then launchCameraCapture, then
     * cameraLauncher, then showSelfiePreview.
     */
    @Override
    public final void onFirstButtonClickPermission() { permissionLauncher.launch(Manifest.permission.CAMERA, null);  }

    /**
     * Decodes the file with BitmapUtils and rotates it by the EXIF orientation tag. For example,
     * ORIENTATION_ROTATE_90 returns the bitmap rotated by 90 degrees. A missing tag reads as 0
     * and, like NORMAL or any other value, keeps the bitmap as decoded. If reading the EXIF data
     * throws, the unrotated bitmap is returned.
     */
    private static Bitmap loadOrientedBitmap(File photoFile) {
        Bitmap photo = BitmapUtils.decodeSampledBitmap(photoFile.getAbsolutePath());

        try {
            ExifInterface exif = new ExifInterface(photoFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    photo = TransformationUtils.rotateImage(photo, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    photo = TransformationUtils.rotateImage(photo, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    photo = TransformationUtils.rotateImage(photo, 270);
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return photo;
    }

    /**
     * Forwards all six values unchanged to the confirm screen.
     */
    @Override
    public final void onManualReviewRequired(String refNo, String registrationId, boolean isProposalFallOutOrManualReview, boolean isManualReview, String companyCode, String proposalNo) {
        switchFragment(VerifyApplicationConfirmFragment.newInstance(refNo, registrationId, isProposalFallOutOrManualReview, isManualReview, companyCode, proposalNo));
    }

    /**
     * Tagged with its canonical class name, the same tag form that showSelfiePreview uses for its
     * lookup.
     */
    @Override
    public final void showDisbursementPage() {
        switchFragment(VerifyApplicationDisbursementFragment.newInstance(),
                VerifyApplicationDisbursementFragment.class.getCanonicalName());
    }

    /**
     * "afterVerifyApplicationDone" matches the name of the public method below that finishes the
     * activity, just as showCompletedPage names afterRegDone. An icon of 0 is passed for the
     * pending and working-country notices.
     */
    @Override
    public final void showVerifyResult(String refNo, int icon, String title, String subTitle, String buttonText) {
        switchFragment(NoticeFragment.newInstanceWithSecondMessage(functionId, "", icon, title, subTitle, refNo, buttonText, "afterVerifyApplicationDone", ""));
    }

    /**
     * Stores the details so the fail screen's buttons can reopen a prefilled form, then shows that
     * screen. Verify application gets its own message, an OK button and empty branch text; other
     * flows get the re-registration button and branch information.
     */
    @Override
    public final void onVerifyWrongInfo(String hkid, String mobileNo, Date dob, String companyCode, int attemptCount, int maxAttempts) {
        this.hkid = hkid;
        this.mobileNo = mobileNo;
        this.dob = dob;
        this.companyCode = companyCode;
        this.attemptCount = attemptCount;
        this.maxAttempts = maxAttempts;
        switchFragment(FailFragment.newInstance(functionId, "VERIFY_APPLICATION".equals(functionId) ? getString(R.string.verify_application_wrong_info) : getString(R.string.login_wrong_info), "VERIFY_APPLICATION".equals(functionId) ? getString(R.string.common_ok) : getString(R.string.login_reregistrationButton), "VERIFY_APPLICATION".equals(functionId) ? "" : getString(R.string.login_branch_info)));
    }

    /**
     * Hands the verified current password to the setup screen together with the flow.
     */
    @Override
    public final void onCurrentPasswordVerified(String currentPassword) {
        switchFragment(PasswordSetupFragment.newInstance(functionId, currentPassword));
    }

    /**
     * Runs once the new password is accepted. The globally held password is encrypted under its
     * own keystore key, and nothing is written until that succeeds; PREF_0009 is then set to
     * false. Reset password finishes here, while other flows offer fingerprint setup when it is
     * available and otherwise the completed page.
     */
    @Override
    public final void onPasswordSetCompleted() {
        String uEncrypted = "";
        try {
            // On any crypto failure nothing is stored and the flow does not continue.
            // PREF_0004 receives the already encrypted user id and PREF_0012 the encrypted
            // password.
            CryptoUtils.createKey(this, "KEYSTORE_ALIAS_P");
            uEncrypted = CryptoUtils.encrypt("KEYSTORE_ALIAS_P", GlobalResources.getInstance().getNewPassword());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The user id stored here is the value encrypted earlier in onVerifyFormResult or
        // onRegistrationSuccess.
        PrefHelper.putString(getApplicationContext(), "PREF_0004", GlobalResources.getInstance().getUserId());
        PrefHelper.putBoolean(getApplicationContext(), "PREF_0009", false);
        PrefHelper.putString(this, "PREF_0012", uEncrypted);

        if ("RESET_PASSWORD".equals(functionId)) {
            finish();
            return;
        }

        if (BiometricHelper.isFingerprintAvailable(this)) {
            switchFragment(FingerprintRegistrationFragment.newInstance(functionId));
        } else {
            showCompletedPage(getString(R.string.registration_completed));
        }
    }

    /**
     * The functionId parameter shadows the field. For card activation, the PREF_0004 user id is
     * decrypted: if it is non-empty, the result screen gets null; otherwise it gets the
     * CardActivation from onCardActivationInfo with this refNo attached. Other flows go to
     * password setup.
     */
    @Override
    public final void onOtpVerified(String functionId, String refNo) {
        if ("CARD_ACTIVATION".equals(functionId)) {
            cardActivation.setRefNo(refNo);
            switchFragment(CardActivationResultFragment.newInstance(getString(R.string.card_activation_result_success_message), !StringUtils.isEmpty(CryptoUtils.decrypt("KEYSTORE_ALIAS_U", PrefHelper.getString2(getApplicationContext(), "PREF_0004"))) ? null : cardActivation));
        } else {
            switchFragment(PasswordSetupFragment.newInstance(functionId));
        }
    }

    /**
     * Card activation shows a simple notice with the refNo. Other flows show the fail screen with
     * the OTP error and the re-registration and branch options.
     */
    @Override
    public final void onOtpFailed(String functionId, String refNo, boolean fatal) {
        if ("CARD_ACTIVATION".equals(functionId)) {
            switchFragment(SimpleNoticeFragment.newInstance(functionId, getString(R.string.card_activation_wrong_info), refNo));
        } else {
            switchFragment(FailFragment.newInstance(functionId, getString(R.string.otp_wrong), getString(R.string.login_reregistrationButton), getString(R.string.login_branch_info)));
        }
    }


    /**
     * Both fail-screen buttons reopen the form with the stored details, and the second one also
     * starts BranchActivity after the switch.
     */
    @Override
    public final void onFirstButtonClick(String functionId) {
        switchFragment(RegistrationFragment.newInstanceWithDetails(functionId, hkid, mobileNo, dob, companyCode, attemptCount, maxAttempts));
    }

    @Override
    public final void onSecondButtonClick(String functionId) {
        switchFragment(RegistrationFragment.newInstanceWithDetails(functionId, hkid, mobileNo, dob, companyCode, attemptCount, maxAttempts));
        Intent intent = new Intent(getApplicationContext(), BranchActivity.class);
        startActivity(intent);
    }

    @Override
    public final void onFingerprintEnabled() {
        showCompletedPage(getString(R.string.registration_completed));
    }

    /**
     * Skipping fingerprint also writes false to PREF_0011, which the enabled path does not touch
     * here. Both paths end on the same completed page.
     */
    @Override
    public final void onFingerprintSkipped() {
        PrefHelper.putBoolean(this, "PREF_0011", false);
        showCompletedPage(this.getString(R.string.registration_completed));
    }

    /**
     * The completed notice uses the login title as its button text and names afterRegDone as its
     * action.
     */
    private void showCompletedPage(String title) {
        switchFragment(NoticeFragment.newInstance(functionId, "", R.drawable.icon_completed, title, null, getString(R.string.login_loginTitle), "afterRegDone"));
    }

    /**
     * refreshOnly is a boxed Boolean read from the intent extra with false as the default. A
     * caller that asked for a refresh receives RESULT_OK; otherwise LoginActivity starts with this
     * intent's action and data copied in by fillIn. In both cases this activity finishes.
     */
    public void afterRegDone() {
        if (refreshOnly == true) {
            setResult(RESULT_OK);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.fillIn(getIntent(), Intent.FILL_IN_ACTION | Intent.FILL_IN_DATA);
            startActivity(intent);
        }

        finish();
    }

    public void afterVerifyApplicationDone() {
        finish();
    }

    /**
     * Stores the entered card and identity details, builds the CardActivation, then moves to OTP
     * with the server's refNo.
     */
    @Override
    public final void onCardActivationInfo(RegistrationResponse response, String creditCardNo, Date expiryDate, String cvv, String hkid, String mobileNo, Date dob) {
        this.creditCardNo = creditCardNo;
        this.expiryDate = expiryDate;
        this.cvv = cvv;
        this.hkid = hkid;
        this.mobileNo = mobileNo;
        this.dob = dob;

        // Built once here and reused by onOtpVerified, which attaches the returned refNo to it.
        cardActivation = new CardActivation();
        cardActivation.setCreditCardNo(creditCardNo);
        cardActivation.setCvv(cvv);
        cardActivation.setHkid(hkid);
        cardActivation.setMobileNo(mobileNo);
        cardActivation.setExpiryDate(expiryDate);
        cardActivation.setDob(dob);
        switchFragment(OtpFragment.newInstanceWithActivation(functionId, response.getRefNo(), "", cardActivation, ""));
    }

    /**
     * Stores the details for a prefilled retry and shows the wrong-info notice with the server's
     * refNo. No CardActivation is built on this path.
     */
    @Override
    public final void onCardActivationWrongInfo(RegistrationResponse response, String creditCardNo, Date expiryDate, String cvv, String hkid, String mobileNo, Date dob) {
        this.creditCardNo = creditCardNo;
        this.expiryDate = expiryDate;
        this.cvv = cvv;
        this.hkid = hkid;
        this.mobileNo = mobileNo;
        this.dob = dob;
        switchFragment(SimpleNoticeFragment.newInstance(functionId, getString(R.string.card_activation_wrong_info), response.getRefNo()));
    }

    /**
     * Once the user id is encrypted and held globally, a successful registration goes straight to
     * password setup.
     */
    @Override
    public final void onRegistrationSuccess(RegistrationResponse response) {
        try {
            // This is the same encryption step as in onVerifyFormResult. A failure is
            // printed, and password setup does not open.
            CryptoUtils.createKey(this, "KEYSTORE_ALIAS_U");
            String uEncrypted = CryptoUtils.encrypt("KEYSTORE_ALIAS_U", response.getU());
            GlobalResources.getInstance().setUserId(uEncrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        switchFragment(PasswordSetupFragment.newInstance(functionId));
    }

    /**
     * Shows the same wrong-info notice that card activation uses, with the response's refNo.
     */
    @Override
    public final void onRegistrationFailure(RegistrationResponse response) {
        switchFragment(SimpleNoticeFragment.newInstance(functionId, getString(R.string.card_activation_wrong_info), response.getRefNo()));
    }

    /**
     * Does nothing when a fragment's view is destroyed; toolbar state is set only when a view is
     * created.
     */
    @Override
    public void onFragmentDestroyView(Fragment fragment) { }
}
