/*
 * Shows a 7-Eleven repayment barcode for one of three repayment types that the host listener
 * reports: credit card, instalment loan or the PrimePay wallet card. onViewCreated binds the views
 * and wires the save button, then setData fills the account rows for the selected type and calls
 * setBarcode, which onResume calls again. setBarcode renders the chosen code into a bitmap through
 * the inner LoadImage task, which hides the image and disables saving until the bitmap arrives.
 * Saving the barcode and dialling the helpline links both go through runtime permission requests,
 * and their answers arrive in onRequestPermissionsResult keyed by the two request codes.
 */
package com.caltania.dh.repayment.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.caltania.dh.R;
import com.caltania.dh.cms.content.CmsManager;
import com.caltania.dh.cms.models.CodeMaintenance;
import com.caltania.dh.cms.models.Page;
import com.caltania.dh.common.BaseInteractionFragment;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.managers.LocaleManager;
import com.caltania.dh.common.managers.WalletManager;
import com.caltania.dh.common.utils.AccountInfoItems;
import com.caltania.dh.common.utils.BitmapUtils;
import com.caltania.dh.common.utils.ClickableTextSpans;
import com.caltania.dh.common.utils.CommonFormatter;
import com.caltania.dh.common.utils.CommonUtils;
import com.caltania.dh.common.utils.DateFormatter;
import com.caltania.dh.common.utils.KeyboardUtils;
import com.caltania.dh.main.MainApplication;
import com.caltania.dh.mobilebanking.creditcard.models.AccountSummary;
import com.caltania.dh.mobilebanking.creditcard.models.CreditCard;
import com.caltania.dh.mobilebanking.creditcard.models.CreditCardStatement;
import com.caltania.dh.mobilebanking.loan.models.Loan;
import com.caltania.dh.mobilebanking.managers.AccountSummaryManager;
import com.caltania.dh.repayment.RepaymentDetailInteractListener;
import com.caltania.dh.wallet.models.WalletCreditCard;

import java.math.BigDecimal;
import java.util.List;

/**
 * The listener type supplies interactionListener, whose getSelectedRepaymentType string picks the
 * branch in both setData and setBarcode; a null type skips both switches and leaves every section
 * as the layout declares it.
 */
public class SevenElevenFragment extends BaseInteractionFragment<RepaymentDetailInteractListener> {

    /**
     * The request code for the storage / media permissions needed to save the barcode image
     */
    private static final int READ_EXTERNAL_STORAGE_PERMISSION_RESPONSE = 300;
    /**
     * Request code for CALL_PHONE; when this result comes back granted, the number parked in
     * telToBeCalled is dialled.
     */
    private static final int CALL_PHONE_PERMISSION_RESPONSE = 2001;

    private ImageView iv_barCodeImage;
    private TextView tv_barcodeCode;
    private TextView myAccountWalletBarcodeEmptyTitle;
    private TextView myAccountWalletBarcodeSubTitle;
    private ProgressBar progressBar;
    private Button saveButton;

    /**
     * Info rows filled through AccountInfoItems.bind with a label and a value; only the rows
     * inside the section made visible for the selected type are seen.
     */
    private ConstraintLayout item_loan_account_no;
    private ConstraintLayout item_loan_next_due_date;
    private ConstraintLayout item_credit_card_no;
    private ConstraintLayout item_credit_card_current_balance;
    private ConstraintLayout item_credit_card_statement_balance;
    private ConstraintLayout item_credit_card_due_date;
    private ConstraintLayout item_primepay_account_no;
    private ConstraintLayout item_primepay_balance;
    private ImageView creditCardInfoCardFace;
    private ImageView walletCardInfoCardFace;

    /**
     * The whole frame is captured when saving, so the saved picture holds everything laid out
     * inside it, not only the barcode bitmap.
     */
    private LinearLayout ll_barcode;
    private LinearLayout ll_repayment_loan;
    private LinearLayout ll_repayment_credit_card;
    private LinearLayout ll_repayment_primepay;
    private LinearLayout ll_repayment_loan_remark;

    /**
     * Set by setData and read by setBarcode; if a field stays null, for example when no instalment
     * loan is found, setBarcode shows no code for that type.
     */
    private CreditCard currentCard;
    private Loan currentInstalment;

