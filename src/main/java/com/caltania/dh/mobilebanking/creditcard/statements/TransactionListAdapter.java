/*
 * Shows card transactions as a flat RecyclerView list of headers, each followed by its transaction
 * rows while expanded. Tapping a header collapses it by moving the rows after it into its children
 * list, or expands it by putting them back after it. It then notifies only that range. A header's
 * children field carries its state: null means its rows are in items, and a list means they are
 * held aside. getItemViewType maps headers to type 0 and transactions to type 1, and
 * onCreateViewHolder and onBindViewHolder follow the same split.
 */
package com.caltania.dh.mobilebanking.creditcard.statements;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltania.dh.R;
import com.caltania.dh.common.DhConstants;
import com.caltania.dh.common.utils.CommonFormatter;
import com.caltania.dh.common.utils.DateFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class TransactionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The live flat list the RecyclerView shows; header toggles edit it in place, so the caller's
     * list changes too.
     */
    public List<ListItem> items;

    public static class ListItem {
        /**
         * Used only on headers: the divider is hidden while expanded and shown while collapsed.
         */
        boolean expanded = false;
    }

    public static final class TransactionItem extends ListItem {
        Date date = null;
        String description = "";
        BigDecimal amount = DhConstants.ZERO;

        public TransactionItem(Date date, String description, BigDecimal amount) {
            this.date = date;
            this.description = description;
            this.amount = amount;
        }
    }

    public static final class HeaderItem extends ListItem {
        /**
         * Starts as an empty list, which the adapter reads as collapsed: the first tap runs the
         * expand branch and inserts whatever this list holds.
         */
        public List<ListItem> children = new ArrayList();
        String title = "";

        public HeaderItem(String title) {
            this.title = title;
        }
    }

    final class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderItem headerItem;
        private LinearLayout headerLayout;
        private View divider;
        private TextView titleView;
        private ImageView toggleIcon;

        /**
         * The byte argument is not used; this constructor forwards to the private one, and
         * onCreateViewHolder calls it with 0.
         */
        HeaderViewHolder(View x0, byte b) {
            this(x0);
        }

        private HeaderViewHolder(View v) {
            super(v);
            this.headerLayout = v.findViewById(R.id.ll_header);
            this.titleView = v.findViewById(R.id.tv_title);
            this.toggleIcon = v.findViewById(R.id.iv_toggle);
            this.divider = v.findViewById(R.id.v_divider);
        }
    }

    final class TransactionViewHolder extends RecyclerView.ViewHolder {
        public TransactionItem item;
        private LinearLayout detailLayout;
        private TextView amountView;
        private TextView dateView;
        private TextView descriptionView;

        /**
         * As with HeaderViewHolder, the byte argument is ignored and this only forwards to the
         * private constructor.
         */
        TransactionViewHolder(View x0, byte b) {
            this(x0);
        }

        private TransactionViewHolder(View v) {
            super(v);
            this.detailLayout = v.findViewById(R.id.ll_detail);
            this.dateView = v.findViewById(R.id.tv_tx_date);
            this.descriptionView = v.findViewById(R.id.tv_description);
            this.amountView = v.findViewById(R.id.tv_amount);
        }
    }

    public TransactionListAdapter(Context context, List<ListItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getItemViewType(int position) {
        ListItem item = this.items.get(position);
        if (item instanceof HeaderItem) {
            return 0;
        }
        if (item instanceof TransactionItem) {
            return 1;
        }
        // Any other ListItem subclass falls back to the header type, but onBindViewHolder fills
        // nothing for it.
        return 0;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch (viewType) {
            case 0:
                return new HeaderViewHolder(inflater.inflate(R.layout.listitem_tx_list_header, parent, false), (byte) 0);
            case 1:
                return new TransactionViewHolder(inflater.inflate(R.layout.listitem_tx_list_child, parent, false), (byte) 0);
            default:
                // getItemViewType returns only 0 or 1, so this branch is not reached through it.
                return null;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder VH, int position) {
        ListItem item = this.items.get(position);
        if (item instanceof HeaderItem) {
            final HeaderViewHolder ItemVH = (HeaderViewHolder) VH;
            HeaderItem header = (HeaderItem) item;
            // The holder keeps its header so the click handler can look up the header's current
            // index in items.
            ItemVH.headerItem = header;
            ItemVH.titleView.setText(header.title);
            // The arrow points up while the rows are showing (children null) and down while they
            // are held aside.
            if (header.children == null) {
                ItemVH.toggleIcon.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
            } else {
                ItemVH.toggleIcon.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
            }
            final HeaderItem headerItem = header;
            // A new listener is set on each bind and acts on the header captured here, not on the
            // bind position, which later toggles can shift.
            ItemVH.headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (headerItem.children == null) {
                        // Collapse: move the transaction rows under this header out of the list
                        headerItem.children = new ArrayList();
                        int childCount = 0;
                        // The index is looked up at click time because earlier toggles shift
                        // positions. Example: with items H1, T1, T2, H2, T3, collapsing H1 gives
                        // position 1. Each remove shifts the next row into index 1, so T1 and T2
                        // move, the loop stops at H2, and the range removed is (1, 2).
                        int position = TransactionListAdapter.this.items.indexOf(ItemVH.headerItem) + 1;
                        // The loop stops at the next header or at the end of the list, so only
                        // this header's rows are moved.
                        while (TransactionListAdapter.this.items.size() > position && (TransactionListAdapter.this.items.get(position) instanceof TransactionItem)) {
                            headerItem.children.add(TransactionListAdapter.this.items.remove(position));
                            childCount++;
                        }
                        TransactionListAdapter.this.notifyItemRangeRemoved(position, childCount);
                        ItemVH.toggleIcon.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                        // The divider shows under a collapsed header and is hidden while its rows
                        // follow it.
                        ItemVH.divider.setVisibility(View.VISIBLE);
                        headerItem.expanded = false;
                        return;
                    }
                    // Expand: put the stored transaction rows back right after the header
                    int indexOf = TransactionListAdapter.this.items.indexOf(ItemVH.headerItem);
                    int startPosition = indexOf + 1;
                    int insertPosition = startPosition;
                    for (ListItem child : headerItem.children) {
                        TransactionListAdapter.this.items.add(insertPosition, child);
                        insertPosition++;
                    }
                    // The count equals the number of children inserted: with the header at index 0
                    // and two stored rows, insertPosition ends at 3, and 3 - 0 - 1 gives 2, so the
                    // range is (1, 2).
                    TransactionListAdapter.this.notifyItemRangeInserted(startPosition, insertPosition - indexOf - 1);
                    ItemVH.toggleIcon.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
                    ItemVH.divider.setVisibility(View.GONE);
                    // Null marks the rows as back in items, so the next tap takes the collapse
                    // branch.
                    headerItem.children = null;
                    headerItem.expanded = true;
                }
            });
            // On rebind the divider is set from expanded, matching what the click handler last
            // set.
            if (header.expanded) {
                ItemVH.divider.setVisibility(View.GONE);
                return;
            } else {
                ItemVH.divider.setVisibility(View.VISIBLE);
                return;
            }
        }else if (item instanceof TransactionItem) {
            // The parameter is reused with a cast, and each field access below casts it again.
            VH = (TransactionViewHolder) VH;
            // The date shows as day and short month with no year, and the formatted amount is
            // prefixed with "HK".
            TransactionItem txItem = (TransactionItem) item;
            ((TransactionViewHolder) VH).item = txItem;
            ((TransactionViewHolder) VH).dateView.setText(DateFormatter.format(txItem.date, "dd MMM"));
            ((TransactionViewHolder) VH).descriptionView.setText(txItem.description);
            ((TransactionViewHolder) VH).amountView.setText("HK" + CommonFormatter.formatDollar(txItem.amount));
        }
    }
}
