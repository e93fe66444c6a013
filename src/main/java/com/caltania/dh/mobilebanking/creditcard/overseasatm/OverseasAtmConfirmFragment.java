/*
 * Shows an overseas ATM setting for the user to confirm and sends it to the host activity.
 * newInstance packs the status into the fragment arguments. onCreate reads it back and copies the
 * current card's number into it. When editing is allowed and the card permits it, the switch
 * writes straight into that same status object. The confirm button then hands that object to
 * OverseasAtmContract.updateOverseasAtmStatus. The button's enabled state is worked out again
 * after every switch or T&C checkbox change.
 */
package com.caltania.dh.mobilebanking.creditcard.overseasatm;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.caltania.dh.R;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.utils.CommonFormatter;
import com.caltania.dh.common.utils.DateFormatter;
import com.caltania.dh.common.views.PclLabelTextView;
import com.caltania.dh.common.views.PclTncCheckBox;
import com.caltania.dh.main.MainApplication;
import com.caltania.dh.mobilebanking.creditcard.models.CreditCard;
import com.caltania.dh.mobilebanking.creditcard.models.OverseasAtmStatus;
import com.caltania.dh.mobilebanking.creditcard.overseasatm2.OverseasAtmContract;
import com.caltania.dh.mobilebanking.managers.AccountSummaryManager;

public class OverseasAtmConfirmFragment extends Fragment {

	public static final String CLASS_NAME = "com.caltania.dh.mobilebanking.creditcard.b.b";

	/**
	 * The status goes in as a Parcelable under the same keys onCreate reads, so it is rebuilt from
	 * the arguments whenever the fragment is recreated.
	 */
	public static OverseasAtmConfirmFragment newInstance(OverseasAtmStatus status, boolean allowEdit) {
		OverseasAtmConfirmFragment fragment = new OverseasAtmConfirmFragment();
		Bundle args = new Bundle();
		args.putParcelable("overseasAtmStatus", status);
		args.putBoolean("allowEdit", allowEdit);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement the contract, or attaching fails at once; the listener
		// is used by the confirm button and by onDestroyView.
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
				.sendScreenView("Card Overseas ATM Confirmation");
	}

	//	Common Variables
	private OverseasAtmContract listener;
	private CreditCard card;
	/**
	 * This is one shared object: the switch listener changes it in place and the confirm button
	 * passes it on unchanged, so what is confirmed always matches the switch.
	 */
	private OverseasAtmStatus status;
	/**
	 * Controls whether the status row and divider are shown and whether the switch can be edited
	 * at all.
	 */
	private boolean allowEdit;

	//	View Variables
	private LinearLayout statusLayout;
	private TextView statusText;
	private SwitchCompat statusSwitch;
	private LinearLayout activeLayout;
	private PclLabelTextView limitView;
	private PclLabelTextView startDateView;
	private PclLabelTextView endDateView;
	private View dividerView;
	private PclTncCheckBox tncCheckBox;
	private Button confirmButton;


	//	Lifecycle methods
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// Gets the manager instance before the static card lookup; the card may still be null, and
		// that later disables editing.
		AccountSummaryManager.getInstance(getContext());
		card = AccountSummaryManager.getDhCreditCard();
		
		if (getArguments() != null) {
			status = getArguments().getParcelable("overseasAtmStatus");
			// Without a card, the status keeps whatever card number it carried in the arguments.
			if (card != null) {
				status.setCardNo(card.getCardNo());
			}
			allowEdit = getArguments().getBoolean("allowEdit");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_credit_card_overseas_atm_confirmation, container, false);
		statusLayout = rootView.findViewById(R.id.ll_status);
		statusText = rootView.findViewById(R.id.tv_status);
		statusSwitch = rootView.findViewById(R.id.sw_status);
		activeLayout = rootView.findViewById(R.id.ll_active);
		limitView = rootView.findViewById(R.id.tv_limit);
		startDateView = rootView.findViewById(R.id.tv_start_date);
		endDateView = rootView.findViewById(R.id.tv_end_date);
		tncCheckBox = rootView.findViewById(R.id.cb_tnc);
		confirmButton = rootView.findViewById(R.id.btn_confirm);
		dividerView = rootView.findViewById(R.id.v_divider);

