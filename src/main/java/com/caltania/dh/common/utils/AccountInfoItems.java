package com.caltania.dh.common.utils;

import android.view.View;
import android.widget.TextView;

import com.caltania.dh.R;

/**
 * Fills an account info row (layout listitem_account_info: label tv_label, value tv_value, remark
 * tv_remark), the label/value lines of the account, repayment and loyalty screens.
 */
public final class AccountInfoItems {

    private AccountInfoItems() {
    }

    public static void bind(View row, String label, String value) {
        bind(row, label, value, null);
    }

    /** A null or empty remark hides the remark line. */
    public static void bind(View row, String label, String value, String remark) {
        if (row == null) {
            return;
        }
        setText(row, R.id.tv_label, label);
        setText(row, R.id.tv_value, value);
        TextView remarkView = row.findViewById(R.id.tv_remark);
        if (remarkView != null) {
            remarkView.setText(remark);
            remarkView.setVisibility(remark == null || remark.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /** Gives a row its action: the action's text under what the row shows, the arrow, and the click. */
    public static void bind(View row, String action, View.OnClickListener onClick) {
        if (row == null) {
            return;
        }
        TextView actionView = row.findViewById(R.id.tv_remark);
        if (actionView != null) {
            actionView.setText(action);
            actionView.setVisibility(View.VISIBLE);
        }
        View arrow = row.findViewById(R.id.img_arrow);
        if (arrow != null) {
            arrow.setVisibility(onClick != null ? View.VISIBLE : View.GONE);
        }
        row.setOnClickListener(onClick);
        row.setClickable(onClick != null);
    }

    public static void bindItem(View row, String label, String value) {
        bind(row, label, value, null);
    }

    public static void bindItem(View row, String label, String value, String remark) {
        bind(row, label, value, remark);
    }

    public static void setItem(View row, String label, String value) {
        bind(row, label, value, null);
    }

    public static void setItem(View row, String label, String value, String remark) {
        bind(row, label, value, remark);
    }

    public static void bindInfoItem(View row, String label, String value) {
        bind(row, label, value, null);
    }

    /** A row with a sub line; a clickable row is enabled for the click its caller sets. */
    public static void bindDetailedInfoItem(View row, String label, String value, String sub, boolean clickable) {
        bind(row, label, value, sub);
        if (row != null) {
            row.setClickable(clickable);
            row.setEnabled(clickable);
        }
    }

    private static void setText(View row, int id, String text) {
        TextView view = row.findViewById(id);
        if (view != null) {
            view.setText(text);
        }
    }
}
