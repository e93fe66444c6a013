/*
 * Lists the customer notices in a swipe-to-refresh RecyclerView. While notices that need a login
 * are hidden, it shows a read-more link offering login or registration. loadNotices asks the
 * CustomerNoticeManager singleton to fetch. On success it copies the manager's customerNotices,
 * drops login-only notices unless the session is LOGGEDIN, and refills the adapter's list. The
 * read-more link starts registration (request 2002) or login (request 2001); a successful
 * registration leads on to login, and a successful login reloads the list. The host must implement
 * CustomerNoticeListener, which also receives the adapter's row events.
 */
package com.caltania.dh.misc.customernotice.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caltania.dh.R;
import com.caltania.dh.common.BaseDialogFragment;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.managers.SessionManager;
import com.caltania.dh.login.LoginActivity;
import com.caltania.dh.login.RegisterAndForgotPWActivity;
import com.caltania.dh.main.MainApplication;
import com.caltania.dh.misc.customernotice.CustomerNoticeListener;
import com.caltania.dh.misc.customernotice.adapters.CustomerNoticeAdapter;
import com.caltania.dh.misc.customernotice.models.CustomerNoticeManager;
import com.caltania.dh.misc.customernotice.models.CustomerNotice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomerNoticeListFragment extends BaseDialogFragment {
    public static final String TAG = "com.caltania.dh.misc.customernotice.b.b";
    /**
     * Last vertical scroll offset recorded while the list was scrolling; each reload scrolls back
     * to it.
     */
    Integer scrollOffset = Integer.valueOf(0);
    private CustomerNoticeAdapter adapter;
    private LinearLayoutManager layoutManager;
    private CustomerNoticeListener listener;
    /**
     * The notices shown after filtering; the adapter keeps its own separate list, which is
     * refilled from this one.
     */
    private List<CustomerNotice> notices = new ArrayList();
    private TextView emptyText;
    RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private TextView readMoreText;

    public static CustomerNoticeListFragment newInstance() {
        return new CustomerNoticeListFragment();
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CustomerNoticeListener) {
            this.listener = (CustomerNoticeListener) context;
            return;
        }
        throw new RuntimeException(context.toString() + " must implement " + CustomerNoticeListener.class.getName());
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Created here, after onAttach has set the listener, so a single adapter serves every view
        // this fragment creates.
        this.adapter = new CustomerNoticeAdapter(getContext(), this.listener);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View chartLayout = inflater.inflate(R.layout.fragment_customer_notice, container, false);
        this.emptyText = chartLayout.findViewById(R.id.tv_empty);
        this.recyclerView = chartLayout.findViewById(R.id.rv_messages);
        this.refreshLayout = chartLayout.findViewById(R.id.srl_main);
        this.readMoreText = chartLayout.findViewById(R.id.tv_read_more);
        this.layoutManager = new LinearLayoutManager(getContext());
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // State 0 is SCROLL_STATE_IDLE, so onScrolled calls that arrive while idle, such
                // as those caused by a relayout, do not overwrite the saved offset.
                if (recyclerView.getScrollState() != 0) {
                    CustomerNoticeListFragment.this.scrollOffset = Integer.valueOf(recyclerView.computeVerticalScrollOffset());
                }
            }
        });
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                CustomerNoticeListFragment.this.loadNotices();
            }
        });
        this.readMoreText.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // UNREGISTERED users go to registration first and REGISTERED users go straight to
                // login; any other state, such as LOGGEDIN, does nothing.
                switch (SessionManager.getInstance(CustomerNoticeListFragment.this.getContext()).getLoginState()) {
                    case UNREGISTERED:
                        Intent intent = new Intent(CustomerNoticeListFragment.this.getContext(), RegisterAndForgotPWActivity.class);
                        intent.putExtra("functionId", "REGISTRATION");
                        intent.putExtra("refresh_only", true);
                        CustomerNoticeListFragment.this.startActivityForResult(intent, 2002);
                        return;
                    case REGISTERED:
                        CustomerNoticeListFragment.this.launchLogin();
                        return;
                    default:
                        return;
                }
            }
        });
        // Fetches each time the view is created; refreshLayout, which loadNotices uses at once, is
        // assigned above.
        loadNotices();
        return chartLayout;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.listener.onFragmentViewCreated(this);
    }

    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance((MainApplication) getActivity().getApplication()).sendScreenView("Customer Notice Page");
        // On every resume the read-more link is recomputed from the manager's cached list. For
        // example, 5 cached notices with 2 login-only while REGISTERED gives a count of 2, and the
        // link shows.
        switch (SessionManager.getInstance(getContext()).getLoginState()) {
            case UNREGISTERED:
            case REGISTERED:
                int requiresLoginNoticeCount = 0;
                if (CustomerNoticeManager.getInstance(getContext()).customerNotices != null) {
                    for (CustomerNotice notice : CustomerNoticeManager.getInstance(getContext()).customerNotices) {
                        int requiresLoginNoticeCount2;
                        if (notice.getRequiresLogin()) {
                            requiresLoginNoticeCount2 = requiresLoginNoticeCount + 1;
                        } else {
                            requiresLoginNoticeCount2 = requiresLoginNoticeCount;
                        }
                        requiresLoginNoticeCount = requiresLoginNoticeCount2;
                    }
                }
                if (requiresLoginNoticeCount > 0) {
                    this.readMoreText.setVisibility(View.VISIBLE);
                    return;
                } else {
                    this.readMoreText.setVisibility(View.GONE);
                    return;
                }
            // A logged-in user already sees every notice, so the link is hidden.
            case LOGGEDIN:
                this.readMoreText.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }

    public void onDestroyView() {
        this.listener.onFragmentDestroyView(this);
        super.onDestroyView();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2001:
                // A successful login reloads so that login-only notices appear.
                if (resultCode == Activity.RESULT_OK) {
                    loadNotices();
                    return;
                }
                return;
            case 2002:
                // After registration succeeds, the user is sent on to login, whose result comes
                // back as request 2001.
                if (resultCode == Activity.RESULT_OK) {
                    launchLogin();
                    return;
                }
                return;
            default:
                return;
        }
    }

    public final void loadNotices() {
        // The spinner is stopped in onSuccess and in onFailure; onComplete does nothing.
        this.refreshLayout.setRefreshing(true);
        CustomerNoticeManager.getInstance(getContext()).fetchCustomerNotices("KEY_REQUEST_RETRIEVE_NOTICE", new CustomerNoticeManager.CustomerNoticeCallback() {
            public final void onSuccess() {
                CustomerNoticeListFragment.this.refreshLayout.setRefreshing(false);
                // LOGGEDIN gets a full copy of the manager's list; every other state gets a
                // filtered copy.
                if (SessionManager.getInstance(CustomerNoticeListFragment.this.getContext()).getLoginState().equals(SessionManager.SessionState.LOGGEDIN)) {
                    CustomerNoticeListFragment.this.notices = new ArrayList(CustomerNoticeManager.getInstance(CustomerNoticeListFragment.this.getContext()).customerNotices);
                } else {
                    // Notices that need a login are hidden until the user logs in.
                    List<CustomerNotice> filteredNotices = new ArrayList(CustomerNoticeManager.getInstance(CustomerNoticeListFragment.this.getContext()).customerNotices);
                    Iterator<CustomerNotice> iterator = filteredNotices.iterator();
                    while (iterator.hasNext()) {
                        if (((CustomerNotice) iterator.next()).getRequiresLogin()) {
                            iterator.remove();
                        }
                    }
                    // The link shows only when filtering removed something: keeping 3 of 5 fetched
                    // notices shows it, keeping 5 of 5 hides it.
                    CustomerNoticeListFragment.this.readMoreText.setVisibility(filteredNotices.size() < CustomerNoticeManager.getInstance(CustomerNoticeListFragment.this.getContext()).customerNotices.size() ? View.VISIBLE : View.GONE);
                    CustomerNoticeListFragment.this.notices = filteredNotices;
                }
                // The adapter's own list is cleared and refilled rather than shared, so changes to
                // this fragment's notices reach the adapter only through this step.
                CustomerNoticeListFragment.this.adapter.notices.clear();
                CustomerNoticeListFragment.this.adapter.notices.addAll(CustomerNoticeListFragment.this.notices);
                CustomerNoticeListFragment.this.adapter.notifyDataSetChanged();
                // The empty text shows only when no notice remains after filtering.
                CustomerNoticeListFragment.this.emptyText.setVisibility(CustomerNoticeListFragment.this.notices == null || CustomerNoticeListFragment.this.notices.isEmpty() ? View.VISIBLE : View.INVISIBLE);
                // Posted so the scroll runs after the new data is laid out. Scrolling by the saved
                // offset minus the current one returns to the saved spot: with 300 saved and 0
                // current, the list scrolls down 300.
                CustomerNoticeListFragment.this.recyclerView.post(new Runnable() {
                    public void run() {
                        CustomerNoticeListFragment.this.recyclerView.scrollBy(0, CustomerNoticeListFragment.this.scrollOffset.intValue() - CustomerNoticeListFragment.this.recyclerView.computeVerticalScrollOffset());
                    }
                });
            }

            public final void onFailure() {
                // On failure only the spinner stops; the list, the empty text and the read-more
                // link keep their previous state.
                CustomerNoticeListFragment.this.refreshLayout.setRefreshing(false);
            }

            public final void onComplete() {
            }
        });
    }

    private void launchLogin() {
        // Started for a result under 2001 so that onActivityResult can reload the list after a
        // successful login.
        Intent intent = new Intent(getContext(), LoginActivity.class);
        intent.putExtra("refresh_only", true);
        startActivityForResult(intent, 2001);
    }
}
