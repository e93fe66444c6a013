/*
 * Shows a loyalty points screen as one RecyclerView list, where adapter position 0 is a summary
 * row and each later position n shows items index n - 1. The summary row holds membership level,
 * point expiry, total points and a redeem button. setSummary groups the point history into
 * MonthGroupItem headers keyed by a "MMM yyyy" label and caches them on the summary. It then fires
 * a delayed click that expands the first month. A header click moves that month's TransactionItem
 * rows between the group's children list and items, and the header binding treats a null children
 * list as expanded. The nested item types also read and write their own fields as JSON through
 * Gson, keyed by integer field indices.
 */
package com.caltania.dh.primegems.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.caltania.dh.R;
import com.caltania.dh.common.utils.AccountInfoItems;
import com.caltania.dh.common.utils.CommonFormatter;
import com.caltania.dh.common.utils.DateFormatter;
import com.caltania.dh.primegems.models.LoyaltySummary;
import com.caltania.dh.primegems.models.LoyaltySummaryPointHistory;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class LoyaltySummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds one deferred action; the adapter uses it only for the pending click on the first
     * header.
     */
    interface ExpandCallback {
        void run();
    }

    /**
     * Views of the position-0 row; loyaltyLevelView and expiryDateView are sub-layouts filled
     * through AccountInfoItems.
     */
    final class SummaryViewHolder extends RecyclerView.ViewHolder {
        View loyaltyLevelView;
        View expiryDateView;
        TextView pointsText;
        Button redeemButton;
        TextView emptyText;
        ProgressBar progress;

        SummaryViewHolder(View itemView) {
            super(itemView);
            loyaltyLevelView = itemView.findViewById(R.id.listitem_loyalty_level);
            expiryDateView = itemView.findViewById(R.id.listitem_expiry_date);
            pointsText = itemView.findViewById(R.id.tv_points);
            redeemButton = itemView.findViewById(R.id.btn_redeem);
            emptyText = itemView.findViewById(R.id.tv_empty);
            progress = itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * group records which MonthGroupItem the holder currently shows, so the click handler can look
     * up that group's list index.
     */
    final class HeaderViewHolder extends RecyclerView.ViewHolder {

        public MonthGroupItem group;

        private LinearLayout headerLayout;
        private TextView titleText;
        private ImageView toggleIcon;
        private View divider;

        private HeaderViewHolder(View itemView) {
            super(itemView);

            this.headerLayout = itemView.findViewById(R.id.ll_header);
            this.titleText = itemView.findViewById(R.id.tv_title);
            this.toggleIcon = itemView.findViewById(R.id.iv_toggle);
            this.divider = itemView.findViewById(R.id.v_divider);
        }

    }

    /**
     * One transaction row under an expanded month header.
     */
    final class ChildViewHolder extends RecyclerView.ViewHolder {

        public TransactionItem item;

        private LinearLayout detailLayout;
        private TextView txDateText;
        private TextView descriptionText;
        private TextView amountText;

        private ChildViewHolder(View itemView) {
            super(itemView);

            this.detailLayout = itemView.findViewById(R.id.ll_detail);
            this.txDateText = itemView.findViewById(R.id.tv_tx_date);
            this.descriptionText = itemView.findViewById(R.id.tv_description);
            this.amountText = itemView.findViewById(R.id.tv_amount);
        }

    }

    /**
     * Callbacks from the summary row; onLevelClick is only wired when the membership level code is
     * recognised.
     */
    public interface SummaryActionListener {

        void onRedeemClick();

        void onLevelClick();
    }

    SummaryActionListener listener;
    /**
     * Flat display list of headers and the transactions of expanded headers. After setSummary it
     * is the same list object as summary.pointHistoryItems, so expanding or collapsing also
     * changes the cached list.
     */
    List<ExpandableItem> items = new ArrayList<>();

    private LoyaltySummary summary;
    /**
     * Chooses between the progress bar and the empty text on the summary row.
     */
    private boolean updating = false;
    /**
     * Set while the first header is bound collapsed, and run and cleared once by firePendingClick.
     */
    private ExpandCallback pendingClick;

    public LoyaltySummaryAdapter(SummaryActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The extra row is the summary, so an empty history still gives a count of 1.
        return items.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        // View types come from getItemViewType: 0 is a month header, 1 a transaction and 2 the
        // summary.
        switch (h.getItemViewType()) {
            case 0:
                HeaderViewHolder headerHolder = (HeaderViewHolder) h;

                // Subtract one because the summary occupies position 0.
                final MonthGroupItem group = (MonthGroupItem) items.get(position - 1);

                headerHolder.group = group;
                headerHolder.titleText.setText(group.title);
                // A null children list means the transactions are currently in items, so the group
                // shows the up arrow; a collapsed group shows the down arrow.
                headerHolder.toggleIcon.setImageResource(group.children == null ? R.drawable.ic_keyboard_arrow_up_black_24dp : R.drawable.ic_keyboard_arrow_down_black_24dp);


                final HeaderViewHolder header = headerHolder;

                // The listener is replaced on every bind, so it always acts on the group this
                // holder was last bound to.
                headerHolder.headerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Adapter position 0 is the summary, so list index n is shown at position n + 1.
                        if (group.children == null) {

                            group.children = new ArrayList<>();

                            // Collapse: the group's list index is found, then the TransactionItem
                            // entries after it move into children, stopping at the next header or
                            // the list end. For example, a header at index 2 with three
                            // transactions removes indices 3 to 5, and childCount becomes 3.
                            int n = items.indexOf(header.group);
                            int childCount = 0;
                            // Each removal shifts the next entry into n + 1, so the index stays
                            // fixed while the loop drains the month.
                            while (items.size() > n + 1 && items.get(n + 1) instanceof TransactionItem) {
                                group.children.add(items.remove(n + 1));
                                childCount++;
                            }

                            // List index n + 1 sits at adapter position n + 2, so the example
                            // above reports notifyItemRangeRemoved(4, 3).
                            notifyItemRangeRemoved(n + 2, childCount);

                            header.toggleIcon.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                            header.divider.setVisibility(View.VISIBLE);

                            // expanded drives the divider on rebind and the decision whether to
                            // queue the auto-click.
                            group.expanded = false;

                            return;
                        }

                        // Expand: the stored children are re-inserted right after the header, in
                        // their stored order. For example, a header at index 0 with two children
                        // puts them at indices 1 and 2 and reports notifyItemRangeInserted(2, 2).
                        int n = items.indexOf(header.group);

                        int index = n + 1;
                        for (ExpandableItem childItem : group.children) {
                            items.add(index++, childItem);
                        }

                        notifyItemRangeInserted(n + 2, index - n - 1);

                        header.toggleIcon.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
                        header.divider.setVisibility(View.GONE);

                        // Clearing children is what the next bind and the next click read as the
                        // expanded state.
                        group.children = null;
                        group.expanded = true;
                    }
                });

                // Only the first header (list index 0, adapter position 1) gets an auto-click, and
                // only while it is collapsed; the callback waits for firePendingClick.
                if (position - 1 == 0 && !group.expanded) {
                    this.pendingClick = new ExpandCallback() {
                        @Override
                        public void run() {
                            header.headerLayout.performClick();
                        }
                    };
                }

                // The divider shows under collapsed headers only.
                headerHolder.divider.setVisibility(group.expanded ? View.GONE : View.VISIBLE);

                break;

            case 1:
                ChildViewHolder childHolder = (ChildViewHolder) h;

                TransactionItem item = (TransactionItem) items.get(position - 1);

                childHolder.item = item;
                // Only the day and month are shown, because the header above already names the
                // month and year.
                childHolder.txDateText.setText(DateFormatter.format(item.date, "dd MMM"));
                childHolder.descriptionText.setText(item.description);

                // The sign is placed in front of the pattern. For example, sign "+" with
                // pointChange 150 gives "+150 " followed by the points label.
                childHolder.amountText.setText(String.format(item.sign+"%s %s", item.pointChange, childHolder.amountText.getContext().getString(R.string.prime_gems_points)));

                break;

            case 2:
                // Without a summary the row is left as it was last bound.
                if (summary != null) {
                    SummaryViewHolder summaryHolder = (SummaryViewHolder) h;

                    String level = summary.getMembershipLevel();

                    Context context = summaryHolder.itemView.getContext();
                    String levelTitle = context.getString(R.string.prime_gems_loyalty_level);
                    String levelString;
                    boolean hasLevel = true;
                    // Switching on a String throws on null, so getMembershipLevel must be non-null
                    // here. The four known codes map to level names, and any other code sets
                    // hasLevel to false.
                    switch (level) {
                        case "BA":
                            levelString = context.getString(R.string.prime_gems_level_basic);
                            break;
                        case "EM":
                            levelString = context.getString(R.string.prime_gems_level_emerald);
                            break;
                        case "RU":
                            levelString = context.getString(R.string.prime_gems_level_ruby);
                            break;
                        case "DI":
                            levelString = context.getString(R.string.prime_gems_level_diamond);
                            break;
                        default:
                            levelString = context.getString(R.string.prime_gems_level_basic);
                            hasLevel = false;
                            break;
                    }
                    // An unrecognised code ends up showing the not-applicable text instead of a
                    // level name.
                    if (!hasLevel) levelString = context.getString(R.string.common_not_applicable);
                    AccountInfoItems.bindDetailedInfoItem(summaryHolder.loyaltyLevelView, levelTitle, levelString, "", hasLevel);
                    // The level row is only clickable for a recognised level.
                    if (hasLevel) {
                        summaryHolder.loyaltyLevelView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onLevelClick();

                            }
                        });
                    }


                    // Falls back to the not-applicable text when the summary has no expiry date.
                    String pointExpiryDate = context.getString(R.string.common_not_applicable);
                    if (summary.getPointExpiryDate() != null) {
                        pointExpiryDate = DateFormatter.formatDefault(summary.getPointExpiryDate());
                    }
                    AccountInfoItems.bindInfoItem(summaryHolder.expiryDateView, context.getString(R.string.prime_gems_expiry_date), pointExpiryDate);

                    summaryHolder.pointsText.setText(CommonFormatter.formatWholeNumber(summary.getTotalPoints()));

                    summaryHolder.redeemButton.setVisibility(View.VISIBLE);
                    summaryHolder.redeemButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoyaltySummaryAdapter.this.listener.onRedeemClick();

                        }
                    });

                    // The empty text appears only when not updating and there are no month groups;
                    // the progress bar appears only while updating.
                    summaryHolder.emptyText.setVisibility(!updating && items.isEmpty() ? View.VISIBLE : View.GONE);
                    summaryHolder.progress.setVisibility(updating ? View.VISIBLE : View.GONE);
                }

                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the summary; other positions are typed by their item class. Any
        // other ExpandableItem subclass gives -1, for which onCreateViewHolder returns null.
        if (position == 0) {
            return 2;
        }
        ExpandableItem item = items.get(position-1);
        if (item instanceof MonthGroupItem) {
            return 0;
        }
        if (item instanceof TransactionItem) {
            return 1;
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each view type inflates its own row layout without attaching it, as RecyclerView
        // requires.
        switch (viewType) {
            case 2:
                LayoutInflater summaryInflater = LayoutInflater.from(parent.getContext());
                return new SummaryViewHolder(summaryInflater.inflate(R.layout.listitem_prime_gems_tx_item_summary, parent, false));
            case 0:
                LayoutInflater headerInflater = LayoutInflater.from(parent.getContext());
                return new HeaderViewHolder(headerInflater.inflate(R.layout.listitem_prime_gems_tx_item_header, parent, false));
            case 1:
                LayoutInflater childInflater = LayoutInflater.from(parent.getContext());
                return new ChildViewHolder(childInflater.inflate(R.layout.listitem_prime_gems_tx_item_child, parent, false));
            default:
                return null;
        }
    }

    /**
     * Rebuilds the display list from a summary and refreshes the whole list. A null summary leaves
     * items unchanged.
     */
    public void setSummary(LoyaltySummary summary) {
        this.summary = summary;

        // updating is true only while the list is being built, and is cleared again before
        // notifyDataSetChanged.
        updating = true;
        if (summary != null) {
            items = new ArrayList<>();

            // Groups are built only the first time a given summary object is passed in. Later
            // calls reuse the cached list, which keeps each month's expanded state.
            if (this.summary.pointHistoryItems == null) {
                List<ExpandableItem> groups = new ArrayList<ExpandableItem>();

                List<LoyaltySummaryPointHistory> points = this.summary.getPointHistory();

                // A null or empty history leaves an empty group list, so the summary row shows its
                // empty text.
                if (points != null && !points.isEmpty()) {
                    List<String> months = distinctMonths(points);

                    // Each month filters the whole history with the same "MMM yyyy" format used by
                    // distinctMonths, so every point lands in exactly one group and keeps its
                    // history order. The cost grows as months times points.
                    for (String month : months) {
                        MonthGroupItem group = new MonthGroupItem(month);

                        List<LoyaltySummaryPointHistory> monthItems = new ArrayList<>();
                        for (LoyaltySummaryPointHistory item : points) {
                            String itemMonth = DateFormatter.format(item.getTransactionDate(), "MMM yyyy");
                            if (itemMonth.equals(month)) {
                                monthItems.add(item);
                            }
                        }

                        // Transactions start in children, so a new group is collapsed and items
                        // holds only headers.
                        for (LoyaltySummaryPointHistory item : monthItems) {
                            TransactionItem transaction = new TransactionItem(item.getTransactionDate(), item.getDescription(), item.getPointChange(), item.getSign());
                            group.children.add(transaction);
                        }

                        groups.add(group);
                    }
                }

                // The groups are cached on the summary and shared with items.
                this.summary.pointHistoryItems = groups;
            }

            items = this.summary.pointHistoryItems;
        }
        updating = false;

        // The full refresh binds the first header, which may queue pendingClick.
        notifyDataSetChanged();

        final LoyaltySummaryAdapter adapter = this;
        // pendingClick is only set during binding, so the click runs after a 200 ms delay to let
        // the refresh bind the first header first. If binding hasn't happened by then, nothing
        // expands. The no-argument Handler posts to the calling thread's Looper.
        new Handler().postDelayed(
                () -> adapter.firePendingClick(), 200);
    }

    /**
     * Runs the queued click at most once, then clears it.
     */
    private void firePendingClick() {
        if (pendingClick != null) {
            pendingClick.run();
            pendingClick = null;
        }
    }

    /**
     * Returns each month label once, in first-seen order. For example, two March entries then one
     * February entry yield the March label followed by the February label.
     */
    private static List<String> distinctMonths(List<LoyaltySummaryPointHistory> points) {
        List<String> months = new ArrayList<>();

        for (LoyaltySummaryPointHistory item : points) {
            String month = DateFormatter.format(item.getTransactionDate(), "MMM yyyy");
            months.add(month);
        }

        List<String> distinctMonths = new ArrayList<>();

        Set<String> set = new HashSet<>();
        for (String t : months) {
            if (set.add(t)) {
                distinctMonths.add(t);
            }
        }

        return distinctMonths;
    }

    /**
     * Base of the display items: carries the expanded flag and reads and writes it as JSON.
     */
    public static class ExpandableItem {

        boolean expanded = false;



        /**
         * Writes an object holding only the expanded field.
         */
        public final void writeJson(JsonWriter out, proguard.optimize.gson._OptimizedJsonWriter w) throws IOException {
            out.beginObject();
            writeExpandedField(out, w);
            out.endObject();
        }

        /**
         * Reads every field of an object. nextFieldIndex turns each name into an index and
         * readField handles it, skipping any index it doesn't know.
         */
        public final void readJson(Gson gson, JsonReader in, proguard.optimize.gson._OptimizedJsonReader r) throws IOException {
            in.beginObject();
            while (in.hasNext()) {
                int n = r.nextFieldIndex(in);
                readField(gson, in, n);
            }
            in.endObject();
        }

        /**
         * Subclasses call this at the end of writeFields, so expanded is written last in every
         * object.
         */
        protected final void writeExpandedField(JsonWriter out, proguard.optimize.gson._OptimizedJsonWriter w) throws IOException {
            w.name(out, 171);
            out.value(expanded);
        }

        // Field 171 is the expanded flag; any other field is skipped.
        protected final void readField(Gson gson, JsonReader in, int n) throws IOException {
            // Null is checked before the switch so a null value can still be consumed with
            // nextNull.
            boolean nonNull = in.peek() != JsonToken.NULL;
            switch (n) {
                case 171:
                    if (nonNull) {
                        expanded = gson.getAdapter(Boolean.class).read(in);
                    } else {
                        in.nextNull();
                    }
                    break;

                default:
                    in.skipValue();
                    break;
            }
        }
    }
    /**
     * One month header. title is the "MMM yyyy" label; children holds the month's transactions
     * while collapsed and is null while expanded.
     */
    public static class MonthGroupItem extends ExpandableItem {

        String title;
        public List<ExpandableItem> children;

        public MonthGroupItem(String title) {
            this.children = new ArrayList<>();
            this.title = title;
        }

        /**
         * Leaves children null, which the header binding treats as an expanded group.
         */
        public MonthGroupItem() {
        }

        /**
         * Writes children through the Gson adapter for PointHistoryTypeToken's list type, then
         * title, then expanded.
         */
        public final void writeFields(Gson gson, JsonWriter out, proguard.optimize.gson._OptimizedJsonWriter w) throws IOException {
            out.beginObject();
            if (this!=children) {
                w.name(out, 357);
                PointHistoryTypeToken type = new PointHistoryTypeToken();
                Object obj = children;
                proguard.optimize.gson._GsonUtil.getTypeAdapter(gson, type, obj).write(out, obj);
            }
            if ((Object) this!=title) {
                w.name(out, 404);
                out.value(title);
            }
            writeExpandedField(out, w);
            out.endObject();
        }

        /**
         * Mirrors writeFields: a null token sets the field to null, and indices other than 404 and
         * 357 go to readField.
         */
        public final void readFields(Gson gson, JsonReader in, proguard.optimize.gson._OptimizedJsonReader r) throws IOException {
            in.beginObject();
            while (in.hasNext()) {
                int n = r.nextFieldIndex(in);
                boolean isNotNull = in.peek() != JsonToken.NULL;

                switch (n) {
                    case 404:
                        if (isNotNull) {
                            // A boolean token is accepted and stored as its text, "true" or
                            // "false".
                            title = in.peek() != JsonToken.BOOLEAN ? in.nextString() : Boolean.toString(in.nextBoolean());
                        } else {
                            title = null;
                            in.nextNull();
                        }
                        break;
                    case 357:
                        if (isNotNull) {
                            children = (List<ExpandableItem>) (gson.getAdapter(new PointHistoryTypeToken())).read(in);
                        } else {
                            children = null;
                            in.nextNull();
                        }
                        break;
                    default:
                        readField(gson, in, n);
                        break;
                }
            }
            in.endObject();
        }
    }

    /**
     * One point change. The sign is kept apart from the amount and placed in front of it when
     * displayed.
     */
    public static class TransactionItem extends ExpandableItem {

        Date date;
        String description;
        BigDecimal pointChange;
        String sign;

        public TransactionItem(Date date, String description, BigDecimal pointChange, String sign) {
            this.date = date;
            this.description = description;
            this.pointChange = pointChange;
            this.sign = sign;
        }

        public TransactionItem() {
        }

        /**
         * Writes date and pointChange through Gson's adapters for Date and BigDecimal, description
         * and sign as strings, and expanded last.
         */
        public final void writeFields(Gson gson, JsonWriter out, proguard.optimize.gson._OptimizedJsonWriter w) throws IOException {
            out.beginObject();
            if ((Object) this!=date) {
                w.name(out, 131);
                Class<Date> cls = Date.class;
                Date obj = date;
                proguard.optimize.gson._GsonUtil.getTypeAdapter(gson, cls, obj).write(out, obj);
            }
            if ((Object) this!=description) {
                w.name(out, 366);
                out.value(description);
            }
            if ((Object) this!=pointChange) {
                w.name(out, 296);
                Class<BigDecimal> cls2 = BigDecimal.class;
                BigDecimal obj2 = pointChange;
                proguard.optimize.gson._GsonUtil.getTypeAdapter(gson, cls2, obj2).write(out, obj2);
            }
            if ((Object) this!=sign) {
                w.name(out, 218);
                out.value(sign);
            }
            writeExpandedField(out, w);
            out.endObject();
        }

        /**
         * Reads the four transaction fields by index; a null token sets the field to null, and any
         * other index goes to readField.
         */
        public final void readFields(Gson gson, JsonReader in, proguard.optimize.gson._OptimizedJsonReader r) throws IOException {
            in.beginObject();
            while (in.hasNext()) {
                int n = r.nextFieldIndex(in);
                boolean isNotNull = in.peek() != JsonToken.NULL;

                switch (n) {
                    case 131:
                        if (isNotNull) {
                            date = (gson.getAdapter(Date.class)).read(in);
                        } else {
                            date = null;
                            in.nextNull();
                        }
                        break;
                    case 218:
                        if (isNotNull) {
                            // Like the other string fields, a boolean token is stored as "true" or
                            // "false".
                            sign = in.peek() != JsonToken.BOOLEAN ? in.nextString() : Boolean.toString(in.nextBoolean());
                        } else {
                            sign = null;
                            in.nextNull();
                        }
                        break;
                    case 296:
                        if (isNotNull) {
                            pointChange = (gson.getAdapter(BigDecimal.class)).read(in);
                        } else {
                            pointChange = null;
                            in.nextNull();
                        }
                        break;
                    case 366:
                        if (isNotNull) {
                            description = in.peek() != JsonToken.BOOLEAN ? in.nextString() : Boolean.toString(in.nextBoolean());
                        } else {
                            description = null;
                            in.nextNull();
                        }
                        break;
                    default:
                        readField(gson, in, n);
                        break;
                }
            }
            in.endObject();
        }
    }
}