    private TextView tv_barcode_title;
    private TextView tv_repayment_loan_remark_phone_1;
    private TextView tv_repayment_loan_remark_phone_2;

    /**
     * Number waiting on a CALL_PHONE grant; the empty string means nothing is pending.
     */
    private String telToBeCalled = "";

    /**
     * An AsyncTask can be executed only once, so setBarcode replaces this with a fresh instance
     * instead of running it again.
     */
    private LoadImage loadImageTask;

    /**
     * Set only in the PrimePay branch: the account summary card supplies the masked number and the
     * wallet card supplies the balance.
     */
    private CreditCard currentCreditCardWallet;
    private WalletCreditCard currentWalletCreditCard;


    /**
     * The arguments bundle is empty; everything shown comes from interactionListener and the
     * shared managers.
     */
    public static SevenElevenFragment newInstance() {
        Bundle args = new Bundle();
        SevenElevenFragment fragment = new SevenElevenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_repayment_711, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        iv_barCodeImage = view.findViewById(R.id.imageView_repayment_711_barcode);
        tv_barcodeCode = view.findViewById(R.id.textView_repayment_711_barcode_code);
        tv_barcode_title = view.findViewById(R.id.textView_repayment_711_barcode_title);
        progressBar = view.findViewById(R.id.progressBar_repayment_711);
        saveButton = view.findViewById(R.id.button_repayment_saveToImage);
        ll_barcode = view.findViewById(R.id.frame_repayment_711_barcode);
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
        myAccountWalletBarcodeEmptyTitle = view.findViewById(R.id.myAccountWalletBarcodeEmptyTitle);
        myAccountWalletBarcodeSubTitle = view.findViewById(R.id.myAccountWalletBarcodeSubTitle);
        ll_repayment_loan_remark = view.findViewById(R.id.ll_repayment_loan_remark);
        tv_repayment_loan_remark_phone_1 = view.findViewById(R.id.tv_repayment_loan_remark_phone_1);
        tv_repayment_loan_remark_phone_2 = view.findViewById(R.id.tv_repayment_loan_remark_phone_2);

        // On Android 13 (TIRAMISU) and later only READ_MEDIA_IMAGES is checked, while older
        // releases need both external storage permissions. A missing permission triggers a request
        // under the shared code 300, and the confirmation dialog opens only after the result
        // handler sees a grant.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(v.getContext(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                        showSaveBarcodeDialog();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, READ_EXTERNAL_STORAGE_PERMISSION_RESPONSE);
                    }
                } else {
                    // Pre-TIRAMISU(13)
                    if (ContextCompat.checkSelfPermission(v.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(v.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        showSaveBarcodeDialog();
                    } else {
                        requestPermissions(new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, READ_EXTERNAL_STORAGE_PERMISSION_RESPONSE);
                    }
                }
            }
        });

        // Hidden until LoadImage.onPreExecute shows it for a render.
        progressBar.setVisibility(View.GONE);
        // This task is never executed; its PENDING status makes setBarcode cancel it, see
        // isCancelled return true, and start the real render in a new instance.
        loadImageTask = new LoadImage();

        // Runs after every view is bound because it writes to them and finishes by calling
        // setBarcode.
        setData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // If the render started from onViewCreated is still running, it is cancelled and restarted
        // here. A task cancelled in onPause still reports isCancelled, so a new render starts. A
        // task that finished normally is left alone, and the bitmap it produced stays on screen.
        setBarcode();

        // track screen view
        AnalyticsTracker.getInstance(MainApplication.getInstance()).sendScreenView("My Account 7-Eleven Barcode Page");
    }

    @Override
    public void onPause() {
        super.onPause();
        // A cancelled AsyncTask skips onPostExecute, so the image stays hidden and the save button
        // disabled until onResume starts another render.
        if (loadImageTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadImageTask.cancel(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Handles both request shapes. On Android 13 a single result {GRANTED} passes because
            // the array is shorter than 2. Before 13, {GRANTED, DENIED} fails on index 1 and shows
            // the explanation. An empty result array also counts as denied.
            case READ_EXTERNAL_STORAGE_PERMISSION_RESPONSE:
                // only one permission is requested from Android 13 on
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        (grantResults.length < 2 || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    showSaveBarcodeDialog();
                } else {
                    // The explanation cannot be dismissed by tapping outside, and OK only closes
                    // it; the user must press save again to re-request.
                    new AlertDialog.Builder(getContext()).setMessage(getString(R.string.common_gallery_explanation_711)).setCancelable(false).setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                }
                break;
            case CALL_PHONE_PERMISSION_RESPONSE:
                // Dials only when a number was parked by onPhoneCall; a denial or an empty number
                // does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (telToBeCalled != null && !telToBeCalled.isEmpty()) {
                        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                        dialIntent.setData(Uri.parse("tel:+852" + telToBeCalled));
                        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(dialIntent);
                    }

                }
                break;
        }
    }

    /**
     * Confirmation step before saving: Yes calls saveBarcodeImage, and No closes the dialog with
     * no action because its listener is null.
     */
    private void showSaveBarcodeDialog() {
        new AlertDialog.Builder(getContext())
                .setMessage(getString(R.string.repayment_711_confirmation))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.common_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveBarcodeImage();
                    }
                })
                .setNegativeButton(getString(R.string.common_no), null)
                .show();
    }

    /**
     * The capture reflects the frame as currently laid out. The save button stays disabled while
     * LoadImage runs, so the image normally holds the rendered barcode. getContext returns null
     * once the fragment is detached, and then nothing is saved.
     */
    private void saveBarcodeImage() {
        // Capture the barcode view as a bitmap
        Bitmap bitmap = CommonUtils.captureView(ll_barcode);
        // Save Image

        if (getContext() != null) {
            BitmapUtils.saveBitmapToGallery(bitmap, getContext());
        }
    }

    /**
     * Stacks c above s on a white canvas whose width comes from s and whose height is the sum of
     * both. Example: c at 300x100 and s at 300x400 give 300x500, with s drawn from y=100; any part
     * of c wider than s is cut off.
     */
    private Bitmap combineImages(Bitmap c, Bitmap s) {
        Bitmap cs = null;

        int height = 0;

        height = c.getHeight() + s.getHeight();
        cs = Bitmap.createBitmap(s.getWidth(), height, Bitmap.Config.ARGB_8888);

        Canvas comboImage = new Canvas(cs);

        comboImage.drawARGB(255, 255, 255, 255);
        comboImage.drawBitmap(c, 0f, 0f, null);
        comboImage.drawBitmap(s, 0f, c.getHeight(), null);

        return cs;
    }


    /**
     * Shows only the section for the selected type, fills its rows and titles, and stores the
     * objects that setBarcode reads. The credit card branch takes get(0) without an emptiness
     * check, so the account summary must hold at least one credit card when that type is selected.
     */
    private void setData() {

        AccountSummaryManager.getInstance(getContext());
        AccountSummary accountSummary = AccountSummaryManager.getAccountSummary();

        if (interactionListener.getSelectedRepaymentType() != null) {
            switch (interactionListener.getSelectedRepaymentType()) {
                case "repayment_credit_card":
                    ll_repayment_loan.setVisibility(View.GONE);
                    ll_repayment_credit_card.setVisibility(View.VISIBLE);
                    ll_repayment_primepay.setVisibility(View.GONE);

                    currentCard = accountSummary.getCreditCards().get(0);

                    //set front image
                    List<CodeMaintenance> primeVisa = CmsManager.getInstance().getCodeMaintenances("REF_CODE_PRIME_VISA");
                    // Only the first entry's image is loaded because the loop breaks after one
                    // pass; an empty list hides the card face.
                    if (!primeVisa.isEmpty()) {
                        for (CodeMaintenance codeMaintenance : primeVisa) {
                            Glide.with(creditCardInfoCardFace.getContext())
                                    .load(codeMaintenance.getOfferImage().getUrl())
                                    .into(creditCardInfoCardFace);
                            creditCardInfoCardFace.setVisibility(View.VISIBLE);
                            break;
                        }
                    } else {
                        creditCardInfoCardFace.setVisibility(View.GONE);
                    }

                    // Masks all but the partial number, for example "1234" becomes
                    // "****-****-****-1234".
                    String cardNo = String.format("****-****-****-%s", currentCard.getPartialCardNo());
                    String currentBalance = CommonFormatter.formatDollar(currentCard.getOsBalance());
                    // Both amounts stay "$0.00" when the card has no statements; otherwise the
                    // first statement in the list is used.
                    String statementBalance = "$0.00";
                    String minPayment = "$0.00";
                    CreditCardStatement currentStatement = null;
                    if(currentCard.getStatements() != null && !currentCard.getStatements().isEmpty()) {
                        currentStatement = currentCard.getStatements().get(0);
                    }
                    if(currentStatement != null) {
                        statementBalance = CommonFormatter.formatDollar(currentStatement.getNewBalance());
                        minPayment = CommonFormatter.formatDollar(currentStatement.getStatementMinimumPaymentDue());
                    }

                    AccountInfoItems.bind(item_credit_card_no, getString(R.string.account_summary_label_card_no), cardNo);
                    AccountInfoItems.bind(item_credit_card_current_balance, getString(R.string.account_summary_label_current_balance), currentBalance);
                    AccountInfoItems.bind(item_credit_card_statement_balance, getString(R.string.account_summary_label_statement_balance), statementBalance);
                    AccountInfoItems.bind(item_credit_card_due_date, getString(R.string.account_summary_label_min_pay), minPayment);
                    tv_barcode_title.setText(getString(R.string.account_summary_credit_card_barcode_title));
                    myAccountWalletBarcodeSubTitle.setText(getString(R.string.account_summary_barcode_description_credit_card));

                    break;

                case "repayment_instalment_loan":
                    ll_repayment_loan.setVisibility(View.VISIBLE);
                    ll_repayment_credit_card.setVisibility(View.GONE);
                    ll_repayment_primepay.setVisibility(View.GONE);

                    // Empty defaults make the loan rows bind blank text when there is no usable
                    // first loan.
                    String loanAccountNo = "";
                    String loanNextDueDate = "";
                    String loanNextDueDateRemark = "";
                    if(accountSummary.getInstalmentLoans() != null && !accountSummary.getInstalmentLoans().isEmpty()) {
                        if(accountSummary.getInstalmentLoans().get(0) != null) {
                            currentInstalment = accountSummary.getInstalmentLoans().get(0);
                            loanAccountNo = currentInstalment.getLoanType() + "-" + currentInstalment.getLoanNo();
                            // Formats as day, short month name and four-digit year, or shows the
                            // not-applicable string when the loan has no next due date.
                            loanNextDueDate = currentInstalment.getNextDueDate() != null ? DateFormatter.format(currentInstalment.getNextDueDate(), "dd MMM yyyy") : getString(R.string.common_not_applicable);

                            // English reads one remark field and every other language reads the
                            // Bah field.
                            if (LocaleManager.getLanguage(this.getContext()) == LocaleManager.Language.English) {
                                loanNextDueDateRemark = currentInstalment.getNextDueDateRemark();
                            }else {
                                loanNextDueDateRemark = currentInstalment.getBahNextDueDateRemark();
                            }

                            // A non-empty remark replaces the due date with not-applicable and
                            // shows the remark block. An empty remark hides the block. A null
                            // remark leaves the block as the layout set it.
                            if (loanNextDueDateRemark != null) {
                                if (!loanNextDueDateRemark.isEmpty()) {
                                    loanNextDueDate = getString(R.string.common_not_applicable);
                                    ll_repayment_loan_remark.setVisibility(View.VISIBLE);
                                }else{
                                    ll_repayment_loan_remark.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                    AccountInfoItems.bind(item_loan_account_no, getString(R.string.account_summary_label_account_no), loanAccountNo);
                    AccountInfoItems.bind(item_loan_next_due_date, getString(R.string.account_summary_label_next_due_date), loanNextDueDate, loanNextDueDateRemark);
                    tv_barcode_title.setText(getString(R.string.account_summary_loan_barcode_title));
                    // ClickableSpans only receive taps when the TextView has LinkMovementMethod,
                    // so it is set before the linked text.
                    myAccountWalletBarcodeSubTitle.setMovementMethod(new LinkMovementMethod());
                    List<Page> introductionList = CmsManager.getInstance().getPages("REF_PAGE_PAYMENT_METHODS");
                    // When CMS has a payment-methods page, the clickable phrase inside the
                    // description links to the first page; otherwise the plain description is
                    // shown.
                    if (introductionList.size() > 0) {
                        myAccountWalletBarcodeSubTitle.setText(ClickableTextSpans.buildPageLinks(requireActivity(), getString(R.string.account_summary_barcode_description_loan), getString(R.string.account_summary_barcode_description_loan_clickable), introductionList.get(0)));
                    } else {
                        myAccountWalletBarcodeSubTitle.setText(getString(R.string.account_summary_barcode_description_loan));
                    }

                    // Each helpline string gets a ClickableSpan on its clickable phrase, and a tap
                    // passes that line's number to onPhoneCall.
                    SpannableString spannableString2 = new SpannableString(getString(R.string.repayment_fps_remark_loan_2));
                    KeyboardUtils.linkSpan(spannableString2, getString(R.string.repayment_fps_remark_loan_2_clickable), new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            onPhoneCall("55550100");
                        }
                    });
                    tv_repayment_loan_remark_phone_1.setMovementMethod(new LinkMovementMethod());
                    tv_repayment_loan_remark_phone_1.setText(spannableString2);

                    SpannableString spannableString3 = new SpannableString(getString(R.string.repayment_fps_remark_loan_3));
                    KeyboardUtils.linkSpan(spannableString3, getString(R.string.repayment_fps_remark_loan_3_clickable), new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            onPhoneCall("55550101");
                        }
                    });
                    tv_repayment_loan_remark_phone_2.setMovementMethod(new LinkMovementMethod());
                    tv_repayment_loan_remark_phone_2.setText(spannableString3);
                    break;

                case "repayment_primepay":
                    ll_repayment_loan.setVisibility(View.GONE);
                    ll_repayment_credit_card.setVisibility(View.GONE);
                    ll_repayment_primepay.setVisibility(View.VISIBLE);
                    // The wallet summary may be absent, and then the wallet card stays null and
                    // the balance below falls back to zero.
                    if(WalletManager.getWalletSummary() != null) {
                        currentWalletCreditCard = WalletManager.getWalletSummary().getCreditCard();
                    }
                    AccountSummaryManager.getInstance(getActivity());
                    currentCreditCardWallet = AccountSummaryManager.getDvCreditCard();

                    //set front image
                    List<CodeMaintenance> primePay = CmsManager.getInstance().getCodeMaintenances("REF_CODE_PRIME_PAY");
                    if (!primePay.isEmpty()) {
                        // Every entry whose code matches DV-C, ignoring case, loads into the same
                        // view, so the last match's image is the one kept. With no match the view
                        // keeps its layout visibility.
                        for (CodeMaintenance codeMaintenance : primePay) {
                            if (codeMaintenance.getCode().equalsIgnoreCase("DV-C")) {
                                Glide.with(walletCardInfoCardFace.getContext())
                                        .load(codeMaintenance.getOfferImage().getUrl())
                                        .into(walletCardInfoCardFace);
                                walletCardInfoCardFace.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        walletCardInfoCardFace.setVisibility(View.GONE);
                    }
                    // Dereferences the card from getDvCreditCard without a null check, so that
                    // call must return a card when PrimePay is selected.
                    AccountInfoItems.bind(item_primepay_account_no, getString(R.string.account_summary_wallet_card_no),  String.format("****-****-****-%s", currentCreditCardWallet.getPartialCardNo()));
                    BigDecimal walletBalance = BigDecimal.ZERO;
                    if(currentWalletCreditCard != null) {
                        walletBalance = currentWalletCreditCard.getBalance();
                    }
                    AccountInfoItems.bind(item_primepay_balance, getString(R.string.account_summary_wallet_balance), CommonFormatter.formatDollar(walletBalance));
                    break;
            }
        }
        // Called last so that currentCard or currentInstalment is already set when the first
        // render starts.
        setBarcode();
    }

    /**
     * Each branch shows the code text and restarts the bitmap render. Only PrimePay shows the
     * empty-barcode title when its code is missing; the card and loan branches then leave the
     * barcode area untouched.
     */
    private void setBarcode() {
        if (interactionListener.getSelectedRepaymentType() != null) {
            switch (interactionListener.getSelectedRepaymentType()) {
                case "repayment_credit_card":
                    if (currentCard != null) {
                        if (currentCard.getBarcode711() != null && !currentCard.getBarcode711().isEmpty()) {
                            tv_barcodeCode.setText(currentCard.getBarcode711());
                            tv_barcodeCode.setVisibility(View.VISIBLE);
                            // A running or never-started task is cancelled first. The isCancelled
                            // check then starts a new task for any task cancelled here or in
                            // onPause, but not for one that finished normally.
                            if (loadImageTask.getStatus() != AsyncTask.Status.FINISHED) {
                                loadImageTask.cancel(true);
                            }
                            if (loadImageTask.isCancelled()) {
                                loadImageTask = new LoadImage();
                                loadImageTask.execute(new String[]{currentCard.getBarcode711()});
                            }
                        }
                    }
                    break;
                case "repayment_instalment_loan":
                    if (currentInstalment != null) {
                        if (currentInstalment.getBarcode711() != null && !currentInstalment.getBarcode711().isEmpty()) {
                            tv_barcodeCode.setText(currentInstalment.getBarcode711());
                            tv_barcodeCode.setVisibility(View.VISIBLE);
                            if (loadImageTask.getStatus() != AsyncTask.Status.FINISHED) {
                                loadImageTask.cancel(true);
                            }
                            if (loadImageTask.isCancelled()) {
                                loadImageTask = new LoadImage();
                                loadImageTask.execute(new String[]{currentInstalment.getBarcode711()});
                            }
                        }
                    }
                    break;
                case "repayment_primepay":
                    // The code is read fresh from the wallet summary each time. A null summary, a
                    // null code and an empty code all hide the progress bar and show the empty
                    // title.
                    if (WalletManager.getWalletSummary() != null) {
                        if (WalletManager.getWalletSummary().getBarCode711() != null) {
                            if (!WalletManager.getWalletSummary().getBarCode711().isEmpty()) {
                                tv_barcodeCode.setText(WalletManager.getWalletSummary().getBarCode711());
                                tv_barcodeCode.setVisibility(View.VISIBLE);
                                if (loadImageTask.getStatus() != AsyncTask.Status.FINISHED) {
                                    loadImageTask.cancel(true);
                                }
                                if (loadImageTask.isCancelled()) {
                                    loadImageTask = new LoadImage();
                                    loadImageTask.execute(new String[]{WalletManager.getWalletSummary().getBarCode711()});
                                }
                            } else {
                                progressBar.setVisibility(View.GONE);
                                myAccountWalletBarcodeEmptyTitle.setVisibility(View.VISIBLE);
                            }
                        } else {
                            progressBar.setVisibility(View.GONE);
                            myAccountWalletBarcodeEmptyTitle.setVisibility(View.VISIBLE);
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        myAccountWalletBarcodeEmptyTitle.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    /**
     * Prefixes +852 to the number, so "55550100" becomes "tel:+85255550100". Without CALL_PHONE
     * the number is parked and a permission request is made, and the result handler dials it.
     * Nothing happens while the fragment has no activity.
     */
    private void onPhoneCall(String phoneNumber) {
        if(getActivity() != null) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:+852".concat(String.valueOf(phoneNumber))));
                dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dialIntent);
            } else {
                telToBeCalled = phoneNumber;
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_PERMISSION_RESPONSE);
            }
        }
    }

    /**
     * One render per instance: it takes the code string as args[0] and returns its barcode bitmap,
     * and the UI steps run on the main thread around the background work.
     */
    class LoadImage extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            // Hides any previous barcode so a stale image is not shown or saved during the new
            // render.
            iv_barCodeImage.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            saveButton.setEnabled(false);// disable until load complete
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            // Only the first argument is rendered, and the work runs off the main thread.
            return BitmapUtils.createBarcodeBitmap(args[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            iv_barCodeImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            // Runs on the main thread only when the task was not cancelled, and puts the new
            // bitmap in place of whatever was shown before.
            iv_barCodeImage.setImageBitmap(result);
            saveButton.setEnabled(true);// enable when load completely
        }
    }
}
