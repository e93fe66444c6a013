/*
 * Collects a new overseas ATM setting: an on/off switch, a limit slider, and start and end date
 * pickers bounded by the card's limits. Each input change calls updateNextButton, which runs
 * isFormValid. Next copies the inputs into formStatus and passes it to the host's showConfirmPage.
 * Input state is saved to a Bundle in two ways. onDestroyView keeps it in a field and
 * onViewCreated restores it when the view is rebuilt. onSaveInstanceState stores it and
 * onViewStateRestored restores it. The card from AccountSummaryManager is used without null
 * checks, so a card must be present.
 */
package com.caltania.dh.mobilebanking.creditcard.overseasatm;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.caltania.dh.R;
import com.caltania.dh.common.DhConstants;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.utils.DateFormatter;
import com.caltania.dh.common.utils.KeyboardUtils;
import com.caltania.dh.common.views.PclDatePicker;
import com.caltania.dh.common.views.PclInput;
import com.caltania.dh.common.views.PclSlider;
import com.caltania.dh.main.MainApplication;
import com.caltania.dh.mobilebanking.creditcard.models.CreditCard;
import com.caltania.dh.mobilebanking.creditcard.models.OverseasAtmStatus;
import com.caltania.dh.mobilebanking.creditcard.overseasatm2.OverseasAtmContract;
import com.caltania.dh.mobilebanking.managers.AccountSummaryManager;

import java.math.BigDecimal;
import java.util.Date;

public class OverseasAtmFormFragment extends Fragment {
	public static final String CLASS_NAME = "com.caltania.dh.mobilebanking.creditcard.b.c";

	public static OverseasAtmFormFragment newInstance() {
		return new OverseasAtmFormFragment();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof OverseasAtmContract) {
			listener = (OverseasAtmContract) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement " + OverseasAtmContract.class.getName());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsTracker.getInstance(((MainApplication) getActivity().getApplication()))
				.sendScreenView("Card Overseas ATM Form");
	}

	//	Common Variables
	private OverseasAtmContract listener;
	/**
	 * Holds the input snapshot taken in onDestroyView while the fragment outlives its view; it is
	 * null at any other time.
	 */
	private Bundle savedState = null;
	private CreditCard card;
	/**
	 * Reused on every Next click; each click overwrites all four fields before the object is sent.
	 */
	private OverseasAtmStatus formStatus = new OverseasAtmStatus();

	//	View Variables
	private View rootView;
	TextView statusText;
	SwitchCompat statusSwitch;
	LinearLayout inactiveLayout;
	LinearLayout activeLayout;
	PclSlider amountSlider;
	PclDatePicker startDatePicker;
	PclDatePicker endDatePicker;
	Button nextButton;
	ImageButton tncButton;

