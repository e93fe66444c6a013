/*
 * Binds a list of CMS pages to single-title rows in a RecyclerView. Taps are reported through
 * OnMenuItemClickListener with the tapped page's ref, title and content. The list and listener
 * come from the constructor and are read at bind time and at click time.
 */
package com.caltania.dh.misc.aboutus.menuadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltania.dh.R;
import com.caltania.dh.cms.models.Page;

import java.util.ArrayList;
import java.util.List;

public final class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MenuViewHolder menuViewHolder = (MenuViewHolder) viewHolder;
        final Page page = pages.get(position);
        // The licence row shows a fixed string instead of its CMS title, yet the click still
        // passes the CMS title.
        if(page.getRef().equals("REF_PAGE_THIRD_PARTY_LIC_ANDROID")) {
            menuViewHolder.titleView.setText(context.getString(R.string.about_app_title));
        }else{
            menuViewHolder.titleView.setText(page.getTitle());
        }
        // The click reads the page back from the tag, so a recycled row reports whichever page was
        // bound to it last.
        menuViewHolder.itemView.setTag(page);
        menuViewHolder.itemView.setOnClickListener(v -> {
            // A null listener makes rows inert rather than throwing.
            if (listener != null) {
                Page p = (Page) v.getTag();
                listener.onItemClick(p.getRef(), p.getTitle(), p.getContent());
            }
        });

    }

    @Override
    public final int getItemCount() {
        return pages.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_menu, parent, false));
    }

    public static final class MenuViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public MenuViewHolder(final View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_title);
        }
    }

    private List<Page> pages = new ArrayList<>();

    private Context context = null;

    public interface OnMenuItemClickListener {
        void onItemClick(String functionId, String title, String tnc);
    }

     OnMenuItemClickListener listener;

    public MenuAdapter(final Context context, List<Page> pages, OnMenuItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        // Stored as given, not copied, so the adapter shares the caller's list.
        this.pages = pages;
    }

}
