/*
 * Acts as a shared base for screens. It builds a loading dialog and two broadcast receivers in
 * onCreate, registers the receivers in onResume and unregisters them in onPause. While the session
 * is logged in, every touch restarts the application's inactivity timer. A timeout broadcast, or a
 * stored timed-out flag, raises a dialog whose OK button logs out and restarts at SplashActivity.
 * Push messages either show a dialog at once or are parked in MainApplication until the next
 * resume. Every dialog result returns through the two PclDialogListener callbacks, which tell the
 * dialogs apart by request code.
 */
package com.caltania.dh.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.caltania.dh.R;
import com.caltania.dh.apptutorial.AppTutorialActivity;
import com.caltania.dh.cms.models.ActionRefHelper;
import com.caltania.dh.common.managers.SessionManager;
import com.caltania.dh.common.views.PclDialogFragment;
import com.caltania.dh.common.views.ToolbarHelper;
import com.caltania.dh.main.MainApplication;
import com.caltania.dh.main.SplashActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

public class BaseActivity extends AppCompatActivity implements PclDialogFragment.PclDialogListener {
    public static String TAG = "com.caltania.dh.common.c";

    /**
     * These request codes are set on each PclDialogFragment and compared in
     * onPclDialogPositiveClicked and onPclDialogNegativeClicked, so each one must stay distinct
     * from the others.
     */
    protected static final int DIALOG_ID_ACTION_PUSH = 10000003;
    protected static final int DIALOG_ID_PUSH = 10000002;
    protected static final int DIALOG_ID_EXIT_PROMPT = 20000001;
    protected static final int DIALOG_ID_TIMEOUT = 999999;
    protected static final int DIALOG_ID_APP_TUTORIAL = 30000004;

    /**
     * onBackPressed checks these flags in a fixed order. Disabled back press wins first, then the
     * prompt, then finish, and only then the default behaviour.
     */
    private boolean isEnableBackPress = true;
    private boolean isNeedBackPressedPrompted = false;
    private boolean isNeedBackPressedFinish = false;
    private boolean isReversePromptBtn = false;
    /**
     * This stays false until setFragmentContainerView is called, and until then switchFragment
     * returns without doing anything.
     */
    private boolean isContainerViewSet = false;
    private String backPressPromptTitle;
    private String backPressPromptContent;

    private String terminateActivityPromptTitle;
    private String terminateActivityPromptContent;
    private int containerViewId;
    private ToolbarHelper toolbarHelper = null;
    /**
     * dismissLoadingDialog sets this to null, and showLoadingDialog creates a new one.
     */
    protected ProgressDialog progressDialog;

    private BroadcastReceiver pushReceiver = null;
    private BroadcastReceiver timeoutReceiver = null;
    /**
     * When this is false, incoming push bundles go into MainApplication's saved state instead of a
     * dialog. checkStoredPushMessage shows them on a later onResume, once the flag is true again.
     */
    private boolean showPushMessage = true;
    /**
     * actionRef and actionVal hold the pending ACTION push until the user answers its dialog. An
     * empty string means nothing is pending.
     */
    private String actionRef = "";
    private String actionVal = "";
    /**
     * Returns {actionRef, actionVal} and resets both fields to "". A pending action can therefore
     * be taken only once, and a second call returns two empty strings.
     */
    private String[] getActionDetail()
    {
        String[] rtn = new String[]{actionRef,actionVal};
        actionRef = "";
        actionVal = "";
        return rtn;
    }