		// Registered before the initial setChecked call below, so that call also runs this
		// listener when it changes the switch state.
		statusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					activeLayout.setVisibility(View.VISIBLE);
					statusText.setText(getString(R.string.overseas_atm_active));
					status.setOverseasAtm(true);
				} else {
					activeLayout.setVisibility(View.GONE);
					statusText.setText(getString(R.string.overseas_atm_inactive));
					status.setOverseasAtm(false);
				}
				updateConfirmButton();
			}
		});

		tncCheckBox.bindTncText(getString(R.string.general_tnc), null, new PclTncCheckBox.TncListener() {
			@Override public void onTncClicked(String key) {}
			@Override public void onPageClicked(String key) {
				switch(key) {
					case "REF_PAGE_CARD_OCA_TNC":
						break;
					default:
						break;
				}
			}
			@Override public void onUrlClicked(String uri) {}
		});
		tncCheckBox.setDetailTnc("REF_PAGE_CARD_OCA_TNC");
		// Ticking or clearing the T&C box only re-evaluates the confirm button; it does not change
		// the status.
		tncCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				updateConfirmButton();
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the status object as the switch last left it.
				listener.updateOverseasAtmStatus(status);
			}
		});

		// The limit and dates are filled in only for an active status. An inactive one sets its
		// text here because the switch starts unchecked, so setChecked(false) changes nothing and
		// never fires the listener.
		if (status.getOverseasAtm()) {
			activeLayout.setVisibility(View.VISIBLE);
			// Formats the limit as currency and both dates as "dd MMM yyyy".
			limitView.setValue(CommonFormatter.formatDollar(status.getOverseasAtmLimit()));
			startDateView.setValue(DateFormatter.format(status.getOverseasAtmFromDate(), "dd MMM yyyy"));
			endDateView.setValue(DateFormatter.format(status.getOverseasAtmToDate(), "dd MMM yyyy"));
		} else {
			activeLayout.setVisibility(View.GONE);
			statusText.setText(getString(R.string.overseas_atm_inactive));
		}
		// Example: an active status turns the switch from unchecked to checked, which fires the
		// listener, sets the active text and writes true back into the status.
		statusSwitch.setChecked(status.getOverseasAtm());

		if (allowEdit) {
			statusLayout.setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.VISIBLE);

			// Editing needs a card with the change permission. A null card is treated like a
			// missing permission: the switch and checkbox are disabled and confirm is hidden.
			if (card != null) {
				if (card.getPermissions().getChangeOverseasAtmStatusAllowed()) {
					statusSwitch.setEnabled(true);
					tncCheckBox.setCheckBoxEnable(true);
					confirmButton.setVisibility(View.VISIBLE);
				} else { // not allowed
					statusSwitch.setEnabled(false);
					tncCheckBox.setCheckBoxEnable(false);
					confirmButton.setVisibility(View.GONE);
				}
			} else {
				statusSwitch.setEnabled(false);
				tncCheckBox.setCheckBoxEnable(false);
				confirmButton.setVisibility(View.GONE);
			}
		} else {
			// Without editing, the status row is hidden and the switch disabled, but the confirm
			// button keeps its inflated visibility and checkbox state.
			statusLayout.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);

			statusSwitch.setEnabled(false);
		}
		// Sets the first enabled state, since neither listener may have fired yet.
		updateConfirmButton();

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// The host is notified before the superclass tears the view down.
		listener.onFragmentDestroyView(this);
		super.onDestroyView();
	}

	/**
	 * The T&C box must be ticked. With editing allowed, the switch must also be off. Example:
	 * allowEdit true, switch on, box ticked gives false.
	 */
	private boolean canConfirm() {
		if (allowEdit && statusSwitch.isChecked()) {
			return false;
		}
		if (!tncCheckBox.checkBox.isChecked()) {
			return false;
		}
		return true;
	}

	private void updateConfirmButton() {
		if (canConfirm()) {
			confirmButton.setEnabled(true);
		} else {
			confirmButton.setEnabled(false);
		}
	}

}
