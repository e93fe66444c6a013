/*
 * Shows gifts as rows with a thumbnail, title, point cost and a quantity stepper, and passes user
 * actions to a RedemptionBucketView listener. Tapping a row sends that row's gift to addGift.
 * Changing the stepper wraps the gift in a new RedemptionItem that carries the stepper value, and
 * sends it to addRedemptionItem. The stepper's bounds for each gift come from CmsManager
 * code-maintenance entries whose code equals the gift's code. The Bucket singleton checks every
 * proposed value before it is accepted.
 */
package com.caltania.dh.primegems.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.caltania.dh.R;
import com.caltania.dh.cms.content.CmsManager;
import com.caltania.dh.cms.models.CodeMaintenance;
import com.caltania.dh.cms.models.Gift;
import com.caltania.dh.common.utils.ImageLoader;
import com.caltania.dh.common.views.PclStepper;
import com.caltania.dh.primegems.contracts.RedemptionBucketView;
import com.caltania.dh.primegems.models.Bucket;
import com.caltania.dh.primegems.models.RedemptionItem;

import java.math.BigDecimal;
import java.util.List;

public final class GiftRedemptionAdapter extends RecyclerView.Adapter {

    public static final class GiftRedemptionViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout rootLayout;
        public ImageView thumbnail;
        public TextView titleView;
        public TextView detailView;
        public TextView costView;
        public PclStepper stepper;

        public GiftRedemptionViewHolder(View view) {
            super(view);
            rootLayout = view.findViewById(R.id.cl_root);
            thumbnail = view.findViewById(R.id.iv_thumbnail);
            titleView = view.findViewById(R.id.tv_title);
            detailView = view.findViewById(R.id.tv_detail);
            costView = view.findViewById(R.id.tv_cost);
            stepper = view.findViewById(R.id.stepper);

            // The underline flag is ORed onto the current paint flags, so any flags already set
            // are kept. It is done once per holder, not on every bind.
            detailView.setPaintFlags(detailView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    /**
     * Gets every row tap and every stepper event. Its methods are called from the click listener
     * and the stepper callbacks set in onBindViewHolder.
     */
    RedemptionBucketView listener;

    private Context context;
    private List<Gift> gifts;
    /**
     * Only enables or disables the stepper. Rows stay clickable either way.
     */
    private boolean editable;

    public GiftRedemptionAdapter(Context context, List<Gift> gifts, boolean editable, RedemptionBucketView listener) {
        this.context = context;
        this.gifts = gifts;
        this.editable = editable;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return gifts.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GiftRedemptionViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_gift_redemption_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GiftRedemptionViewHolder viewHolder = (GiftRedemptionViewHolder)holder;
        Gift gift = gifts.get(position);

        // The gift is stored as a tag, so the click reads the gift bound most recently to this
        // holder rather than one captured for a position the holder no longer shows.
        viewHolder.rootLayout.setTag(gift);
        viewHolder.rootLayout.setOnClickListener(v -> {
            listener.addGift((Gift)v.getTag());
        });

        viewHolder.titleView.setText(gift.getTitle());

        // A null point value shows as 0. For example, 500 required points shows as "500" followed
        // by the points label.
        viewHolder.costView.setText(String.format("%s %s", (gift.getRequired_points() != null ? gift.getRequired_points() : 0), context.getString(R.string.prime_gems_points)));
        ImageLoader.load(context, gift.getThumbnail_img().getUrl(), viewHolder.thumbnail, R.drawable.placeholder);

        // These defaults stay in place unless a matching entry parses as an integer.
        Integer min = PclStepper.DEFAULT_MIN;
        Integer max = PclStepper.DEFAULT_MAX;

        CmsManager ccsManager = CmsManager.getInstance();
        // The mapper casts each entry and compares its code with the gift's code. Only entries for
        // this gift affect the bounds.
        List<CodeMaintenance> codeMaintenances = ccsManager.codeMaintenances.filterLocalizedDataByMapper(gift, (item, obj) -> {
            CodeMaintenance codeMaintenance = (CodeMaintenance)item;
            return ((Gift)obj).getCode().equals(codeMaintenance.getCode());
        });
        // Each matching entry overwrites min or max, so when two entries share a ref the later one
        // wins. For example, MIN "1" and MAX "5" give a range of 1..5. MAX "abc" leaves max at its
        // default.
        for(CodeMaintenance codeMaintenance : codeMaintenances) {
            switch(codeMaintenance.getRef()) {
                case "REF_CODE_REDEMPTION_QUANTITY_MIN":
                    try {
                        min = Integer.parseInt(codeMaintenance.getDescription());
                    } catch (Exception e) {
                        // keep the default minimum when the description is not a number
                    }
                    break;
                case "REF_CODE_REDEMPTION_QUANTITY_MAX":
                    try {
                        max = Integer.parseInt(codeMaintenance.getDescription());
                    } catch (Exception e) {
                        // keep the default maximum when the description is not a number
                    }
                    break;
                default:
                    break;
            }
        }
        // The bounds are set before the value below. Any range handling in setValue therefore sees
        // this gift's limits, not those of the gift this holder showed before.
        viewHolder.stepper.setMinValue(min);
        viewHolder.stepper.setMaxValue(max);

        viewHolder.stepper.setEnabled(editable);
        // The callbacks below read the gift from this tag, so they act on the gift bound last.
        viewHolder.stepper.setTag(gift);
        viewHolder.stepper.setValue(gift.getQuantity());
        viewHolder.stepper.setPclStepperInteractListener(new PclStepper.StepperListener() {
            @Override
            public final void onValueChanged(PclStepper stepper) {
                // Each change sends a new item with the full current value, not the difference.
                // Stepping from 2 to 3 sends quantity 3.
                RedemptionItem item = new RedemptionItem((Gift)stepper.getTag());
                item.setQuantity(new BigDecimal(stepper.getValue()));
                listener.addRedemptionItem(item);
            }

            @Override
            public final void onInvalidInput() {
                // Asks the listener to redraw so the stepper display matches the stored state
                // again.
                listener.refresh();
            }

            @Override
            public final boolean validateValue(PclStepper stepper, int value) {
                Gift gift = (Gift)stepper.getTag();
                // The value is accepted only when Bucket does not report an excess for this gift's
                // code, its unit points (null counts as 0) and the proposed quantity.
                return !Bucket.getInstance().isPointExceed(gift.getCode(), gift.getRequired_points()!=null ? Integer.valueOf(gift.getRequired_points()) : 0, value, "");
            }
        });
    }
}
