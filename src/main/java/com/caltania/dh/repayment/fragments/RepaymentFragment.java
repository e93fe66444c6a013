/*
 * Shows a repayment screen for one of three account kinds chosen through interactionListener: a
 * credit card, an instalment loan or a wallet card. initUI fills the matching account block from
 * AccountSummaryManager, WalletManager and CMS images, and builds the payment options for the FPS
 * group. It then puts that group and a childless store group into an animated expandable list,
 * fills the option subtitles with formatted amounts and refreshes the adapter. Tapping an option's
 * arrow works out an amount from repaymentType, the current account fields and the adapter's
 * custom entry, and passes it to goToFps only when it is above zero. Loan remarks carry clickable
 * phone numbers that open the dialer, asking for CALL_PHONE permission first when it is not yet
 * granted.
 */
package com.caltania.dh.repayment.fragments;

import android.Manifest;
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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.caltania.dh.R;
import com.caltania.dh.cms.content.CmsManager;
import com.caltania.dh.cms.models.CodeMaintenance;
import com.caltania.dh.common.BaseInteractionFragment;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.managers.LocaleManager;
import com.caltania.dh.common.managers.WalletManager;
import com.caltania.dh.common.utils.AccountInfoItems;
import com.caltania.dh.common.utils.CommonFormatter;
import com.caltania.dh.common.utils.DateFormatter;
import com.caltania.dh.common.utils.KeyboardUtils;
import com.caltania.dh.main.MainApplication;
import com.caltania.dh.mobilebanking.creditcard.models.AccountSummary;
import com.caltania.dh.mobilebanking.creditcard.models.CreditCard;
import com.caltania.dh.mobilebanking.creditcard.models.CreditCardStatement;
import com.caltania.dh.mobilebanking.loan.models.Loan;
import com.caltania.dh.mobilebanking.managers.AccountSummaryManager;
import com.caltania.dh.repayment.RepaymentInteractListener;
import com.caltania.dh.repayment.models.RepaymentQrCodeResponse;
import com.caltania.dh.repayment.views.animatedExpandableList.AnimatedExpandableListView;
import com.caltania.dh.wallet.models.WalletCreditCard;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RepaymentFragment extends BaseInteractionFragment<RepaymentInteractListener> {

    private AnimatedExpandableListView expandableListView;
    private ExpandableListAdapterRepayment expandableListAdapter;
    /**
     * The order of this list is the adapter's group order, so index 0 must be the FPS group and
     * index 1 the store group, because the click handlers compare positions with FPS and
     * SEVEN_ELEVEN.
     */
    private List<ExpandableListGroupRepayment> groups;

    /**
     * Built in initUI with US symbols, so the output does not depend on the device locale. For
     * example, 1234.5 becomes "1,234.50" and zero becomes "0.00". It is used only for the option
     * subtitles, not the header rows.
     */
    private DecimalFormat formatter;

    private ConstraintLayout item_credit_card_due_date;
    private ConstraintLayout item_credit_card_statement_balance;
    private ConstraintLayout item_credit_card_current_balance;
    private ConstraintLayout item_credit_card_no;
    private ConstraintLayout item_loan_next_due_date;
    private ConstraintLayout item_loan_account_no;
    private ConstraintLayout item_primepay_account_no;
    private ConstraintLayout item_primepay_balance;

    private LinearLayout ll_repayment_loan;
    private LinearLayout ll_repayment_credit_card;
    private LinearLayout ll_repayment_primepay;
    private LinearLayout ll_repayment_loan_remark;
    private TextView tv_repayment_loan_remark_phone_1;
    private TextView tv_repayment_loan_remark_phone_2;
    private ImageView walletCardInfoCardFace;
    private ImageView creditCardInfoCardFace;

    /**
     * Adapter group positions, which match the order in which initUI adds the groups.
     */
    final int FPS = 0;
    final int SEVEN_ELEVEN = 1;

    /**
     * Values of ExpandableListItemRepayment.fpsType. Handlers switch on these values instead of on
     * list position, because which options exist depends on the repayment type.
     */
    final int FULL_PAY = 0;
    final int MIN_PAY = 1;
    final int CUSTOMIZE = 2;

    /**
     * Set from the listener in initUI and read again by the arrow-click handler. The switches
     * handle "repayment_credit_card", "repayment_instalment_loan" and "repayment_primepay".
     */
    private String repaymentType = "";

    private CreditCard currentCard;
    private Loan currentInstalment;
    /**
     * Last custom amount parsed in onArrowClick. It starts at zero, so the custom option's
     * subtitle is seeded as "0.00".
     */
    private BigDecimal customPayment = new BigDecimal(0);

    /**
     * The wallet card's balance comes from WalletManager, while its masked number comes from the
     * separate CreditCard below.
     */
    private WalletCreditCard currentWalletCreditCard;
    private CreditCard currentCreditCardWallet;

    /**
     * The FPS group's options in display order. onArrowClick indexes it with the adapter's child
     * position, so both must stay in the same order.
     */
    private List<ExpandableListItemRepayment> itemInFps;

    /**
     * -1 means no group has been expanded yet. It lets the expand listener keep at most one group
     * open.
     */
    private int lastExpandedPosition = -1;

    /**
     * Request code checked in onRequestPermissionsResult to recognise the call-permission reply.
     */
    private static final int CALL_PHONE_PERMISSION_RESPONSE = 2001;
    /**
     * Holds the number across the asynchronous permission request, so the result callback can
     * still dial it.
     */
    private String telToBeCalled = "";

    /**
     * The arguments bundle is empty, so every piece of data is read later from the listener and
     * the managers in initUI.
     */
    public static RepaymentFragment newInstance() {
        Bundle args = new Bundle();

        RepaymentFragment fragment = new RepaymentFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are inflated without attaching to container, as a fragment must return its root
        // unattached.
        View view = inflater.inflate(R.layout.fragment_repayment, container, false);
        expandableListView = view.findViewById(R.id.expandableListViewRepayment);

        ll_repayment_loan = view.findViewById(R.id.ll_repayment_loan);
        ll_repayment_credit_card = view.findViewById(R.id.ll_repayment_credit_card);
        ll_repayment_primepay = view.findViewById(R.id.ll_repayment_primepay);

        item_loan_account_no = view.findViewById(R.id.item_loan_account_no);
        item_loan_next_due_date = view.findViewById(R.id.item_loan_next_due_date);

        item_primepay_account_no = view.findViewById(R.id.item_primepay_account_no);
        item_primepay_balance = view.findViewById(R.id.item_primepay_balance);

        item_credit_card_no = view.findViewById(R.id.item_credit_card_no);
        item_credit_card_current_balance = view.findViewById(R.id.item_credit_card_current_balance);
        item_credit_card_statement_balance = view.findViewById(R.id.item_credit_card_statement_balance);
        item_credit_card_due_date = view.findViewById(R.id.item_credit_card_due_date);

        walletCardInfoCardFace = view.findViewById(R.id.walletCardInfoCardFace);
        creditCardInfoCardFace = view.findViewById(R.id.creditCardInfoCardFace);

        ll_repayment_loan_remark = view.findViewById(R.id.ll_repayment_loan_remark);
        tv_repayment_loan_remark_phone_1 = view.findViewById(R.id.tv_repayment_loan_remark_phone_1);
        tv_repayment_loan_remark_phone_2 = view.findViewById(R.id.tv_repayment_loan_remark_phone_2);

        // initUI uses every view bound above and reads interactionListener, so it has to run after
        // all the lookups and relies on the listener already being set.
        initUI();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsTracker.getInstance(MainApplication.getInstance()).sendScreenView("My Account Repayment Page");
    }

    /**
     * Fills the section for the selected repayment type, builds both groups and the adapter, wires
     * the click, expand and collapse listeners, and then writes the amount subtitles. The subtitle
     * pass runs after the adapter is built, so notifyDataSetChanged at the end is what makes the
     * amounts appear.
     */
    private void initUI() {
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
        formatter = new DecimalFormat("###,###,###,##0.00", otherSymbols);

        // The returned instance is not kept; the summary is read afterwards through the static
        // getter.
        AccountSummaryManager.getInstance(getContext());
        AccountSummary accountSummary = AccountSummaryManager.getAccountSummary();

        groups = new ArrayList<>();
        itemInFps = new ArrayList<>();

        // Passed as the first argument of both group constructors below.
        int selectedType = 0;

        repaymentType = interactionListener.getSelectedRepaymentType();

        // A type that matches no case leaves all three sections as the layout set them and the FPS
        // group with no options.
        switch (repaymentType) {
            case "repayment_credit_card": {
                ll_repayment_loan.setVisibility(View.GONE);
                ll_repayment_credit_card.setVisibility(View.VISIBLE);
                ll_repayment_primepay.setVisibility(View.GONE);

                // Only the first credit card in the summary is shown and used for payments.
                currentCard = accountSummary.getCreditCards().get(0);

                // The card face comes from the first CMS entry under this code. When there are no
                // entries the image is hidden.
                List<CodeMaintenance> offerImages = CmsManager.getInstance().getCodeMaintenances("REF_CODE_PRIME_VISA");
                if (!offerImages.isEmpty()) {
                    CodeMaintenance offerImage = offerImages.get(0);
                    Glide.with(creditCardInfoCardFace.getContext()).load(offerImage.getOfferImage().getUrl()).into(creditCardInfoCardFace);
                    creditCardInfoCardFace.setVisibility(View.VISIBLE);
                } else {
                    creditCardInfoCardFace.setVisibility(View.GONE);
                }

                // Credit cards offer full, minimum and custom payment, and handlers tell them
                // apart by the last constructor argument.
                itemInFps.add(new ExpandableListItemRepayment(getString(R.string.repayment_fps_credit_full_pay), null, FULL_PAY));
                itemInFps.add(new ExpandableListItemRepayment(getString(R.string.repayment_fps_credit_min_pay), null, MIN_PAY));
                itemInFps.add(new ExpandableListItemRepayment(getString(R.string.repayment_fps_customize), null, true, CUSTOMIZE));

                // Only the partial card number is shown, behind a fixed mask of three groups of
                // asterisks.
                String maskedAcctNo = String.format("****-****-****-%s", currentCard.getPartialCardNo());
                String os = CommonFormatter.formatDollar(currentCard.getOsBalance());
                // Only the first statement is used. Without one, the statement and minimum rows
                // keep the "$0.00" defaults.
                CreditCardStatement creditCardStatement = null;
                String newBalance = "$0.00";
                String minPaymentDue = "$0.00";

                if (currentCard.getStatements() != null && !currentCard.getStatements().isEmpty()) {
                    creditCardStatement = currentCard.getStatements().get(0);
                }

                if (creditCardStatement != null) {
                    newBalance = CommonFormatter.formatDollar(creditCardStatement.getNewBalance());
                    minPaymentDue = CommonFormatter.formatDollar(creditCardStatement.getStatementMinimumPaymentDue());
                }

                AccountInfoItems.setItem(item_credit_card_no, getString(R.string.account_summary_label_card_no), maskedAcctNo);
                AccountInfoItems.setItem(item_credit_card_current_balance, getString(R.string.account_summary_label_current_balance), os);
                AccountInfoItems.setItem(item_credit_card_statement_balance, getString(R.string.account_summary_label_statement_balance), newBalance);
                // The row bound to the due-date view shows the minimum payment due.
                AccountInfoItems.setItem(item_credit_card_due_date, getString(R.string.account_summary_label_min_pay), minPaymentDue);

                break;
            }
            case "repayment_instalment_loan": {
                ll_repayment_loan.setVisibility(View.VISIBLE);
                ll_repayment_credit_card.setVisibility(View.GONE);
                ll_repayment_primepay.setVisibility(View.GONE);

                // Only the first instalment loan is used. The null branch below covers a null
                // element in that list.
                currentInstalment = accountSummary.getInstalmentLoans().get(0);

                String fullPayTitle = getString(R.string.repayment_fps_instalment_full_pay);
                String acctNo = "";
                String nextDueDate;
                String nextDueDateRemark;

                if (currentInstalment != null) {
                    acctNo = currentInstalment.getLoanType() + "-" + currentInstalment.getLoanNo();
                    // When the loan has no next due date, the not-applicable text is shown instead
                    // of a formatted date.
                    nextDueDate = currentInstalment.getNextDueDate() != null ? DateFormatter.format(currentInstalment.getNextDueDate(), "dd MMM yyyy") : getString(R.string.common_not_applicable);
                    // The English language uses getNextDueDateRemark; any other language uses
                    // getBahNextDueDateRemark.
                    nextDueDateRemark = LocaleManager.getLanguage(getContext()) == LocaleManager.Language.English ? currentInstalment.getNextDueDateRemark() : currentInstalment.getBahNextDueDateRemark();

                    // A non-empty remark replaces the due date with not-applicable and shows the
                    // remark block. An empty remark hides the block. A null remark leaves the
                    // block as the layout set it.
                    if (nextDueDateRemark != null) {
                        if (!nextDueDateRemark.isEmpty()) {
                            nextDueDate = getString(R.string.common_not_applicable);
                            ll_repayment_loan_remark.setVisibility(View.VISIBLE);
                        } else {
                            ll_repayment_loan_remark.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // With no loan, the remark is set to "" so the full-pay option below is still
                    // added.
                    nextDueDate = "";
                    nextDueDateRemark = "";
                }

                AccountInfoItems.setItem(item_loan_account_no, getString(R.string.account_summary_label_account_no), acctNo);
                AccountInfoItems.setItem(item_loan_next_due_date, getString(R.string.account_summary_label_next_due_date), nextDueDate, nextDueDateRemark);

                // Full pay is offered only when the remark is exactly empty. For example, a remark
                // of "" gives full pay plus custom, while a non-empty or null remark gives custom
                // only.
                if (nextDueDateRemark != null && nextDueDateRemark.isEmpty())
                    itemInFps.add(new ExpandableListItemRepayment(fullPayTitle, null, FULL_PAY));

                itemInFps.add(new ExpandableListItemRepayment(getString(R.string.repayment_fps_customize), null, true, CUSTOMIZE));

                // Each remark line gets a ClickableSpan over its clickable substring, and the span
                // dials its own fixed number.
                SpannableString spanString1 = new SpannableString(getString(R.string.repayment_fps_remark_loan_2));
                ClickableSpan phoneClickSpan1 = new ClickableSpan() {
                    @Override
                    public void onClick(View textView) {
                        onPhoneCall("55500001");
                    }
                };
                KeyboardUtils.setClickableSpan(spanString1, getString(R.string.repayment_fps_remark_loan_2_clickable), phoneClickSpan1);
                // Without LinkMovementMethod, taps on the text would not reach the ClickableSpan's
                // onClick.
                tv_repayment_loan_remark_phone_1.setMovementMethod(new LinkMovementMethod());
                tv_repayment_loan_remark_phone_1.setText(spanString1);

                SpannableString spanString2 = new SpannableString(getString(R.string.repayment_fps_remark_loan_3));
                ClickableSpan phoneClickSpan2 = new ClickableSpan() {
                    @Override
                    public void onClick(View textView) {
                        onPhoneCall("55500002");
                    }
                };
                KeyboardUtils.setClickableSpan(spanString2, getString(R.string.repayment_fps_remark_loan_3_clickable), phoneClickSpan2);
                tv_repayment_loan_remark_phone_2.setMovementMethod(new LinkMovementMethod());
                tv_repayment_loan_remark_phone_2.setText(spanString2);

                break;
            }
            case "repayment_primepay": {
                ll_repayment_loan.setVisibility(View.GONE);
                ll_repayment_credit_card.setVisibility(View.GONE);
                ll_repayment_primepay.setVisibility(View.VISIBLE);

                // Every CMS entry whose code matches (ignoring case) is loaded into the same view.
                // If entries exist but none match, the image visibility stays as the layout set
                // it.
                List<CodeMaintenance> offerImages = CmsManager.getInstance().getCodeMaintenances("REF_CODE_PRIME_PAY");
                if (!offerImages.isEmpty()) {
                    for (CodeMaintenance offerImage : offerImages) {
                        if (offerImage.getCode().equalsIgnoreCase("DV-C")) {
                            Glide.with(walletCardInfoCardFace.getContext()).load(offerImage.getOfferImage().getUrl()).into(walletCardInfoCardFace);
                            walletCardInfoCardFace.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    walletCardInfoCardFace.setVisibility(View.GONE);
                }

                currentWalletCreditCard = WalletManager.getWalletSummary().getCreditCard();

                // As above, the instance is not kept, and the card is read through a static
                // getter.
                AccountSummaryManager.getInstance(getActivity());
                currentCreditCardWallet = AccountSummaryManager.getDvCreditCard();

                String maskedAcctNo = String.format("****-****-****-%s", currentCreditCardWallet.getPartialCardNo());
                String balance = CommonFormatter.formatDollar(currentWalletCreditCard.getBalance());

                AccountInfoItems.setItem(item_primepay_account_no, getString(R.string.account_summary_wallet_card_no), maskedAcctNo);
                AccountInfoItems.setItem(item_primepay_balance, getString(R.string.account_summary_wallet_balance), balance);

                // The wallet card offers only a custom amount.
                itemInFps.add(new ExpandableListItemRepayment(getString(R.string.repayment_fps_customize), null, true, CUSTOMIZE));

                break;
            }
        }

        // Added first so its position equals FPS. Its children are the options built above.
        ExpandableListGroupRepayment fps = new ExpandableListGroupRepayment(selectedType, getString(R.string.repayment_fps), null, "", R.drawable.repayment_icon_fps, itemInFps);
        // The store group has no children. Clicking it navigates through goTo711 instead of
        // showing options.
        ExpandableListGroupRepayment zeroElevenStore = new ExpandableListGroupRepayment(selectedType, getString(R.string.repayment_711_store), null, "", R.drawable.repayment_icon_711, new ArrayList<>());

        groups.add(fps);
        groups.add(zeroElevenStore);

        expandableListAdapter = new ExpandableListAdapterRepayment(getContext(), groups);

        // For types that do not set them, currentInstalment or currentCard stays null when handed
        // to the adapter.
        expandableListAdapter.setCurrentRepaymentType(repaymentType);
        expandableListAdapter.setCurrentInstalment(currentInstalment);

        // Wallet settings are passed only when a wallet summary exists.
        if (WalletManager.getWalletSummary() != null) {
            expandableListAdapter.setCurrentWalletSettings(WalletManager.getWalletSummary().getSettings());
        }

        expandableListAdapter.setCurrentCard(currentCard);
        // Only arrows in the FPS group act. The amount is worked out per option type and repayment
        // type, and a null or non-positive result ends the tap silently.
        expandableListAdapter.setOnListActionListener(new ExpandableListAdapterRepayment.OnListActionListener() {
            @Override
            public void onArrowClick(int groupPos, int childPos) {
                if (groupPos == FPS) {
                    BigDecimal paymentAmount = null;
                    String paymentType = "";

                    // The option is chosen by fpsType rather than childPos, because a loan's list
                    // may start with CUSTOMIZE when full pay is left out.
                    switch (itemInFps.get(childPos).fpsType) {
                        case FULL_PAY:
                            paymentType = RepaymentQrCodeResponse.PAYMENT_OPTION_FULL_PAY;

                            switch (repaymentType) {
                                case "repayment_instalment_loan":
                                    // A loan's full pay is its instalment amount, and a card's
                                    // full pay is the first statement's new balance. A card with
                                    // no statements leaves the amount null, so nothing happens.
                                    paymentAmount = currentInstalment.getInstalmentAmount();
                                    break;
                                case "repayment_credit_card":
                                    if (currentCard.getStatements() != null && !currentCard.getStatements().isEmpty())
                                        paymentAmount = currentCard.getStatements().get(0).getNewBalance();
                                    break;
                                case "repayment_primepay":
                                    // A wallet full pay or minimum pay resolves to zero, which the
                                    // check below never forwards.
                                    paymentAmount = new BigDecimal(0);
                                    break;
                            }
                            break;
                        case MIN_PAY:
                            paymentType = RepaymentQrCodeResponse.PAYMENT_OPTION_MIN_PAY;

                            switch (repaymentType) {
                                case "repayment_instalment_loan":
                                case "repayment_primepay":
                                    paymentAmount = new BigDecimal(0);
                                    break;
                                case "repayment_credit_card":
                                    if (currentCard.getStatements() != null && !currentCard.getStatements().isEmpty())
                                        paymentAmount = currentCard.getStatements().get(0).getStatementMinimumPaymentDue();
                                    break;
                            }
                            break;
                        case CUSTOMIZE:
                            paymentType = RepaymentQrCodeResponse.PAYMENT_OPTION_CUSTOM_PAY;

                            // The custom amount is the text of the adapter's matching child in
                            // group 0, parsed back into a number. The default "0.00" seeding gives
                            // zero, so nothing is forwarded until a positive amount is entered.
                            for (int i = 0; i < itemInFps.size(); i++) {
                                if (itemInFps.get(i).fpsType == CUSTOMIZE) {
                                    if (!expandableListAdapter.getChild(0, i).subTitle.isEmpty()) {
                                        paymentAmount = CommonFormatter.parseAmount(expandableListAdapter.getChild(0, i).subTitle);
                                        // Kept so that later subtitle seeding uses the last
                                        // entered amount.
                                        customPayment = paymentAmount;
                                    }
                                }
                            }
                            break;
                    }

                    // Only amounts above zero reach goToFps, together with the payment option
                    // constant chosen above.
                    if (paymentAmount != null && paymentAmount.floatValue() > 0) {
                        interactionListener.goToFps(paymentAmount, paymentType);
                    }
                }
            }
        });
        expandableListView.setAdapter(expandableListAdapter);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPos, long id) {
                if (getActivity() != null) {
                    KeyboardUtils.hideKeyboard(getActivity(), v);
                    if (getActivity().getCurrentFocus() != null) {
                        getActivity().getCurrentFocus().clearFocus();
                    }
                }

                // The animated expand and collapse are used here, and returning true below stops
                // the list from also running its default toggle.
                if (expandableListView.isGroupExpanded(groupPos)) {
                    expandableListView.collapseGroupWithAnimation(groupPos);
                } else {
                    expandableListView.expandGroupWithAnimation(groupPos);
                }

                // The store group both toggles and navigates on every click.
                if (groupPos == SEVEN_ELEVEN) {
                    interactionListener.goTo711();
                }

                return true;
            }
        });
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPos) {
                // Keeps the list as an accordion. For example, with FPS (0) open, expanding group
                // 1 collapses 0 and stores 1.
                if (lastExpandedPosition != -1 && groupPos != lastExpandedPosition) {
                    expandableListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPos;
            }
        });
        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPos) {
            }
        });

        // Writes amount subtitles into the option items; notifyDataSetChanged at the end refreshes
        // the list.
        switch (repaymentType) {
            case "repayment_instalment_loan": {
                for (int i = 0; i < itemInFps.size(); i++) {
                    switch (itemInFps.get(i).fpsType) {
                        case FULL_PAY: {
                            if (currentInstalment != null) {
                                // compareTo returns 1 only when the amount is above zero. An
                                // instalment of 1500 shows "1,500.00", while zero or a negative
                                // amount shows "0.00".
                                if (currentInstalment.getInstalmentAmount().compareTo(new BigDecimal(0)) == 1) {
                                    itemInFps.get(i).subTitle = formatter.format(currentInstalment.getInstalmentAmount());
                                } else {
                                    itemInFps.get(i).subTitle = formatter.format(new BigDecimal(0));
                                }
                            } else {
                                // With no loan, the subtitle is cleared to null.
                                itemInFps.get(i).subTitle = null;
                            }
                            break;
                        }
                        case CUSTOMIZE: {
                            // The custom subtitle is seeded only when it is still null, so
                            // existing text is kept.
                            if (itemInFps.get(i).subTitle == null)
                                itemInFps.get(i).subTitle = formatter.format(customPayment);
                            break;
                        }
                    }
                }

                break;
            }
            case "repayment_credit_card": {
                for (int i = 0; i < itemInFps.size(); i++) {
                    switch (itemInFps.get(i).fpsType) {
                        case FULL_PAY: {
                            if (currentCard != null) {
                                if (currentCard.getStatements() != null && !currentCard.getStatements().isEmpty()) {
                                    CreditCardStatement creditCardStatement = currentCard.getStatements().get(0);
                                    // The full pay subtitle mirrors the first statement's new
                                    // balance and is floored at "0.00". With no card or no
                                    // statements it is cleared to null.
                                    if (creditCardStatement.getNewBalance().compareTo(new BigDecimal(0)) == 1) {
                                        itemInFps.get(i).subTitle = formatter.format(creditCardStatement.getNewBalance());
                                    } else {
                                        itemInFps.get(i).subTitle = formatter.format(new BigDecimal(0));
                                    }
                                } else {
                                    itemInFps.get(i).subTitle = null;
                                }
                            } else {
                                itemInFps.get(i).subTitle = null;
                            }
                            break;
                        }
                        case MIN_PAY: {
                            if (currentCard != null) {
                                if (currentCard.getStatements() != null && !currentCard.getStatements().isEmpty()) {
                                    CreditCardStatement creditCardStatement = currentCard.getStatements().get(0);
                                    // The minimum amount is shown only when the new balance is
                                    // above zero. For example, a new balance of zero shows "0.00"
                                    // whatever the minimum due.
                                    if (creditCardStatement.getNewBalance().compareTo(new BigDecimal(0)) == 1) {
                                        itemInFps.get(i).subTitle = formatter.format(creditCardStatement.getStatementMinimumPaymentDue());
                                    } else {
                                        itemInFps.get(i).subTitle = formatter.format(new BigDecimal(0));
                                    }
                                } else {
                                    itemInFps.get(i).subTitle = null;
                                }
                            } else {
                                itemInFps.get(i).subTitle = null;
                            }
                            break;
                        }
                        case CUSTOMIZE: {
                            if (itemInFps.get(i).subTitle == null)
                                itemInFps.get(i).subTitle = formatter.format(customPayment);
                            break;
                        }
                    }
                }

                break;
            }
            case "repayment_primepay": {
                for (int i = 0; i < itemInFps.size(); i++) {
                    switch (itemInFps.get(i).fpsType) {
                        // The wallet card has only the custom option to seed.
                        case CUSTOMIZE: {
                            if (itemInFps.get(i).subTitle == null)
                                itemInFps.get(i).subTitle = formatter.format(customPayment);
                            break;
                        }
                    }
                }

                break;
            }
        }

        expandableListAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing when the fragment is detached. If CALL_PHONE is already granted it dials at
     * once; otherwise it stores the number and asks for permission, and dialing then happens in
     * onRequestPermissionsResult.
     */
    private void onPhoneCall(final String tel) {
        if (getActivity() != null) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                Intent in = new Intent(Intent.ACTION_DIAL);
                // The given local number has a fixed prefix put in front of it to form the tel:
                // URI.
                Uri uri = Uri.parse("tel:+852" + tel);
                in.setData(uri);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
            } else {
                telToBeCalled = tel;
                requestPermissions(
                        new String[]{Manifest.permission.CALL_PHONE},
                        CALL_PHONE_PERMISSION_RESPONSE);
            }
        }
    }

    /**
     * grantResults can be empty when the request is interrupted, hence the length check. Every
     * result, including other request codes, is still passed to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CALL_PHONE_PERMISSION_RESPONSE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Dials the number stored by onPhoneCall; an empty value means there is nothing
                // pending.
                if (telToBeCalled != null && !telToBeCalled.isEmpty()) {
                    Intent in = new Intent(Intent.ACTION_DIAL);
                    Uri uri = Uri.parse("tel:+852" + telToBeCalled);
                    in.setData(uri);
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(in);
                }
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
