package com.caltania.dh.remittance.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.caltania.dh.R;
import com.caltania.dh.common.DhConstants;
import com.caltania.dh.common.utils.CommonFormatter;
import com.caltania.dh.common.views.PclSlider;
import com.caltania.dh.common.views.PclTncCheckBox;
import com.caltania.dh.main.listeners.MainListener;
import com.caltania.dh.mobilebanking.creditcard.models.CreditCard;
import com.caltania.dh.mobilebanking.creditcard.models.Instalment;
import com.caltania.dh.mobilebanking.managers.AccountSummaryManager;

import java.math.BigDecimal;

/**
 * RemittanceFormFragment Enter remittance amount
 */
public class RemittanceFormFragment extends Fragment {
    private static final String TAG = "com.caltania.dh.remittance.a.b";
    // instance of view
    private View view;
    // instance of listener
    private MainListener listener;
    // instance of credit card
    private CreditCard creditCard;
    // instance of instalment
    private Instalment instalment = new Instalment();
    // instance of textview - open to buy
    private TextView otbText;
    // instance of slider
    private PclSlider slider;
    // instance of textview - cash advance fee
    private TextView cashAdvanceFeeText;
    // instance of textview - daily interest rate
    private TextView dailyInterestRateText;
    // instance of check box - tnc
    private PclTncCheckBox tncCheckBox;
    // instance of button - next
    private Button nextButton;

    /**
     * onAttach method to attach the fragment to activity
     */
    @Override
    public void onAttach(Context context) {
        // The host activity must implement MainListener, or attaching throws.
        super.onAttach(context);
        // if the activity implement the interface
        if (context instanceof MainListener) {
            listener = (MainListener) context;
        }
        // if the activity did not implement the listener
        else {
            throw new RuntimeException(context.toString()
                    + " must implement " + MainListener.class.getCanonicalName());
        }
    }

    /**
     * onCreate method of RemittanceFormFragment
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The AccountSummaryManager.getInstance call below runs only for its initialising effect,
        // since its result is dropped. It must run before the static getDhCreditCard read.
        super.onCreate(savedInstanceState);
        // initialize the account summary manager
        AccountSummaryManager.getInstance(getContext());
        // get the selected credit card
        creditCard = AccountSummaryManager.getDhCreditCard();
    }

    /**
     * onCreateView method for showing UI of RemittanceFormFragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initializing the view
        view = inflater.inflate(R.layout.fragment_remittance_form, container, false);
        // textview - open to buy
        otbText = view.findViewById(R.id.tv_otb);
        // slider
        slider = view.findViewById(R.id.slider);
        // textview - cash advance fee
        cashAdvanceFeeText = view.findViewById(R.id.tv_cash_advance_fee);
        // textview - daily interest rate
        dailyInterestRateText = view.findViewById(R.id.tv_daily_interest_rate);
        // check box - tnc
        tncCheckBox = view.findViewById(R.id.cb_tnc);
        // button - next
        nextButton = view.findViewById(R.id.btn_next);

        // All card-dependent setup sits here. With no card, the slider and the info texts keep
        // their layout defaults.
        if (creditCard != null) {
            // init slider
            slider.setInterval(100);
            // The range 2700 to 4500 spans 1800, which is 18 intervals of 100. The start value
            // equals the minimum.
            slider.setMin(2700);
            slider.setMax(4500);
            slider.setValue(2700);
            // set interact listener for slider
            slider.setPclSliderInteractListener(new PclSlider.InteractListener() {
                // Next needs an amount strictly above DhConstants.MIN_AMOUNT and a ticked T&C box.
                // The check box listener repeats this rule, so change both together.
                @Override
                public void onValueConfirmed(int value) {
                    // bind button status
                    boolean enabled = new BigDecimal(slider.getValue()).compareTo(DhConstants.MIN_AMOUNT) > 0 && tncCheckBox.checkBox.isChecked();
                    // set evaluate value result
                    nextButton.setEnabled(enabled);
                }

                @Override
                public boolean isValueAllowed(int value) {
                    // Every slider value is accepted, so the min and max are the only bounds.
                    return true;
                }
            });

            slider.setupViews();
            // show data on the view
            otbText.setText(String.format("HK%s", CommonFormatter.formatDollarWhole(creditCard.getOpenToBuy())));
            // The two arguments fill the string resource's placeholders in order: the percentage
            // first, then the dollar figure.
            cashAdvanceFeeText.setText(String.format(getString(R.string.remittance_cash_advance_fee_content), "3%", "$20"));
            dailyInterestRateText.setText("0.05%");
        }

        // bind tnc text
        tncCheckBox.bindTncText(getString(R.string.remittance_tnc), null, null);
        // Applies the same rule as the slider listener, so the button follows whichever input
        // changed last.
        tncCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // bind button status
                boolean enabled = new BigDecimal(slider.getValue()).compareTo(DhConstants.MIN_AMOUNT) > 0 && tncCheckBox.checkBox.isChecked();
                // set evaluate value result
                nextButton.setEnabled(enabled);
            }
        });

        // set OnClickListener for button - next
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // set the data to the instances
                instalment.setCardNo(creditCard.getCardNo());
                // The single instalment field is reused. Each click overwrites the card number and
                // amount and hands the same object on again.
                instalment.setLoanAmount(new BigDecimal(slider.getValue()));

                // pass the instalment to the listener
                listener.onInstalmentSelected(instalment);
            }
        });

        return view;
    }

    /**
     * onDetach method to detach the fragment from activity
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // listener is non-null only while the fragment is attached.
        listener = null;
    }
}
