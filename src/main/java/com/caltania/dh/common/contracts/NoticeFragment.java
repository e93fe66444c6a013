/*
 * Shows a notice dialog with an optional icon, message, second message, reference number, caption,
 * call row and one confirm button. Each factory packs its values into the arguments bundle,
 * onCreate copies them into fields, and onCreateView binds them and hides any part left empty. The
 * host activity must implement FragmentHost, or onAttach throws, and it is told when the view is
 * created and destroyed. A confirm click goes to NoticeListener when the host implements it;
 * otherwise a public no-argument host method named by methodName is called through reflection.
 * onResume sends an analytics screen view chosen by functionId.
 */
package com.caltania.dh.common.contracts;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.caltania.dh.R;
import com.caltania.dh.cms.content.CmsManager;
import com.caltania.dh.cms.models.CodeMaintenance;
import com.caltania.dh.common.BaseDialogFragment;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.managers.PrefHelper;
import com.caltania.dh.common.managers.ScreenMetrics;
import com.caltania.dh.common.utils.ClickableTextSpans;
import com.caltania.dh.main.MainApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class NoticeFragment extends BaseDialogFragment {
    private static final String TAG = NoticeFragment.class.getCanonicalName();

    /**
     * Null when the host does not implement NoticeListener, which switches onConfirmClick to the
     * reflection path.
     */
    private NoticeListener listener;
    private FragmentHost host;

    private String title;
    /**
     * Zero means no icon, so the image view is hidden.
     */
    private int iconResId;
    private String message;
    private String secondMessage;
    private String refNo;
    private String buttonText;
    /**
     * When true, the call row starts a phone call on click; when false, the row is hidden.
     */
    private boolean showTel;
    /**
     * Name of a public no-argument method on the host, used only when there is no NoticeListener.
     */
    private String methodName;
    private String caption;
    /**
     * Replaced in onCreate by the bundle value; it picks the analytics screen name and whether the
     * preference flag is set on confirm.
     */
    private String functionId = "";
    private View rootView;
    /**
     * Read only in onCreateView, so set it before the view is created; a later change has no
     * effect on the shown view.
     */
    public boolean showDivider = true;

    public NoticeFragment() {
    }

    /**
     * Create a NoticeFragment
     *
     * @return A new instance of fragment NoticeFragment
     */
    public static NoticeFragment newInstance(
            String functionId, String title, int iconResId,
            String message, String refNo, String buttonText, String methodName) {

        // Values go in the arguments bundle rather than fields, so a fragment rebuilt through the
        // empty constructor can read them again in onCreate.
        Bundle args = new Bundle();
        args.putString("param_title", title);
        args.putInt("param_iconResId", iconResId);
        args.putString("param_message", message);
        args.putString("param_refNo", refNo);
        args.putString("param_btnText", buttonText);
        args.putBoolean("param_isShowTel", false);
        args.putString("param_methodName", methodName);
        args.putString("param_function_id", functionId);
        NoticeFragment fragment = new NoticeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as newInstance, plus a caption shown under the content.
     */
    public static NoticeFragment newInstanceWithCaption(
            String functionId, String title, int iconResId, String message, String refNo, String buttonText, String methodName, String caption) {

        Bundle args = new Bundle();
        args.putString("param_title", title);
        args.putInt("param_iconResId", iconResId);
        args.putString("param_message", message);
        args.putString("param_refNo", refNo);
        args.putString("param_btnText", buttonText);
        args.putBoolean("param_isShowTel", false);
        args.putString("param_methodName", methodName);
        args.putString("param_caption", caption);
        args.putString("param_function_id", functionId);
        NoticeFragment fragment = new NoticeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only this factory stores param_second_message; the other factories leave it absent, so
     * getString returns null and the second message view is hidden.
     */
    public static NoticeFragment newInstanceWithSecondMessage(
            String functionId, String title, int iconResId, String message, String secondMessage, String refNo, String buttonText, String methodName, String caption) {

        Bundle args = new Bundle();
        args.putString("param_title", title);
        args.putInt("param_iconResId", iconResId);
        args.putString("param_message", message);
        args.putString("param_second_message", secondMessage);
        args.putString("param_refNo", refNo);
        args.putString("param_btnText", buttonText);
        args.putBoolean("param_isShowTel", false);
        args.putString("param_methodName", methodName);
        args.putString("param_caption", caption);
        args.putString("param_function_id", functionId);
        NoticeFragment fragment = new NoticeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Attaches the hosting activity as FragmentHost and, if implemented, as NoticeListener
     *
     * @param context The parent activity of the noticeFragment
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every host must be a FragmentHost, because the view lifecycle callbacks and the
        // reflection path both cast to it.
        if (context instanceof FragmentHost) {
            host = (FragmentHost) context;
        } else {
            String tag = context.toString() + " must implement " +
                    FragmentHost.class.getName();
            throw new RuntimeException(tag);
        }

        if (context instanceof NoticeListener) {
            listener = (NoticeListener) context;
        } else {
            // Cleared explicitly so that attaching to a host without NoticeListener never keeps a
            // listener from an earlier host.
            listener = null;
        }
    }

    public interface NoticeListener {
        void onConfirm();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects arguments set by one of the factories; keys a factory did not write come back as
        // null, 0 or false.
        Bundle args = getArguments();
        title = args.getString("param_title");
        iconResId = args.getInt("param_iconResId");
        message = args.getString("param_message");
        secondMessage = args.getString("param_second_message");
        refNo = args.getString("param_refNo");
        buttonText = args.getString("param_btnText");
        showTel = args.getBoolean("param_isShowTel");
        methodName = args.getString("param_methodName");
        caption = args.getString("param_caption");
        functionId = args.getString("param_function_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_notice, container, false);

        ImageView ivIcon = rootView.findViewById(R.id.iv_icon);
        TextView tvMessage = rootView.findViewById(R.id.tv_message);
        TextView tvSecondMessage = rootView.findViewById(R.id.tv_second_message);
        TextView tvRefNoTitle = rootView.findViewById(R.id.tv_ref_no_title);
        TextView tvRefNo = rootView.findViewById(R.id.tv_ref_no);
        Button btnOk = rootView.findViewById(R.id.btn_ok);
        LinearLayout llCall = rootView.findViewById(R.id.ll_call);
        TextView tvCaption = rootView.findViewById(R.id.tv_caption);
        View dividerTop = rootView.findViewById(R.id.divider_top);
        // Icon is square, a quarter of the screen width; for example, a width of 1080 gives 270
        // for both sides.
        if (iconResId != 0) {
            float imageSize = (ScreenMetrics.getWidth() / 4.0F);
            ivIcon.getLayoutParams().width = (int) imageSize;
            ivIcon.getLayoutParams().height = (int) imageSize;
            ivIcon.setImageResource(iconResId);
        } else {
            ivIcon.setVisibility(View.GONE);
        }

        if (message != null && !message.isEmpty()) {
            tvMessage.setText(message);
        } else {
            tvMessage.setVisibility(View.GONE);
        }

        // add clickable text for recipient country remark
        if (!TextUtils.isEmpty(secondMessage)) {

            // If the second message contains the clickable phrase, the text is rebuilt with links
            // from the first code maintenance entry of that category; with no entries it falls
            // back to the plain text.
            if (secondMessage.indexOf(getString(R.string.verify_application_disbursement_detail_recipient_country_remark_clickable)) != -1) {
                final List<CodeMaintenance> codeMaintenances = CmsManager.getInstance().getCodeMaintenances("REF_CODE_BDO_BRANCH");
                if (codeMaintenances.size() > 0) {
                    tvSecondMessage.setMovementMethod(new LinkMovementMethod());
                    tvSecondMessage.setText(ClickableTextSpans.buildMaintenanceLinks(requireActivity(),
                            getString(R.string.verify_application_complete_result_msg_sub_title),
                            getString(R.string.verify_application_disbursement_detail_recipient_country_remark_clickable_extra),
                            codeMaintenances.get(0)));
                } else {
                    tvSecondMessage.setText(secondMessage);
                }
            } else {
                // Text with a newline is set as it is, because Html.fromHtml treats line breaks as
                // plain whitespace; other text is parsed as HTML.
                if (secondMessage.contains("\n")) {
                    tvSecondMessage.setText(secondMessage);
                } else {
                    tvSecondMessage.setText(Html.fromHtml(secondMessage));
                }
            }
        } else {
            tvSecondMessage.setVisibility(View.GONE);
        }

        // The reference title and value are hidden together so no label is shown without a number.
        if (refNo != null && !refNo.isEmpty()) {
            tvRefNo.setText(refNo);
        } else {
            tvRefNoTitle.setVisibility(View.GONE);
            tvRefNo.setVisibility(View.GONE);
        }

        // An empty or missing button text falls back to the common OK string.
        if (buttonText != null && !buttonText.isEmpty()) {
            btnOk.setText(buttonText);
        } else {
            btnOk.setText(getString(R.string.common_ok));
        }

        btnOk.setOnClickListener(this::onConfirmClick);

        if (this.showTel) {
            llCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With CALL_PHONE granted the call starts at once; otherwise, from API 23 on,
                    // runtime permission is asked with code 1001. Below API 23 there is no runtime
                    // request, so a failed check does nothing.
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + "55550100"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Asking through the fragment sends the result to this fragment's
                        // onRequestPermissionsResult, where code 1001 places the call.
                        NoticeFragment.this.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1001);
                    }
                }
            });
        } else {
            llCall.setVisibility(View.GONE);
        }

        if (this.caption != null && !this.caption.isEmpty()) {
            tvCaption.setText(this.caption);
            tvCaption.setVisibility(View.VISIBLE);
        } else {
            tvCaption.setVisibility(View.GONE);
        }

        // Only hides the divider; when true, the layout's own visibility is left unchanged.
        if (!this.showDivider) {
            dividerTop.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The host is told after super here and before super in onDestroyView, so the view exists
        // during both callbacks.
        super.onViewCreated(view, savedInstanceState);
        // Notify back the host activity
        host.onFragmentViewCreated(this);
    }

    @Override
    public void onDestroyView() {
        // Notify back the host activity
        host.onFragmentDestroyView(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ids that match no case, such as an empty string or DOCUMENT_UPLOAD, send no screen view;
        // the four registration and password ids share one screen name.
        switch (functionId) {
            case "REDEMPTION":
                AnalyticsTracker.getInstance((MainApplication) getActivity().getApplication()).sendScreenView("Redemption Done");
                break;
            case "CARD_PRE_APP":
                AnalyticsTracker.getInstance((MainApplication) getActivity().getApplication()).sendScreenView("Card Application Done");
                break;
            case "OVERSEAS_ATM":
                AnalyticsTracker.getInstance((MainApplication) getActivity().getApplication()).sendScreenView("Card Overseas ATM Done");
                break;
            case "LOAN_PRE_APP":
                AnalyticsTracker.getInstance((MainApplication) getActivity().getApplication()).sendScreenView("Loan Application Done");
                break;
            case "ENQUIRY_BOX":
                AnalyticsTracker.getInstance((MainApplication) getActivity().getApplication()).sendScreenView("Enquiry Done");
                break;
            case "REGISTRATION":
            case "RE_REGISTRATION":
            case "RESET_PASSWORD":
            case "FORGOT_PASSWORD":
                AnalyticsTracker.getInstance((MainApplication) getActivity().getApplication()).sendScreenView("Registration Done");
                break;
            case "REFINANCE_PRE_APP":
                AnalyticsTracker.getInstance((MainApplication) getActivity().getApplication()).sendScreenView("Repeat Loan and Refinance Application Done");
                break;
        }
    }

    /**
     * Method for actions of a button
     *
     * @param view a view contains a button
     */
    private void onConfirmClick(View view) {

        // For these three ids a stored boolean preference is set to true before dispatch, whether
        // or not a listener exists.
        if ("LOAN_PRE_APP".equals(functionId)
                || "CARD_PRE_APP".equals(functionId)
                || "DOCUMENT_UPLOAD".equals(functionId)) {
            PrefHelper.putBoolean(getContext(), "PREF_0020", true);
        }

        // A NoticeListener always takes priority over the method named by methodName.
        if (listener != null) {
            listener.onConfirm();
        } else {
            // When no NoticeListener, try to call method in the Context by name
            FragmentHost coreActivity = (FragmentHost) getContext();
            try {
                // getMethod finds only public methods, including inherited ones, taking no
                // parameters; a missing, inaccessible or throwing method is printed and the click
                // does nothing else.
                Method method = coreActivity.getClass().getMethod(methodName);
                method.invoke(coreActivity);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // Only code 1001 is handled, matching the request made from the call row; other codes pass
        // straight to super.
        switch (requestCode) {
            case 1001: {

                // An empty results array means the request was interrupted, so no call is placed.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + "55550100"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
