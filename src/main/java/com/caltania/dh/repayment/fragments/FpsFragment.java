/*
 * Shows a QR code and a summary of one repayment, and lets the user save a picture of that summary
 * to the gallery. newInstance packs the amount and option into arguments. onCreate unpacks them
 * and sizes the code from the screen width. onViewCreated binds the views, wires the save button
 * and calls setData. setData fills labels for the repayment type the listener reports and stores
 * currentCard or currentInstalment, which getQRCode then reads to build its POST parameters, so
 * setData must run first. A successful response is drawn into both the visible image and the
 * screenshot image, and only then is saving enabled.
 */
package com.caltania.dh.repayment.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.caltania.dh.R;
import com.caltania.dh.cms.content.CmsManager;
import com.caltania.dh.cms.models.CodeMaintenance;
import com.caltania.dh.common.BaseInteractionFragment;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.managers.GsonRequest;
import com.caltania.dh.common.managers.NetworkClient;
import com.caltania.dh.common.managers.WalletManager;
import com.caltania.dh.common.utils.BitmapUtils;
import com.caltania.dh.common.utils.CommonFormatter;
import com.caltania.dh.common.utils.CommonUtils;
import com.caltania.dh.common.utils.DateFormatter;
import com.caltania.dh.main.MainApplication;
import com.caltania.dh.mobilebanking.creditcard.models.AccountSummary;
import com.caltania.dh.mobilebanking.creditcard.models.CreditCard;
import com.caltania.dh.mobilebanking.loan.models.Loan;
import com.caltania.dh.mobilebanking.managers.AccountSummaryManager;
import com.caltania.dh.repayment.RepaymentDetailInteractListener;
import com.caltania.dh.repayment.models.RepaymentQrCodeResponse;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * interactionListener comes from the base class and is typed here as
 * RepaymentDetailInteractListener. This fragment reads the selected repayment type from it and
 * tells it when the loading dialog is no longer needed.
 */
public class FpsFragment extends BaseInteractionFragment<RepaymentDetailInteractListener> {

    /**
     * Request code shared by both permission branches of the save button and matched again in
     * onRequestPermissionsResult. On Android 13 and above it is also used, even though the
     * permission requested there is READ_MEDIA_IMAGES.
     */
    private static final int READ_EXTERNAL_STORAGE_PERMISSION_RESPONSE = 300;
    /**
     * Set in onCreate from the arguments. amount is shown formatted and sent as requestAmount
     * through toString, while option is sent unchanged as paymentOption.
     */
    private BigDecimal amount;
    private String option;
    /**
     * Set by setData for the credit card and instalment types and read later by getQRCode. Each
     * holds the first entry of the matching list in the account summary.
     */
    private CreditCard currentCard;
    private Loan currentInstalment;
    private ImageView iv_qrCodeImage;
    private Button btn_save;
    private ProgressBar pb_fps_repayment;
    /**
     * The container captured as a bitmap when saving. The iv_screenshot_*, tv_screenshot_* and
     * v_screenshot_divider views are the copies inside it, filled in step with the visible views.
     */
    private LinearLayout ll_screenshot;
    private ImageView iv_card_face, iv_screenshot_card_face, iv_screenshot_qrCodeImage;
    private TextView tv_amount, tv_screenshot_amount, tv_fps_guide_4, tv_barcode_desc;
    private TextView tv_acct_no, tv_amount_title, tv_acct_no_title;
    private TextView tv_screenshot_amount_title, tv_screenshot_acct_no_title, tv_screenshot_acct_no, tv_barcode_desc_screenshot, tv_fps_note;
    private View v_divider, v_screenshot_divider;
    /**
     * Side length in pixels passed to the QR bitmap builder, fixed once in onCreate.
     */
    private int mCodeSize;

