/*
 * Builds a vertical list of contact options for the host activity. The list has three fixed rows,
 * then one row for each CMS entry loaded in onCreate under "REF_CODE_FACEBOOK", then a final
 * enquiry row. The host must implement ContactUsView. It is captured in onAttach and cleared in
 * onDetach, and it receives both the row clicks relayed from the adapter callback and the notices
 * that the view was created or destroyed. onCreate runs before onCreateView, so the CMS list is
 * ready when the rows are built, and each resume reports a screen view to analytics.
 */
package com.caltania.dh.contactus.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltania.dh.R;
import com.caltania.dh.cms.content.CmsManager;
import com.caltania.dh.cms.models.CodeMaintenance;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.contactus.adapters.ContactUsAdapter;
import com.caltania.dh.contactus.contract.ContactUsView;
import com.caltania.dh.contactus.models.ContactUs;
import com.caltania.dh.main.MainApplication;

import java.util.ArrayList;
import java.util.List;

public class ContactUsFragment extends Fragment {

    public static final String TAG = "com.caltania.dh.contactus.b.c";
    private View rootView;
    /**
     * The host activity, set only while attached; the click relays and the view notices below all
     * dereference it.
     */
    ContactUsView listener;

    /**
     * Starts as an empty list, so no CMS rows are added until onCreate replaces it.
     */
    private List<CodeMaintenance> codeMaintenances = new ArrayList<>();


    public static ContactUsFragment newInstance() {

        return new ContactUsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails at attach time if the host cannot receive the callbacks, instead of failing later
        // on the first click.
        if (context instanceof ContactUsView) {
            listener = (ContactUsView) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement " + ContactUsView.class.getName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setHasOptionsMenu(true);
        // The order of the returned entries sets the order of the CMS rows: with two entries the
        // list holds six rows, namely three fixed rows, the two entries, then the enquiry row.
        codeMaintenances = CmsManager.getInstance().getCodeMaintenances("REF_CODE_FACEBOOK");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_simple_list_with_divider, container, false);

        // 1 = vertical orientation
        final LinearLayoutManager llm = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), llm.getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this.getActivity(), R.drawable.divider));

        // Rows are rebuilt each time the view is created, so the list follows the CMS entries
        // captured in the latest onCreate.
        List<ContactUs> contactUsList = new ArrayList<>();
        contactUsList.add(new ContactUs(ContactUs.Type.branch_info, R.string.contact_us_title_branch_info, R.drawable.ic_location, 0));
        contactUsList.add(new ContactUs(ContactUs.Type.credit_card_hotline, R.string.contact_us_title_credit_card_hotlin, R.drawable.ic_phone, 0));
        contactUsList.add(new ContactUs(ContactUs.Type.primepay_hotline, R.string.contact_us_title_primepay_hotlin, R.drawable.ic_phone, 0));
        for (CodeMaintenance codeMaintenance : codeMaintenances) {
            // The title is taken from the CMS entry instead of a string resource, which is why -1
            // is passed. The entry's code is stored on the row and handed back in
            // showError (the Facebook row).
            contactUsList.add(new ContactUs(ContactUs.Type.facebook_link, -1, codeMaintenance.getTitle(), R.drawable.ic_facebook, 0, codeMaintenance.getCode()));
        }
        contactUsList.add(new ContactUs(ContactUs.Type.enquiry_box, R.string.contact_us_title_enquiry_box, R.drawable.ic_enquiry, 0));
        // The id must exist in the inflated layout, otherwise the next call fails on a null view.
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_main);
        recyclerView.setLayoutManager(llm);
        recyclerView.addItemDecoration(dividerItemDecoration);

        // Forwards item clicks to the host; lifecycle and loading callbacks are ignored
        ContactUsAdapter adapter = new ContactUsAdapter(getActivity(), contactUsList, new ContactUsView() {
            @Override
            public void openBranchInfo() {
                listener.openBranchInfo();
            }

            @Override
            public void openCardHotline() {
                listener.openCardHotline();
            }

            @Override
            public void openPrimePayHotline() {
                listener.openPrimePayHotline();
            }

            @Override
            public void openFacebookPage(String pageCode) {
                listener.openFacebookPage(pageCode);
            }

            @Override
            public void openEnquiryBox() {
                listener.openEnquiryBox();
            }

            @Override
            public void onBtnClick(View view) {
            }

            @Override
            public void onFragmentDestroyView(Fragment fragment) {
            }

            @Override
            public void onFragmentViewCreated(Fragment fragment) {
            }

            @Override
            public void onLoadingDialogNeeded() {
            }

            @Override
            public void onLoadingDialogNotNeeded() {
            }
        });
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tells the host the view is ready; it is paired with the notice in onDestroyView.
        listener.onFragmentViewCreated(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Analytics: Tracking Screen View, screen name: Contact Us Main Page
        AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance((MainApplication) getActivity().getApplication());
        analyticsTracker.sendScreenView("Contact Us Main Page");
    }

    @Override
    public void onDestroyView() {
        // Sent before super.onDestroyView(), so the host is notified while the view still exists.
        listener.onFragmentDestroyView(this);
        super.onDestroyView();
    }
}
