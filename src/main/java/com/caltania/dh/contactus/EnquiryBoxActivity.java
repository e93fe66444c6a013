/*
 * Hosts EnquiryFragment for entering an enquiry, and sends whatever the fragment reports through
 * onEnquiry as a request to the application/submitEnquiry service URL. onCreate sets up a toolbar
 * with a back arrow and no right button, then puts the form into the frame. The fragment callbacks
 * hide the right button for the form and hide the back arrow for a NoticeFragment; when the form's
 * view is destroyed, they turn off the back-press prompt and show the arrow. A loading dialog
 * covers the request until the response callback either switches to a completed notice page or
 * shows a network failure toast.
 */
package com.caltania.dh.contactus;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.caltania.dh.R;
import com.caltania.dh.common.BaseActivity;
import com.caltania.dh.common.contracts.NoticeFragment;
import com.caltania.dh.common.managers.GsonRequest;
import com.caltania.dh.common.managers.NetworkClient;
import com.caltania.dh.common.models.ResponseObject;
import com.caltania.dh.common.views.ToolbarHelper;
import com.caltania.dh.contactus.api.ContactUsService;
import com.caltania.dh.contactus.api.ErrorListener;
import com.caltania.dh.contactus.api.SuccessListener;
import com.caltania.dh.contactus.contract.EnquiryListener;
import com.caltania.dh.contactus.fragments.EnquiryFragment;
import com.caltania.dh.contactus.models.Enquiry;

public class EnquiryBoxActivity extends BaseActivity implements EnquiryListener {

    public static final String CLASS_NAME = EnquiryBoxActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_fragment);
        setTerminateActivityPrompt("", "");

        ToolbarHelper toolbarHelper = new ToolbarHelper(this);
        toolbarHelper.setTitle(getString(R.string.enquiry_box_title));
        toolbarHelper.setLeftVisible(true);
        toolbarHelper.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarHelper.setRightVisible(false);
        setToolbarHelper(toolbarHelper);

        setFragmentContainerView(R.id.frame_root);
        switchFragment(EnquiryFragment.newInstance());
    }

    @Override
    public void onBtnClick(View v) {

    }

    @Override
    public void onLoadingDialogNeeded() {

    }

    @Override
    public void onLoadingDialogNotNeeded() {

    }

    /**
     * Both this and onFragmentDestroyView set the back arrow when the form gives way to the notice
     * page, so whichever runs last decides whether it shows.
     */
    @Override
    public void onFragmentViewCreated(Fragment fragment) {
        if (fragment instanceof EnquiryFragment) {
            getToolbarHelper().setRightVisible(false);
        }
        if (fragment instanceof NoticeFragment){
            getToolbarHelper().setLeftVisible(false);
        }
    }

    @Override
    public void onFragmentDestroyView(Fragment fragment) {
        if (fragment instanceof EnquiryFragment) {
            disableBackPressPrompt();
            getToolbarHelper().setLeftVisible(true);
        }
    }

    @Override
    public void onEnquiry(Enquiry enquiry) {
        // Shown before the request is queued; both branches of the response callback dismiss it.
        showLoadingDialog();
        ContactUsService service = ContactUsService.getInstance(this);
        ContactUsService.ResponseCallback callback = new ContactUsService.ResponseCallback() {
            @Override
            public void onResponse(ResponseObject responseObject) {
                // Success needs handleResponse to return true and the status code to equal "0";
                // the status is read only after handleResponse passes, and any other outcome shows
                // the network failure toast.
                if (NetworkClient.getInstance(getApplicationContext()).handleResponse(responseObject, false) &&
                        "0".equals(responseObject.getStatusCode())) {
                    dismissLoadingDialog();
                    // The result page replaces the form in the same container; its view creation
                    // hides the back arrow through onFragmentViewCreated, and it receives the
                    // "finish" string among its arguments.
                    switchFragment(NoticeFragment.newInstance("ENQUIRY_BOX",
                            getString(R.string.enquiry_box_title),
                            R.drawable.icon_completed,
                            getString(R.string.enquiry_box_result_content),
                            "",
                            getString(R.string.common_result_page_button_title),
                            "finish")
                    );
                } else {
                    dismissLoadingDialog();
                    NetworkClient.getInstance(getApplicationContext()).showNetworkFailToast();
                }
            }
        };
        new StringBuilder("Value: \n getCategory:").append(enquiry.getCategory()).append("\n getFullName:")
                .append(enquiry.getFullName()).append("\n getContactNo:").append(enquiry.getContactNo())
                .append("\n getEmail:").append(enquiry.getEmail()).append("\n getRemark:").append(enquiry.getRemark());
        String url = NetworkClient.buildServiceUrl("application/submitEnquiry");
        // Replies go through SuccessListener, which carries the service, the request type key and
        // the callback above, while errors go to ErrorListener with only the service.
        GsonRequest request = new GsonRequest<>(enquiry, url, ResponseObject.class,
                new SuccessListener(service, "REQUEST_TYPE_SUBMIT_ENQUIRY", callback), new ErrorListener(service));
        NetworkClient.getInstance(ContactUsService.context).addToRequestQueue(request);
    }
}
