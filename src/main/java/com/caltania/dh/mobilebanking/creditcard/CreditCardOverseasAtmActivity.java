/*
 * Runs the flow for turning on or changing a credit card's overseas ATM access inside one fragment
 * container. On creation it reads the card from AccountSummaryManager and shows either the confirm
 * page for the card's current status or a blank form. The fragments call back through
 * OverseasAtmContract to show the confirm page, open the terms, or submit a new status. Each
 * fragment's view creation reshapes the toolbar and the back-press prompt. A submit posts the
 * status to the changeOverseasAtmStatus service, and on success code "0" reloads the account
 * summary before switching to a result page that shows the returned reference number.
 */
package com.caltania.dh.mobilebanking.creditcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.caltania.dh.R;
import com.caltania.dh.cms.models.Page;
import com.caltania.dh.common.BaseActivity;
import com.caltania.dh.common.contracts.NoticeFragment;
import com.caltania.dh.common.managers.GsonRequest;
import com.caltania.dh.common.managers.NetworkClient;
import com.caltania.dh.common.models.ResponseObject;
import com.caltania.dh.common.utils.ClickableTextSpans;
import com.caltania.dh.common.views.ToolbarHelper;
import com.caltania.dh.mobilebanking.creditcard.models.CreditCard;
import com.caltania.dh.mobilebanking.creditcard.models.OverseasAtmStatus;
import com.caltania.dh.mobilebanking.creditcard.overseasatm.OverseasAtmConfirmFragment;
import com.caltania.dh.mobilebanking.creditcard.overseasatm.OverseasAtmFormFragment;
import com.caltania.dh.mobilebanking.creditcard.overseasatm2.OverseasAtmContract;
import com.caltania.dh.mobilebanking.creditcard.request.CreditCardApi;
import com.caltania.dh.mobilebanking.creditcard.request.ErrorListener;
import com.caltania.dh.mobilebanking.creditcard.request.ResponseListener;
import com.caltania.dh.mobilebanking.managers.AccountSummaryManager;

public class CreditCardOverseasAtmActivity extends BaseActivity implements OverseasAtmContract{

    public static final String ACTIVITY_CLASS_NAME = "com.caltania.dh.mobilebanking.creditcard.CreditCardOverseasAtmActivity";

    /**
     * Read once in onCreate; showCurrentFragment always works from this snapshot.
     */
    private CreditCard creditCard;
    /**
     * Kept as fields because they are reused later, to re-enable the back prompt on the confirm
     * page and as the result page title.
     */
    String title = null;

