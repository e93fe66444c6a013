/*
 * Lists redemption history entries, one row each, with the entitlement date, a description and the
 * redemption date. The description is built from two codes on the entry: the redemption type picks
 * the repayment label and which repayment amount to show, and the status picks the format string.
 * The amount is formatted with CommonFormatter.formatHkdSymbol and the label is inserted after it.
 * Rows have a single view type, and the item list is fixed at construction.
 */
package com.caltania.dh.primegems.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltania.dh.R;
import com.caltania.dh.common.utils.CommonFormatter;
import com.caltania.dh.common.utils.DateFormatter;
import com.caltania.dh.primegems.contracts.RedemptionBaseView;
import com.caltania.dh.primegems.models.LoyaltySummaryRedemptionHistory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public final class RedemptionHistoryAdapter extends RecyclerView.Adapter {

    public static final class RedemptionHistoryViewHolder extends RecyclerView.ViewHolder {

        public TextView redemptionDateText;
        public TextView descriptionText;
        public TextView paymentDateText;

        public RedemptionHistoryViewHolder(View itemView) {
            super(itemView);
            redemptionDateText = itemView.findViewById(R.id.tv_redemption_date);
            descriptionText = itemView.findViewById(R.id.tv_description);
            paymentDateText = itemView.findViewById(R.id.tv_payment_date);
        }
    }

    /**
     * Used to look up the string resources for the descriptions.
     */
    private Context context = null;
    private List<LoyaltySummaryRedemptionHistory> items = new ArrayList<>();
    RedemptionBaseView listener;

    public RedemptionHistoryAdapter(Context context, List<LoyaltySummaryRedemptionHistory> items, RedemptionBaseView listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // One row per entry, with no header row.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        RedemptionHistoryViewHolder holder = (RedemptionHistoryViewHolder) h;
        LoyaltySummaryRedemptionHistory item = items.get(position);
        String description;

        // The entitlement date is shown with the year, as "dd MMM yyyy".
        holder.redemptionDateText.setText(DateFormatter.format(item.getEntitlementDate(), "dd MMM yyyy"));

        // An unknown redemption type leaves the amount at zero and the label empty.
        BigDecimal amount = BigDecimal.ZERO;
        String paymentText = "";
        // Switching on a String throws on null, so the redemption type must be non-null. "L"
        // selects the loan repayment label and amount; "C" selects the card label and amount.
        switch (item.getRedemptionType()) {
            case "L":
                paymentText = context.getString(R.string.redemption_history_repayment_loan);
                amount = item.getLoanRepaymentAmount();
                break;
            case "C":
                paymentText = context.getString(R.string.redemption_history_repayment_prime_visa);
                amount = item.getCardRepaymentAmount();
                break;
        }

        // Statuses "E", "R" and "C" each pick their own format string; any other status leaves the
        // description empty.
        description = "";
        if ("E".equals(item.getStatus())) {
            description = String.format(context.getString(R.string.redemption_history_repayment_entitled_desc), CommonFormatter.formatHkdSymbol(amount), paymentText);
        } else if ("R".equals(item.getStatus())) {
            description = String.format(context.getString(R.string.redemption_history_repayment_redeemed_desc), CommonFormatter.formatHkdSymbol(amount), paymentText);
        } else if ("C".equals(item.getStatus())) {
            description = String.format(context.getString(R.string.redemption_history_repayment_cancelled_desc), CommonFormatter.formatHkdSymbol(amount), paymentText);
        }

        holder.descriptionText.setText(description);
        // The redemption date uses the default date format.
        holder.paymentDateText.setText(DateFormatter.formatDefault(item.getRedemptionDate()));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Every row uses the same layout, so the view type argument is not used.
        LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        return new RedemptionHistoryViewHolder(inflater.inflate(R.layout.listitem_repayment_redemption_history_item, viewGroup, false));

    }

}
