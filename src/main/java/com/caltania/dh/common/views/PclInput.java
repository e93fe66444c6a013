/*
 * Builds a labelled text entry from a layout. The constructor reads the left icon, label, initial
 * text, floating-label flag and second hint from styled attributes, then initViews inflates the
 * layout, binds the child views and wires the click, editor-action, focus and text listeners.
 * updateViews copies the stored icon, label, sub-type and prefix fields into the child views, and
 * each matching setter runs it again. The shared filters list collects input filters from
 * setMaxLength, enableAllCaps, setInputType and the hkid focus handler; each change takes effect
 * when the whole list is copied into the EditText. afterTextChanged sets the floating label, the
 * second hint and the validator icon from the current text.
 */
package com.caltania.dh.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.caltania.dh.R;
import com.caltania.dh.common.input.filter.RegexInputFilter;
import com.caltania.dh.common.utils.AccountNoTextWatcher;
import com.caltania.dh.common.utils.CommonUtils;
import com.caltania.dh.common.utils.CreditCardTextWatcher;
import com.caltania.dh.common.utils.CurrencyTextWatcher;
import com.caltania.dh.common.utils.PasswordMask;

import java.util.ArrayList;
import java.util.List;

public class PclInput extends LinearLayout implements TextWatcher {

    public enum InputType {
        number,      //number pad
        decimal,      //number pad include decimal
        creditcard,  //number pad
        cvv,  //number pad
        phone, // number pad int
        email,        //show email keyboard
        name,        //first/last name,
        account_name,        //accountHolder name
        id_no,
        currency,
        currency_no_symbol,
        currency_without_hkd,
        currency_without_hkd_and_decimal,
        password,
        non_password,
        hkid,
        passport,
        accountno,
        referralNo,
        nickname
    }

    public enum SubInputType {
        OLD, NEW, NEW_WITH_AREA_CODE, NEW_ONLY_AREA_CODE
    }

    /**
     * Called with the whole text after each change: true shows the tinted check icon, false the
     * tinted clear icon, and null hides the icon.
     */
    public interface Validator {
        Boolean onValidation(String content);
    }

    /**
     * Used by applyTransform; its return value replaces the field's text.
     */
    public interface TextTransformer {
        String transform(String content);
    }

    /**
     * Read only in afterTextChanged, where true shows labelView once the text is non-empty.
     */
    private boolean floatingLabel = true;
    /**
     * Chooses which prefix boxes updateViews shows; OLD hides both.
     */
    private SubInputType subInputType = SubInputType.OLD;

    /**
     * Hints and texts for the two prefix boxes; updateViews writes them into pre1Edit and pre2Edit
     * on every call.
     */
    private String pre1Label = "";
    private String pre2Label = "";
    private String pre1Value = "";
    private String pre2Value = "";

    protected LinearLayout root;
    private ImageView leftIcon;
    private TextView labelView;
    private TextView secondHintView;
    protected EditText editText;
    protected ImageView arrowIcon;
    protected ImageButton rightButton;
    private ImageView validatorIcon;
    private EditText pre1Edit;
    private TextView pre1Divider;
    private EditText pre2Edit;
    private TextView pre2Divider;

    private Validator validator;
    private PclInput.InputType inputType;

    /**
     * The filters most recently added by setMaxLength and enableAllCaps, kept so the next call can
     * remove them from filters before adding a replacement.
     */
    private InputFilter.LengthFilter maxLengthFilter;
    private InputFilter.AllCaps allCapsFilter;
    /**
     * Backs editText's filters; changes reach the EditText only when the list is copied into it
     * with setFilters, and filters run in list order.
     */
    private List<InputFilter> filters = new ArrayList<>();

    /**
     * onFocusFilterChanged swaps these two in and out of filters for the hkid type; because they
     * are fixed instances, remove and contains find them again.
     */
    RegexInputFilter alnumFilter = new RegexInputFilter("[A-Z0-9]+");
    RegexInputFilter alnumParenFilter = new RegexInputFilter("[A-Z0-9\\(\\)]+");

    private TextTransformer transformer;
    //view related init from attr

    private Integer leftIconRes;

    private String label;

    private String text;

    private String secondHint;


