/*
 * Lists the items on a redemption confirmation screen and picks one of three row layouts by
 * redemption type. Types "L" and "C" show a repayment line with a fixed icon and a title from
 * string resources. Every other type shows the gift's thumbnail, total point cost and quantity.
 * Each branch sets the visibility of the repayment, quantity and cost views, because a reused
 * holder may have shown a different type before. The list passed to the constructor replaces the
 * empty default and is used as given.
 */
package com.caltania.dh.primegems.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltania.dh.R;
import com.caltania.dh.common.utils.CommonFormatter;
import com.caltania.dh.common.utils.ImageLoader;
import com.caltania.dh.primegems.models.RedemptionItem;

import java.util.ArrayList;
import java.util.List;

public final class RedemptionConfirmationAdapter extends RecyclerView.Adapter {

    public static final class RedemptionConfirmationViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView titleView;
        public TextView costView;
        public TextView quantityView;
        public TextView repaymentView;

        public RedemptionConfirmationViewHolder(View view) {
            super(view);

            thumbnail = view.findViewById(R.id.iv_thumbnail);
            titleView = view.findViewById(R.id.tv_title);
            costView = view.findViewById(R.id.tv_cost);
            quantityView = view.findViewById(R.id.tv_quantity);
            repaymentView = view.findViewById(R.id.tv_repayment);
        }
    }

    /**
     * Both initial values are replaced by the constructor, so they only matter before it assigns
     * them.
     */
    private Context context = null;
    private List<RedemptionItem> items = new ArrayList<>();

    public RedemptionConfirmationAdapter(Context context, List<RedemptionItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RedemptionConfirmationViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_gift_confirmation_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RedemptionConfirmationViewHolder viewHolder = (RedemptionConfirmationViewHolder)holder;
        RedemptionItem item = items.get(position);
        // This title holds only for the last branch below. Types "L" and "C" overwrite it with a
        // fixed resource string.
        viewHolder.titleView.setText(item.getTitle());

        if(item.getRedemptionType().equals("L")) {
            viewHolder.repaymentView.setVisibility(View.VISIBLE);
            viewHolder.quantityView.setVisibility(View.GONE);
            viewHolder.costView.setVisibility(View.GONE);
            viewHolder.thumbnail.setImageResource(R.drawable.icon_loan_repayment);
            viewHolder.titleView.setText(context.getString(R.string.prime_gems_loan_repayment));
            // The format string gets the repayment amount twice: once as a whole number and once
            // through formatHkdSymbol.
            viewHolder.repaymentView.setText(String.format(context.getString(R.string.redemption_confirmation_repayment),
                    CommonFormatter.formatWholeNumber(item.getLoanRepaymentAmount()),
                    CommonFormatter.formatHkdSymbol(item.getLoanRepaymentAmount())));
        } else if(item.getRedemptionType().equals("C")) {
            viewHolder.repaymentView.setVisibility(View.VISIBLE);
            viewHolder.quantityView.setVisibility(View.GONE);
            viewHolder.costView.setVisibility(View.GONE);
            viewHolder.thumbnail.setImageResource(R.drawable.icon_loan_repayment);
            viewHolder.titleView.setText(context.getString(R.string.prime_gems_prime_visa_cash_rebate));
            // Same layout as the "L" branch, but it uses the card repayment amount and the cash
            // rebate strings.
            viewHolder.repaymentView.setText(String.format(context.getString(R.string.redemption_confirmation_prime_visa_cash_rebate),
                    CommonFormatter.formatWholeNumber(item.getCardRepaymentAmount()),
                    CommonFormatter.formatHkdSymbol(item.getCardRepaymentAmount())));
        } else {
            viewHolder.repaymentView.setVisibility(View.GONE);
            viewHolder.quantityView.setVisibility(View.VISIBLE);
            viewHolder.costView.setVisibility(View.VISIBLE);
            // The thumbnail comes from the item's gift, with the placeholder drawable passed for
            // the load.
            ImageLoader.load(context, item.gift.getThumbnail_img().getUrl(), viewHolder.thumbnail, R.drawable.placeholder);
            // The total cost is unit points times quantity. For example, 200 points × 3 prints
            // "600" followed by the points label.
            viewHolder.costView.setText(String.format("%s %s", item.getUnitPoints().multiply(item.getQuantity()), context.getString(R.string.prime_gems_points)));
            // The quantity is printed as-is, followed by the pieces label, for example "3" plus
            // the label.
            viewHolder.quantityView.setText(String.format("%s %s", item.getQuantity(), context.getString(R.string.redemption_confirmation_pcs)));
        }
    }
}
