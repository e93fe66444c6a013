package com.caltania.dh.primegems.contracts;

import com.caltania.dh.cms.models.Gift;
import com.caltania.dh.common.contracts.FragmentHost;
import com.caltania.dh.primegems.models.RedemptionItem;

import java.math.BigDecimal;

/**
 * Contract for the view that holds the redemption bucket: adding gifts or items, opening the
 * redemption terms, refreshing.
 */
public interface RedemptionBucketView extends FragmentHost {

    BigDecimal getLoanRepaymentAmount();

    void addGift(Gift gift);
    void addRedemptionItem(RedemptionItem redemptionItem);

    void openRedemptionTerms();

    void refresh();
}
