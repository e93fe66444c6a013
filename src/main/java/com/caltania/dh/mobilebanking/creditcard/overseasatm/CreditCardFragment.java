/*
 * Shows the credit card page from AccountSummaryManager's data, with links to transactions,
 * statements, overseas ATM settings, FPS repayment, and wallet top-up or repayment. onAttach takes
 * the host as a BankingView, which receives every navigation and loading-dialog call. onCreateView
 * inflates the page and wires the buttons and pull-to-refresh. onResume and a successful refresh
 * both call bindCardDetails, which shows one of three states: empty, collection warning, or full
 * card details. Tapping a phone remark goes through dialPhoneNumber, which may first request
 * CALL_PHONE and keep the number in pendingPhoneNumber for onRequestPermissionsResult.
 */
package com.caltania.dh.mobilebanking.creditcard.overseasatm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.caltania.dh.R;
import com.caltania.dh.cms.content.CmsManager;
import com.caltania.dh.cms.models.CodeMaintenance;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.managers.NetworkClient;
import com.caltania.dh.common.managers.WalletManager;
import com.caltania.dh.common.utils.AccountInfoItems;
import com.caltania.dh.common.utils.CommonFormatter;
import com.caltania.dh.common.utils.DateFormatter;
import com.caltania.dh.common.utils.SpanUtils;
import com.caltania.dh.main.MainApplication;
import com.caltania.dh.mobilebanking.contracts.BankingView;
import com.caltania.dh.mobilebanking.creditcard.models.AccountSummary;
import com.caltania.dh.mobilebanking.creditcard.models.CreditCard;
import com.caltania.dh.mobilebanking.creditcard.models.CreditCardStatement;
import com.caltania.dh.mobilebanking.managers.AccountSummaryManager;
import com.caltania.dh.repayment.RepaymentActivity;

import java.util.List;

public class CreditCardFragment extends Fragment {
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "com.caltania.dh.mobilebanking.creditcard.b.a";
    private Button btnTransferMoneyToWallet;
    private Button btnPrimeVisaRepayment;
    private Button btnViewTransactions;
    private Button btnPayWithFPS;
    private LinearLayout llRepaymentRemark;
    private LinearLayout llRepaymentWarningRemark;
    private View tvEmptyView;
    private TextView tvRepaymentRemark1;
    private TextView tvRepaymentRemark2;
    private TextView tvRepaymentWarningRemark1;
    private TextView tvRepaymentWarningRemark2;
    /**
     * Set by dialPhoneNumber when CALL_PHONE is missing, and read in onRequestPermissionsResult
     * once the user answers the request.
     */
    private String pendingPhoneNumber = "";
    /**
     * Read from the arguments in onCreate; newInstance stores null under both keys, so a fragment
     * made that way holds null in both.
     */
    private String mParam1;
    private String mParam2;
    /**
     * Host set in onAttach and cleared in onDetach; the asynchronous refresh callback tests it for
     * null before use.
     */
    BankingView mListener;
    /**
     * Inflated in onCreateView; bindCardDetails looks up its views here, so it must not run before
     * onCreateView.
     */
    private View rootView = null;
    /**
     * Pull-to-refresh container; its spinner is stopped in the refresh callback after the reply is
     * handled.
     */
    SwipeRefreshLayout srl;

