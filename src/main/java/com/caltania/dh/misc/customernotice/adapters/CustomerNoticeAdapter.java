/*
 * Shows customer notices as RecyclerView rows and passes row taps and delete requests to a
 * CustomerNoticeListener. The owning screen fills the public notices list and calls
 * notifyDataSetChanged. getItemCount and onBindViewHolder read straight from that list, so any
 * change to it needs a notify call before the next layout. Each row has its own popup window
 * holding the delete button, which opens from the row's more button. Binding decides whether that
 * button shows and wires it to the bound notice.
 */
package com.caltania.dh.misc.customernotice.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.caltania.dh.R;
import com.caltania.dh.common.utils.DateFormatter;
import com.caltania.dh.misc.customernotice.CustomerNoticeListener;
import com.caltania.dh.misc.customernotice.models.CustomerNotice;

import java.util.ArrayList;
import java.util.List;

public final class CustomerNoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null; every click handler below checks it before calling.
     */
    CustomerNoticeListener listener;
    /**
     * Public and filled by the owner; the position passed to onBindViewHolder indexes directly
     * into it.
     */
    public List<CustomerNotice> notices = new ArrayList();
    Context context;

    public CustomerNoticeAdapter(Context context, CustomerNoticeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return this.notices.size();
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself; the holder constructor
     * also builds the row's popup.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new NoticeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_customer_notice, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        NoticeViewHolder viewHolder2 = (NoticeViewHolder) viewHolder;
        // Final so the click listeners below capture the notice bound now; a recycled holder gets
        // new listeners on its next bind, which replace these.
        final CustomerNotice notice = notices.get(i);
        viewHolder2.titleText.setText(notice.getLocalizedNoticeTitle(this.context));
        viewHolder2.messageDateText.setText(DateFormatter.format(notice.getCreateDate(), "dd / MM / yyyy HH:mm"));
        // Unread notices get colorPrimaryDark and read ones textColorPrimary. Both branches set
        // both colors because a recycled row keeps whatever the previous notice set. getRead() and
        // getDeleteAllowed() are unboxed, so they must not be null.
        if (!((Boolean) notice.getRead()).booleanValue()) {
            viewHolder2.titleText.setTextColor(ContextCompat.getColor(this.context, R.color.colorPrimaryDark));
            viewHolder2.messageDateText.setTextColor(ContextCompat.getColor(this.context, R.color.colorPrimaryDark));
        } else {
            viewHolder2.titleText.setTextColor(ContextCompat.getColor(this.context, R.color.textColorPrimary));
            viewHolder2.messageDateText.setTextColor(ContextCompat.getColor(this.context, R.color.textColorPrimary));
        }
        // When deletion is not allowed the more button is GONE, so the popup holding the delete
        // button cannot be opened for that row.
        if (notice.getDeleteAllowed().booleanValue()) {
            viewHolder2.moreButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder2.moreButton.setVisibility(View.GONE);
        }
        viewHolder2.deleteButton.setVisibility(notice.getDeleteAllowed().booleanValue() ? View.VISIBLE : View.GONE);
        viewHolder2.deleteButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                if (CustomerNoticeAdapter.this.listener != null) {
                    CustomerNoticeAdapter.this.listener.onNoticeDeleteRequested(notice);
                }
                // The delete button sits inside this row's popup, so the popup is closed once the
                // request has been passed on.
                if (viewHolder2.popupMenu != null) {
                    viewHolder2.popupMenu.dismiss();
                }
            }
        });
        viewHolder2.rowLayout.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                if (CustomerNoticeAdapter.this.listener != null) {
                    CustomerNoticeAdapter.this.listener.onNoticeClicked(notice);
                }
            }
        });
    }

    /**
     * Holds the row views plus one PopupWindow per row; the delete button is looked up in the
     * popup's content, not in the row layout.
     */
    public final class NoticeViewHolder extends RecyclerView.ViewHolder {
       ColorDrawable highlightDrawable = null;
        ConstraintLayout rowLayout;
       TextView messageDateText;
       TextView titleText;
         ImageButton moreButton;
        ImageButton deleteButton;
        PopupWindow popupMenu;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            this.rowLayout = itemView.findViewById(R.id.rl_row);
            this.messageDateText = itemView.findViewById(R.id.tv_message_date);
            this.titleText = itemView.findViewById(R.id.tv_title);
            this.moreButton = itemView.findViewById(R.id.ib_more);
            // Inflated with no parent because this view becomes the popup's content rather than
            // part of the list row.
            View popupContent = ((LayoutInflater) CustomerNoticeAdapter.this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.component_listitem_menu, null);
            this.deleteButton = popupContent.findViewById(R.id.ib_delete);
            this.popupMenu = new PopupWindow((Context) CustomerNoticeAdapter.this.context);
            this.popupMenu.setContentView(popupContent);
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the popup takes the size of its menu
            // content.
            this.popupMenu.setWidth(-2);
            this.popupMenu.setHeight(-2);
            // Focusable together with outside-touchable lets a tap outside the popup, or the back
            // key, dismiss it.
            this.popupMenu.setFocusable(true);
            if (this.highlightDrawable == null) {
                this.highlightDrawable = new ColorDrawable(ContextCompat.getColor(itemView.getContext(), R.color.textColorWhite));
            }
            this.popupMenu.setBackgroundDrawable(this.highlightDrawable);
            this.popupMenu.setOutsideTouchable(true);
            this.moreButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    // Anchors the popup under the more button and lifts it by the dp36 dimension,
                    // which getDimension returns in pixels.
                    popupMenu.showAsDropDown(moreButton, 0, -(int) CustomerNoticeAdapter.this.context.getResources().getDimension(R.dimen.dp36));
                }
            });
        }
    }
}
