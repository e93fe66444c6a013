/*
 * Turns a CMS-supplied action type and reference string into app navigation, launching screens
 * from the Activity given at construction. run is the single entry point: it normalises null or
 * empty arguments, switches on the type, and calls one onAction handler. Some handlers only fire
 * for a particular SessionManager login state. Handlers build explicit Intents, often tagged with
 * a functionId extra so one target activity can serve several flows, or an implicit ACTION_VIEW
 * Intent for external URLs. The redemption-event handler branches on login state itself and
 * prompts with a dialog before sending unregistered or registered users to sign up or log in.
 */
package com.caltania.dh.cms.models;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.caltania.dh.R;
import com.caltania.dh.application.PreAppActivity;
import com.caltania.dh.common.managers.SessionManager;
import com.caltania.dh.common.utils.StringUtils;
import com.caltania.dh.documentupload.UploadDocFormActivity;
import com.caltania.dh.login.LoginActivity;
import com.caltania.dh.login.RegisterAndForgotPWActivity;
import com.caltania.dh.main.WebViewActivity;
import com.caltania.dh.main.models.WelcomeView;
import com.caltania.dh.misc.customernotice.CustomerNoticeActivity;
import com.caltania.dh.primegems.PrimeGemsGiftActivity;

public class ActionRefHelper {

    /**
     * Interface
     */
    public interface IActionRefListener {
        void onActionRef(String type, String value);
    }

    /**
     * Const
     */
    private static final String ACTION_IN_APP_WEBVIEW = "ACTION_IN_APP_WEBVIEW";
    /**
     * The switch in run matches these exact strings, so a type that differs in case or spacing
     * matches no handler and is ignored.
     */
    private static final String ACTION_LOAN_PRE_APP = "ACTION_LOAN_PRE_APP";
    private static final String ACTION_CARD_PRE_APP = "ACTION_CARD_PRE_APP";
    private static final String ACTION_REGISTRATION = "ACTION_REGISTRATION";
    private static final String ACTION_VERIFY_APPLICATION = "ACTION_VERIFY_APPLICATION";
    private static final String ACTION_LOGIN = "ACTION_LOGIN";
    private static final String ACTION_UPLOAD_DOC = "ACTION_UPLOAD_DOC";
    private static final String ACTION_CUSTOMER_NOTICE = "ACTION_CUSTOMER_NOTICE";
    private static final String ACTION_CARD_ACTIVATION = "ACTION_CARD_ACTIVATION";
    private static final String ACTION_PRODUCT_PAGE = "ACTION_PRODUCT_PAGE";
    private static final String ACTION_EVENT_PAGE = "ACTION_EVENT_PAGE";
    private static final String ACTION_EXT_BROWSER = "ACTION_EXT_BROWSER";

    private static final String ACTION_REDEMPTION_EVENT = "ACTION_REDEMPTION_EVENT";

    /**
     * Var
     */
    private Activity activity;

    /**
     * Ctor
     */
    public ActionRefHelper(Activity activity) {
        // Every handler starts activities from, and shows dialogs and toasts on, this activity,
        // and SessionManager is looked up with it.
        this.activity = activity;
    }

    /**
     * Action ref for CMS
     */
    public void run(String type, String ref) {
        // Null is replaced because a Java switch on a null String throws NullPointerException. The
        // resulting empty type matches no case, so nothing happens.
        if(StringUtils.isEmpty(type)) type = "";
        if(StringUtils.isEmpty(ref)) ref = "";

        // Unknown types fall through the switch with no effect.
        switch (type) {
            case ACTION_IN_APP_WEBVIEW:
                onActionInAppWebview(ref);
                break;

            case ACTION_EXT_BROWSER:
                onActionExtBrowser(ref);
                break;

            case ACTION_PRODUCT_PAGE:
                onActionProductPage();
                break;

            case ACTION_EVENT_PAGE:
                onActionEventPage();
                break;

            case ACTION_LOAN_PRE_APP:
                onActionLoanPreApp(ref);
                break;

            case ACTION_CARD_PRE_APP:
                onActionCardPreApp(ref);
                break;

            case ACTION_REGISTRATION:
                // Registration, login and customer notice are gated on session state. For example,
                // ACTION_LOGIN while UNREGISTERED or LOGGEDIN does nothing, since only REGISTERED
                // reaches onActionLogin.
                if (SessionManager.SessionState.UNREGISTERED.equals(SessionManager.getInstance(activity).getLoginState()))
                    onActionRegistration(ref);
                break;

            case ACTION_LOGIN:
                if (SessionManager.SessionState.REGISTERED.equals(SessionManager.getInstance(activity).getLoginState()))
                    onActionLogin(ref);
                break;

            case ACTION_CARD_ACTIVATION:
                onActionCardActivation(ref);
                break;

            case ACTION_VERIFY_APPLICATION:
                onActionVerifyApplication();
                break;

            case ACTION_CUSTOMER_NOTICE:
                if (SessionManager.SessionState.LOGGEDIN.equals(SessionManager.getInstance(activity).getLoginState()))
                    onActionCustomerNotice(ref);
                break;
            case ACTION_UPLOAD_DOC:
                onActionUploadDoc(ref);
                break;

            case ACTION_REDEMPTION_EVENT:
                // The boolean result of onActionRedemptionEvent is discarded here.
                onActionRedemptionEvent();
                break;

        }

    }