    /**
     * Builds the fragment with both argument keys present but holding null.
     */
    public static CreditCardFragment newInstance() {
        CreditCardFragment fragment = new CreditCardFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, null);
        args.putString(ARG_PARAM2, null);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement BankingView fails at once, so later calls through
        // mListener can rely on the interface.
        if (context instanceof BankingView) {
            this.mListener = (BankingView) context;
            return;
        }
        throw new RuntimeException(context.toString() + " must implement " + BankingView.class.getCanonicalName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.mParam1 = getArguments().getString(ARG_PARAM1);
            this.mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        this.rootView = inflater.inflate(R.layout.fragment_credit_card, container, false);
        this.srl = this.rootView.findViewById(R.id.srl);
        this.srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // The loading dialog opened here is closed in the callback once the summary
                // request answers.
                CreditCardFragment.this.mListener.onLoadingDialogNeeded();
                // The callback reports only success or failure; bindCardDetails then reads the
                // data back through the manager's static getters.
                AccountSummaryManager.getInstance(CreditCardFragment.this.getContext()).loadAccountSummary("KEY_REQUEST_UPDATE_SUMMARY", new AccountSummaryManager.AccountSummaryCallback() {
                    @Override
                    public final void onResult(boolean success) {
                        // The reply can arrive after onDetach has cleared mListener; returning
                        // here avoids calling a detached host.
                        if (CreditCardFragment.this.mListener == null) {
                            return;
                        }
                        // Success rebuilds the card views; failure leaves the old views on screen
                        // and shows the network failure toast.
                        if (success) {
                            CreditCardFragment.this.bindCardDetails();
                        } else {
                            NetworkClient.getInstance(CreditCardFragment.this.getContext());
                            NetworkClient.showNetworkFailToast();
                        }
                        CreditCardFragment.this.srl.setRefreshing(false);
                        CreditCardFragment.this.mListener.onLoadingDialogNotNeeded();
                    }
                });
            }
        });
        // Card name and face image come from the first CMS entry for this reference code; with no
        // entry, the layout's own text and image stay.
        List<CodeMaintenance> codeMaintenances = CmsManager.getInstance().getCodeMaintenances("REF_CODE_PRIME_VISA");
        if (!codeMaintenances.isEmpty()) {
            CodeMaintenance card = codeMaintenances.get(0);
            ((TextView) this.rootView.findViewById(R.id.tv_card_name)).setText(card.getDescription());
            // Glide loads the offer image URL into the card face view asynchronously.
            Glide.with(getContext()).load(card.getOfferImage().getUrl()).into((ImageView) this.rootView.findViewById(R.id.iv_card_face));
        }
        this.btnViewTransactions = this.rootView.findViewById(R.id.btn_tx_history);
        this.btnViewTransactions.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                CreditCardFragment.this.mListener.openCardTransactionHistory();
            }
        });
        this.btnPayWithFPS = this.rootView.findViewById(R.id.btn_pay_with_fps_711);
        this.btnPayWithFPS.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // This button starts RepaymentActivity directly rather than through mListener,
                // with the repayment type passed as an extra.
                Intent intent = new Intent(CreditCardFragment.this.getContext(), RepaymentActivity.class);
                intent.putExtra("repayment_type", "repayment_credit_card");
                CreditCardFragment.this.startActivity(intent);
            }
        });
        this.btnTransferMoneyToWallet = this.rootView.findViewById(R.id.btnTransferMoneyToWallet);
        // Top-up and wallet repayment are routed to the host through onTransferClick and
        // onRepaymentClick.
        this.btnTransferMoneyToWallet.setOnClickListener(view -> onTransferClick(view));
        this.btnPrimeVisaRepayment = this.rootView.findViewById(R.id.btnPrimeVisaRepayment);
        this.btnPrimeVisaRepayment.setOnClickListener(view -> onRepaymentClick(view));
        return this.rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks outliving the attachment see null instead of a stale host.
        this.mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The card is bound here, each time the page is shown, so first display binds once.
        bindCardDetails();
    }

    /**
     * Both wallet handlers only delegate to the host; whether their buttons can be pressed is
     * decided in bindCardDetails from the wallet permissions.
     */
    private void onTransferClick(View view) {
        this.mListener.openWalletTopUp();
    }

    private void onRepaymentClick(View view) {
        this.mListener.openWalletRepayment("CreditCard");
    }

    /**
     * Opens the dialer when CALL_PHONE is already granted; otherwise it stores the number and asks
     * for the permission, and onRequestPermissionsResult finishes the job. Nothing happens when
     * the fragment has no activity.
     */
    private void dialPhoneNumber(String phoneNumber) {
        if (getActivity() != null) {
            // A result of 0 is PackageManager.PERMISSION_GRANTED.
            if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.CALL_PHONE") == 0) {
                // ACTION_DIAL only fills in the dialer; the user still has to place the call.
                Intent intent = new Intent("android.intent.action.DIAL");
                // The number gets a "+852" prefix, so tapping the remark for "20000001" opens the
                // dialer with "+85220000001".
                intent.setData(Uri.parse("tel:+852" + String.valueOf(phoneNumber)));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return;
            }
            // Remember the number so it can be dialled once the permission is granted
            this.pendingPhoneNumber = phoneNumber;
            // Request code 2001 must match the check in onRequestPermissionsResult.
            requestPermissions(new String[]{"android.permission.CALL_PHONE"}, 2001);
        }
    }

    /**
     * Rebuilds the card section from AccountSummaryManager's current data. It runs on every resume
     * and after each successful refresh, so it has to be repeatable: it clears the content
     * container first, and every path sets the visibility of all four buttons. With no summary or
     * no card it shows the empty state. With collection info it shows only the warning remarks.
     * Otherwise it fills the detail rows.
     */
    final void bindCardDetails() {
        AccountSummaryManager.getInstance(getContext());
        AccountSummary accountSummary = AccountSummaryManager.getAccountSummary();
        LinearLayout content = this.rootView.findViewById(R.id.content_creditcard);
        // Looked up before any branch because showEmptyState relies on this field.
        this.tvEmptyView = this.rootView.findViewById(R.id.tv_empty);
        if (accountSummary != null) {
            AccountSummaryManager.getInstance(getContext());
            CreditCard card = AccountSummaryManager.getDhCreditCard();
            if (card != null) {
                // Removing the old children stops repeated binds from stacking a second card block
                // and divider.
                content.removeAllViews();
                this.tvEmptyView.setVisibility(View.GONE);
                // All buttons are shown and enabled first; the collection branch below hides them
                // again.
                this.btnViewTransactions.setVisibility(View.VISIBLE);
                this.btnPayWithFPS.setVisibility(View.VISIBLE);
                this.btnTransferMoneyToWallet.setVisibility(View.VISIBLE);
                this.btnPrimeVisaRepayment.setVisibility(View.VISIBLE);
                this.btnViewTransactions.setEnabled(true);
                this.btnPayWithFPS.setEnabled(true);
                // Each wallet button is enabled only for an active wallet whose permissions allow
                // top-up or repayment respectively; with no wallet summary, their enabled state is
                // left as it was.
                if (WalletManager.getWalletSummary() != null) {
                    boolean repaymentAllowed;
                    this.btnTransferMoneyToWallet.setEnabled((WalletManager.isWalletActive() && WalletManager.getWalletSummary().getPermissions().getCardTopUpAllowed()));
                    Button button = this.btnPrimeVisaRepayment;
                    if (WalletManager.isWalletActive() && WalletManager.getWalletSummary().getPermissions().getCardRepaymentAllowed()) {
                        repaymentAllowed = true;
                    } else {
                        repaymentAllowed = false;
                    }
                    button.setEnabled(repaymentAllowed);
                }
                // The card block and divider are inflated fresh on each bind, so the listeners and
                // spans below are attached to new views each time.
                View cardView = getActivity().getLayoutInflater().inflate(R.layout.layout_credit_card, null);
                content.addView(cardView);
                content.addView(getActivity().getLayoutInflater().inflate(R.layout.divider_home, null));
                View cardContentView = cardView.findViewById(R.id.ll_card_content);
                this.llRepaymentWarningRemark = cardView.findViewById(R.id.ll_repayment_credit_card_warning);
                // Collection info swaps the detail rows for the warning panel and records a
                // different analytics screen name.
                if (card.getShowCollectionInfo()) {
                    // Card in collection: only the warning with the contact numbers is shown
                    AnalyticsTracker.getInstance(MainApplication.getInstance()).sendScreenView("My Account Credit Card Charge Off Page");
                    cardContentView.setVisibility(View.GONE);
                    this.llRepaymentWarningRemark.setVisibility(View.VISIBLE);
                    this.tvRepaymentWarningRemark1 = cardView.findViewById(R.id.tv_repayment_warning_credit_card_phone_1);
                    this.tvRepaymentWarningRemark2 = cardView.findViewById(R.id.tv_repayment_warning_credit_card_phone_2);
                    String fRemark1 = getString(R.string.repayment_fps_remark_credit_card_2);
                    String fRemark2 = getString(R.string.repayment_fps_remark_credit_card_2_clickable);
                    // Kept as a final local so the anonymous span below can dial it.
                    final String tel1 = "20000001";
                    SpannableString ssRemark2 = new SpannableString(fRemark1);
                    // The span dials tel1 through dialPhoneNumber when tapped, so the permission
                    // handling applies.
                    SpanUtils.setClickableSpan(ssRemark2, fRemark2, new ClickableSpan() {
                        @Override
                        public final void onClick(View view) {
                            CreditCardFragment.this.dialPhoneNumber(tel1);
                        }
                    });
                    // LinkMovementMethod is what lets a TextView pass taps on to its
                    // ClickableSpans.
                    this.tvRepaymentWarningRemark1.setMovementMethod(new LinkMovementMethod());
                    this.tvRepaymentWarningRemark1.setText(ssRemark2);
                    String fRemark3 = getString(R.string.repayment_fps_remark_credit_card_3);
                    String fRemark4 = getString(R.string.repayment_fps_remark_credit_card_3_clickable);
                    final String tel2 = "20000002";
                    SpannableString ssRemark3 = new SpannableString(fRemark3);
                    SpanUtils.setClickableSpan(ssRemark3, fRemark4, new ClickableSpan() {
                        @Override
                        public final void onClick(View view) {
                            CreditCardFragment.this.dialPhoneNumber(tel2);
                        }
                    });
                    this.tvRepaymentWarningRemark2.setMovementMethod(new LinkMovementMethod());
                    this.tvRepaymentWarningRemark2.setText(ssRemark3);
                    // This branch returns early with all four buttons hidden. They are shown again
                    // when a later bind reaches the normal branch.
                    this.btnPayWithFPS.setVisibility(View.GONE);
                    this.btnViewTransactions.setVisibility(View.GONE);
                    this.btnTransferMoneyToWallet.setVisibility(View.GONE);
                    this.btnPrimeVisaRepayment.setVisibility(View.GONE);
                    return;
                }
                // Normal path: the detail rows are shown and the warning panel is hidden.
                AnalyticsTracker.getInstance(MainApplication.getInstance()).sendScreenView("My Account Credit Card Page");
                cardContentView.setVisibility(View.VISIBLE);
                this.llRepaymentWarningRemark.setVisibility(View.GONE);
                this.btnViewTransactions.setEnabled(true);
                View rowCreditCard = cardView.findViewById(R.id.listitem_card_card_no);
                View rowCreditLimit = cardView.findViewById(R.id.listitem_card_credit_limit);
                View rowCostBalance = cardView.findViewById(R.id.listitem_card_current_balance);
                View rowStatBalance = cardView.findViewById(R.id.listitem_card_statement_balance);
                View rowMinPay = cardView.findViewById(R.id.listitem_card_min_pay);
                View rowNextDueDate = cardView.findViewById(R.id.listitem_card_next_due_date);
                View rowOverseasAtmStatus = cardView.findViewById(R.id.listitem_card_overseas_atm);
                this.llRepaymentRemark = cardView.findViewById(R.id.ll_repayment_credit_card_remark);
                this.tvRepaymentRemark1 = cardView.findViewById(R.id.tv_repayment_remark_credit_card_phone_1);
                this.tvRepaymentRemark2 = cardView.findViewById(R.id.tv_repayment_remark_credit_card_phone_2);
                // The statement balance row gets an arrow and opens the statement list through the
                // host.
                rowStatBalance.findViewById(R.id.img_arrow).setVisibility(View.VISIBLE);
                rowStatBalance.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        CreditCardFragment.this.mListener.openStatements();
                    }
                });
                // The overseas ATM row becomes tappable when the user may change the status or it
                // is already active; otherwise it stays a plain row with no arrow.
                if (card.getPermissions().getChangeOverseasAtmStatusAllowed().booleanValue() || card.getOverseasAtmStatus().getOverseasAtm().booleanValue()) {
                    rowOverseasAtmStatus.findViewById(R.id.img_arrow).setVisibility(View.VISIBLE);
                    rowOverseasAtmStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            CreditCardFragment.this.mListener.openOverseasAtm();
                        }
                    });
                }
                // The same two clickable phone remarks as in the collection branch, set here on
                // the remark panel of the normal layout.
                String remark2t = getString(R.string.repayment_fps_remark_credit_card_2);
                String remark2u = getString(R.string.repayment_fps_remark_credit_card_2_clickable);
                final String tel1r = "20000001";
                SpannableString remark2 = new SpannableString(remark2t);
                SpanUtils.setClickableSpan(remark2, remark2u, new ClickableSpan() {
                    @Override
                    public final void onClick(View view) {
                        CreditCardFragment.this.dialPhoneNumber(tel1r);
                    }
                });
                this.tvRepaymentRemark1.setMovementMethod(new LinkMovementMethod());
                this.tvRepaymentRemark1.setText(remark2);
                String remark3t = getString(R.string.repayment_fps_remark_credit_card_3);
                String remark3u = getString(R.string.repayment_fps_remark_credit_card_3_clickable);
                final String tel2r = "20000002";
                SpannableString remark3 = new SpannableString(remark3t);
                SpanUtils.setClickableSpan(remark3, remark3u, new ClickableSpan() {
                    @Override
                    public final void onClick(View view) {
                        CreditCardFragment.this.dialPhoneNumber(tel2r);
                    }
                });
                this.tvRepaymentRemark2.setMovementMethod(new LinkMovementMethod());
                this.tvRepaymentRemark2.setText(remark3);
                // Masks all but the partial number, so "1234" gives "****-****-****-1234".
                String strCard = String.format("****-****-****-%s", new Object[]{card.getPartialCardNo()});
                String strCreditLimit = CommonFormatter.formatDollar(card.getCreditLimit());
                String strBalance = CommonFormatter.formatDollar(card.getOsBalance());
                // Defaults to the inactive label unless the overseas ATM flag is true.
                String strOverseasAtmStatus = getString(R.string.overseas_atm_inactive);
                if (card.getOverseasAtmStatus().getOverseasAtm().booleanValue()) {
                    strOverseasAtmStatus = getString(R.string.overseas_atm_active);
                }
                // The first element of the card's statement list is taken as the latest; a null or
                // empty list leaves it null.
                CreditCardStatement latestStatement = null;
                if (!(card.getStatements() == null || card.getStatements().isEmpty())) {
                    latestStatement = card.getStatements().get(0);
                }
                // Defaults kept when there is no statement.
                String strStatBalance = "$0.00";
                String remarkNextDueDate = "";
                String strMinPay;
                String strDueDate;
                // With a statement, balance and minimum pay come from it, and the due date is
                // shown only when the statement has one and immediate payment is not set. With a
                // due date and immediate payment, the row shows "not applicable" plus the
                // immediate-payment remark, and the phone remark panel appears. Without immediate
                // payment, the panel is hidden. When the statement has no due date, the panel's
                // visibility is left untouched.
                if (latestStatement != null) {
                    strStatBalance = CommonFormatter.formatDollar(latestStatement.getNewBalance());
                    strMinPay = CommonFormatter.formatDollar(latestStatement.getStatementMinimumPaymentDue());
                    strDueDate = getString(R.string.common_not_applicable);
                    if (latestStatement.getPaymentDueDate() != null) {
                        strDueDate = DateFormatter.format(latestStatement.getPaymentDueDate(), "dd MMM yyyy");
                        if (card.getImmediatePayment()) {
                            remarkNextDueDate = getString(R.string.repayment_fps_remark_credit_card_1);
                            this.llRepaymentRemark.setVisibility(View.VISIBLE);
                            strDueDate = getString(R.string.common_not_applicable);
                        } else {
                            this.llRepaymentRemark.setVisibility(View.GONE);
                        }
                    }
                } else {
                    strDueDate = getString(R.string.common_not_applicable);
                    strMinPay = "$0.00";
                    remarkNextDueDate = "";
                }
                // Each row gets its label and value through AccountInfoItems; only the due-date
                // row also gets the remark text.
                AccountInfoItems.bindItem(rowCreditCard, getString(R.string.account_summary_label_card_no), strCard);
                AccountInfoItems.bindItem(rowCreditLimit, getString(R.string.account_summary_label_credit_limit), strCreditLimit);
                AccountInfoItems.bindItem(rowCostBalance, getString(R.string.account_summary_label_current_balance), strBalance);
                AccountInfoItems.bindItem(rowStatBalance, getString(R.string.account_summary_label_statement_balance), strStatBalance);
                AccountInfoItems.bindItem(rowMinPay, getString(R.string.account_summary_label_min_pay), strMinPay);
                AccountInfoItems.bindItem(rowNextDueDate, getString(R.string.account_summary_label_next_due_date), strDueDate, remarkNextDueDate);
                AccountInfoItems.bindItem(rowOverseasAtmStatus, getString(R.string.overseas_atm_title), strOverseasAtmStatus);
                return;
            }
            // A summary without a credit card shows the empty state.
            showEmptyState();
            return;
        }
        // No summary at all also shows the empty state.
        showEmptyState();
    }

    /**
     * tvEmptyView is assigned in bindCardDetails, so this must only run from there. The buttons
     * are hidden until bindCardDetails finds a card.
     */
    private void showEmptyState() {
        this.tvEmptyView.setVisibility(View.VISIBLE);
        this.btnViewTransactions.setVisibility(View.GONE);
        this.btnPayWithFPS.setVisibility(View.GONE);
        this.btnTransferMoneyToWallet.setVisibility(View.GONE);
        this.btnPrimeVisaRepayment.setVisibility(View.GONE);
    }

    /**
     * Handles the answer to the request made in dialPhoneNumber; dialling happens only for code
     * 2001 with the first result granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The stored number is dialled with the same "+852" prefix as dialPhoneNumber. An empty
        // or null number dials nothing.
        if (requestCode == 2001 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (!(this.pendingPhoneNumber == null || this.pendingPhoneNumber.isEmpty())) {
                Intent intent = new Intent("android.intent.action.DIAL");
                intent.setData(Uri.parse("tel:+852" + this.pendingPhoneNumber));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
