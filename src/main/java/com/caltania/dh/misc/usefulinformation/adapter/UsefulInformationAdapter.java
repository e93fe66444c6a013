/*
 * Binds a list of CodeMaintenance entries into rows of listitem_menu_with_icon, showing each
 * entry's title and loading its offer image URL into the icon, with a placeholder drawable. Each
 * bound row stores its entry as the view tag. A tap reads that tag and passes the entry to the
 * ItemClickListener given at construction, if one was given.
 */
package com.caltania.dh.misc.usefulinformation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltania.dh.R;
import com.caltania.dh.cms.models.CodeMaintenance;
import com.caltania.dh.common.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class UsefulInformationAdapter extends RecyclerView.Adapter<UsefulInformationAdapter.MenuViewHolder> {

    private Context context = null;
    /**
     * The constructor overwrites this with the caller's list reference, so row count and contents
     * follow that list.
     */
    private List<CodeMaintenance> items = new ArrayList<>();


    ItemClickListener listener;

    public UsefulInformationAdapter(Context context, List<CodeMaintenance> allitems, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = allitems;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(final MenuViewHolder holder, int position) {

        final CodeMaintenance item = items.get(position);
        holder.titleView.setText(item.getTitle());
        // The placeholder drawable is passed to ImageLoader along with the offer image URL for
        // this icon.
        ImageLoader.load(context, item.getOfferImage().getUrl(), holder.iconView, R.drawable.placeholder);

        // The tag is reset on every bind, so a recycled row view reports the entry it now shows
        // rather than the one it first displayed.
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps do nothing.
                if(listener!=null){
                    listener.onItemClick((CodeMaintenance)v.getTag());
                }
            }
        });

    }

    @Override
    public final MenuViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new MenuViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_menu_with_icon, viewGroup, false));
    }

    /**
     * Caches the title and icon views once per row view, so binding does not look them up again.
     */
    public static final class MenuViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public ImageView iconView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            iconView = itemView.findViewById(R.id.iv_icon);
        }
    }

    public interface ItemClickListener{
        public void onItemClick(CodeMaintenance codeMaintenance);
    }
}