    private String cancelMessage = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_fragment);

        AccountSummaryManager.getInstance(this);
        creditCard = AccountSummaryManager.getDhCreditCard();

        title = getString(R.string.overseas_atm_title);
        cancelMessage = getString(R.string.overseas_atm_cancel_message);

        // Both strings must be loaded before this call, since the prompt takes them as arguments.
        setTerminateActivityPrompt(title, cancelMessage);

        ToolbarHelper toolbarHelper = new ToolbarHelper(this);
        toolbarHelper.setTitle(getString(R.string.overseas_atm_title));
        // The right button starts hidden and is shown only while the confirm page is up.
        toolbarHelper.setRightVisible(false);
        toolbarHelper.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        toolbarHelper.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button leaves the activity through the terminate prompt rather than
                // plain back navigation.
                terminateActivityWithPrompt(true);
            }
        });
        setToolbarHelper(toolbarHelper);
        setFragmentContainerView(R.id.frame_root);
        // If no card was found, nothing is switched in and the container stays empty.
        showCurrentFragment();
    }


    // Shows the current status if overseas ATM is enabled, otherwise the form to enable it
    void showCurrentFragment() {
        if (creditCard!=null){
            // When enabled, the confirm page is opened with true, unlike showConfirmPage,
            // which passes false.
            if (creditCard.getOverseasAtmStatus().getOverseasAtm() == true){

                switchFragment(OverseasAtmConfirmFragment.newInstance(creditCard.getOverseasAtmStatus(), true));
            } else {
                switchFragment(OverseasAtmFormFragment.newInstance());
            }
        }
    }


    @Override
    public void onFragmentViewCreated(Fragment fragment) {
        if (fragment instanceof OverseasAtmFormFragment){


            // On the form, leaving asks for no confirmation, and the left button is rewired.
            disableBackPressPrompt();
            getToolbarHelper().setLeftVisible(true);
            getToolbarHelper().setRightVisible(false);
            getToolbarHelper().setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Re-running showCurrentFragment from the form returns to the confirm page
                    // when the card's stored status is enabled; otherwise it replaces the form
                    // with a fresh one.
                    showCurrentFragment();
                }
            });

        }

        if (fragment instanceof OverseasAtmConfirmFragment){
            // The confirm page turns the back prompt back on, with the same title and message set
            // in onCreate.
            enableBackPressPrompt(title, cancelMessage);

            getToolbarHelper().setLeftVisible(true);
            getToolbarHelper().setRightVisible(true);
        }

        if (fragment instanceof NoticeFragment){
            // On the result page, back press is disabled and both toolbar buttons are hidden, so
            // leaving is left to the page's own button.
            setEnableBackPress(false);

            getToolbarHelper().setLeftVisible(false);
            getToolbarHelper().setRightVisible(false);
        }

    }

    @Override
    public void onFragmentDestroyView(Fragment fragment) {
        // When the form's view goes away, both buttons are shown; the next fragment's
        // onFragmentViewCreated sets them again for its own page.
        if (fragment instanceof OverseasAtmFormFragment){
            getToolbarHelper().setLeftVisible(true);
            getToolbarHelper().setRightVisible(true);

        }

        if (fragment instanceof OverseasAtmConfirmFragment){

            getToolbarHelper().setLeftVisible(true);
            getToolbarHelper().setRightVisible(false);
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


    @Override
    public void onBtnClick(View btn) {

    }

    @Override
    public void showConfirmPage(OverseasAtmStatus status) {
        // This path opens the confirm page with false and registers it under CLASS_NAME as its
        // tag, unlike the untagged switch in showCurrentFragment.
        switchFragment(OverseasAtmConfirmFragment.newInstance(status, false), OverseasAtmConfirmFragment.CLASS_NAME);
    }



    @Override
    public void openTermsPage() {

        // If no page is found for the terms reference, the tap does nothing.
        Page landingPage = ClickableTextSpans.findPageByRef("REF_PAGE_CARD_OCA_TNC");
        if(landingPage!=null){
            Intent intent = ClickableTextSpans.createPageIntent(this, landingPage);
            intent.putExtra("INTENT_KEY_FUNCTION_ID","OVERSEAS_ATM_TNC");
            startActivity(intent);
        }

    }

    @Override
    public void updateOverseasAtmStatus(OverseasAtmStatus status) {
        // The loading dialog is shown before the request, and each branch of onResponse dismisses
        // it.
        showLoadingDialog();

        CreditCardApi creditCardApi = CreditCardApi.getInstance(this);
        CreditCardApi.ResponseCallback responseCallback = new CreditCardApi.ResponseCallback() {

            @Override
            public void onResponse(ResponseObject responseObject) {
                new StringBuilder("getStatusCode: ").append(responseObject.getStatusCode());

                NetworkClient.getInstance(getApplicationContext());
                // The response goes to the failure toast in two cases: when handleResponse returns
                // false, or when the status code is anything but "0".
                if (NetworkClient.handleResponse(responseObject, false)){
                    if ("0".equals(responseObject.getStatusCode())){

                        // The reference number is read here and captured as a final local, so the
                        // nested summary callback can put it on the result page.
                        final String refNo = responseObject.getRefNo();

                        // Refresh the account summary before showing the result page
                        AccountSummaryManager.getInstance(getApplicationContext()).loadAccountSummary("KEY_REQUEST_UPDATE_SUMMARY", new AccountSummaryManager.AccountSummaryCallback() {
                            @Override
                            public void onResult(boolean isSuccess) {
                                // isSuccess is not checked, so the result page appears whether or
                                // not the summary refresh succeeded.
                                dismissLoadingDialog();
                                switchFragment(
                                        NoticeFragment.newInstance(
                                                "OVERSEAS_ATM",
                                                title,
                                                R.drawable.icon_completed,
                                                getString(R.string.overseas_atm_resultpage_content),
                                                refNo,
                                                getString(R.string.common_result_page_button_title),
                                                "finish"));
                            }
                        });

                    } else {
                        dismissLoadingDialog();
                        NetworkClient.getInstance(getApplicationContext());
                        NetworkClient.showNetworkFailToast();

                    }
                } else {
                    dismissLoadingDialog();
                    NetworkClient.getInstance(getApplicationContext());
                    NetworkClient.showNetworkFailToast();
                }
            }
        };


        new StringBuilder("Value: \n getCardNo:").append(status.getCardNo())
                .append("\n getOverseasAtm:").append(status.getOverseasAtm())
                .append("\n getOverseasAtmLimit:").append(status.getOverseasAtmLimit())
                .append("\n getOverseasAtmFromDate:").append(status.getOverseasAtmFromDate())
                .append("\n getOverseasAtmToDate:").append(status.getOverseasAtmToDate());

        String apiPath = "creditcard/changeOverseasAtmStatus";
        // The status object is sent as the request body and the reply is parsed as a
        // ResponseObject; ResponseListener routes it under REQUEST_TYPE_CHANGE_STATUS to
        // responseCallback, and failures go to ErrorListener.
        GsonRequest request = new GsonRequest(
                status,
                NetworkClient.buildServiceUrl(apiPath),
                ResponseObject.class,
                new ResponseListener(creditCardApi, "REQUEST_TYPE_CHANGE_STATUS", responseCallback),
                new ErrorListener(creditCardApi));

        // The queue comes from the client for CreditCardApi's context, not this activity's.
        NetworkClient.getInstance(CreditCardApi.context).addToRequestQueue(request);


    }


}
