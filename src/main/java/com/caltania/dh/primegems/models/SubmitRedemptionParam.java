/*
 * Carries a redemption request: member number, group code, redemption centre code and the
 * RedemptionItem entries to redeem.
 */
package com.caltania.dh.primegems.models;

import java.util.ArrayList;
import java.util.List;

public class SubmitRedemptionParam {

    /**
     * The three strings start as null, unlike the items list.
     */
    private String mgmMemberNo;
    private String mgmGroupCode;
    private String redemptionCentreCode;

    /**
     * Starts as an empty ArrayList, and the getter returns this same list, so callers can add
     * items to it directly; setRedemptionItems replaces the list and accepts null.
     */
    private List<RedemptionItem> redemptionItems = new ArrayList<>();

    // Getter & Setter --------------------------------------------------------
    public String getMgmMemberNo() {
        return mgmMemberNo;
    }

    public void setMgmMemberNo(String mgmMemberNo) {
        this.mgmMemberNo = mgmMemberNo;
    }


    public String getMgmGroupCode() {
        return mgmGroupCode;
    }

    public void setMgmGroupCode(String mgmGroupCode) {
        this.mgmGroupCode = mgmGroupCode;
    }


    public String getRedemptionCentreCode() {
        return redemptionCentreCode;
    }

    public void setRedemptionCentreCode(String redemptionCentreCode) {
        this.redemptionCentreCode = redemptionCentreCode;
    }


    public List<RedemptionItem> getRedemptionItems() {
        return redemptionItems;
    }

    public void setRedemptionItems(List<RedemptionItem> redemptionItems) {
        this.redemptionItems = redemptionItems;
    }
}
