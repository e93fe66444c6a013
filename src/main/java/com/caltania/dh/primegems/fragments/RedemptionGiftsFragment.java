/*
 * Shows the regular gifts a member can redeem, and restores the quantities already chosen in the
 * shared redemption bucket. onAttach requires a RedemptionBucketView host and keeps it as the
 * listener. onCreate loads gifts under "REF_GIFT_GIFT" from CmsManager for the member's group
 * code, which it reads from the LoyaltyManager summary, and then copies matching Bucket quantities
 * onto them. onCreateView shows a list backed by those gifts, with a terms button wired to the
 * host, or an empty message with the terms row hidden.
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

public class RedemptionGiftsFragment extends BaseDialogFragment {

    //////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Private Constants
    //
    //////////////////////////////////////////////////////////////////////////////////////////////
    //region Private Constants

    private static final String TAG = "com.caltania.dh.primegems.a.d";

    //endregion Private Constants

    //////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Private properties
    //
    //////////////////////////////////////////////////////////////////////////////////////////////
    //region Private properties

    private List<Gift> gifts;
    /**
     * The host activity, used by the adapter and the terms button. It is null after onDetach.
     */
    private RedemptionBucketView listener;

    //endregion Private properties

    //////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Override
    //
    //////////////////////////////////////////////////////////////////////////////////////////////
    //region Override

    public static RedemptionGiftsFragment newInstance() {
        // Takes no arguments, because gifts and quantities come from singletons in onCreate.
        return new RedemptionGiftsFragment();
    }

    public RedemptionGiftsFragment() {
        // An empty default list keeps the bucket loop and onCreateView working if loading throws.
        gifts = new ArrayList<>();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement RedemptionBucketView makes attach fail with a
        // RuntimeException.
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

            // The returned instance is discarded. The call runs before getSummary is read on the
            // next line.
            LoyaltyManager.getInstance(getContext());
            // A null summary throws inside the try, and the error is logged below, leaving gifts
            // as it was.
            this.gifts = cmsManager.getGifts("REF_GIFT_GIFT", LoyaltyManager.getSummary().getMgmGroupCode());
        }
        catch(Exception ex) {
            // The error is only logged. On a first create, the list stays empty and the empty
            // state is shown.
            Log.e(TAG, "Unable to load gifts", ex);
        }

        // Restore quantities of gifts already in the bucket
        if (Bucket.getInstance().getItems() != null && Bucket.getInstance().getItems().size() > 0) {
            // Each bucket item sets the quantity of every gift with the same code. For example, a
            // bucket item with code Y and quantity 3 sets gift Y to 3, and gifts with no bucket
            // item keep their loaded quantity.
            for (RedemptionItem e : Bucket.getInstance().getItems()) {
                for (Gift g : this.gifts) {
                    if (e.getGiftCode().equals(g.getCode())) {
                        g.setQuantity(e.getQuantity().intValue());
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_redemption_gifts, container, false);

        TextView tvEmpty = view.findViewById(R.id.tv_empty);
        RecyclerView rvMain = view.findViewById(R.id.rv_main);
        LinearLayout llTnc = view.findViewById(R.id.ll_tnc);
        ImageButton ibTnc = view.findViewById(R.id.ib_tnc);

        rvMain.setNestedScrollingEnabled(false);

        // The terms button is wired only when gifts exist. Otherwise the terms row is hidden.
        if (this.gifts != null && this.gifts.size() > 0) {
            rvMain.setLayoutManager(new LinearLayoutManager(getContext()));
            LoyaltyManager.getInstance(getContext());
            // The rows are built from the same gift objects whose quantities were restored in
            // onCreate.
            GiftRedemptionAdapter giftRedemptionAdapter = new GiftRedemptionAdapter(getContext(), this.gifts, LoyaltyManager.getSummary().getRedemptionAllowed(), this.listener);
            rvMain.setAdapter(giftRedemptionAdapter);
            ibTnc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only wired when gifts exist; calls the host's openRedemptionTerms.
                    RedemptionGiftsFragment.this.listener.openRedemptionTerms();
                }
            });
        }
        else {
            // The empty state removes the list and the terms row and shows the empty message.
            rvMain.setVisibility(View.GONE);
            llTnc.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Releases the host. Callbacks that run after detach would find the listener null.
        this.listener = null;
    }

    //endregion Override
}
