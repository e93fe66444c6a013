/*
 * Runs a multi-step pre-application flow for a loan, a card or a refinance, chosen by the
 * "functionId" intent extra. onCreate picks the first fragment. After that, each fragment calls
 * back through the ApplicationView, upload and SMS callback methods, and the activity switches in
 * the next fragment. onFragmentViewCreated then reacts to whichever fragment appeared by setting
 * the stepper step and the toolbar buttons. The application field is passed to each new fragment
 * and is replaced whenever a fragment hands one back. The refinance path ends with OTP
 * verification and an account summary reload before the activity finishes.
 */
package com.caltania.dh.application;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.caltania.dh.R;
import com.caltania.dh.application.fragments.ConfirmFormFragment;
import com.caltania.dh.application.fragments.DocumentUploadFragment;
import com.caltania.dh.application.fragments.PersonalInfoFragment;
import com.caltania.dh.application.fragments.PreAppLoanWelcomeGiftFragment;
import com.caltania.dh.application.fragments.PreAppRefinanceConfirmFragment;
import com.caltania.dh.application.fragments.PreAppRefinanceFragment;
import com.caltania.dh.application.fragments.WelcomeGiftFragment;
import com.caltania.dh.application.models.Application;
import com.caltania.dh.application.view.ApplicationView;
import com.caltania.dh.cms.models.AppTutorial;
import com.caltania.dh.cms.models.Page;
import com.caltania.dh.common.BaseActivity;
import com.caltania.dh.common.contracts.NoticeFragment;
import com.caltania.dh.common.utils.ClickableTextSpans;
import com.caltania.dh.common.utils.CommonUtils;
import com.caltania.dh.common.views.PclDialogFragment;
import com.caltania.dh.common.views.PreAppStepper;
import com.caltania.dh.common.views.ToolbarHelper;
import com.caltania.dh.common.views.fab.FABManager;
import com.caltania.dh.common.views.fab.OmniChannelFAB;
import com.caltania.dh.documentupload.upload.UploadDocFragment;
import com.caltania.dh.main.MainTermsAndConditionsActivity;
import com.caltania.dh.mobilebanking.creditcard.models.AccountSummary;
import com.caltania.dh.mobilebanking.managers.AccountSummaryManager;
import com.caltania.dh.misc.sms.callback.SmsCallback;
import com.caltania.dh.misc.sms.otp.OtpFragment;
import com.caltania.dh.omnichannel.OmniChannel;
import com.caltania.imagepicker.models.SelectedImage;

import java.math.BigDecimal;
import java.util.List;