    protected void setShowPushMessage(boolean show)
    {
        showPushMessage = show;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null bundle means the system is recreating this activity. Instead of restoring
        // state, the code relaunches SplashActivity and finishes every activity in the task with
        // this affinity. The return skips creating the dialog and the receivers, so both receiver
        // fields stay null and onResume registers nothing.
        if(savedInstanceState!=null)
        {
            final Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finishAffinity();
            return;
        }
        // With ADJUST_PAN, the window pans to keep the focused input visible when the soft
        // keyboard opens, instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.common_loading));
        progressDialog.setCancelable(false);

        // The receivers are only built here. onResume registers them, so they listen only while
        // the activity is in the foreground.
        setPushBroadcastReceiver();
        setTimeoutBroadcastReceiver();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This runs for every dispatched touch event, including moves, so any interaction keeps a
        // logged-in session's timer running from zero.
        if(SessionManager.SessionState.LOGGEDIN.equals(SessionManager.getInstance(this.getApplicationContext()).getLoginState())) {
            ((MainApplication) this.getApplication()).restartTimer();
        }


        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump sends layout inflation in this activity through
        // ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the session has already timed out, the timeout dialog is shown and the push check
        // and receiver registration are skipped.
        if(((MainApplication)getApplication()).isTimedOut())
        {
            showTimeoutDialog();
            return;
        }

        if(showPushMessage)
        {
            // The stored push is read and cleared before the live receiver is registered.
            checkStoredPushMessage();
        }

        if(pushReceiver!=null)
        {
            // Because of RECEIVER_NOT_EXPORTED, only broadcasts from inside this app reach the
            // receiver. The action string must match the one the sender uses.
            ContextCompat.registerReceiver(this, pushReceiver, new IntentFilter("ACTION_GCM_PUSH_RECEIVER_SERVICE_BROADCAST"), ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        if(timeoutReceiver != null)
        {
            ContextCompat.registerReceiver(this, timeoutReceiver, new IntentFilter("com.caltania.dh.action.ACTION_TIMEOUT_BROADCAST"), ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public void onPause() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example after onResume returned early on timeout. The empty catch
        // swallows that.
        try {
            if (pushReceiver != null) {
                this.unregisterReceiver(pushReceiver);
            }
            if (timeoutReceiver != null)
                this.unregisterReceiver(timeoutReceiver);

        }catch(Exception e){}
        super.onPause();
    }

    public void showLoadingDialog()
    {
        showLoadingDialog(false);
    }

    /**
     * Before dismissing, it unwraps the dialog's context. If that context is a BaseActivity that
     * is finishing or destroyed, the dismiss is skipped, because its window may already be gone
     * and dismissing there can throw.
     */
    public void dismissLoadingDialog()
    {
        if (progressDialog !=null && progressDialog.isShowing()) {
            Context context = ((ContextWrapper) progressDialog.getContext()).getBaseContext();
            if (context instanceof BaseActivity) {
                if (!((BaseActivity) context).isFinishing() && !((BaseActivity) context).isDestroyed()) {
                    progressDialog.dismiss();
                }
            } else {
                progressDialog.dismiss();
            }
        }

        // The field is cleared whether or not a dismiss happened, so the next showLoadingDialog
        // always builds a new dialog.
        if(progressDialog != null)
            progressDialog = null;
    }

    /**
     * Any loading dialog already showing is dismissed, and a new one is always created and shown.
     * The field therefore refers to at most one visible loading dialog at a time.
     */
    public void showLoadingDialog(boolean enableDim)
    {
        if(progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.common_loading));
            progressDialog.setCancelable(false);
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this);
        // Alpha sets the opacity of the dialog window itself: 0.80 makes it 80% opaque and 1.0
        // fully opaque.
        WindowManager.LayoutParams lpWindow = progressDialog.getWindow().getAttributes();
        if(enableDim)lpWindow.alpha = 0.80f;
        else lpWindow.alpha = 1.0f;
        progressDialog.getWindow().setAttributes(lpWindow);
        progressDialog.setMessage(getResources().getString(R.string.common_loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * This changes only the current dialog. The next showLoadingDialog replaces it with a new one
     * that cannot be cancelled, so call this after showing the dialog.
     */
    public void setLoadingDialogCancelable(boolean flag)
    {
        progressDialog.setCancelable(flag);
    }

    /**
     * Receive back key press action.
     */
    @Override
    public void onBackPressed() {
        if (!isEnableBackPress) {
            return;
        }
        if (isNeedBackPressedPrompted) {
            showConfirmExitPrompt(backPressPromptTitle, backPressPromptContent, isReversePromptBtn);
        } else if (isNeedBackPressedFinish) {

            finish();
        } else {
            super.onBackPressed();
        }
    }

    private  void setTimeoutBroadcastReceiver() {
        timeoutReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showTimeoutDialog();
            }


        };
    }

    /**
     * The dialog cannot be cancelled and has only an OK button. Its positive click is handled
     * under DIALOG_ID_TIMEOUT in onPclDialogPositiveClicked.
     */
    void showTimeoutDialog()
    {
        final PclDialogFragment pclDialogFragment = PclDialogFragment.newInstance();
        pclDialogFragment.requestCode = DIALOG_ID_TIMEOUT;
        pclDialogFragment.title = getString(R.string.common_timeout_title);
        pclDialogFragment.message = getString(R.string.common_timeout);
        pclDialogFragment.cancelable = false;
        pclDialogFragment.positiveText = getString(R.string.common_ok);

        showFragmentDialog(pclDialogFragment);
    }

    private  void setPushBroadcastReceiver() {
        pushReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.v("PushBroadcastReceiver", "onReceive");
                // If the extra is missing, the bundle is null, and showPushMessageDialog then
                // returns without showing anything.
                Bundle b = intent.getBundleExtra("KEY_GCM_PUSH_RECEIVER_SERVICE_BROADCAST_DATA");
                if(showPushMessage) {
                    showPushMessageDialog(b);
                }else{
                    ((MainApplication)getApplication()).setSavedState(b);
                }
            }
        };
    }

    /**
     * The saved bundle is cleared before it is shown, so a stored push appears at most once, even
     * across several resumes.
     */
    private void checkStoredPushMessage()
    {
        MainApplication application = (MainApplication) getApplication();
        Bundle b = application.getSavedState();
        application.clearSavedState();

        if(b==null)
        {
            return;
        }
        showPushMessageDialog(b);
    }

    /**
     * Only the notificationType values "NOTICE" and "ACTION" produce a dialog, and any other value
     * is ignored. A NOTICE dialog shows only a close button and leads to no action. An ACTION push
     * stores its ref and value in the fields, using this. because the locals shadow them. A second
     * ACTION push arriving before the user answers overwrites the pending pair.
     */
    private void showPushMessageDialog(Bundle b)
    {
        if(b==null)
        {
            return;
        }
        String message = b.getString("message");
        String notificationType = b.getString("notificationType");
        String badgeCount = b.getString("badgeCount");
        String actionRef = b.getString("actionRef");
        String actionVal = b.getString("actionVal");

        if("NOTICE".equals(notificationType))
        {
            final PclDialogFragment pclDialogFragment = PclDialogFragment.newInstance();
            pclDialogFragment.requestCode = DIALOG_ID_PUSH;
            pclDialogFragment.title = getString(R.string.common_notice);
            pclDialogFragment.message = message;
            pclDialogFragment.cancelable = false;
            pclDialogFragment.showCloseButton = true;
            pclDialogFragment.hideButtons = true;
            showFragmentDialog(pclDialogFragment);
        }else if("ACTION".equals(notificationType))
        {
            this.actionRef = actionRef;
            this.actionVal = actionVal;
            final PclDialogFragment pclDialogFragment = PclDialogFragment.newInstance();
            pclDialogFragment.requestCode = DIALOG_ID_ACTION_PUSH;
            pclDialogFragment.title = getString(R.string.common_notice);
            pclDialogFragment.message = message;
            pclDialogFragment.showNegativeButton = true;
            pclDialogFragment.cancelable = false;
            pclDialogFragment.positiveText = getString(R.string.common_ok);
            pclDialogFragment.negativeText=getString(R.string.common_cancel);
            pclDialogFragment.swapButtons=false;
            showFragmentDialog(pclDialogFragment);
        }
    }

    /**
     * Each call builds a new ActionRefHandler bound to this activity and hands the ref and value
     * to ActionRefHelper.run.
     */
    public void handlePushActionRef(String actionRef, String actionVal)
    {
        new ActionRefHandler(this).run(actionRef, actionVal);
    }

    protected void showConfirmExitPrompt(String title, String content, boolean isReversePromptBtn) {
        final PclDialogFragment pclDialogFragment = PclDialogFragment.newInstance();
        pclDialogFragment.requestCode = BaseActivity.DIALOG_ID_EXIT_PROMPT;
        // A null or empty title falls back to the common_leave string. Null or empty content
        // leaves the dialog without a message.
        pclDialogFragment.title = (title == null || title.isEmpty()) ? this.getString(R.string.common_leave) : title;
        pclDialogFragment.message = (content == null || content.isEmpty()) ? null : content;
        pclDialogFragment.showNegativeButton = true;
        pclDialogFragment.cancelable = false;
        pclDialogFragment.positiveText = this.getString(R.string.common_yes);
        pclDialogFragment.negativeText = this.getString(R.string.common_no);
        pclDialogFragment.swapButtons = isReversePromptBtn;

        showFragmentDialog(pclDialogFragment);
    }

    /**
     * This keeps the ref passed to showAppTutorialPrompt until the positive click launches the
     * tutorial with it. It is then reset to "".
     */
    private String appTutorialActionRef = "";
    public void showAppTutorialPrompt(String actionRef) {
        appTutorialActionRef = actionRef;

        String msg = getString(R.string.app_tutorial_confirm_message);
        String yesText = getString(R.string.common_yes);

        // actionRef must not be null. An empty ref selects the app-start message and an OK button
        // instead of the confirm message and Yes.
        if(actionRef.isEmpty()) {
            msg = getString(R.string.app_tutorial_app_start_pop_message);
            yesText = getString(R.string.common_ok);
        }

        final PclDialogFragment pclDialogFragment = PclDialogFragment.newInstance();
        pclDialogFragment.requestCode = BaseActivity.DIALOG_ID_APP_TUTORIAL;
        pclDialogFragment.title = getString(R.string.app_tutorial_title);
        pclDialogFragment.message = msg;
        pclDialogFragment.showCloseButton = true;
        pclDialogFragment.showNegativeButton = false;
        pclDialogFragment.cancelable = true;
        pclDialogFragment.positiveText = yesText;

        showFragmentDialog(pclDialogFragment);
    }

    /**
     * Four overrides each set MainApplication.lastErrorCode to a fixed value (1, 3, 0 or 1) and
     * then finish this activity. The registration and login overrides set isLocked to true before
     * running the inherited ActionRefHelper behaviour.
     */
    final class ActionRefHandler extends ActionRefHelper {
        public ActionRefHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void onActionProductPage() {
            ((MainApplication)(getApplication())).lastErrorCode = 1;
            finish();
        }
        @Override
        public void onActionEventPage() {
            ((MainApplication)(getApplication())).lastErrorCode = 3;
            finish();
        }


        @Override
        public void onActionCardPreApp(String actionVal) {
            ((MainApplication)(getApplication())).lastErrorCode = 0;
            finish();
        }

        @Override
        public void onActionLoanPreApp(String actionVal) {
            ((MainApplication)(getApplication())).lastErrorCode = 1;
            finish();
        }

        @Override
        public void onActionRegistration(String actionVal) {
            ((MainApplication)(getApplication())).isLocked = true;
            super.onActionRegistration(actionVal);
        }

        @Override
        public void onActionLogin(String actionVal) {
            ((MainApplication)(getApplication())).isLocked = true;
            super.onActionLogin(actionVal);
        }
    }

    /**
     * Show a PCL Fragment Dialog
     *
     * @param f            Fragment to be shown
     */
    public void showFragmentDialog(DialogFragment f) {
        // The dialog is added to the back stack without a name. If show throws
        // IllegalStateException, which a commit made after the state has been saved can do, the
        // dialog is simply not shown.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.addToBackStack((String)null);
        try {
            f.show(ft, f.getClass().getName());
        } catch (IllegalStateException ise) {
            return;
        }
    }

    /**
     * Set the toolbar helper for show, hide, set color and actions
     */
    protected void setToolbarHelper(ToolbarHelper helper) {
        this.toolbarHelper = helper;
    }

    /**
     * Get the toolbar helper for show, hide, set color and actions
     */
    public ToolbarHelper getToolbarHelper() {
        // This only logs. The method still returns null when no helper has been set.
        if (toolbarHelper == null) {
            Log.e("BaseActivity", "Please setToolbarHelper before getToolbarHelper");
        }

        return toolbarHelper;
    }

    /**
     * To set the container that hold the Fragment UI controls.
     *
     * @param containerViewId resrouce id of the view
     * @return result of success
     */
    public boolean setFragmentContainerView(int containerViewId) {
        // This always returns true. Setting the id is enough to enable switchFragment.
        this.containerViewId = containerViewId;
        this.isContainerViewSet = true;

        return true;
    }

    /**
     * Switch to another Fragment.
     *  @param fragment The Fragment will be shown.
     *
     */
    public void switchFragment(Fragment fragment) {
        switchFragment(fragment,null);
    }
    /**
     * The tag is used only as the back-stack entry name. The fragment itself is always tagged with
     * its canonical class name, so findFragment needs that class name. With a null tag no
     * back-stack entry is added, and the back key will not bring back the previous fragment.
     * Exceptions are logged and swallowed.
     */
    public void switchFragment(Fragment fragment,String tag) {

        try {
            if (!isContainerViewSet) {
                return;
            }
            // Use a fragment transaction to put the fragment in the container.
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();

            if (tag!=null) {
                trans.addToBackStack(tag);
            }
            trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

            trans.replace(containerViewId, fragment, fragment.getClass().getCanonicalName())
                    .commit();
        } catch (Exception e) {
            Log.d("PclBaseActivity", "Exception: " + e.toString());
        }
    }

    public void popBackFragment(String fragmentTag) {
        FragmentManager fragMan = getSupportFragmentManager();
        // The name refers to a back-stack entry, which is the tag given to switchFragment. Flag 0
        // pops the entries above it and keeps that entry, and the pop runs asynchronously.
        fragMan.popBackStack(fragmentTag, 0);

    }

    public void popBackFragmentImmediate(String fragmentTag) {
        FragmentManager fragMan = getSupportFragmentManager();
        // POP_BACK_STACK_INCLUSIVE removes the named entry as well. Because the pop is immediate,
        // it finishes before this method returns.
        fragMan.popBackStackImmediate(fragmentTag,FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Returns the first visible fragment in the manager's list order, or null when none is
     * visible.
     */
    public Fragment getVisibleFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if(!fragments.isEmpty())
            for(Fragment fragment : fragments){
                if(fragment != null && fragment.isVisible())
                return fragment;
            }
        return null;
    }

    public Fragment findFragment(String fragmentTag) {
        FragmentManager fragMan = getSupportFragmentManager();
        return fragMan.findFragmentByTag(fragmentTag);
    }

    /**
     * Enable base activity to prompt user when back key is pressed to confirm exit,
     * user should call disableBackPressPrompt() to disable it when prompt needed no more.
     * @param promptTitle
     * @param promptContent
     */
    public void enableBackPressPrompt(String promptTitle, String promptContent) {
        enableBackPressPrompt(promptTitle, promptContent, false);
    }

    /**
     * Enable base activity to prompt user when back key is pressed to confirm exit,
     * user should call disableBackPressPrompt() to disable it when prompt needed no more.
     * @param promptTitle
     * @param promptContent
     */
    public void enableBackPressPrompt(String promptTitle, String promptContent, boolean isReversePromptBtn) {
        // While this flag is set, it takes priority over isNeedBackPressedFinish in onBackPressed.
        this.isNeedBackPressedPrompted = true;
        this.backPressPromptTitle = promptTitle;
        this.backPressPromptContent = promptContent;
        this.isReversePromptBtn = isReversePromptBtn;
    }

    public void disableBackPressPrompt() {
        this.isNeedBackPressedPrompted = false;
        this.backPressPromptTitle = null;
        this.backPressPromptContent = null;
        this.isReversePromptBtn = false;
    }

    /**
     * This overload leaves isReversePromptBtn unchanged, so a value set earlier still applies.
     */
    public void setTerminateActivityPrompt(String promptTitle, String promptContent) {
        this.terminateActivityPromptTitle = promptTitle;
        this.terminateActivityPromptContent = promptContent;
    }

    public void setTerminateActivityPrompt(String promptTitle, String promptContent, boolean isReversePromptBtn) {
        this.isReversePromptBtn = isReversePromptBtn;
        this.terminateActivityPromptTitle = promptTitle;
        this.terminateActivityPromptContent = promptContent;
    }

    public void terminateActivityWithPrompt() {
        terminateActivityWithPrompt(false);
    }

    /**
     * isReversePromptBtn is the same field the back-press prompt uses, so this call also changes
     * how later back-press prompts order their buttons.
     */
    public void terminateActivityWithPrompt(boolean isReversePromptBtn) {
        this.isReversePromptBtn = isReversePromptBtn;
        showConfirmExitPrompt(this.terminateActivityPromptTitle, this.terminateActivityPromptContent, isReversePromptBtn);
    }

    /**
     * When this is false, onBackPressed returns at once and ignores every other back-press
     * setting.
     */
    public void setEnableBackPress(boolean enable) {
        this.isEnableBackPress = enable;
    }

    public void setNeedBackPressedFinish(boolean enable) {
        this.isNeedBackPressedFinish = enable;
    }

    /**
     * Implement the PclDialogFragment.PclDialogListener method.
     * Handles the result of the positive button.
     *
     * @param requestCode the dialog id of the PclDialogFragment.
     */
    @Override
    public void onPclDialogPositiveClicked(int requestCode) {
        // The timeout branch logs out, then starts SplashActivity from the application context.
        // That requires FLAG_ACTIVITY_NEW_TASK, and CLEAR_TASK empties the existing task. Clearing
        // timedOut afterwards stops onResume from showing the timeout dialog again.
        if (requestCode == DIALOG_ID_EXIT_PROMPT) {
            finish();  // exit activity if user's confirmed.
        }
        else if (requestCode == DIALOG_ID_TIMEOUT) {
            final MainApplication mainApplication = (MainApplication) getApplication();
            SessionManager sm = SessionManager.getInstance(mainApplication.getApplicationContext());
            sm.logout(null,null);
            final Intent intent = new Intent(mainApplication.getApplicationContext(), SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainApplication.startActivity(intent);
            mainApplication.timedOut = false;
        }
        else if (requestCode == DIALOG_ID_ACTION_PUSH)
        {
            String[] detail = getActionDetail();
            handlePushActionRef(detail[0],detail[1]);
        }
        else if (requestCode == BaseActivity.DIALOG_ID_APP_TUTORIAL)
        {
            AppTutorialActivity.start(this, appTutorialActionRef);
            appTutorialActionRef = "";
        }
    }

    /**
     * Implement the PclDialogFragment.PclDialogListener method.
     * Handles the result of the negative button.
     *
     * @param requestCode the dialog id of the PclDialogFragment.
     */
    @Override
    public void onPclDialogNegativeClicked(int requestCode) {
        // Negative clicks for every other request code are ignored.
        if (requestCode == DIALOG_ID_ACTION_PUSH)
        {
            // clears the pending push action
            getActionDetail();
        }
    }

}
