/*
 * Lists CodeMaintenance records as rows with a title and an optional description, and reports a
 * tapped row's code, with HTML tags stripped, to an OnHotlineClickListener. Each bound row keeps
 * its record as the view tag, so the click handler reads the record from the clicked view at tap
 * time instead of from a position.
 */
package com.caltania.dh.contactus.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltania.dh.R;
import com.caltania.dh.cms.models.CodeMaintenance;
import com.caltania.dh.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public final class HotlineAdapter extends RecyclerView.Adapter {

    private Context                    context              = null;
    private List<CodeMaintenance>      codeMaintenances     = new ArrayList<>();
    OnHotlineClickListener listener;

    /**
     * Receives the stripped code of the tapped row; the adapter skips the call when the listener
     * is null.
     */
    public interface OnHotlineClickListener {
        public void onHotlineClick(String code);
    }

    public HotlineAdapter(Context context, List<CodeMaintenance> codeMaintenances, OnHotlineClickListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        this.codeMaintenances = codeMaintenances;
    }

    @Override
    public int getItemCount() {
        return codeMaintenances.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HotlineViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HotlineViewHolder viewHolder = (HotlineViewHolder) holder;

        CodeMaintenance codeMaintenance = codeMaintenances.get(position);
        viewHolder.title.setText(codeMaintenance.getTitle());

        // TextUtils.isEmpty covers both null and "", so the description line is hidden with GONE,
        // taking no space, and made visible again when a recycled row gets a record that has one.
        if(!TextUtils.isEmpty(codeMaintenance.getDescription())){
            viewHolder.desc.setVisibility(View.VISIBLE);
            viewHolder.desc.setText(codeMaintenance.getDescription());
        } else {
            viewHolder.desc.setVisibility(View.GONE);
        }
        // Storing the record on the row lets the click logic find it from the clicked view; each
        // bind replaces the tag, so a recycled row reports its current record.
        viewHolder.itemView.setTag(codeMaintenance);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    CodeMaintenance codeMaintenance = (CodeMaintenance) v.getTag();
                    // Tags are stripped only here at click time; the row still displays the title
                    // and description as stored.
                    String rawCode = CommonUtils.stripHtmlTags(codeMaintenance.getCode());
                    listener.onHotlineClick(rawCode);
                }
            }
        });
    }

    public static final class HotlineViewHolder extends RecyclerView.ViewHolder {

        public TextView title, desc;

        public HotlineViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_title);
            desc = view.findViewById(R.id.tv_desc);
        }

    }
}
