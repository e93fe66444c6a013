/*
 * Shows the event gifts a member can redeem, and restores the quantities already chosen in the
 * shared redemption bucket. onAttach requires the host activity to implement RedemptionBucketView
 * and keeps it as the listener. onCreate loads event gifts from CmsManager for the member's group
 * code, which it reads from the LoyaltyManager summary, and then copies matching quantities from
 * the Bucket singleton onto those gift objects. onCreateView shows either a list backed by those
 * same gifts, together with a terms button that calls back to the host, or an empty message with
 * the terms row hidden. onDetach clears the listener, so the host is only reachable between attach
 * and detach.
 */
package com.caltania.dh.primegems.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltania.dh.R;
import com.caltania.dh.cms.content.CmsManager;
import com.caltania.dh.cms.models.Gift;
import com.caltania.dh.common.BaseDialogFragment;
import com.caltania.dh.primegems.adapters.GiftRedemptionAdapter;
import com.caltania.dh.primegems.contracts.RedemptionBucketView;
import com.caltania.dh.primegems.managers.LoyaltyManager;
import com.caltania.dh.primegems.models.Bucket;
import com.caltania.dh.primegems.models.RedemptionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class EventRedemptionGiftsFragment extends BaseDialogFragment {

    //////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Private Constants
    //
    //////////////////////////////////////////////////////////////////////////////////////////////
    //region Private Constants

    private static final String TAG = "com.caltania.dh.primegems.a.a";

    //endregion Private Constants

    //////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Private properties
    //
    //////////////////////////////////////////////////////////////////////////////////////////////
    //region Private properties

    private List<Gift> gifts;
    /**
     * The host activity, cast in onAttach. It is handed to the adapter and used by the terms
     * button, and it is null after onDetach.
     */
    private RedemptionBucketView listener;

    //endregion Private properties

    //////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Override
    //
    //////////////////////////////////////////////////////////////////////////////////////////////
    //region Override

    public static EventRedemptionGiftsFragment newInstance() {
        // Takes no arguments, because all state comes from the CmsManager, LoyaltyManager and
        // Bucket singletons in onCreate.
        return new EventRedemptionGiftsFragment();
    }

    public EventRedemptionGiftsFragment() {
        // Starts as an empty list so that, if loading throws in onCreate, the bucket loop and
        // onCreateView still see a non-null, empty list and show the empty state.
        gifts = new ArrayList<>();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Attaching to a host that does not implement the interface fails immediately with a
        // RuntimeException instead of leaving the listener null.
        if (context instanceof RedemptionBucketView) {
            this.listener = (RedemptionBucketView) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement " + RedemptionBucketView.class.getCanonicalName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            CmsManager cmsManager = CmsManager.getInstance();
            // The returned instance is discarded. The call is made before the static getSummary
            // read on the next line.
            LoyaltyManager.getInstance(getContext());
            // The "REF_GIFT_EVENT" key selects event gifts. If the summary is null, the
            // NullPointerException is caught below and gifts keeps its earlier value.
            this.gifts = cmsManager.getGifts("REF_GIFT_EVENT", LoyaltyManager.getSummary().getMgmGroupCode());
        }
        catch(Exception ex) {
            // A load failure is only logged. On a first create, gifts stays the empty list set by
            // the constructor.
            Log.e(TAG, "Unable to load gifts", ex);
        }

        // Restore quantities of gifts already in the bucket
        if (Bucket.getInstance().getItems() != null && Bucket.getInstance().getItems().size() > 0) {
            // Each bucket item is compared with every gift by code, and each match receives that
            // item's quantity. For example, a bucket item with code X and quantity 2 sets gift X
            // to 2. Gifts with no bucket item keep the quantity they were loaded with.
            for (RedemptionItem e : Bucket.getInstance().getItems()) {
                for (Gift g : this.gifts) {
                    if (e.getGiftCode().equals(g.getCode())) {
                        // intValue narrows the item's quantity to the int that Gift stores.
                        g.setQuantity(e.getQuantity().intValue());
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_redemption_gifts, container, false);

        TextView tvEmpty = view.findViewById(R.id.tv_empty);
        RecyclerView rvMain = view.findViewById(R.id.rv_main);
        LinearLayout llTnc = view.findViewById(R.id.ll_tnc);
        ImageButton ibTnc = view.findViewById(R.id.ib_tnc);

        rvMain.setNestedScrollingEnabled(false);

        // The terms button gets its click listener only in this branch. In the empty branch the
        // whole terms row is hidden.
        if (this.gifts != null && !this.gifts.isEmpty()) {
            rvMain.setLayoutManager(new LinearLayoutManager(getContext()));
            LoyaltyManager.getInstance(getContext());
            // The rows are built from the same gift objects whose quantities were restored from
            // the bucket in onCreate.
            GiftRedemptionAdapter giftRedemptionAdapter =
                    new GiftRedemptionAdapter(getContext(), this.gifts, LoyaltyManager.getSummary().getRedemptionAllowed(), this.listener);
            rvMain.setAdapter(giftRedemptionAdapter);

            ibTnc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only wired when there are gifts; the button calls the host's openRedemptionTerms.
                    EventRedemptionGiftsFragment.this.listener.openRedemptionTerms();
                }
            });
        }
        else {
            // In the empty state the list and the terms row are removed from the layout with GONE,
            // and only the empty message shows.
            rvMain.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
            llTnc.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Releases the host. Any callback that runs after this point would find the listener null.
        this.listener = null;
    }

    //endregion Override
}