	//	Lifecycle methods
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		
		AccountSummaryManager.getInstance(getContext());
		card = AccountSummaryManager.getDhCreditCard();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_credit_card_overseas_atm_form, container, false);
		statusText = rootView.findViewById(R.id.tv_status);
		statusSwitch = rootView.findViewById(R.id.sw_status);
		inactiveLayout = rootView.findViewById(R.id.ll_inactive);
		activeLayout = rootView.findViewById(R.id.ll_active);
		amountSlider = rootView.findViewById(R.id.slider);
		startDatePicker = rootView.findViewById(R.id.dp_start_date);
		endDatePicker = rootView.findViewById(R.id.dp_end_date);
		nextButton = rootView.findViewById(R.id.btn_next);
		tncButton = rootView.findViewById(R.id.ib_tnc);

		// Both pickers take the card's minimum date as their lower bound and first value, or today
		// when the card gives none.
		if (card.getOverseasAtmMinDate() != null) {
			startDatePicker.setMinDate(card.getOverseasAtmMinDate());
			startDatePicker.setInitDate(card.getOverseasAtmMinDate());
			endDatePicker.setMinDate(card.getOverseasAtmMinDate());
			endDatePicker.setInitDate(card.getOverseasAtmMinDate());
		} else {
			startDatePicker.setMinDate(DateFormatter.today());
			startDatePicker.setInitDate(DateFormatter.today());
			endDatePicker.setMinDate(DateFormatter.today());
			endDatePicker.setInitDate(DateFormatter.today());
		}
		// With no card maximum, neither picker gets an upper bound.
		if (card.getOverseasAtmMaxDate() != null) {
			startDatePicker.setMaxDate(card.getOverseasAtmMaxDate());
			endDatePicker.setMaxDate(card.getOverseasAtmMaxDate());
		}
		startDatePicker.setDatePickerType(PclDatePicker.PickerType.DayShortMonthYear);
		// When the user sets a start date, the end picker's minimum moves up to it. An end date
		// before the new start is cleared. Example: start 10 Mar with end 5 Mar clears the end.
		// Focus then moves to the end picker.
		startDatePicker.setInteractListener(new PclInput.Validator() {
			@Override
			public Boolean onValidation(String string) {
				boolean valid = !string.isEmpty();
				if (valid && startDatePicker.hasFocus()) {
					endDatePicker.setMinDate(startDatePicker.getDate());
					if (DateFormatter.compare(startDatePicker.getDate(), endDatePicker.getDate()) > 0) {
						endDatePicker.setDate(null);
					}
					endDatePicker.showKeyboard();
				}
				updateNextButton();
				return valid;
			}
		});
		endDatePicker.setDatePickerType(PclDatePicker.PickerType.DayShortMonthYear);
		endDatePicker.setInteractListener(new PclInput.Validator() {
			@Override
			public Boolean onValidation(String string) {
				// The end date must be set and not before the start; equal start and end dates
				// pass.
				boolean valid = !string.isEmpty() && DateFormatter.compare(startDatePicker.getDate(), endDatePicker.getDate()) <= 0;;
				if (valid && endDatePicker.hasFocus()) {
					KeyboardUtils.showKeyboard(getContext(), endDatePicker);
				}
				updateNextButton();
				return valid;
			}
		});
		// The card's BigDecimal limits are cut to ints with intValue. The slider starts at the
		// card minimum.
		amountSlider.setInterval(card.getOverseasAtmAmountInterval().intValue());
		amountSlider.setMin(card.getOverseasAtmMinAmount().intValue());
		amountSlider.setMax(card.getOverseasAtmMaxAmount().intValue());
		amountSlider.setValue(card.getOverseasAtmMinAmount().intValue());
		amountSlider.setTitle(getString(R.string.overseas_atm_limit));
		amountSlider.setPclSliderInteractListener(new PclSlider.InteractListener() {
			@Override
			public void onValueConfirmed(int icon) {
				updateNextButton();
			}

			@Override
			public boolean isValueAllowed(int pos) {
				// Every slider position is accepted here; the amount range is checked in
				// isFormValid.
				return true;
			}
		});
		amountSlider.setupViews();

		// The switch only toggles layouts and text; its value is read when Next is clicked.
		statusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					activeLayout.setVisibility(View.VISIBLE);
					inactiveLayout.setVisibility(View.GONE);
					statusText.setText(getString(R.string.overseas_atm_active));
				} else {
					activeLayout.setVisibility(View.GONE);
					inactiveLayout.setVisibility(View.VISIBLE);
					statusText.setText(getString(R.string.overseas_atm_inactive));
				}
				updateNextButton();
			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies whatever the inputs hold at click time; the slider's int becomes the
				// BigDecimal limit.
				formStatus.setOverseasAtm(statusSwitch.isChecked());
				formStatus.setOverseasAtmLimit(new BigDecimal(amountSlider.getValue()));
				formStatus.setOverseasAtmFromDate(startDatePicker.getDate());
				formStatus.setOverseasAtmToDate(endDatePicker.getDate());
				listener.showConfirmPage(formStatus);
			}
		});
		tncButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.openTermsPage();
			}
		});

		// The switch and layouts start from the card's current status. Visibility is set directly,
		// because setChecked(false) on an unchecked switch would not fire the listener.
		OverseasAtmStatus status = card.getOverseasAtmStatus();

		if (status.getOverseasAtm()) {
			statusText.setText(getString(R.string.overseas_atm_active));
			statusSwitch.setChecked(true);
			inactiveLayout.setVisibility(View.GONE);
			activeLayout.setVisibility(View.VISIBLE);
		} else {
			statusText.setText(getString(R.string.overseas_atm_inactive));
			statusSwitch.setChecked(false);
			inactiveLayout.setVisibility(View.VISIBLE);
			activeLayout.setVisibility(View.GONE);
		}

		// The status can be changed only when the card grants the permission.
		statusSwitch.setEnabled(card.getPermissions().getChangeOverseasAtmStatusAllowed());
		updateNextButton();

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Applies the snapshot from onDestroyView, then clears it so a later view creation does
		// not reuse old input.
		restoreInputState(savedState);
		savedState = null;
	}

	@Override
	public void onDestroyView() {
		listener.onFragmentDestroyView(this);
		// The snapshot is taken while the views still exist, before the superclass destroys them.
		savedState = new Bundle();
		saveInputState(savedState);

		super.onDestroyView();
	}

	//	Form Validation
	private boolean isFormValid() {
		// For a card that is already active, the only valid submission is turning it off: an
		// unchecked switch passes whatever the slider and dates hold.
		if (card.getOverseasAtmStatus().getOverseasAtm()) {
			if (statusSwitch.isChecked()) {
				return false;
			} else {
				return true;
			}
		} else {
			// For an inactive card, all of these are required: the switch on, an amount within the
			// card's min and max and above zero, both dates set, and start not after end. Example:
			// a card minimum of 0 with the slider at 0 still fails.
			boolean isFormReady = statusSwitch.isChecked();
			BigDecimal catLimit = new BigDecimal(amountSlider.getValue());

			if (catLimit.compareTo(card.getOverseasAtmMinAmount()) < 0
					|| catLimit.compareTo(card.getOverseasAtmMaxAmount()) > 0
					|| catLimit.compareTo(DhConstants.ZERO) <= 0) {
				isFormReady = false;
			}

			Date startDate = startDatePicker.getDate();
			Date endDate = endDatePicker.getDate();

			if (startDate == null || endDate == null) {
				isFormReady = false;
			}

			if (startDate != null && endDate != null) {
				if (DateFormatter.compare(startDate, endDate) > 0) {
					isFormReady = false;
				}
			}

			return isFormReady;
		}
	}

	private void updateNextButton() {
		if (isFormValid()) {
			nextButton.setEnabled(true);
		} else {
			nextButton.setEnabled(false);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Writes the current inputs into the outgoing Bundle before the superclass saves its own
		// state.
		outState = saveInputState(outState);

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);

		// Restores after the views have restored their own state. A null Bundle, as on first
		// creation, returns without changes.
		restoreInputState(savedInstanceState);
	}

	@Override
	public void setRetainInstance(boolean retain) {
		super.setRetainInstance(retain);
	}

	/**
	 * Dates are stored as strings through DateFormatter's default format and parsed back with the
	 * same helper.
	 */
	private Bundle saveInputState(Bundle outState) {
		outState.putBoolean("INPUT_STATUS", statusSwitch.isChecked());
		outState.putInt("INPUT_AMOUNT", amountSlider.getValue());
		outState.putString("INPUT_START_DATE", DateFormatter.format(startDatePicker.getDate()));
		outState.putString("INPUT_END_DATE", DateFormatter.format(endDatePicker.getDate()));

		return outState;
	}

	private void restoreInputState(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			return;
		}

		statusSwitch.setChecked(savedInstanceState.getBoolean("INPUT_STATUS"));
		// A null or empty saved date leaves the picker's current date alone.
		if (savedInstanceState.getString("INPUT_START_DATE") != null && !"".equals(savedInstanceState.getString("INPUT_START_DATE"))) {
			Date startDate = DateFormatter.parse(savedInstanceState.getString("INPUT_START_DATE"));
			startDatePicker.setDate(startDate);
		}
		if (savedInstanceState.getString("INPUT_END_DATE") != null && !"".equals(savedInstanceState.getString("INPUT_END_DATE"))) {
			Date endDate = DateFormatter.parse(savedInstanceState.getString("INPUT_END_DATE"));
			endDatePicker.setDate(endDate);
		}
		// A Bundle without the amount key yields 0 from getInt. setupViews redraws the slider with
		// the new value.
		amountSlider.setValue(savedInstanceState.getInt("INPUT_AMOUNT"));
		amountSlider.setupViews();

		// Recomputes the Next button, because restoring the inputs may not fire every listener.
		updateNextButton();
	}
}
