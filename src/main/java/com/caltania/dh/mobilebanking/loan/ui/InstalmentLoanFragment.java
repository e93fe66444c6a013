/*
 * Shows the user's first instalment loan from the cached account summary, or an apply panel when
 * there is none. refreshLoanView does all the rendering. It runs once from onViewCreated and again
 * after a successful pull-to-refresh reload. The host activity must implement BankingView, which
 * is used for loading dialogs, points repayment and wallet repayment. Phone links in the remarks
 * request CALL_PHONE when needed, storing the tapped number in pendingPhoneNumber.
 * onRequestPermissionsResult then dials that number once permission is granted.
 */
package com.caltania.dh.mobilebanking.loan.ui;

import android.Manifest;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caltania.dh.R;
import com.caltania.dh.application.PreAppActivity;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.managers.LocaleManager;
import com.caltania.dh.common.managers.NetworkClient;
import com.caltania.dh.common.managers.WalletManager;
import com.caltania.dh.common.utils.AccountInfoItems;
import com.caltania.dh.common.utils.DateFormatter;
import com.caltania.dh.common.utils.KeyboardUtils;
import com.caltania.dh.main.MainApplication;
import com.caltania.dh.mobilebanking.creditcard.CreditCardStatementPdfViewerActivity;
import com.caltania.dh.mobilebanking.creditcard.models.AccountSummary;
import com.caltania.dh.mobilebanking.contracts.BankingView;
import com.caltania.dh.mobilebanking.loan.models.Loan;
import com.caltania.dh.mobilebanking.managers.AccountSummaryManager;
import com.caltania.dh.repayment.RepaymentActivity;

import java.math.BigDecimal;

public class InstalmentLoanFragment extends Fragment {
    private static final String CLASS_NAME = "com.caltania.dh.mobilebanking.loan.a.a";

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String param1;
    private String param2;

    /**
     * Set in onAttach and cleared in onDetach. Asynchronous callbacks check it for null to tell
     * whether the fragment is still attached.
     */
    BankingView listener;

    private View rootView;

    private LinearLayout remarkLayout;

    private TextView phone1RemarkView;
    private TextView phone2RemarkView;

    SwipeRefreshLayout swipeRefreshLayout;

    public InstalmentLoanFragment() {
        // Required empty public constructor
    }