    public PclInput(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.PclInput,
                0, 0
        );
        try {
            // A missing icon gives 0, which updateViews() treats as no icon.
            this.leftIconRes = typedArray.getResourceId(R.styleable.PclInput_leftIcon, 0);

            this.label = typedArray.getString(R.styleable.PclInput_label);

            this.text = typedArray.getString(R.styleable.PclInput_text);

            this.floatingLabel = typedArray.getBoolean(R.styleable.PclInput_floatingLabel, true);

            this.secondHint = typedArray.getString(R.styleable.PclInput_secondHint);

        } finally {
            // Recycling in finally returns the TypedArray even when reading an attribute throws.
            typedArray.recycle();
        }


        // Runs last so the attribute fields are already set; a subclass override also runs here,
        // before that subclass's own field initializers.
        initViews();
    }


    protected void initViews() {
        // Passing this as the root attaches the inflated views as children of this layout, so the
        // findViewById calls below search them.
        inflate(getContext(), R.layout.component_pcl_edit_text, this);

        root = findViewById(R.id.ll_root);

        leftIcon = findViewById(R.id.iv_icon);
        labelView = findViewById(R.id.tv_label);
        editText = findViewById(R.id.et_value);
        secondHintView = findViewById(R.id.tv_second_hint);
        validatorIcon = findViewById(R.id.iv_validator);
        arrowIcon = findViewById(R.id.iv_down_arrow);
        rightButton = findViewById(R.id.ib_right);
        pre1Edit = findViewById(R.id.et_value_pre1);
        pre1Divider = findViewById(R.id.et_value_pre1_divider);
        pre2Edit = findViewById(R.id.et_value_pre2);
        pre2Divider = findViewById(R.id.et_value_pre2_divider);

        // Both prefix boxes take the phone keypad, and the shared filter below limits each of them
        // to three characters.
        pre1Edit.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
        pre2Edit.setInputType(android.text.InputType.TYPE_CLASS_PHONE);

        List<InputFilter> filters = new ArrayList<InputFilter>();
        // Max 3 digits
        filters.add(new InputFilter.LengthFilter(3));
        pre1Edit.setFilters(filters.toArray(new InputFilter[filters.size()]));
        pre2Edit.setFilters(filters.toArray(new InputFilter[filters.size()]));
        // The first prefix box cannot take focus, so its text comes only from setPre1Value.
        pre1Edit.setFocusable(false);

        // A tap anywhere on the row fires editText's own click listener (a subclass may open a
        // picker there) and then focuses the field and shows the keyboard.
        root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                PclInput.this.editText.performClick();
                PclInput.this.showKeyboard();
            }
        });

        // The EditText does not save or restore its own text with instance state; the value comes
        // from the text attribute or setValue.
        editText.setSaveEnabled(false);
        // Lets afterTextChanged update the label, second hint and validator icon on each edit.
        editText.addTextChangedListener(this);

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Clearing focus here sends the focus listener below into its focus-lost branch,
                // which runs applyTransform.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    PclInput.this.editText.clearFocus();
                }
                // Returning false leaves the action unconsumed, so the platform's default handling
                // still runs.
                return false;
            }
        });

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    applyTransform();
                } else {
                    // Places the caret after the last character each time the field gains focus.
                    PclInput.this.editText.setSelection(PclInput.this.editText.getText().length());
                }
            }
        });

        // updateViews runs before setText so the hint and label are in place when afterTextChanged
        // fires for the initial text; a missing text attribute gives null, which leaves the field
        // empty.
        updateViews();
        editText.setText(text);
    }

    /**
     * Touches every child view except the main EditText's text, so the typed value survives each
     * setter that calls it.
     */
    private void updateViews() {

        // Both null, from setLeftIcon, and 0, from a missing attribute, hide the icon.
        if (leftIconRes == null || leftIconRes == 0) {
            leftIcon.setVisibility(View.GONE);
        } else {
            leftIcon.setVisibility(View.VISIBLE);
            leftIcon.setImageResource(leftIconRes);
        }

        // NEW shows only the first prefix box, NEW_WITH_AREA_CODE shows both, and
        // NEW_ONLY_AREA_CODE shows only the second; each divider follows its box.
        switch (subInputType) {
            case NEW:
                pre1Edit.setVisibility(View.VISIBLE);
                pre1Divider.setVisibility(View.VISIBLE);
                pre2Edit.setVisibility(View.GONE);
                pre2Divider.setVisibility(View.GONE);
                break;
            case NEW_WITH_AREA_CODE:
                pre1Edit.setVisibility(View.VISIBLE);
                pre1Divider.setVisibility(View.VISIBLE);
                pre2Edit.setVisibility(View.VISIBLE);
                pre2Divider.setVisibility(View.VISIBLE);
                break;
            case NEW_ONLY_AREA_CODE:
                pre1Edit.setVisibility(View.GONE);
                pre1Divider.setVisibility(View.GONE);
                pre2Edit.setVisibility(View.VISIBLE);
                pre2Divider.setVisibility(View.VISIBLE);
                break;
            default:
                pre1Edit.setVisibility(View.GONE);
                pre1Divider.setVisibility(View.GONE);
                pre2Edit.setVisibility(View.GONE);
                pre2Divider.setVisibility(View.GONE);
                break;
        }

        labelView.setText(label);
        // The label also serves as the hint, so it appears inside the empty field and moves to
        // labelView once text exists.
        editText.setHint(label);
        secondHintView.setText(secondHint);

        pre1Edit.setHint(pre1Label);
        // The prefix texts are rewritten from the stored fields, so any setter here replaces what
        // was typed into the second prefix box.
        pre1Edit.setText(pre1Value);
        pre2Edit.setHint(pre2Label);
        pre2Edit.setText(pre2Value);

    }


    protected void setMaxLine(int pLine) {
        editText.setMaxLines(pLine);
    }

    @Override
    public boolean hasFocus() {
        // False while editText is not bound; otherwise only the inner EditText's focus counts, not
        // focus on other child views.
        return !(editText == null || !editText.hasFocus());
    }

    @Override
    public void setEnabled(boolean enable) {
        // The label and EditText are switched as well as this layout, because enabling a parent
        // does not change its children.
        labelView.setEnabled(enable);
        editText.setEnabled(enable);

        super.setEnabled(enable);
    }

    public void setImeOptions(int imeAction) {
        editText.setImeOptions(imeAction);
    }

    public final void showKeyboard() {
        editText.requestFocus();

        // The keyboard request goes out 200 ms later through the view's message queue rather than
        // at once after requestFocus.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editText, 0);
            }
        }, 200);
    }

    @Override
    public void clearFocus() {
        // Clears the inner EditText first, since it is the view that actually holds focus.
        editText.clearFocus();
        super.clearFocus();
    }

    public void setMaxLength(int maxLength) {
        // Replaces rather than stacks the previous max-length filter; other LengthFilters that
        // setInputType adds stay, so the smallest limit in the list wins.
        if (maxLengthFilter != null){
            filters.remove(maxLengthFilter);
        }
        maxLengthFilter = new InputFilter.LengthFilter(maxLength);

        filters.add(maxLengthFilter);

        editText.setFilters(filters.toArray(new InputFilter[filters.size()]));
    }

    public final void enableAllCaps() {
        // Same replace-then-apply pattern as setMaxLength, so repeated calls keep one AllCaps
        // filter; its setFilters call also applies anything added to the list just before.
        if (allCapsFilter != null){
            filters.remove(allCapsFilter);
        }
        allCapsFilter = new InputFilter.AllCaps();

        filters.add(allCapsFilter);

        editText.setFilters(filters.toArray(new InputFilter[filters.size()]));
    }

    public void setSelection(int position){
        editText.setSelection(position);
    }

    public void setLeftIcon(Integer leftIcon) {
        this.leftIconRes = leftIcon;
        updateViews();
    }

    public void setLabel(String label) {
        this.label = label;
        updateViews();
    }

    public void setPre1Label(String label) {
        this.pre1Label = label;
        updateViews();
    }

    public void setPre2Label(String label) {
        this.pre2Label = label;
        updateViews();
    }

    public void setValue(String value) {
        // setText fires afterTextChanged and any extra watchers, such as the currency or credit
        // card watchers, for the new value.
        editText.setText(value);
    }

    public void setPre1Value(String value) {
        this.pre1Value = value;
        updateViews();
    }

    public void setPre2Value(String value) {
        this.pre2Value = value;
        updateViews();
    }

    public void setSubInputType(SubInputType s) {
        this.subInputType = s;
        updateViews();
    }

    public String getValue() {
        String result = "";
        // Only phone, hkid, passport, creditcard and cvv pass the text through stripSeparators;
        // every other type, and no type at all, return the raw text.
        if (inputType!=null) {
            switch (inputType) {
                case phone: // number pad int
                case hkid:
                case passport:
                case creditcard:
                case cvv:
                    result = CommonUtils.stripSeparators(editText.getText().toString());
                    break;
                default:
                    result = editText.getText().toString();
                    break;
            }
        } else {
            result = editText.getText().toString();
        }
        return result;
    }

    /**
     * return the value in the entry pre-text
     *
     * @return the text
     */
    public String getPre1Value() {
        // Separators are stripped only for the phone type; any other type returns the raw prefix
        // text.
        if (inputType!=null && inputType.equals(InputType.phone)) {
            return CommonUtils.stripSeparators(pre1Edit.getText().toString());
        }
        return pre1Edit.getText().toString();
    }

    /**
     * return the value in the entry pre-text
     *
     * @return the text
     */
    public String getPre2Value() {
        if (inputType!=null && inputType.equals(InputType.phone)) {
            return CommonUtils.stripSeparators(pre2Edit.getText().toString());
        }
        return pre2Edit.getText().toString();
    }

    public void setFloatingLabel(boolean floatingLabel) {
        // updateViews does not read this flag, so the label's visibility follows it only at the
        // next text change.
        this.floatingLabel = floatingLabel;
        updateViews();
    }

    public final ImageButton setRightIcon(int resource, OnClickListener listener){
        // Also makes the button visible and returns it so the caller can configure it further.
        rightButton.setImageResource(resource);

        rightButton.setOnClickListener(listener);
        rightButton.setVisibility(VISIBLE);

        return rightButton;
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener){
        // Replaces the listener from initViews, so Done and Search stop clearing focus unless the
        // new listener does it.
        editText.setOnEditorActionListener(listener);
    }

    public void setInteractListener(Validator validator) {
        // Takes effect at the next text change; setting null leaves the current icon as it is.
        this.validator = validator;
    }

    public void setTransformCallback(TextTransformer transformer) {
        this.transformer = transformer;
    }

    public TextTransformer getTransformCallback() {
        return transformer;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Example: with floatingLabel true, typing the first character shows the label and hides a
        // non-empty second hint; deleting back to empty reverses both.
        this.labelView.setVisibility(floatingLabel && s.length() > 0 ? View.VISIBLE : View.GONE);
        this.secondHintView.setVisibility((secondHint != null && !secondHint.isEmpty()) && s.length() == 0 ? View.VISIBLE : View.GONE);

        if (this.validator != null) {
            // A null validator skips this block and leaves the icon in its last state.
            Boolean result = validator.onValidation(s.toString());
            if (result != null) {
                Drawable icon = ContextCompat.getDrawable(getContext(), result ? R.drawable.ic_check_green_24dp : R.drawable.ic_clear_red_24dp);
                // mutate gives this drawable its own state, so the tint does not change other uses
                // of the same resource.
                Drawable tintableDrawable = DrawableCompat.wrap(icon).mutate();
                DrawableCompat.setTint(tintableDrawable, ContextCompat.getColor(getContext(), result ? R.color.colorPrimary : R.color.textColorError));
                this.validatorIcon.setImageDrawable(tintableDrawable);
                this.validatorIcon.setVisibility(View.VISIBLE);
            } else {
                this.validatorIcon.setVisibility(View.GONE);
            }
        }
    }

    public final void applyTransform() {
        if (this.transformer != null) {
            // Detaching this watcher stops afterTextChanged, and with it the validator, from
            // reacting to the transformed text; other attached watchers still see the change.
            editText.removeTextChangedListener(this);
            editText.setText(transformer.transform(editText.getText().toString()));
            editText.addTextChangedListener(this);
        }
    }

    public EditText getEt_value(){
        return this.editText;
    }

    /**
     * Method do adjust the style on edittext with Inputtype
     *
     * @param inputType {@link com.caltania.dh.common.views.PclInput.InputType}
     */
    public void setInputType(InputType inputType) {
        // Each call appends to filters and adds watchers without removing earlier ones, so calling
        // it more than once stacks their effects; null only records the type.
        this.inputType = inputType;
        if (inputType == null) {
            return;
        }
        switch (inputType) {
            case hkid:
                filters.add(new InputFilter.LengthFilter(11));
                enableAllCaps();
                // Replaces the focus listener from initViews, so for hkid the caret move and
                // applyTransform on focus change no longer run.
                editText.setOnFocusChangeListener((v, hasFocus) -> onFocusFilterChanged(v, hasFocus));
                // Several text types use this combination to get a text keyboard with suggestions
                // turned off.
                editText.setInputType(android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        | android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                break;
            case passport:
                enableAllCaps();
                editText.setFilters(filters.toArray(new InputFilter[filters.size()]));
                editText.setInputType(android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        | android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                break;
            case phone:
                editText.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
                break;
            case number:
                // setRawInputType changes only the keyboard shown and keeps the existing key
                // listener and transformation, unlike setInputType.
                editText.setRawInputType(android.text.InputType.TYPE_CLASS_PHONE);
                break;
            case decimal:
                editText.setInputType(android.text.InputType.TYPE_CLASS_NUMBER
                        | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case cvv:
                editText.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
                // Three characters at most on the phone keypad; getValue strips separators for
                // this type.
                setMaxLength(3);
                break;
            case creditcard:
                editText.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
                // The watcher and the 19-character limit both act on the displayed text; getValue
                // strips separators before returning it.
                editText.addTextChangedListener(new CreditCardTextWatcher(editText));
                setMaxLength(19);
                break;
            case email:
                editText.setInputType(android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case name:
                filters.add(new InputFilter.LengthFilter(25));
                filters.add(new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Deletions arrive as an empty source and pass through unchanged.
                        if(source.equals("")){ // for backspace
                            return source;
                        }
                        // The whole inserted chunk is kept or dropped: pasting "AB1" inserts
                        // nothing, because the one digit fails the pattern for all three
                        // characters.
                        if(source.toString().matches("[a-zA-Z ]+")){
                            return source;
                        }
                        return "";
                    }
                });
                // AllCaps comes after the letter filter in the list, so the pattern allows both
                // cases and the text is then upper-cased.
                enableAllCaps();
                editText.setFilters(filters.toArray(new InputFilter[filters.size()]));
                editText.setInputType(android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        | android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                break;
            case account_name:
                filters.add(new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        if(source.equals("")){ // for backspace
                            return source;
                        }
                        // Same rule as the name filter, but also allows hyphen, apostrophe and
                        // comma, and sets no length limit.
                        if(source.toString().matches("[a-zA-Z \\-',]+")){
                            return source;
                        }
                        return "";
                    }
                });
                enableAllCaps();
                editText.setFilters(filters.toArray(new InputFilter[filters.size()]));
                editText.setInputType(android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        | android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                break;
            case currency:
                // The four currency types differ only in the watcher's constructor flag and its
                // setShowHkd and setDecimalEnabled values.
                editText.setRawInputType(android.text.InputType.TYPE_CLASS_PHONE);
                CurrencyTextWatcher currencyFilterInclude = new CurrencyTextWatcher(editText, true);
                currencyFilterInclude.setShowHkd(true);
                currencyFilterInclude.setDecimalEnabled(true);
                editText.addTextChangedListener(currencyFilterInclude);
                break;
            case currency_no_symbol:
                editText.setRawInputType(android.text.InputType.TYPE_CLASS_PHONE);
                CurrencyTextWatcher currencyFilterNoSym = new CurrencyTextWatcher(editText, false);
                currencyFilterNoSym.setShowHkd(true);
                currencyFilterNoSym.setDecimalEnabled(true);
                editText.addTextChangedListener(currencyFilterNoSym);
                break;
            case currency_without_hkd:
                editText.setRawInputType(android.text.InputType.TYPE_CLASS_PHONE);
                CurrencyTextWatcher currencyFilter = new CurrencyTextWatcher(editText, true);
                currencyFilter.setShowHkd(false);
                currencyFilter.setDecimalEnabled(true);
                editText.addTextChangedListener(currencyFilter);
                break;
            case currency_without_hkd_and_decimal:
                editText.setRawInputType(android.text.InputType.TYPE_CLASS_PHONE);
                CurrencyTextWatcher currencyFilterN = new CurrencyTextWatcher(editText, true);
                currencyFilterN.setShowHkd(false);
                currencyFilterN.setDecimalEnabled(false);
                editText.addTextChangedListener(currencyFilterN);
                break;
            case id_no:
                filters.add(new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        if(source.equals("")){ // for backspace
                            return source;
                        }
                        // Letters and digits only, upper-cased by the AllCaps filter that follows,
                        // with no length limit.
                        if(source.toString().matches("[a-zA-Z0-9]+")){
                            return source;
                        }
                        return "";
                    }
                });
                enableAllCaps();
                editText.setFilters(filters.toArray(new InputFilter[filters.size()]));
                editText.setInputType(android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        | android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                break;
            case password:
                editText.setInputType(android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        | android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                // PasswordMask controls how the text is displayed; the value returned by getValue
                // is the raw text, limited to 8 characters.
                editText.setTransformationMethod(new PasswordMask());
                setMaxLength(8);
                break;
            case non_password:
                // no transformation, so the text is shown as typed
                editText.setTransformationMethod(null);
                break;
            case accountno:
                editText.setRawInputType(android.text.InputType.TYPE_CLASS_PHONE);
                // getValue does not strip separators for this type, so the value includes whatever
                // the watcher inserts.
                editText.addTextChangedListener(new AccountNoTextWatcher(editText));

                break;
            case referralNo:
                // Limited to 10 characters and upper-cased; the setInputType call below replaces
                // the raw input type set on the next line.
                filters.add(new InputFilter.LengthFilter(10));
                editText.setRawInputType(android.text.InputType.TYPE_CLASS_NUMBER);
                enableAllCaps();
                editText.setFilters(filters.toArray(new InputFilter[filters.size()]));
                editText.setInputType(android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        | android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                break;
            case nickname:
                // Up to 75 letters, digits and spaces, kept in the case typed because no AllCaps
                // filter is added.
                filters.add(new InputFilter.LengthFilter(75));
                filters.add(new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        if(source.equals("")){ // for backspace
                            return source;
                        }
                        if(source.toString().matches("[a-zA-Z0-9 ]+")){
                            return source;
                        }
                        return "";
                    }
                });
                editText.setFilters(filters.toArray(new InputFilter[filters.size()]));
                editText.setInputType(android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        | android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                break;
        }
    }

    /**
     * Focus listener for the hkid type, installed by setInputType.
     */
    private void onFocusFilterChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            // On focus the alphanumeric filter replaces the one that also allows parentheses, so
            // editing accepts only letters and digits.
            if (filters.contains(alnumParenFilter)) {
                filters.remove(alnumParenFilter);
            }
            filters.add(alnumFilter);

            editText.setFilters(filters.toArray(new InputFilter[filters.size()]));
            // The stripped text is written back with setText, which runs through the filters just
            // installed.
            String text = CommonUtils.stripSeparators(editText.getText().toString());
            Validator validatorFunc = this.validator;
            // The validator is detached so this rewrite does not update the validator icon;
            // afterTextChanged still updates the label and second hint.
            this.validator = null;
            editText.setText(text);
            this.validator = validatorFunc;
        } else {
            if (filters.contains(alnumFilter)) {
                filters.remove(alnumFilter);
            }
            // On focus loss the filter that also allows parentheses returns, so the reformatted
            // text below can contain them.
            filters.add(alnumParenFilter);
            editText.setFilters(filters.toArray(new InputFilter[filters.size()]));
            // The text is replaced only when isValidHkid accepts it; otherwise the typed text
            // stays as it is.
            if (CommonUtils.isValidHkid(editText.getText().toString())){
                editText.setText(CommonUtils.truncateMaskedInput(CommonUtils.stripSeparators(editText.getText().toString())));
            }
        }
    }
}
