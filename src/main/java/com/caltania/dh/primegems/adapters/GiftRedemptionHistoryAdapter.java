/*
 * Shows redemption history entries. For each entry it finds the gift by gift code, to get the
 * thumbnail and title, and the redemption centre by centre code, to get the branch name. The
 * expiry date appears only when the entry has one. Status "R" hides the branch views and shows the
 * remark, and any other status does the reverse. Both lookups are linear scans of the lists given
 * to the constructor, repeated on every bind, so the work per row grows with the list sizes.
 */
package com.caltania.dh.primegems.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltania.dh.R;
import com.caltania.dh.cms.models.Gift;
import com.caltania.dh.cms.models.RedemptionCenter;
import com.caltania.dh.common.utils.CommonFormatter;
import com.caltania.dh.common.utils.DateFormatter;
import com.caltania.dh.common.utils.ImageLoader;
import com.caltania.dh.primegems.contracts.RedemptionBaseView;
import com.caltania.dh.primegems.models.LoyaltySummaryRedemptionHistory;

import java.util.List;

public final class GiftRedemptionHistoryAdapter extends RecyclerView.Adapter {

    public static final class GiftRedemptionHistoryViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView titleView;
        TextView quantityView;
        TextView expiryLabel;
        TextView expiryDateView;
        TextView branchLabel;
        TextView branchView;
        TextView remarkView;

        public GiftRedemptionHistoryViewHolder(View view) {
            super(view);

            thumbnail = view.findViewById(R.id.iv_thumbnail);
            titleView = view.findViewById(R.id.tv_title);
            quantityView = view.findViewById(R.id.tv_quantity);
            expiryLabel = view.findViewById(R.id.tv_label_expiry_date);
            expiryDateView = view.findViewById(R.id.tv_expiry_date);
            branchLabel = view.findViewById(R.id.tv_label_branch);
            branchView = view.findViewById(R.id.tv_branch);
            remarkView = view.findViewById(R.id.tv_remark);
        }
    }

    /**
     * Each entry is one row, and getItemCount returns this list's size.
     */
    private List<LoyaltySummaryRedemptionHistory> redemptionHistories;
    private List<Gift> gifts;
    private List<RedemptionCenter> redemptionCenters;

    /**
     * Stored at construction. The bind code here makes no calls on it.
     */
    RedemptionBaseView listener;

    public GiftRedemptionHistoryAdapter(List<LoyaltySummaryRedemptionHistory> redemptionHistories, List<Gift> gifts, List<RedemptionCenter> redemptionCenters, RedemptionBaseView listener) {
        this.redemptionHistories = redemptionHistories;
        this.gifts = gifts;
        this.redemptionCenters = redemptionCenters;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return redemptionHistories.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GiftRedemptionHistoryViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_gift_redemption_history_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GiftRedemptionHistoryViewHolder viewHolder = (GiftRedemptionHistoryViewHolder)holder;
        LoyaltySummaryRedemptionHistory item = redemptionHistories.get(position);

        // The first gift with a matching code is used. When none matches, the thumbnail and title
        // are cleared in this bind.
        String giftCode = item.getGiftCode();
        Gift gift = null;
        // Stops at the first match. If two gifts share a code, the later one is never shown.
        for(Gift g : gifts) {
            if(g.getCode().equals(giftCode)) {
                gift = g;
                break;
            }
        }

        if(gift != null) {
            ImageLoader.load(viewHolder.thumbnail.getContext(), gift.getThumbnail_img().getUrl(), viewHolder.thumbnail, 0);
            viewHolder.titleView.setText(gift.getTitle());
        } else {
            // a null url cancels the row's earlier load, which could still arrive
            ImageLoader.load(viewHolder.thumbnail.getContext(), null, viewHolder.thumbnail, 0);
            viewHolder.thumbnail.setImageDrawable(null);
            viewHolder.titleView.setText(null);
        }

        // The quantity is formatted by CommonFormatter as a whole number.
        viewHolder.quantityView.setText(CommonFormatter.formatWholeNumber(item.getQuantity()));

        // Both views are set in both branches. A reused holder would otherwise keep the previous
        // row's visibility, such as an expiry label on an entry that has no date.
        if(item.getRedemptionExpiryDate() != null) {
            viewHolder.expiryDateView.setText(DateFormatter.format(item.getRedemptionExpiryDate()));
            viewHolder.expiryDateView.setVisibility(View.VISIBLE);
            viewHolder.expiryLabel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.expiryDateView.setVisibility(View.GONE);
            viewHolder.expiryLabel.setVisibility(View.GONE);
        }

        String centreCode = item.getRedemptionCentreCode();
        RedemptionCenter selectedCentre = null;
        // First-match scan over the centres. If none matches, the branch shows the "not
        // applicable" string.
        for(RedemptionCenter r:redemptionCenters) {
            if(r.getCentre_code().equals(centreCode)) {
                selectedCentre = r;
                break;
            }
        }

        // The branch text is set even for status "R", where the branch views are hidden just
        // below.
        viewHolder.branchView.setText((selectedCentre != null ? selectedCentre.getTitle() : viewHolder.branchView.getContext().getString(R.string.common_not_applicable)));
        // Both the label and the value are set in each branch, so a recycled holder never keeps
        // the branch hidden for an entry that should show it.
        if(item.getStatus().equals("R")) {
            viewHolder.branchLabel.setVisibility(View.GONE);
            viewHolder.branchView.setVisibility(View.GONE);
        } else {
            viewHolder.branchLabel.setVisibility(View.VISIBLE);
            viewHolder.branchView.setVisibility(View.VISIBLE);
        }

        // The QR code is stored as the row view's tag, replacing whatever a previous bind stored
        // there.
        viewHolder.itemView.setTag(item.getQrCode());
        viewHolder.itemView.setOnClickListener(v -> {
            // the QR code tag is read but not acted upon
            v.getTag();
        });
        // Mirrors the branch views: the remark is visible exactly when the branch label and value
        // are hidden.
        viewHolder.remarkView.setVisibility(item.getStatus().equals("R") ? View.VISIBLE : View.GONE);
    }
}