    /**
     * Action class
     */
    protected void onActionInAppWebview(String destURL) {
        // An empty URL is ignored; otherwise the URL is wrapped in a WelcomeView and passed to
        // WebViewActivity as the KEY_INTENT_WEBVIEW_WELCOMEVIEW extra.
        if (!StringUtils.isEmpty(destURL)) {
            WelcomeView welcomeView = new WelcomeView();
            welcomeView.setUrl(destURL);

            activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("KEY_INTENT_WEBVIEW_WELCOMEVIEW", welcomeView));
        }
    }

    protected void onActionExtBrowser(String destURL) {
        if (!StringUtils.isEmpty(destURL)) {
            try {
                // An implicit ACTION_VIEW intent lets the system pick a handler app. When none
                // exists, startActivity throws ActivityNotFoundException, which is caught below to
                // show a short common_networkFail toast instead of crashing.
                this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(destURL)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this.activity, this.activity.getResources().getString(R.string.common_networkFail), Toast.LENGTH_SHORT).show();
            }
        }
    }


    public void onActionCardPreApp(String ref) {
        // Card and loan pre-application share PreAppActivity and differ only in the functionId
        // extra, CARD_PRE_APP versus LOAN_PRE_APP.
        activity.startActivity(new Intent(activity, PreAppActivity.class).putExtra("functionId", "CARD_PRE_APP"));
    }

    public void onActionLoanPreApp(String ref) {
        activity.startActivity(new Intent(activity, PreAppActivity.class).putExtra("functionId", "LOAN_PRE_APP"));
    }

    public void onActionRegistration(String ref) {
        // RegisterAndForgotPWActivity serves registration, card activation and application
        // verification, selected by the functionId extra.
        activity.startActivity(new Intent(activity, RegisterAndForgotPWActivity.class).putExtra("functionId", "REGISTRATION"));
    }

    public void onActionLogin(String ref) {
        activity.startActivity(new Intent(activity, LoginActivity.class).putExtra("functionId", "LOGIN"));
    }

    protected void onActionUploadDoc(String ref) {
        activity.startActivity(new Intent(activity, UploadDocFormActivity.class));
    }

    protected void onActionCustomerNotice(String ref) { activity.startActivity(new Intent(activity, CustomerNoticeActivity.class)); }

    protected void onActionCardActivation(String ref) {
        activity.startActivity(new Intent(activity, RegisterAndForgotPWActivity.class).putExtra("functionId", "CARD_ACTIVATION"));
    }

    protected void onActionVerifyApplication() {
        activity.startActivity(new Intent(activity, RegisterAndForgotPWActivity.class).putExtra("functionId", "VERIFY_APPLICATION"));
    }

    public void onActionProductPage() {

    }

    public void onActionEventPage() {

    }

    public boolean onActionRedemptionEvent() {
        // Returns true only when the user is logged in and the gift screen is opened. The two
        // prompt branches return false at once, before the user answers the dialog, and any other
        // state also yields false.
        switch (SessionManager.getInstance(activity).getLoginState()) {
            case UNREGISTERED:
                new AlertDialog.Builder(activity)
                        .setMessage(R.string.redemption_event_hints_unregistered)
                        .setPositiveButton(R.string.common_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The actionRef extra carries ACTION_REDEMPTION_EVENT into
                                // registration alongside functionId REGISTRATION.
                                activity.startActivity(new Intent(activity, RegisterAndForgotPWActivity.class)
                                        .putExtra("functionId", "REGISTRATION")
                                        .putExtra("actionRef", ACTION_REDEMPTION_EVENT));
                            }
                        })
                        .create().show();
                return false;
            case REGISTERED:
                new AlertDialog.Builder(activity)
                        .setMessage(R.string.redemption_event_hints_registered)
                        .setPositiveButton(R.string.common_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.startActivity(new Intent(activity, LoginActivity.class)
                                        .putExtra("functionId", "LOGIN")
                                        .putExtra("actionRef", ACTION_REDEMPTION_EVENT));
                            }
                        })
                        .create().show();
                return false;
            case LOGGEDIN:
                // In this state no dialog is shown; the gift screen opens directly with navToEvent
                // set to true.
                activity.startActivity(new Intent(activity, PrimeGemsGiftActivity.class)
                        .putExtra("navToEvent", true));
                return true;
        }
        return false;
    }

}