    /**
     * onCreate reads these two keys back with getSerializable, so the fragment is meant to be
     * built through this factory rather than a bare constructor.
     */
    public static FpsFragment newInstance(BigDecimal paidAmount, String currentOption) {
        Bundle args = new Bundle();

        args.putSerializable("amount", paidAmount);
        args.putSerializable("option", currentOption);
        FpsFragment fragment = new FpsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        amount = (BigDecimal) getArguments().getSerializable("amount");
        option = (String) getArguments().getSerializable("option");

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Two thirds of the screen width using integer division. For example, 1080 gives 2160 / 3
        // = 720, and 1081 gives 2162 / 3 = 720 after truncation.
        mCodeSize = displaymetrics.widthPixels * 2 / 3;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_repayment_fps, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are looked up before setData, which writes to them, and before the save listener,
        // which captures ll_screenshot.
        iv_qrCodeImage = view.findViewById(R.id.iv_fps_barcode);
        iv_screenshot_qrCodeImage = view.findViewById(R.id.iv_screenshot_barcode);
        iv_screenshot_card_face = view.findViewById(R.id.iv_screenshot_card_face);
        tv_amount = view.findViewById(R.id.tv_amount);
        tv_screenshot_amount = view.findViewById(R.id.tv_screenshot_amount);
        tv_fps_guide_4 = view.findViewById(R.id.tv_fps_guide_4);
        tv_barcode_desc = view.findViewById(R.id.tv_barcode_desc);
        tv_barcode_desc_screenshot = view.findViewById(R.id.tv_screenshot_barcode_desc);
        pb_fps_repayment = view.findViewById(R.id.pb_fps_repayment);
        btn_save = view.findViewById(R.id.btn_save);
        ll_screenshot = view.findViewById(R.id.ll_screenshot_repayment_fps);
        iv_card_face = view.findViewById(R.id.iv_card_face);
        tv_amount_title = view.findViewById(R.id.tv_amount_title);
        tv_acct_no_title = view.findViewById(R.id.tv_acct_no_title);
        tv_acct_no = view.findViewById(R.id.tv_acct_no);
        tv_screenshot_acct_no_title = view.findViewById(R.id.tv_screenshot_acct_no_title);
        tv_screenshot_acct_no = view.findViewById(R.id.tv_screenshot_acct_no);
        tv_screenshot_amount_title = view.findViewById(R.id.tv_screenshot_amount_title);
        tv_fps_note = view.findViewById(R.id.tv_fps_note);
        v_screenshot_divider = view.findViewById(R.id.v_screenshot_divider);
        v_divider = view.findViewById(R.id.v_divider);

        // On Android 13 and above only READ_MEDIA_IMAGES is checked and requested; below that both
        // READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE must be granted. When the permissions
        // are held, the confirmation dialog opens at once. Otherwise the request outcome is
        // handled in onRequestPermissionsResult.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    int permission = ContextCompat.checkSelfPermission(v.getContext(), Manifest.permission.READ_MEDIA_IMAGES);

                    if (permission == PackageManager.PERMISSION_GRANTED) {
                        showSaveBarcodeDialog();
                    } else {
                        String[] PERMISSION_REQUEST = {Manifest.permission.READ_MEDIA_IMAGES};
                        requestPermissions(PERMISSION_REQUEST, READ_EXTERNAL_STORAGE_PERMISSION_RESPONSE);
                    }
                } else {
                    int permissionReadStorage = ContextCompat.checkSelfPermission(v.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
                    int permissionWriteStorage = ContextCompat.checkSelfPermission(v.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if (permissionReadStorage == PackageManager.PERMISSION_GRANTED
                            && permissionWriteStorage == PackageManager.PERMISSION_GRANTED) {
                        showSaveBarcodeDialog();
                    } else {
                        String[] PERMISSION_REQUEST = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        requestPermissions(PERMISSION_REQUEST, READ_EXTERNAL_STORAGE_PERMISSION_RESPONSE);
                    }
                }
            }
        });

        // Runs last so every view is bound. It also starts the QR request through getQRCode.
        setData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, so coming back to this screen records another view.
        AnalyticsTracker.getInstance(MainApplication.getInstance()).sendScreenView("My Account FPS QR Code Page");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The check accepts one result or two. [GRANTED] on Android 13 passes because length < 2,
        // and [GRANTED, GRANTED] passes. [GRANTED, DENIED], or an empty array from a cancelled
        // request, shows the explanation dialog instead.
        if (requestCode == READ_EXTERNAL_STORAGE_PERMISSION_RESPONSE) {
            // only one permission is requested on Android 13 and above
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && (grantResults.length < 2 || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                showSaveBarcodeDialog();
            } else {
                // The OK handler is empty, so the dialog only closes; the user has to tap save
                // again to be asked once more.
                new AlertDialog.Builder(getContext()).setMessage(getString(R.string.common_gallery_explanation_711))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
            }
        }
    }

    /**
     * Yes calls saveBarcodeImage, and No has no listener, so it only dismisses. Because the dialog
     * is not cancelable, back or an outside tap does not close it.
     */
    private void showSaveBarcodeDialog() {
        new AlertDialog.Builder(getContext()).setMessage(getString(R.string.repayment_fps_save_confirmation))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.common_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveBarcodeImage();
                    }
                }).setNegativeButton(getString(R.string.common_no), null).show();
    }

    /**
     * Captures the current rendering of ll_screenshot, so the saved image holds whatever the
     * screenshot copies show at that moment. The save button is enabled only after a successful QR
     * response.
     */
    private void saveBarcodeImage() {
        // Skips the capture when the fragment is no longer attached to a context.
        if (getContext() != null) {
            Bitmap barcodeBitmap = CommonUtils.captureView(ll_screenshot);
            BitmapUtils.saveBitmapToGallery(barcodeBitmap, getContext());
        }
    }

    /**
     * Labels, account number and card image depend on the repayment type string from the listener.
     * A null type, or any type outside the three cases, leaves showUnsupported true, so both
     * amount views read not available.
     */
    private void setData() {
        // The returned instance is not used here; the summary is then read through the static
        // getter.
        AccountSummaryManager.getInstance(getContext());
        AccountSummary acctSummary = AccountSummaryManager.getAccountSummary();
        boolean showUnsupported = true;
        if (interactionListener.getSelectedRepaymentType() != null) {

            // The amount is prefixed with HK before the type is checked, and is overwritten below
            // if the type matches no case.
            tv_amount.setText("HK" + CommonFormatter.formatDollar(amount));
            tv_screenshot_amount.setText("HK" + CommonFormatter.formatDollar(amount));
            // set up label and data according to option
            switch (interactionListener.getSelectedRepaymentType()) {
                case "repayment_credit_card":
                    showUnsupported = false;
                    tv_amount_title.setText(getString(R.string.repayment_fps_amount_to_pay_credit));
                    tv_screenshot_amount_title.setText(getString(R.string.repayment_fps_amount_to_pay_credit));
                    tv_acct_no_title.setText(getString(R.string.repayment_fps_acct_no_credit));
                    tv_screenshot_acct_no_title.setText(getString(R.string.repayment_fps_acct_no_credit));
                    tv_fps_guide_4.setText(getString(R.string.repayment_fps_guide_credit_4));
                    tv_barcode_desc.setText(getString(R.string.repayment_fps_header2_credit));
                    tv_barcode_desc_screenshot.setText(getString(R.string.repayment_fps_header2_credit));
                    tv_fps_note.setText(getString(R.string.repayment_fps_guide_reminder_credit));
                    v_divider.setVisibility(View.VISIBLE);
                    v_screenshot_divider.setVisibility(View.VISIBLE);

                    // The first credit card in the summary is the one shown here and later sent as
                    // cardNo in getQRCode.
                    currentCard = acctSummary.getCreditCards().get(0);

                    // Only the first code maintenance entry supplies the card image, loaded into
                    // both the visible and the screenshot view. With an empty list only the
                    // visible image is hidden.
                    List<CodeMaintenance> creditBgList = CmsManager.getInstance().getCodeMaintenances("REF_CODE_PRIME_VISA");
                    if (!creditBgList.isEmpty()) {
                        CodeMaintenance codeMaintenance = creditBgList.get(0);
                        Glide.with(iv_card_face.getContext())
                                .load(codeMaintenance.getOfferImage().getUrl()).into(iv_card_face);
                        iv_card_face.setVisibility(View.VISIBLE);
                        Glide.with(iv_screenshot_card_face.getContext())
                                .load(codeMaintenance.getOfferImage().getUrl()).into(iv_screenshot_card_face);
                    } else {
                        iv_card_face.setVisibility(View.GONE);
                    }

                    // Only the partial number is shown; a partial of 1234 gives
                    // ****-****-****-1234.
                    tv_acct_no.setText(String.format("****-****-****-%s", currentCard.getPartialCardNo()));
                    tv_screenshot_acct_no.setText(String.format("****-****-****-%s", currentCard.getPartialCardNo()));
                    break;
                // This case sets no barcode description, so those two views keep the layout text.
                // The visible divider is GONE and frees its space, while the screenshot divider is
                // INVISIBLE and keeps it.
                case "repayment_instalment_loan":
                    showUnsupported = false;
                    tv_amount_title.setText(getString(R.string.repayment_fps_amount_to_pay_loan));
                    tv_screenshot_amount_title.setText(getString(R.string.repayment_fps_amount_to_pay_loan));
                    tv_acct_no_title.setText(getString(R.string.repayment_fps_acct_no_loan));
                    tv_screenshot_acct_no_title.setText(getString(R.string.repayment_fps_acct_no_loan));
                    tv_fps_guide_4.setText(getString(R.string.repayment_fps_guide_loan_4));
                    tv_fps_note.setText(getString(R.string.repayment_fps_guide_reminder));
                    v_divider.setVisibility(View.GONE);
                    v_screenshot_divider.setVisibility(View.INVISIBLE);

                    // Stored for getQRCode, which reads its loan number, loan type, company code
                    // and next due date.
                    currentInstalment = acctSummary.getInstalmentLoans().get(0);

                    // Built as the prefix string plus loan type, a dash and loan number; type A
                    // and number 123 give the prefix followed by A-123. It stays empty when the
                    // first entry is null.
                    String acctNo = "";
                    if (currentInstalment != null) {
                        //Update from Loan Type & Loan No
                        acctNo = getString(R.string.repayment_fps_acct_no_sub_loan) + currentInstalment.getLoanType() + "-" + currentInstalment.getLoanNo();
                    }

                    tv_acct_no.setText(acctNo);
                    tv_screenshot_acct_no.setText(acctNo);

                    break;
                case "repayment_primepay":
                    showUnsupported = false;
                    tv_amount_title.setText(getString(R.string.repayment_fps_amount_to_pay_primepay));
                    tv_screenshot_amount_title.setText(getString(R.string.repayment_fps_amount_to_pay_primepay));
                    tv_acct_no_title.setText(getString(R.string.repayment_fps_acct_no_primepay));
                    tv_screenshot_acct_no_title.setText(getString(R.string.repayment_fps_acct_no_primepay));
                    tv_fps_guide_4.setText(getString(R.string.repayment_fps_guide_primepay_4));
                    tv_barcode_desc.setText(getString(R.string.repayment_fps_header2_primepay));
                    tv_barcode_desc_screenshot.setText(getString(R.string.repayment_fps_header2_primepay));
                    tv_fps_note.setText(getString(R.string.repayment_fps_guide_reminder_primepay));
                    v_divider.setVisibility(View.VISIBLE);
                    v_screenshot_divider.setVisibility(View.VISIBLE);

                    // Every entry whose code equals DV-C, ignoring case, is loaded into both image
                    // views, so a later match replaces an earlier one on the same view. A
                    // non-empty list with no match leaves the image visibility as the layout set
                    // it.
                    List<CodeMaintenance> primePayBgList = CmsManager.getInstance().getCodeMaintenances("REF_CODE_PRIME_PAY");

                    if (!primePayBgList.isEmpty()) {
                        for (CodeMaintenance codeMaintenance : primePayBgList) {
                            if (codeMaintenance.getCode().equalsIgnoreCase("DV-C")) {
                                Glide.with(iv_card_face.getContext())
                                        .load(codeMaintenance.getOfferImage().getUrl()).into(iv_card_face);
                                iv_card_face.setVisibility(View.VISIBLE);
                                Glide.with(iv_screenshot_card_face.getContext())
                                        .load(codeMaintenance.getOfferImage().getUrl()).into(iv_screenshot_card_face);
                            }
                        }
                    } else {
                        iv_card_face.setVisibility(View.GONE);
                    }

                    // The account number here comes from getDvCreditCard on the manager instance,
                    // not from the summary lists the other two cases use.
                    CreditCard dvCreditCard = AccountSummaryManager.getInstance(getActivity()).getDvCreditCard();
                    tv_acct_no.setText(String.format("****-****-****-%s", dvCreditCard.getPartialCardNo()));
                    tv_screenshot_acct_no.setText(String.format("****-****-****-%s", dvCreditCard.getPartialCardNo()));
                    break;
            }
        }

        if (showUnsupported) {
            tv_amount.setText(R.string.common_not_available);
            tv_screenshot_amount.setText(R.string.common_not_available);
        }

        // Called on every path, including the unsupported ones; getQRCode decides by itself
        // whether a request is sent.
        getQRCode();
    }

    /**
     * The parameter shadows the field of the same name. The payload is turned into a bitmap twice:
     * once for the passed view and once for the screenshot copy in ll_screenshot, so the saved
     * capture also contains the code. Without an activity nothing is drawn, and a network failure
     * toast is shown instead.
     */
    private void genCode(String responseQrPayload, ImageView iv_qrCodeImage) {

        if (getActivity() != null) {
            Glide.with(this)
                    .load(BitmapUtils.createQrBitmapWithCorrection(mCodeSize, responseQrPayload))
                    .into(iv_qrCodeImage);

            Glide.with(this)
                    .load(BitmapUtils.createQrBitmapWithCorrection(mCodeSize, responseQrPayload))
                    .into(iv_screenshot_qrCodeImage);
        } else {
            interactionListener.onLoadingDialogNotNeeded();
            NetworkClient.getInstance(getContext()).showNetworkFailToast();
        }
    }

    private void getQRCode() {

        // Saving stays disabled and the spinner visible until a response arrives. Only a
        // successful response re-enables the button.
        btn_save.setEnabled(false);
        pb_fps_repayment.setVisibility(View.VISIBLE);

        Map<String, String> params = new HashMap<>();

        // A null type sends no request. A non-null type outside the three cases still posts,
        // carrying only paymentOption and requestAmount.
        if (interactionListener.getSelectedRepaymentType() != null) {
            params.put("paymentOption", option);
            // Uses BigDecimal toString, so 1500.50 is sent as 1500.50, while a value held with a
            // positive exponent such as 1E+3 is sent in that scientific form.
            params.put("requestAmount", amount.toString());

            switch (interactionListener.getSelectedRepaymentType()) {
                case "repayment_credit_card":
                    params.put("productType", "C");
                    params.put("cardNo", currentCard.getCardNo().toString());
                    // The first statement's date, formatted as yyyy/MM/dd. An empty string is sent
                    // when there are no statements or that date is null.
                    params.put("statementDate",
                            currentCard.getStatements() != null && currentCard.getStatements().size() > 0 && currentCard.getStatements().get(0).getStatementDate() != null ? DateFormatter.format(currentCard.getStatements().get(0).getStatementDate(), "yyyy/MM/dd") : "");
                    break;
                case "repayment_instalment_loan":
                    params.put("productType", "I");
                    params.put("loanNo", currentInstalment.getLoanNo().toString());
                    params.put("loanType", currentInstalment.getLoanType());
                    params.put("sysCompanyCode", currentInstalment.getSysCompanyCode());
                    // For loans, the next due date fills statementDate, with the same format and
                    // the same empty-string fallback.
                    params.put("statementDate",
                            currentInstalment.getNextDueDate() != null ? DateFormatter.format(currentInstalment.getNextDueDate(), "yyyy/MM/dd") : "");
                    break;
                case "repayment_primepay":
                    params.put("productType", "T");
                    // Wallet fields are added only when a wallet summary exists, and cardNo only
                    // when that summary also has a credit card. Otherwise this type posts without
                    // them.
                    if (WalletManager.getWalletSummary() != null) {
                        params.put("walletId", WalletManager.getWalletSummary().getWalletId());
                        params.put("walletType", WalletManager.getWalletSummary().getWalletType());

                        if (WalletManager.getWalletSummary().getCreditCard() != null) {
                            params.put("cardNo", WalletManager.getWalletSummary().getCreditCard().getCardNo());
                        }
                    }
                    break;
            }

            NetworkClient client = NetworkClient.getInstance(getContext());

            // POST to the mobilebanking/requestFpsQrc service path with the parameter map. The
            // result is parsed into RepaymentQrCodeResponse.
            GsonRequest<RepaymentQrCodeResponse> request = new GsonRequest<>(Request.Method.POST,
                    params,
                    NetworkClient.buildServiceUrl("mobilebanking/requestFpsQrc"),
                    RepaymentQrCodeResponse.class,
                    new Response.Listener<RepaymentQrCodeResponse>() {
                        @Override
                        public void onResponse(RepaymentQrCodeResponse response) {
                            // The loading dialog is dismissed before the result is checked, on
                            // success and failure alike.
                            interactionListener.onLoadingDialogNotNeeded();

                            // handleResponse decides success. Only then is the payload drawn and
                            // saving enabled; otherwise only the spinner is hidden.
                            if (NetworkClient.getInstance(getContext()).handleResponse(response, true)) {
                                genCode(response.getQrPayload(), iv_qrCodeImage);
                                pb_fps_repayment.setVisibility(View.GONE);
                                btn_save.setEnabled(true);
                            } else {
                                pb_fps_repayment.setVisibility(View.GONE);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network errors hide the spinner and show a toast, but leave the save
                            // button disabled.
                            interactionListener.onLoadingDialogNotNeeded();
                            pb_fps_repayment.setVisibility(View.GONE);
                            NetworkClient.getInstance(getContext()).showNetworkFailToast();
                        }
                    });

            // The request is queued and runs asynchronously, so these callbacks fire after
            // getQRCode and setData have returned.
            client.addToRequestQueue(request);

        } else {
            // With no type there is nothing to request, so only the spinner is hidden and the save
            // button stays disabled.
            pb_fps_repayment.setVisibility(View.GONE);
        }
    }
}
