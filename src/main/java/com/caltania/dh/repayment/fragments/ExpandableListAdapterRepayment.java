/*
 * Binds a list of repayment groups to an animated expandable list: each header shows an icon, a
 * bold title, an optional spannable subtitle, a description and a dot tinted by expansion, and
 * each child row shows an amount. Editable rows show an EditText whose text a TextWatcher copies
 * into the item's subTitle and uses to tint the arrow; Enter, or a tap on the arrow, runs
 * formatLimitAmount to clamp or trim the amount against the limits of the current repayment type.
 * Fixed rows show the amount or a not-available label. The repayment type, its limit source and
 * the listener must be set before the user edits or taps.
 */
package com.caltania.dh.repayment.fragments;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.caltania.dh.R;
import com.caltania.dh.common.utils.CommonFormatter;
import com.caltania.dh.common.utils.KeyboardUtils;
import com.caltania.dh.mobilebanking.creditcard.models.CreditCard;
import com.caltania.dh.mobilebanking.loan.models.Loan;
import com.caltania.dh.repayment.views.animatedExpandableList.AnimatedExpandableListAdapter;
import com.caltania.dh.wallet.models.Settings;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class ExpandableListAdapterRepayment extends AnimatedExpandableListAdapter {
    /**
     * Held by reference; getChild reads groups.get(group).items.get(child) live, so a position out
     * of range throws IndexOutOfBoundsException.
     */
    private List<ExpandableListGroupRepayment> groups;
    private Context context;

    /**
     * Built with US symbols and the pattern "###,###,###,##0.00", so it groups thousands with
     * commas and always shows two decimals: 1234.5 gives "1,234.50" and 0 gives "0.00".
     */
    private DecimalFormat formatter;
    /**
     * These three are the limit sources for formatLimitAmount; the one matching
     * currentRepaymentType must be set before it runs, since it is dereferenced without a null
     * check.
     */
    private Settings currentWalletSettings;
    private CreditCard currentCard;
    private Loan currentInstalment;
    /**
     * Chooses the limit source in formatLimitAmount. With the empty default no case matches, so no
     * minimum or maximum is applied and the scale is 0: an amount of 12.34 is cut to 12 and shown
     * as "12.00".
     */
    private String currentRepaymentType = "";

    private TextWatcher textWatcher = null;

    /**
     * Receives the group and child position when an arrow is tapped; it must be set before any
     * tap, because onClick calls it without a null check.
     */
    interface OnListActionListener {
        void onArrowClick(int groupPosition, int childPosition);
    }

    private OnListActionListener listener;

    public ExpandableListAdapterRepayment(Context context, List<ExpandableListGroupRepayment> groups) {
        this.context = context;
        this.groups = groups;
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
        formatter = new DecimalFormat("###,###,###,##0.00", otherSymbols);
    }

    public void setCurrentRepaymentType(String currentRepaymentType) {
        this.currentRepaymentType = currentRepaymentType;
    }

    public void setCurrentCard(CreditCard currentCard) {
        this.currentCard = currentCard;
    }
    public void setCurrentInstalment(Loan currentInstalment) {
        this.currentInstalment = currentInstalment;
    }
    public void setCurrentWalletSettings(Settings currentWalletSettings) {
        this.currentWalletSettings = currentWalletSettings;
    }

    public void setOnListActionListener(OnListActionListener listener) {
        this.listener = listener;
    }

    @Override public ExpandableListItemRepayment getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).items.get(childPosition);
    }

    /**
     * Child and group ids are just positions, which is why hasStableIds reports false.
     */
    @Override public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_replayment, null);
        }
        final TextView title                = convertView.findViewById(R.id.tv_list_item_repayment_title);
        final TextView titleDollarSymbol    = convertView.findViewById(R.id.tv_list_item_repayment_dollar_side);
        final ImageView arrow               = convertView.findViewById(R.id.iv_list_item_repayment_arrow);
        final EditText subTitleEdit         = convertView.findViewById(R.id.et_list_item_repayment_subtitle);
        final TextView subTitle             = convertView.findViewById(R.id.tv_list_item_repayment_subtitle);
        final TextView notAvailable         = convertView.findViewById(R.id.tv_list_item_repayment_not_available);

        title.setText(getChild(groupPosition, childPosition).title);

        // Hides the keyboard first. For an editable row, formatLimitAmount clamps or trims the
        // typed amount. When it had to change the value, the corrected text is saved into the item
        // and the listener is not called, so the user sees the correction first. Otherwise the
        // text is saved and the listener fires, except for a lone "." (an empty field also fires
        // it, with subTitle ""). For example, with a max of 5000, an input of 6000 becomes
        // "5,000.00" and no callback is made. Fixed rows call the listener directly.
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                KeyboardUtils.hideKeyboard(v.getContext(), v);
                if (getChild(groupPosition, childPosition).editable) {

                    if (formatLimitAmount(subTitleEdit)){
                        getChild(groupPosition, childPosition).subTitle = subTitleEdit.getText().toString();
                    } else {
                        getChild(groupPosition, childPosition).subTitle = subTitleEdit.getText().toString();

                        if (subTitleEdit.getText().length() == 1 && subTitleEdit.getText().toString().equalsIgnoreCase(".")) {
                        } else {
                            listener.onArrowClick(groupPosition, childPosition);
                        }
                    }
                } else {
                    listener.onArrowClick(groupPosition, childPosition);
                }
            }
        });

        if (getChild(groupPosition, childPosition).editable) {
            // The tag holds the watcher from this view's previous binding; removing it first stops
            // it from writing into the old row's item and keeps the setText below from firing it.
            if (subTitleEdit.getTag() instanceof TextWatcher) {
                subTitleEdit.removeTextChangedListener((TextWatcher) subTitleEdit.getTag());
            }
            subTitleEdit.setFocusableInTouchMode(true);
            subTitle.setVisibility(View.GONE);
            subTitleEdit.setVisibility(View.VISIBLE);
            // With a null subTitle the field is cleared.
            if (getChild(groupPosition, childPosition).subTitle != null) {
                subTitleEdit.setText(getChild(groupPosition, childPosition).subTitle);
            } else {
                subTitleEdit.setText("");
            }

            titleDollarSymbol.setVisibility(View.VISIBLE);
            arrow.setVisibility(View.VISIBLE);
            notAvailable.setVisibility(View.GONE);

            // Tapping anywhere on the row focuses the field, selects its text so that typing
            // replaces it, and asks for the soft keyboard.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subTitleEdit.requestFocus();
                    subTitleEdit.selectAll();

                    InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(subTitleEdit, InputMethodManager.SHOW_IMPLICIT);
                }
            });

            // Enter with text runs formatLimitAmount; Enter on an empty field writes "0.00".
            // Returning true consumes the Enter key-down event, while every other key returns
            // false and is handled normally.
            subTitleEdit.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    //If the keyevent is a key-down event on the "enter" button
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        // Perform action on key press
                        if (subTitleEdit.getText().toString().length() > 0) {
                            formatLimitAmount(subTitleEdit);
                        }
                        else
                        {
                            subTitleEdit.setText(formatter.format(0)) ;
                        }
                        return true;
                    }
                    return false;
                }
            });

            Log.e("","addTextChangedListener");
            // onTextChanged keeps the item's subTitle equal to the field, storing "0.00" when the
            // field is emptied, so the value survives view recycling. afterTextChanged gives the
            // arrow color_arrow only when the parsed amount is above zero and color_arrow_disable
            // for empty, zero or negative input, and leaves the tint unchanged for a lone ".".
            final TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable editable) {

                    if (subTitleEdit.getText().toString().length()>0 && !subTitleEdit.getText().toString().equals("") && subTitleEdit.getText() != null) {
                        if (subTitleEdit.getText().length() == 1 && subTitleEdit.getText().toString().equalsIgnoreCase(".")) {
                            // a lone decimal point leaves the arrow tint unchanged
                        }else if(CommonFormatter.parseAmount(subTitleEdit.getText().toString()).compareTo(new BigDecimal(0)) == 1){
                            Log.e("","enable ");
                            ImageViewCompat.setImageTintList(arrow, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_arrow)));
                        }else{
                            Log.e("","disable ");
                            ImageViewCompat.setImageTintList(arrow, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_arrow_disable)));
                        }
                    }else{
                        Log.e("","disable ");
                        ImageViewCompat.setImageTintList(arrow, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_arrow_disable)));
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() > 0) {
                        getChild(groupPosition, childPosition).subTitle = s.toString();
                    }
                    else
                    {
                        getChild(groupPosition, childPosition).subTitle = formatter.format(0);
                    }
                }
            };
            // The tag lets the next binding of this recycled view remove the watcher. Because the
            // field's text was set before the watcher was added, afterTextChanged is called once
            // by hand to give the arrow the right tint for the bound amount.
            subTitleEdit.addTextChangedListener(watcher);
            subTitleEdit.setTag(watcher);
            watcher.afterTextChanged(subTitleEdit.getText());

        } else {
            // On a fixed row the edit field is hidden and the arrow gets the enabled tint, since a
            // recycled editable view may have left it disabled. A null subTitle shows the
            // not-available label and hides the dollar sign and the arrow.
            subTitleEdit.setVisibility(View.GONE);
            ImageViewCompat.setImageTintList(arrow, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_arrow)));
            if (getChild(groupPosition, childPosition).subTitle == null) {
                subTitle.setVisibility(View.GONE);
                notAvailable.setVisibility(View.VISIBLE);

                titleDollarSymbol.setVisibility(View.GONE);
                arrow.setVisibility(View.GONE);
            }
            else {
                notAvailable.setVisibility(View.GONE);
                subTitle.setVisibility(View.VISIBLE);
                subTitle.setText(getChild(groupPosition, childPosition).subTitle);

                titleDollarSymbol.setVisibility(View.VISIBLE);
                subTitleEdit.setFocusable(false);
                // compareTo != 1 means the parsed amount is zero or less, and in that case the
                // arrow is hidden.
                if(CommonFormatter.parseAmount(getChild(groupPosition, childPosition).subTitle).compareTo(new BigDecimal(0)) != 1){
                    arrow.setVisibility(View.GONE);
                }else{
                    arrow.setVisibility(View.VISIBLE);
                }
            }
        }
        return convertView;
    }

    /**
     * Returns true when it had to change the amount, and false when it kept the amount or the
     * field is empty or a lone ".". The amount is checked against the max, then the min, of the
     * settings, card or loan chosen by currentRepaymentType; when out of range, the field gets
     * that bound and the method returns at once, without the scale check. Otherwise the field is
     * always rewritten through formatter; for example, an amount of 1234 becomes "1,234.00" and
     * the method returns false. Each setText fires the row's watcher, which copies the new text
     * into the item.
     */
    private Boolean formatLimitAmount(EditText text){

        Boolean isInputError = false;

        if (text.getText().toString().equals("") || (text.getText().length() == 1 && text.getText().toString().equalsIgnoreCase("."))) {
            return isInputError;
        }

        BigDecimal previousAmount = CommonFormatter.parseAmount(text.getText().toString());
        BigDecimal newAmount = previousAmount;
        int newAmountScale = 0;
        switch (currentRepaymentType) {

            case "repayment_primepay":
                if(previousAmount.compareTo(currentWalletSettings.getFpsPaymentMaxAmount()) > 0) {
                    text.setText(formatter.format(currentWalletSettings.getFpsPaymentMaxAmount()).toString());
                    isInputError = true;
                    return isInputError;
                }else if(previousAmount.compareTo(currentWalletSettings.getFpsPaymentMinAmount()) < 0) {
                    text.setText(formatter.format(currentWalletSettings.getFpsPaymentMinAmount()).toString());
                    isInputError = true;
                    return isInputError;
                }
                // The allowed scale comes from the payment interval with trailing zeros stripped:
                // 0.10 becomes 0.1 with scale 1, 1 gives scale 0, and 100 becomes 1E+2 with scale
                // -2, so amounts are later cut to whole hundreds.
                newAmountScale = currentWalletSettings.getFpsPaymentAmountInterval().stripTrailingZeros().scale();
                break;

            case "repayment_credit_card":
                if(previousAmount.compareTo(currentCard.getFpsPaymentMaxAmount()) > 0) {
                    text.setText(formatter.format(currentCard.getFpsPaymentMaxAmount()).toString());
                    isInputError = true;
                    return isInputError;
                }else if(previousAmount.compareTo(currentCard.getFpsPaymentMinAmount()) < 0) {
                    text.setText(formatter.format(currentCard.getFpsPaymentMinAmount()).toString());
                    isInputError = true;
                    return isInputError;
                }
                newAmountScale = currentCard.getFpsPaymentAmountInterval().stripTrailingZeros().scale();
                break;

            case "repayment_instalment_loan":
                if(previousAmount.compareTo(currentInstalment.getFpsPaymentMaxAmount()) > 0) {
                    text.setText(formatter.format(currentInstalment.getFpsPaymentMaxAmount()).toString());
                    isInputError = true;
                    return isInputError;
                }else if(previousAmount.compareTo(currentInstalment.getFpsPaymentMinAmount()) < 0) {
                    text.setText(formatter.format(currentInstalment.getFpsPaymentMinAmount()).toString());
                    isInputError = true;
                    return isInputError;
                }
                newAmountScale = currentInstalment.getFpsPaymentAmountInterval().stripTrailingZeros().scale();
                break;
        }

        //cut off decimals beyond the allowed scale
        if (previousAmount.stripTrailingZeros().scale() > newAmountScale)
        {
            // ROUND_DOWN drops the extra digits toward zero: with scale 1, 12.345 becomes 12.3 and
            // is shown as "12.30"; with scale -2, 1234 becomes 1.2E+3 and is shown as "1,200.00".
            newAmount = previousAmount.setScale(newAmountScale, BigDecimal.ROUND_DOWN);
            text.setText(formatter.format(newAmount).toString());
            isInputError = true;
        }
        else
        {
            text.setText(formatter.format(newAmount).toString());
        }
        return isInputError;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        return groups.get(groupPosition).items.size();
    }

    @Override
    public ExpandableListGroupRepayment getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group_repayment, null);
        }
        ImageView icon =  convertView.findViewById(R.id.iv_list_group_repayment_icon);
        TextView title = convertView.findViewById(R.id.tv_list_group_repayment_title);
        TextView subTitle = convertView.findViewById(R.id.tv_list_group_repayment_subtitle);
        ImageView dot = convertView.findViewById(R.id.tv_list_group_repayment_dot);
        TextView desc = convertView.findViewById(R.id.tv_list_group_repayment_desc);

        title.setTypeface(null, Typeface.BOLD);
        title.setText(getGroup(groupPosition).title);
        icon.setImageResource(getGroup(groupPosition).ImageRes);

        if (getGroup(groupPosition).subTitle != null) {
            subTitle.setVisibility(View.VISIBLE);
            // SPANNABLE keeps the spans built into the group's SpannableStringBuilder; a null
            // subtitle hides the view instead.
            subTitle.setText(getGroup(groupPosition).subTitle, TextView.BufferType.SPANNABLE);
        }
        else
        {
            subTitle.setVisibility(View.GONE);
        }
        // desc must not be null, since isEmpty is called on it; an empty string hides the
        // description view.
        if (!getGroup(groupPosition).desc.isEmpty()) {
            desc.setVisibility(View.VISIBLE);
            desc.setText(getGroup(groupPosition).desc);
        }
        else
        {
            desc.setVisibility(View.GONE);
        }

        // The dot is tinted colorPrimary while the group is expanded and dark gray while it is
        // collapsed.
        if (isExpanded) {
            ImageViewCompat.setImageTintList(dot, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimary)));
        }
        else {
            ImageViewCompat.setImageTintList(dot, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.common_thirdColor_darkGray)));
        }

        return convertView;
    }

    @Override public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
