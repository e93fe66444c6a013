/*
 * Keeps the latest account summary in static state and fetches it from the mobile banking service.
 * loadAccountSummary queues a GET request through NetworkClient. On an accepted response it stores
 * the summary and hands its customer notices, loyalty summary and wallet summary to their
 * managers, then reports to the callback. getCardStatus, getDhCreditCard and getDvCreditCard read
 * only the stored summary. They answer from whatever the last successful load or setAccountSummary
 * left, and report absence before that.
 */
package com.caltania.dh.mobilebanking.managers;

import android.content.Context;

import com.android.volley.Request;
import com.caltania.dh.common.managers.GsonRequest;
import com.caltania.dh.common.managers.NetworkClient;
import com.caltania.dh.common.managers.WalletManager;
import com.caltania.dh.common.models.ResponseObject;
import com.caltania.dh.misc.customernotice.models.CustomerNoticeManager;
import com.caltania.dh.mobilebanking.creditcard.models.AccountSummary;
import com.caltania.dh.mobilebanking.creditcard.models.CreditCard;
import com.caltania.dh.mobilebanking.loan.models.Loan;
import com.caltania.dh.primegems.managers.LoyaltyManager;

import java.util.List;

public class AccountSummaryManager extends ResponseObject {

    /**
     * Replaced on every getInstance call, so network calls and the managers fed by a load use the
     * context of the latest caller.
     */
    private static Context appContext;
    private static AccountSummaryManager instance = null;
    /**
     * Static, so it is shared by the singleton and all static getters; it stays null until a load
     * succeeds or setAccountSummary is called.
     */
    private static AccountSummary summary;

    /**
     * The instance is created on the first call only, but appContext is overwritten on every call.
     */
    public static AccountSummaryManager getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            instance = new AccountSummaryManager();
        }
        return instance;
    }

    /**
     * Gets true when NetworkClient.handleResponse accepts the response, and false on a rejected
     * response or a transport error; both false paths show the network-fail toast first.
     */
    public interface AccountSummaryCallback {
        void onResult(boolean isOk);
    }

    public static AccountSummary getAccountSummary() {
        return summary;
    }

    public static void setAccountSummary(AccountSummary summary) {
        AccountSummaryManager.summary = summary;
    }

    /**
     * This method only queues the request; the response and error lambdas run later, when Volley
     * delivers a result, so the stored summary is unchanged when this returns.
     */
    public final void loadAccountSummary(String tag, final AccountSummaryCallback callback) {
        GsonRequest<AccountSummary> request = new GsonRequest<>(Request.Method.GET,
                null,
                NetworkClient.buildServiceUrl("mobilebanking/getAccountSummary"),
                AccountSummary.class,
                response -> {
                    AccountSummary summary = (AccountSummary) response;
                    if (NetworkClient.getInstance(appContext).handleResponse(summary, false)) {

                        if (NetworkClient.getInstance(appContext).handleResponse(summary, false)) {
                            // The summary must be stored before the lines below, because they read
                            // it back through getAccountSummary().
                            setAccountSummary(summary);

                            // The stored notices are replaced with this summary's notices rather
                            // than merged.
                            CustomerNoticeManager.getInstance(appContext).replaceCustomerNotices(getAccountSummary().getCustomerNotices());

                            LoyaltyManager loyaltyManager = LoyaltyManager.getInstance(appContext);
                            loyaltyManager.setSummary(getAccountSummary().getLoyaltySummary());

                            // Reads the local response object, which is the same object just
                            // stored, so it matches what getAccountSummary returns.
                            WalletManager.setWalletSummary(summary.getWalletAccountSummary());
                        }

                        if (callback != null) {
                            callback.onResult(true);
                        }
                    } else {
                        NetworkClient.getInstance(appContext).showNetworkFailToast();
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                },
                error -> {
                    NetworkClient.getInstance(appContext).showNetworkFailToast();
                    if (callback != null) {
                        callback.onResult(false);
                    }
                });

        NetworkClient.getInstance(appContext).addToRequestQueue(request);
    }

    /**
     * Example: with a loaded summary, code 201 and cards [DV] gives -1, and cards [DV, DH] gives
     * 0; code 202 gives -4, but only after a load, because the null-summary check runs first and
     * gives -3.
     */
    public static int getCardStatus(int requestCode) {
        if (summary == null) {
            return -3; // no account summary loaded
        }

        if (requestCode == 201) { // credit card
            List<CreditCard> creditCards = summary.getCreditCards();
            if ( creditCards == null || creditCards.isEmpty() ) {
                return -2; // no card
            }

            if ( getDhCreditCard() == null) {
                return -1; // no DH card found
            } else {
                return 0; // success result for DH card holder
            }
        }
        if (requestCode == 200) { // instalment loan
            List<Loan> loanList = summary.getInstalmentLoans();
            if (loanList == null || loanList.isEmpty()) {
                return -2; // no instalment loan
            }

            // Only the first loan is checked, so [null, loan] gives -1 and [loan, null] gives 0.
            if ( loanList.get(0) == null) {
                return -1; // no loan found
            } else {
                return 0; // success
            }
        }


        return -4; // request code not match
    }

    /**
     * Returns the first card in list order whose product code is "DH"; "DH".equals handles cards
     * with a null code. getInstance creates the singleton if it is missing and never returns null,
     * so the summary checks always run.
     */
    public static CreditCard getDhCreditCard() {
        AccountSummaryManager accountSummaryManager = AccountSummaryManager.getInstance(appContext);

        if (accountSummaryManager != null) {
            if (summary == null) {
                return null;
            }

            if ( summary.getCreditCards() == null || summary.getCreditCards().isEmpty() ) {
                return null;
            }

            List<CreditCard> creditCards = summary.getCreditCards();

            if ( creditCards != null && !creditCards.isEmpty() ) {
                for (CreditCard creditCard : creditCards) {
                    if ("DH".equals(creditCard.getProductCode())) {
                        return creditCard;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Same lookup as getDhCreditCard but for product code "DV"; the first match wins, so [DV a, DV
     * b] returns a.
     */
    public static CreditCard getDvCreditCard() {
        AccountSummaryManager accountSummaryManager = AccountSummaryManager.getInstance(appContext);

        if (accountSummaryManager != null) {
            if (summary == null) {
                return null;
            }

            if ( summary.getCreditCards() == null || summary.getCreditCards().isEmpty() ) {
                return null;
            }

            List<CreditCard> creditCards = summary.getCreditCards();

            if ( creditCards != null && !creditCards.isEmpty() ) {
                for (CreditCard creditCard : creditCards) {
                    if ("DV".equals(creditCard.getProductCode())) {
                        return creditCard;
                    }
                }
            }
        }

        return null;
    }
}
