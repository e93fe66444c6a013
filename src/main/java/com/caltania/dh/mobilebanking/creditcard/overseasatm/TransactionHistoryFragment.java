/*
 * Lists the current card's transactions grouped under month headers. onCreate takes the
 * transactions from the card held by AccountSummaryManager and falls back to an empty list when
 * the card or its list is null. onCreateView chooses between the list and an empty message.
 * onViewCreated rebuilds the adapter's header items, each holding that month's transactions. The
 * host must implement FragmentHost, which is told when the view is destroyed.
 */
package com.caltania.dh.mobilebanking.creditcard.overseasatm;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltania.dh.R;
import com.caltania.dh.common.contracts.FragmentHost;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.utils.DateFormatter;
import com.caltania.dh.main.MainApplication;
import com.caltania.dh.mobilebanking.creditcard.statements.TransactionListAdapter;
import com.caltania.dh.mobilebanking.creditcard.models.CreditCard;
import com.caltania.dh.mobilebanking.creditcard.models.CreditCardTransaction;
import com.caltania.dh.mobilebanking.managers.AccountSummaryManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TransactionHistoryFragment extends Fragment {
	public static final String CLASS_NAME = "com.caltania.dh.mobilebanking.creditcard.b.d";

	public static TransactionHistoryFragment newInstance() {
		return new TransactionHistoryFragment();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof FragmentHost) {
			listener = (FragmentHost) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement " + FragmentHost.class.getName());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsTracker.getInstance(((MainApplication) getActivity().getApplication()))
				.sendScreenView("Card Transaction History Page");
	}

	//	Common Variables
	private FragmentHost listener;
	/**
	 * Never null after onCreate.
	 */
	List<CreditCardTransaction> transactions = new ArrayList<>();

	//	View Variables
	private View rootView;
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private TransactionListAdapter adapter;
	private TextView emptyView;

	//	Lifecycle methods

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		AccountSummaryManager.getInstance(getContext());
		CreditCard card = AccountSummaryManager.getDhCreditCard();
		transactions = (card == null || card.getTransactions() == null)
				? new ArrayList<CreditCardTransaction>() : card.getTransactions();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_simple_list, container, false);

		emptyView = rootView.findViewById(R.id.tv_empty);

		//	RecyclerView Setup
		layoutManager = new LinearLayoutManager(getActivity());
		// The adapter starts empty and is filled in onViewCreated.
		adapter = new TransactionListAdapter(getContext(), new ArrayList<TransactionListAdapter.ListItem>());
		recyclerView = rootView.findViewById(R.id.rv_main);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);


		// For an empty list, only the message shows; otherwise the message is made INVISIBLE
		// rather than GONE, so it keeps its layout space.
		if (transactions == null || transactions.size() == 0) {
			recyclerView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			recyclerView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.INVISIBLE);
		}

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		//	Repopulate List
		adapter.items.clear();
		adapter.notifyDataSetChanged();

		if (transactions != null && !transactions.isEmpty()) {
			List<String> formattedDates = new ArrayList<>();
			for (CreditCardTransaction t : transactions) {
				// Month keys include the year, so March of two different years gives two headers.
				formattedDates.add(DateFormatter.format(t.getTransactionDate(), "MMM yyyy"));
			}
			//	Distinct months, in order of first appearance
			List<String> hKeys = new ArrayList<>();
			Set<String> seenKeys = new HashSet<>();
			for (String key : formattedDates) {
				if (seenKeys.add(key)) {
					hKeys.add(key);
				}
			}
			// Headers follow first appearance in the transaction list, not calendar order. Each
			// header rescans every transaction, so items keep their original order within a month.
			for (String s : hKeys) {
				TransactionListAdapter.HeaderItem gItem = new TransactionListAdapter.HeaderItem(s);
				List<CreditCardTransaction> temp = new ArrayList<>();
				for (CreditCardTransaction t : transactions) {
					if (DateFormatter.format(t.getTransactionDate(), "MMM yyyy").equals(s))
						temp.add(t);
				}
				for (CreditCardTransaction tTrans : temp) {
					// Transactions flagged "C" are shown negated: an amount of 50 becomes -50. Any
					// other flag keeps its sign.
					gItem.children.add(new TransactionListAdapter.TransactionItem(
							tTrans.getTransactionDate(),
							tTrans.getDescription(),
							("C".equals(tTrans.getDebitCreditFlag()) ? tTrans.getAmount().multiply(new BigDecimal(-1)) : tTrans.getAmount())));
				}
				adapter.items.add(gItem);
				// Announces each header as it is appended at the end of the list.
				adapter.notifyItemInserted(adapter.items.size() - 1);
			}
		}
	}

	@Override
	public void onDestroyView() {
		// The host is notified before the superclass destroys the view.
		listener.onFragmentDestroyView(this);
		super.onDestroyView();
	}

}
