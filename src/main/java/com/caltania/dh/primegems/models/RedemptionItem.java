/*
 * Holds one gift chosen for redemption, with its code, title, one-letter type, unit points,
 * quantity, expiry date and repayment amounts. It can be filled by setters or built directly from
 * a Gift. SubmitRedemptionParam carries a list of these items.
 */
package com.caltania.dh.primegems.models;

import com.caltania.dh.cms.models.Gift;
import com.caltania.dh.common.utils.CommonFormatter;
import com.caltania.dh.common.utils.DateFormatter;

import java.math.BigDecimal;
import java.util.Date;

public class RedemptionItem {

    private String giftCode = "";
    private String title = "";

    /**
     * Stays "" unless set, including when the constructor meets a ref it does not map.
     */
    private String redemptionType = "";

    /**
     * Amounts start at BigDecimal.ZERO here, while the history model uses DhConstants.ZERO.
     */
    private BigDecimal unitPoints = BigDecimal.ZERO;
    private BigDecimal quantity = BigDecimal.ZERO;

    // Gift item's expiry_date
    private Date redemptionExpiryDate;

    private BigDecimal loanRepaymentAmount = BigDecimal.ZERO;
    private BigDecimal cardRepaymentAmount = BigDecimal.ZERO;

    // To link back to the gift item in redemption list
    // Add transient modifier to avoid the field being serialized by Gson
    public transient Gift gift;

    // Getter & Setter ---------------------------------------------------------
    public RedemptionItem() {

    }

    /**
     * Needs a non-null gift whose getRef() is non-null, because Java throws NullPointerException
     * when switching on a null String. The Gift itself is also kept in the gift field.
     */
    public RedemptionItem(Gift gift) {

        this.gift = gift;

        this.giftCode = gift.getCode();
        this.title = gift.getTitle();

        this.unitPoints = CommonFormatter.parseDecimalSafe(gift.getRequired_points());
        // Unlike unitPoints, quantity goes through the plain BigDecimal constructor rather than
        // CommonFormatter.parseDecimalSafe.
        this.quantity = new BigDecimal(gift.getQuantity());
        this.redemptionExpiryDate = DateFormatter.parseDate(gift.getExpiry_date());

        // Maps the gift's ref to a type letter: REF_GIFT_EVENT gives "E", REF_GIFT_GIFT gives "G",
        // and any other ref leaves redemptionType at "".
        switch (gift.getRef()) {
            case "REF_GIFT_EVENT":
                this.redemptionType = "E";
                break;

            case "REF_GIFT_GIFT":
                this.redemptionType = "G";
                break;
        }
    }


    public String getGiftCode() {
        return giftCode;
    }

    public void setGiftCode(String giftCode) {
        this.giftCode = giftCode;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public String getRedemptionType() {
        return redemptionType;
    }
    public void setRedemptionType(String redemptionType) {
        this.redemptionType = redemptionType;
    }

    /**
     * Returns BigDecimal.ZERO when the field was set to null, so callers can do arithmetic without
     * a null check; getQuantity does the same.
     */
    public BigDecimal getUnitPoints() {
        if (unitPoints != null) {
            return unitPoints;
        } else {
            return BigDecimal.ZERO;
        }

    }

    public void setUnitPoints(BigDecimal unitPoints) {
        this.unitPoints = unitPoints;
    }


    public BigDecimal getQuantity() {
        if (quantity != null) {
            return quantity;
        } else {
            return BigDecimal.ZERO;
        }

    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }


    public Date getRedemptionExpiryDate() {
        return redemptionExpiryDate;
    }

    public void setRedemptionExpiryDate(Date redemptionExpiryDate) {
        this.redemptionExpiryDate = redemptionExpiryDate;
    }


    /**
     * The repayment getters have no null fallback, so a null passed to their setters comes back as
     * null.
     */
    public BigDecimal getLoanRepaymentAmount() { return loanRepaymentAmount; }
    public void setLoanRepaymentAmount(BigDecimal loanRepaymentAmount) {
        this.loanRepaymentAmount = loanRepaymentAmount;
    }


    public BigDecimal getCardRepaymentAmount() { return cardRepaymentAmount; }
    public void setCardRepaymentAmount(BigDecimal cardRepaymentAmount) {
        this.cardRepaymentAmount = cardRepaymentAmount;
    }
}