    /**
     * Both arguments are stored as null, so onCreate reads null back into param1 and param2.
     */
    public static InstalmentLoanFragment newInstance() {
        InstalmentLoanFragment fragment = new InstalmentLoanFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, null);
        args.putString(ARG_PARAM2, null);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement BankingView fails at once with a
        // RuntimeException naming the host and the interface.
        if (context instanceof BankingView) {
            listener = (BankingView) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement " + BankingView.class.getCanonicalName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_instalment_loan, container, false);

        remarkLayout = rootView.findViewById(R.id.ll_repayment_loan_remark);

        phone1RemarkView = rootView.findViewById(R.id.tv_repayment_loan_remark_phone_1);
        phone2RemarkView = rootView.findViewById(R.id.tv_repayment_loan_remark_phone_2);

        swipeRefreshLayout = rootView.findViewById(R.id.srl);
        // A pull shows the host's loading dialog and asks AccountSummaryManager to reload the
        // summary. The result arrives later in the callback.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            listener.onLoadingDialogNeeded();
            AccountSummaryManager.getInstance(getContext()).loadAccountSummary("KEY_REQUEST_UPDATE_SUMMARY", success -> {
                // If the fragment detached while the reload was running, listener is null and the
                // callback returns before it touches the views or the dialog.
                if (listener == null) {
                    return;
                }
                // On success the view is rebuilt from the newly cached summary. On failure a
                // network toast appears and the old data stays on screen.
                if (success) {
                    refreshLoanView();
                } else {
                    NetworkClient.getInstance(getContext());
                    NetworkClient.showNetworkFailToast();
                }
                // Both the spinner and the loading dialog are cleared whichever way the reload
                // ended.
                swipeRefreshLayout.setRefreshing(false);
                listener.onLoadingDialogNotNeeded();
            });
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first render uses whatever summary the manager already holds. It needs rootView,
        // which onCreateView has set by this point.
        refreshLoanView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A screen view is sent on every resume, so returning to this page counts again.
        AnalyticsTracker.getInstance(MainApplication.getInstance()).sendScreenView("My Account Loan Page");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Renders either the apply panel or the first loan's details, and re-binds every control each
     * time so that repeated refreshes on the same view stay consistent.
     */
    final void refreshLoanView() {
        AccountSummaryManager.getInstance(getContext());
        AccountSummary accountSummary = AccountSummaryManager.getAccountSummary();

        // Any of these cases shows the apply panel instead of loan data: no summary, a null or
        // empty loan list, or a null first entry. Loans after the first are never shown.
        if (accountSummary == null || accountSummary.getInstalmentLoans() == null
                || accountSummary.getInstalmentLoans().isEmpty() || accountSummary.getInstalmentLoans().get(0) == null) {
            this.rootView.findViewById(R.id.ll_data).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.layoutApplyRefinance).setVisibility(View.VISIBLE);
            Button btnLoanApplyNow = this.rootView.findViewById(R.id.btnLoanApplyNow);
            // Boolean.TRUE.equals treats a missing flag as false, so such a summary leads to the
            // plain loan application.
            if(accountSummary != null && Boolean.TRUE.equals(accountSummary.getRepeatRefinanceAllowed())) {
                btnLoanApplyNow.setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), PreAppActivity.class);
                    intent.putExtra("functionId", "REFINANCE_PRE_APP");
                    startActivity(intent);
                });
            } else {
                btnLoanApplyNow.setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), PreAppActivity.class);
                    intent.putExtra("functionId", "LOAN_PRE_APP");
                    startActivity(intent);
                });
            }

            return;
        }

        // Both visibilities are set explicitly because an earlier call may have shown the apply
        // panel on this same view.
        this.rootView.findViewById(R.id.layoutApplyRefinance).setVisibility(View.GONE);
        this.rootView.findViewById(R.id.ll_data).setVisibility(View.VISIBLE);
        Loan loan = accountSummary.getInstalmentLoans().get(0);

        // The account number shown is type and number joined by a dash; for example, type PL and
        // number 123 give PL-123.
        String accountId = loan.getLoanType() + "-" + loan.getLoanNo();
        String nextDueDateRemark;
        // The remark for English comes from getNextDueDateRemark, and any other language uses
        // getBahNextDueDateRemark.
        if (LocaleManager.getLanguage(getContext()) == LocaleManager.Language.English) {
            nextDueDateRemark = loan.getNextDueDateRemark();
        } else {
            nextDueDateRemark = loan.getBahNextDueDateRemark();
        }
        String nextDueDate = loan.getNextDueDate() != null ?
                DateFormatter.format(loan.getNextDueDate(), "dd MMM yyyy") : getString(R.string.common_not_applicable);

        // A null remark leaves remarkLayout as it was and keeps the formatted date. An empty
        // remark hides the layout. A non-empty remark replaces the date with the not-applicable
        // text and shows the layout. So a loan with a due date and a remark shows not-applicable
        // together with that remark.
        if (nextDueDateRemark != null) {
            if (!nextDueDateRemark.isEmpty()) {
                nextDueDate = getString(R.string.common_not_applicable);
                remarkLayout.setVisibility(View.VISIBLE);
            } else {
                remarkLayout.setVisibility(View.GONE);
            }
        }

        View acctNo = rootView.findViewById(R.id.listitem_first_loan_acct_no);
        // The second bind on the same item adds an action link. It opens the agreement when the
        // loan is flagged for it. Otherwise the refinance label is shown, pointing at the
        // refinance or the loan application depending on the summary flag.
        AccountInfoItems.bind(acctNo, getString(R.string.account_summary_label_account_no), accountId);
        if (loan.getShowAgreementInd()) {
            AccountInfoItems.bind(acctNo, getString(R.string.account_summary_instalment_loan_view_agreement), view -> {
                this.openAgreement(loan, view);
            });
        } else if (Boolean.TRUE.equals(accountSummary.getRepeatRefinanceAllowed())) {
            AccountInfoItems.bind(acctNo, getString(R.string.account_summary_instalment_loan_apply_refinance), view -> {
                this.openRefinanceApply(view);
            });
        } else {
            AccountInfoItems.bind(acctNo, getString(R.string.account_summary_instalment_loan_apply_refinance), view -> {
                this.openLoanApply(view);
            });
        }

        // Next due date
        View nxtDueDateView = rootView.findViewById(R.id.listitem_first_loan_nxt_due_date);
        AccountInfoItems.bind(nxtDueDateView, getString(R.string.account_summary_label_next_due_date), nextDueDate, nextDueDateRemark);

        // FPS Remark
        SpannableString fpsRemarkLoanLink2 = new SpannableString(getString(R.string.repayment_fps_remark_loan_2));
        // The clickable part of the text tries to dial the fixed number. Without CALL_PHONE, it
        // stores the number and requests the permission with code 2001, and the dial then waits
        // for onRequestPermissionsResult. When the fragment has no activity, the tap does nothing.
        KeyboardUtils.applyClickableSpan(fpsRemarkLoanLink2, getString(R.string.repayment_fps_remark_loan_2_clickable),
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        String phone = "25550101";
                        if (getActivity() != null) {
                            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                pendingPhoneNumber = phone;
                                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 2001);
                            } else {
                                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                                // The number is joined to a fixed country prefix in a tel: URI,
                                // and ACTION_DIAL opens the dialer with it filled in.
                                dialIntent.setData(Uri.parse("tel:+852" + String.valueOf(phone)));
                                dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // This line is needed to start intent outside the scope of Activity
                                startActivity(dialIntent); // DIAL the number
                            }
                        }
                    }
                });
        // LinkMovementMethod is needed for the TextView to pass taps to the ClickableSpan.
        phone1RemarkView.setMovementMethod(new LinkMovementMethod());
        phone1RemarkView.setText(fpsRemarkLoanLink2);

        // Uses the same flow with a second number. Both spans share pendingPhoneNumber and request
        // code 2001, so the number tapped last is the one dialed after the grant.
        SpannableString fpsRemarkLoanLink3 = new SpannableString(getString(R.string.repayment_fps_remark_loan_3));
        KeyboardUtils.applyClickableSpan(fpsRemarkLoanLink3, getString(R.string.repayment_fps_remark_loan_3_clickable),
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        String phone = "25550102";
                        if (getActivity() != null) {
                            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                pendingPhoneNumber = phone;
                                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 2001);
                            } else {
                                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                                dialIntent.setData(Uri.parse("tel:+852" + String.valueOf(phone)));
                                dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // This line is needed to start intent outside the scope of Activity
                                startActivity(dialIntent); // DIAL the number
                            }
                        }
                    }
                });
        phone2RemarkView.setMovementMethod(new LinkMovementMethod());
        phone2RemarkView.setText(fpsRemarkLoanLink3);

        // FPS 711
        Button fpsButton = rootView.findViewById(R.id.btn_pay_with_fps_711);
        // Repayment needs the loan's own flag. When it is allowed, the button opens
        // RepaymentActivity with the instalment-loan repayment type.
        if (loan.getRepaymentAllowed()) {
            fpsButton.setEnabled(true);
            fpsButton.setTag(loan.getInstalmentAmount());
            fpsButton.setOnClickListener(view -> {
                Intent intent = new Intent(getContext(), RepaymentActivity.class);
                intent.putExtra("repayment_type", "repayment_instalment_loan");
                startActivity(intent);
            });
        } else {
            fpsButton.setEnabled(false);
        }

        // Points Button
        Button pointsButton = rootView.findViewById(R.id.btn_pay_with_points);
        // Points payment needs a loyalty summary that allows both loan repayment and redemption. A
        // missing loyalty summary disables the button.
        if (accountSummary.getLoyaltySummary() != null &&
                accountSummary.getLoyaltySummary().getLoanRepaymentAllowed() &&
                accountSummary.getLoyaltySummary().getRedemptionAllowed()) {
            pointsButton.setEnabled(true);
            // The tag must be a BigDecimal, because the click handler casts it back and passes it
            // to returnInstalmentAmount.
            pointsButton.setTag(loan.getInstalmentAmount());
            pointsButton.setOnClickListener(view -> {
                listener.returnInstalmentAmount((BigDecimal) view.getTag());
            });
        } else {
            pointsButton.setEnabled(false);
        }

        // Wallet
        Button btnLoanRepayment = rootView.findViewById(R.id.btnLoanRepayment);
        // Without a wallet summary this button is left as it is. Otherwise it is enabled only when
        // the wallet is active and its permissions allow loan repayment.
        if (WalletManager.getWalletSummary() != null) {
            btnLoanRepayment.setEnabled(WalletManager.isWalletActive() && WalletManager.getWalletSummary().getPermissions().getLoanRepaymentAllowed());
            btnLoanRepayment.setOnClickListener(v -> listener.openWalletRepayment("Loan"));
        }
    }

    /**
     * Sends the whole Loan as the loan extra to the PDF viewer activity. When the fragment is
     * detached, nothing happens.
     */
    private void openAgreement(Loan loan, View view) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), CreditCardStatementPdfViewerActivity.class);
            intent.putExtra("loan", loan);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Starts the pre-application screen with the refinance function id. openLoanApply differs only
     * in using the loan function id.
     */
    private void openRefinanceApply(View view) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), PreAppActivity.class);
            intent.putExtra("functionId", "REFINANCE_PRE_APP");
            startActivity(intent);
        }
    }

    private void openLoanApply(View view) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), PreAppActivity.class);
            intent.putExtra("functionId", "LOAN_PRE_APP");
            startActivity(intent);
        }
    }

    /**
     * Starts empty and is set only when a phone link is tapped without CALL_PHONE. It keeps the
     * last tapped number.
     */
    private String pendingPhoneNumber = "";

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The dial happens only when request code 2001 comes back with its first result granted. A
        // denial or an empty result array, such as a cancelled dialog, does nothing, and the
        // pending number is kept.
        if (requestCode == 2001 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (pendingPhoneNumber != null && (!pendingPhoneNumber.isEmpty())) {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:+852" + pendingPhoneNumber));
                dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dialIntent);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
