/*
 * Shows a vertical list of gift offer images and tracks one selected row. The selected row is
 * drawn with its selected-state image and every other row with the plain offer image. A tap on a
 * row stores its position, redraws all rows and reports the position to the listener. The
 * constructor also reports any starting selection of 0 or more. selectedPosition is public so the
 * owning screen can set it directly and then call notifyDataSetChanged to redraw.
 */
package com.caltania.dh.application.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.caltania.dh.R;
import com.caltania.dh.cms.models.CodeMaintenance;
import com.caltania.dh.common.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class GiftAdapter extends RecyclerView.Adapter {
    private List<CodeMaintenance> items = new ArrayList<CodeMaintenance>();
    private Context context;
    OnGiftSelectedListener listener;
    /**
     * -1 means nothing is selected: no bound position matches it, so every row shows its plain
     * offer image.
     */
    public int selectedPosition = -1;

    public interface OnGiftSelectedListener {
        void onGiftSelected(int index);
    }

    /**
     * The listener must be non-null whenever selectedIndex is 0 or more, because it is called
     * right away without a null check.
     */
    public GiftAdapter(Context context, List<CodeMaintenance> items, int selectedIndex, OnGiftSelectedListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.selectedPosition = selectedIndex;

        //report an initial selection to the listener
        if ( selectedIndex >= 0) {
            listener.onGiftSelected(selectedIndex);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.listitem_welcome_gift, parent, false);
        return new GiftViewHolder(v);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GiftViewHolder holder = (GiftViewHolder) viewHolder;

        CodeMaintenance item = items.get(position);

        // Only one position can equal selectedPosition, so at most one row shows the selected
        // image at a time.
        if (selectedPosition == position) {
            ImageLoader.load(context, item.getSelectedOfferImage().getUrl(), holder.giftImage, R.drawable.placeholder_banner);
        } else {
            ImageLoader.load(context, item.getOfferImage().getUrl(), holder.giftImage, R.drawable.placeholder_banner);
        }

        //if only 1 gift, disable the row
        if (items.size() > 1) {
            holder.itemView.setEnabled(true);
        } else {
            holder.itemView.setEnabled(false);
        }
    }



    public final class GiftViewHolder extends RecyclerView.ViewHolder {
        LinearLayout row;
        ImageView giftImage;

        public GiftViewHolder(View itemView) {
            super(itemView);

            row = itemView.findViewById(R.id.ll_row);
            giftImage = itemView.findViewById(R.id.iv_gift);

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = getAdapterPosition();
                    // Every row is rebound, not just the tapped one, so the row that was selected
                    // before switches back to its plain image.
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onGiftSelected(selectedPosition);
                    }
                }
            });
        }
    }
}
