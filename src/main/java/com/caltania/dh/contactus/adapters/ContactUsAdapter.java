/*
 * Shows a list of ContactUs entries as icon-and-title rows and turns a tap on a row into a call on
 * the ContactUsView passed in. getItemViewType returns each entry's layout value,
 * onCreateViewHolder turns value 0 into an ArrowViewHolder, and onBindViewHolder fills that holder
 * through its MenuViewHolder base and picks the click action from the entry's type. The list is
 * kept by reference, so the caller's later changes to it show after a notify call.
 */
package com.caltania.dh.contactus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltania.dh.R;
import com.caltania.dh.common.utils.CommonUtils;
import com.caltania.dh.contactus.contract.ContactUsView;
import com.caltania.dh.contactus.models.ContactUs;

import java.util.List;

public class ContactUsAdapter extends RecyclerView.Adapter {

    public static final String TAG = "com.caltania.dh.contactus.a.b";
    private Context context;
    private List<ContactUs> items;
    ContactUsView contactUsView;

    public ContactUsAdapter(Context context, List<ContactUs> items, ContactUsView contactUsView) {
        this.context = context;
        this.items = items;
        this.contactUsView = contactUsView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view type 0 is inflated, as an ArrowViewHolder; any other layout value from
        // getItemViewType gets null here.
        switch (viewType) {
            case 0:
                return new ArrowViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_menu_with_icon, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ContactUs us = items.get(position);
        // The cast holds for type 0 because ArrowViewHolder extends MenuViewHolder, so icon and
        // title come from the base class lookups.
        MenuViewHolder viewHolder = (MenuViewHolder) holder;
        viewHolder.icon.setImageResource(us.getIconResId());
        // A title resource id of -1 marks an entry whose title is plain text, so getTitle is
        // shown; any other value is used as a string resource id.
        if(us.getTitleResId() == -1)
            viewHolder.title.setText(us.getTitle());
        else
            viewHolder.title.setText(us.getTitleResId());


        // Each handled type binds one listener that calls the matching ContactUsView method; the
        // listener captures the entry of this bind, so a recycled row reports the entry it was
        // last bound to.
        switch (us.getType()) {
            case primepay_hotline:
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        contactUsView.openPrimePayHotline();
                    }
                });
                break;
            case credit_card_hotline:
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        contactUsView.openCardHotline();
                    }
                });
                break;
            case branch_info:
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        contactUsView.openBranchInfo();
                    }
                });
                break;
            case facebook_link:
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The parameter goes through stripHtmlTags first, so markup stored with it
                        // is removed before openFacebookPage sees it.
                        contactUsView.openFacebookPage(CommonUtils.stripHtmlTags(us.getParam()));
                    }
                });
                break;
            case enquiry_box:
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        contactUsView.openEnquiryBox();
                    }
                });
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's layout value doubles as the view type, so it has to match a case in
        // onCreateViewHolder.
        return items.get(position).getLayout();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;

        public MenuViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_icon);
            title = view.findViewById(R.id.tv_title);
        }

    }

    /**
     * Adds the arrow image from R.id.ib_arrow on top of the icon and title found by
     * MenuViewHolder; onBindViewHolder never touches the arrow.
     */
    public final class ArrowViewHolder extends MenuViewHolder {

        public ImageView arrow;

        public ArrowViewHolder(View view) {
            super(view);
            arrow = view.findViewById(R.id.ib_arrow);
        }
    }
}