public class PreAppActivity extends BaseActivity
		implements DocumentUploadFragment.Callback, ApplicationView, PclDialogFragment.PclDialogListener,
		UploadDocFragment.UploadDocCallback, SmsCallback {

	public static final String TAG = PreAppActivity.class.getCanonicalName();

	private PreAppStepper stepper;
	private ScrollView scrollView;
	private FABManager fabManager;

	private String functionId;
	/**
	 * Created up front so onCreate can store the loan amount before any fragment exists.
	 */
	private Application application = new Application();
	/**
	 * Stays null unless functionId is one of the three known values. It is then passed as-is to
	 * the toolbar, the terminate prompt and every notice.
	 */
	private String title = null;
	/**
	 * Reused as the body of the back-press prompt and the refinance leave dialog.
	 */
	private String cancelMessage = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_preapp_fragment);

		// The extra is passed through CommonUtils.digitsOnly before parsing. If the resulting
		// string is empty, the BigDecimal constructor throws NumberFormatException.
		if (getIntent() != null && getIntent().hasExtra("amount")) {
			application.setLoanAmount(new BigDecimal(CommonUtils.digitsOnly(getIntent().getStringExtra("amount"))));
		}

		// An unrecognised or absent functionId leaves title null and skips every branch of the
		// fragment choice below, so no fragment is switched in.
		functionId = getIntent().getStringExtra("functionId");
		if ("LOAN_PRE_APP".equals(functionId)) {
			title = getString(R.string.preapp_loan_title);
		} else if ("CARD_PRE_APP".equals(functionId)) {
			title = getString(R.string.preapp_card_title);
		}else if ("REFINANCE_PRE_APP".equals(functionId)) {
			title = getString(R.string.preapp_refinance_title);
		}

		cancelMessage = getString(R.string.preapp_cancel_message);
		setTerminateActivityPrompt(title, cancelMessage, true);

		ToolbarHelper toolbarHelper = new ToolbarHelper(this);
		toolbarHelper.setTitle(title);
		toolbarHelper.setLeftClickListener(v -> onBackPressed());
		// This right-button listener is replaced later by showLeaveDialog on refinance steps and
		// by onUploadFailed.
		toolbarHelper.setRightClickListener(v -> terminateActivityWithPrompt(true));
		setToolbarHelper(toolbarHelper);

		scrollView = findViewById(R.id.scrollView);
		scrollView.setSmoothScrollingEnabled(true);
		stepper = findViewById(R.id.stepper);

		// The container must be set before the first switchFragment call below.
		setFragmentContainerView(R.id.frame_root);

		if ("LOAN_PRE_APP".equals(functionId)) {
			switchFragment(PreAppLoanWelcomeGiftFragment.newInstance(application));
		} else if ("CARD_PRE_APP".equals(functionId)) {
			switchFragment(WelcomeGiftFragment.newInstance(application));
		} else if ("REFINANCE_PRE_APP".equals(functionId)){

			// getInstance is called with this activity before the static getAccountSummary read,
			// and its return value is not used.
			AccountSummaryManager.getInstance(this);
			AccountSummary accountSummary = AccountSummaryManager.getAccountSummary();

			// Boolean.FALSE.equals blocks only an explicit false; a null flag or a null summary
			// lets the refinance form open. When blocked, the stepper is hidden, a failure notice
			// with the "finish" action is shown, and the return skips the form.
			if (accountSummary != null && Boolean.FALSE.equals(accountSummary.getProcessLoanApplicationAllowed())) {
				stepper.setVisibility(View.GONE);
				NoticeFragment noticeFragment = NoticeFragment.newInstance(
						functionId,
						title,
						R.drawable.icon_fail,
						getString(R.string.preapp_resultpage_pending_loan_content),
						"",
						getString(R.string.preapp_resultpage_home),
						"finish"
				);
				noticeFragment.showDivider = false;
				switchFragment(noticeFragment);
				return;
			}
			// The booking branch is copied into the application only when a summary is available;
			// otherwise the branch is left unset.
			if (accountSummary != null) {
				String bookingBranch = accountSummary.getBookingBranchCode();
				application.setBranch(bookingBranch);
			}
			switchFragment(PreAppRefinanceFragment.newInstance(application));

		}
	}

	/**
	 * Called each time a welcome-gift fragment's view is created. It looks up the FAB manager
	 * again and re-registers all three option listeners.
	 */
	private void initOmniChannelFab() {
		fabManager = findViewById(R.id.fabManager);
		fabManager.setVisibility(View.VISIBLE);
		fabManager.setFabTypeVisible(FABManager.FabType.OmniChannel, true);
		OmniChannelFAB omniChannelFAB = fabManager.getOmniChannelFAB();
		omniChannelFAB.setFABOptionWhatsAppOnClickListener(this::onWhatsAppClicked);
		omniChannelFAB.setFABOptionFacebookOnClickListener(this::onFacebookClicked);
		omniChannelFAB.setFABOptionWebChatOnClickListener(this::onWebChatClicked);
	}

	private void onWhatsAppClicked(View v) {
		OmniChannel.openWhatsApp(getApplication());
	}

	private void onFacebookClicked(View v) {
		OmniChannel.openFacebook(getApplication());
	}

	/**
	 * Only loan and card map to a chatbot product; refinance or any other functionId passes an
	 * empty product id.
	 */
	private void onWebChatClicked(View v) {
		final String productId;
		if ("LOAN_PRE_APP".equals(functionId)) {
			productId = "personalLoan";
		} else if ("CARD_PRE_APP".equals(functionId)) {
			productId = "primeVisa";
		} else {
			productId = "";
		}
		OmniChannel.openChatbotForActivity(this, productId);
	}

	/**
	 * The checks are independent ifs rather than else-if. A fragment that matches several types
	 * gets every matching setup. Any exception during the setup is printed and swallowed instead
	 * of propagating.
	 */
	@Override
	public void onFragmentViewCreated(Fragment fragment) {
		try {
			if (fragment instanceof PreAppLoanWelcomeGiftFragment) {
				stepper.setStep(PreAppStepper.Step.FIRST, getString(R.string.preapp_welcome_gift));
				// The back-press prompt enabled here stays on until the personal info view is
				// destroyed; see onFragmentDestroyView.
				enableBackPressPrompt(title, cancelMessage, true);
				getToolbarHelper().setLeftVisible(false);
				initOmniChannelFab();
			}

			if (fragment instanceof com.caltania.dh.application.fragments.WelcomeGiftFragment) {
				stepper.setStep(PreAppStepper.Step.FIRST, getString(R.string.preapp_welcome_gift));
				enableBackPressPrompt(title, cancelMessage, true);
				getToolbarHelper().setLeftVisible(false);
				initOmniChannelFab();
			}

			// Adds a second right-hand tutorial button whose click opens the apply-loan-card
			// tutorial prompt.
			if (fragment instanceof com.caltania.dh.application.fragments.PersonalInfoFragment) {
				stepper.setStep(PreAppStepper.Step.SECOND, getString(R.string.preapp_step_personal_info));
				getToolbarHelper().setLeftVisible(false);
				getToolbarHelper().setRightSecondVisible(true);
				getToolbarHelper().setRightSecondTutorialIcon();
				getToolbarHelper().setRightSecondClickListener(this::onTutorialClicked);
			}

			if (fragment instanceof com.caltania.dh.application.fragments.PreAppRefinanceFragment) {
				stepper.setStep(PreAppStepper.Step.FIRST, getString(R.string.preapp_step_refinance_personal_info));
				getToolbarHelper().setRightVisible(true);
			}

			if (fragment instanceof com.caltania.dh.application.fragments.ConfirmFormFragment) {
				stepper.setStep(PreAppStepper.Step.SECOND, getString(R.string.preapp_step_confirm_personal_info));
				getToolbarHelper().setRightVisible(true);
			}

			if (fragment instanceof com.caltania.dh.application.fragments.PreAppRefinanceConfirmFragment) {
				stepper.setStep(PreAppStepper.Step.SECOND, getString(R.string.preapp_step_refinance_confirm_personal_info));
				getToolbarHelper().setRightVisible(true);
			}

			if (fragment instanceof UploadDocFragment) {
				stepper.setStep(PreAppStepper.Step.THIRD, getString(R.string.preapp_step_document_upload));
				// Back press is disabled for the upload step; this fragment does not restore it.
				setEnableBackPress(false);
				getToolbarHelper().setLeftVisible(false);
				getToolbarHelper().setRightVisible(true);

				// On refinance, the right button's listener is swapped to the leave dialog.
				// Confirming that dialog refreshes the account summary before finishing, instead
				// of closing directly.
				if ("REFINANCE_PRE_APP".equals(functionId)) {
					showLeaveDialog();
				}
			}

			if (fragment instanceof com.caltania.dh.application.fragments.DocumentUploadFragment) {
				stepper.setStep(PreAppStepper.Step.THIRD, getString(R.string.preapp_step_document_upload));
				getToolbarHelper().setLeftVisible(false);
				getToolbarHelper().setRightVisible(false);
			}

			if (fragment instanceof com.caltania.dh.misc.sms.otp.OtpFragment) {
				stepper.setStep(PreAppStepper.Step.THIRD, getString(R.string.preapp_step_otp));
				getToolbarHelper().setRightVisible(true);

				if ("REFINANCE_PRE_APP".equals(functionId)) {
					showLeaveDialog();
				}
			}

			// The result notice is the fourth step; back and both toolbar sides are turned off so
			// the notice's own button is the way out.
			if (fragment instanceof NoticeFragment) {
				setEnableBackPress(false);
				stepper.setStep(PreAppStepper.Step.FOURTH, getString(R.string.preapp_result_title));
				getToolbarHelper().setLeftVisible(false);
				getToolbarHelper().setRightVisible(false);
			}

			// Runs after every fragment, so each step starts at the top of the shared scroll view.
			scrollView.smoothScrollTo(0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onTutorialClicked(View v) {
		showAppTutorialPrompt(AppTutorial.ACTION.ACTION_TUTORIAL_APPLY_LOAN_CARD.name());
	}

	@Override
	public void onFragmentDestroyView(Fragment fragment) {
		// Only PersonalInfoFragment is handled. When its view goes, the prompt is removed and the
		// left button is restored.
		if (fragment instanceof com.caltania.dh.application.fragments.PersonalInfoFragment) {
			disableBackPressPrompt();
			getToolbarHelper().setLeftVisible(true);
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
	 * Does not show the dialog immediately; it replaces the right toolbar click listener so that a
	 * later tap shows it. The title falls back to common_leave when title is null or empty. The
	 * message becomes null when cancelMessage is empty.
	 */
	private void showLeaveDialog() {
		getToolbarHelper().setRightClickListener(v -> {
			PclDialogFragment dialogFragment = PclDialogFragment.newInstance();
			// Must match the code checked in onPclDialogPositiveClicked.
			dialogFragment.requestCode = 1001;
			dialogFragment.title = (title != null && !title.isEmpty()) ? title : getString(R.string.common_leave);
			dialogFragment.message = (cancelMessage != null && !cancelMessage.isEmpty()) ? cancelMessage : null;
			dialogFragment.showNegativeButton = true;
			dialogFragment.cancelable = false;
			dialogFragment.positiveText = getString(R.string.common_yes);
			dialogFragment.negativeText = getString(R.string.common_no);
			dialogFragment.swapButtons = true;
			showFragmentDialog(dialogFragment);
		});
	}

	@Override
	public void onPclDialogPositiveClicked(int requestCode) {
		// Any other request code falls through to the base class handling.
		if (requestCode == 1001 ) {
			afterRefinanceApplicationDone();
		} else {
			super.onPclDialogPositiveClicked(requestCode);
		}
	}

	@Override
	public final void showApplication(Application application) {

		// this.application is the same object handed to PersonalInfoFragment, so the type set
		// below is visible to that fragment. Refinance gets no type here.
		this.application = application;
		if ("LOAN_PRE_APP".equals(functionId)) {
			this.application.setApplicationType("PL");
		} else if ("CARD_PRE_APP".equals(functionId)) {
			this.application.setApplicationType("CC");
		}
		switchFragment(PersonalInfoFragment.newInstance(application), PersonalInfoFragment.TAG);
	}

	@Override
	public final void saveApplication(com.caltania.dh.application.models.Application application) {

		this.application = application;

		// Refinance gets its own confirm fragment without functionId. Loan, card and any other
		// value use the generic confirm form, which takes functionId.
		if ("REFINANCE_PRE_APP".equals(functionId)) {
			switchFragment(PreAppRefinanceConfirmFragment.newInstance(application), PreAppRefinanceConfirmFragment.TAG);
		} else {
			switchFragment(ConfirmFormFragment.newInstance(functionId, application), ConfirmFormFragment.TAG);
		}
	}

	@Override
	public final void showDocumentUpload(String refNo, String proposalNo) {
		// Reference and proposal numbers are stored only when refNo is non-empty; otherwise
		// earlier values are kept. The upload fragment receives only functionId, not the
		// application.
		if (!refNo.isEmpty()) {
			application.setRefNo(refNo);
			application.setProposalNo(proposalNo);
		}
		switchFragment(UploadDocFragment.newInstance(functionId), UploadDocFragment.FRAGMENT_TAG);
	}

	@Override
	public final void onSubmit(List<SelectedImage> hkidImages, List<SelectedImage> visaImages, List<SelectedImage> addressImages) {
		// Back press is turned off before the upload fragment is shown, and onUploadStarted turns
		// it off again.
		setEnableBackPress(false);
		Fragment fragment = DocumentUploadFragment.newInstance(functionId, application, hkidImages, visaImages, addressImages);
		switchFragment(fragment, DocumentUploadFragment.TAG);
	}

	@Override
	public final void onUploadSucceeded(String refNo) {

		String appType = "";
		// For refinance, the OTP step is shown with the stored reference and proposal numbers, not
		// the refNo argument, and an empty third argument. The return skips the notice, so
		// refinance gets its result from onOtpVerified or onOtpFailed instead.
		switch (functionId) {
			case "LOAN_PRE_APP":
				appType = getString(R.string.preapp_resultpage_app_type_loan);
				break;
			case "CARD_PRE_APP":
				appType = getString(R.string.preapp_resultpage_app_type_card);
				break;
			case "REFINANCE_PRE_APP":
				switchFragment(OtpFragment.newInstance(functionId, application.getRefNo(), "", application.getProposalNo()));
				return;
			default:
				break;
		}

		// refNo is passed in the slot where the SMS callbacks pass the reference number.
		NoticeFragment noticeFragment = NoticeFragment.newInstance(
				functionId,
				title,
				R.drawable.icon_completed,
				getString(R.string.preapp_resultpage_content),
				refNo,
				getString(R.string.preapp_resultpage_home),
				"finish"
		);
		noticeFragment.showDivider = false;
		switchFragment(noticeFragment);
	}

	@Override
	public final void onUploadFailed() {
		// After a failure the user can only leave through the right toolbar button, because back
		// press stays disabled.
		setEnableBackPress(false);
		getToolbarHelper().setRightVisible(true);

		if ("REFINANCE_PRE_APP".equals(functionId)) {
			showLeaveDialog();
		} else {
			// Non-refinance flows use the no-argument terminateActivityWithPrompt, unlike the
			// overload called with true in onCreate.
			getToolbarHelper().setRightClickListener(v -> terminateActivityWithPrompt());
		}
	}

	@Override
	public final void onUploadStarted() {
		setEnableBackPress(false);
	}

	@Override
	public final void scrollToBottom() {
		// FOCUS_DOWN makes fullScroll jump to the end of the scroll view's content.
		scrollView.fullScroll(View.FOCUS_DOWN);
	}

	@Override
	public final void showTermsPage(String functionId) {
		// The parameter shadows the field. Each of the three ids looks up its own terms page
		// reference, and a missing page returns silently without opening anything. Any other id
		// does nothing.
		if ("CARD_PRE_APP".equals(functionId)) {
			Page page = ClickableTextSpans.findPageByRef("REF_PAGE_CARD_APP_TNC");
			if (page == null) {
				return;
			}
			Intent intent = new Intent(this, MainTermsAndConditionsActivity.class);
			intent.putExtra("INTENT_KEY_FUNCTION_ID", "CARD_PRE_APP");
			intent.putExtra("title", getString(R.string.common_termsAndConditions));
			// The page content itself travels in the intent, along with the "hide" and "show"
			// flags, both set to true.
			intent.putExtra("tnc", page.getContent());
			intent.putExtra("hide", true);
			intent.putExtra("show", true);
			startActivity(intent);
		} else if ("LOAN_PRE_APP".equals(functionId)) {
			Page page = ClickableTextSpans.findPageByRef("REF_PAGE_LOAN_APP_TNC");
			if (page == null) {
				return;
			}
			Intent intent = new Intent(this, MainTermsAndConditionsActivity.class);
			intent.putExtra("INTENT_KEY_FUNCTION_ID", "LOAN_PRE_APP");
			intent.putExtra("title", getString(R.string.common_termsAndConditions));
			intent.putExtra("tnc", page.getContent());
			intent.putExtra("hide", true);
			intent.putExtra("show", true);
			startActivity(intent);
		} else if ("REFINANCE_PRE_APP".equals(functionId)) {
			Page page = ClickableTextSpans.findPageByRef("REF_PAGE_REFINANCE_APP_TNC");
			if (page == null) {
				return;
			}
			Intent intent = new Intent(this, MainTermsAndConditionsActivity.class);
			intent.putExtra("INTENT_KEY_FUNCTION_ID", "REFINANCE_PRE_APP");
			intent.putExtra("title", getString(R.string.common_termsAndConditions));
			intent.putExtra("tnc", page.getContent());
			intent.putExtra("hide", true);
			intent.putExtra("show", true);
			startActivity(intent);
		}
	}

	/**
	 * The refNo argument is ignored in favour of application.getRefNo(). The notice action
	 * "afterRefinanceApplicationDone" differs from the "finish" action used by the loan and card
	 * notices.
	 */
	@Override
	public final void onOtpVerified(String functionId, String refNo) {
		// Shows the same notice as onOtpFailed, with the stored reference number.
		NoticeFragment noticeFragment = NoticeFragment.newInstance(
				functionId,
				title,
				R.drawable.icon_completed,
				getString(R.string.preapp_resultpage_content),
				application.getRefNo(),
				getString(R.string.preapp_resultpage_home),
				"afterRefinanceApplicationDone"
		);
		noticeFragment.showDivider = false;
		switchFragment(noticeFragment);
	}

	@Override
	public final void onOtpFailed(String functionId, String refNo, boolean fatal) {
		// fatal and refNo are not consulted. Every result shows the completed
		// notice.
		NoticeFragment noticeFragment = NoticeFragment.newInstance(
				functionId,
				title,
				R.drawable.icon_completed,
				getString(R.string.preapp_resultpage_content),
				application.getRefNo(),
				getString(R.string.preapp_resultpage_home),
				"afterRefinanceApplicationDone"
		);
		noticeFragment.showDivider = false;
		switchFragment(noticeFragment);
	}

	@Override
	public void onBtnClick(View v) {}

	// Finish after Refresh account summary
	public void afterRefinanceApplicationDone() {
		onLoadingDialogNeeded();
		AccountSummaryManager.getInstance(this).loadAccountSummary(
				"KEY_REQUEST_UPDATE_SUMMARY",
				result -> {
					onLoadingDialogNotNeeded();
					finish();
				}
			);
	}
}
