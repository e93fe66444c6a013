/*
 * Lists a card's statements in a RecyclerView, one row per statement titled with its month and
 * year. Tapping a row opens CreditCardStatementPdfViewerActivity for that statement's date and the
 * product code given to the constructor.
 */
package com.caltania.dh.mobilebanking.creditcard.statements;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltania.dh.R;
import com.caltania.dh.common.utils.DateFormatter;
import com.caltania.dh.mobilebanking.creditcard.CreditCardStatementPdfViewerActivity;
import com.caltania.dh.mobilebanking.creditcard.models.CreditCardStatement;

import java.util.ArrayList;
import java.util.List;

public final class StatementListAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Replaced by the list passed to the constructor; the adapter keeps that reference, so the
     * caller's changes show after a notify.
     */
    List<CreditCardStatement> transactions = new ArrayList();
    /**
     * Forwarded to the viewer as the "filterProductCode" extra.
     */
    String productCode;

    public final class StatementViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public StatementViewHolder(View v) {
            super(v);
            this.titleView = v.findViewById(R.id.tv_title);
        }
    }

    public StatementListAdapter(Context context, List<CreditCardStatement> transactions, String productCode) {
        this.context = context;
        this.transactions = transactions;
        this.productCode = productCode;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row uses the title-with-arrow layout; only its tv_title is filled.
        return new StatementViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_title_arrow, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StatementViewHolder holder2 = (StatementViewHolder) holder;
        CreditCardStatement transaction = this.transactions.get(position);
        // The title is the statement date as a short month name and a four-digit year.
        holder2.titleView.setText(DateFormatter.format(transaction.getStatementDate(), "MMM yyyy"));
        // The position is kept on the row so the click handler can find its statement
        holder2.itemView.setTag(Integer.valueOf(position));
        // The listener reads the row's tag at click time, so a recycled row opens the statement it
        // is currently bound to.
        holder2.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(StatementListAdapter.this.context, CreditCardStatementPdfViewerActivity.class);
                intent.putExtra("filterProductCode", StatementListAdapter.this.productCode);
                // Only the statement date is passed, under "date"; the viewer gets no other field
                // of the statement.
                intent.putExtra("date", StatementListAdapter.this.transactions.get(((Integer) v.getTag()).intValue()).getStatementDate());
                StatementListAdapter.this.context.startActivity(intent);
            }
        });
    }

    @Override
    public final int getItemCount() {
        return this.transactions.size();
    }
}
