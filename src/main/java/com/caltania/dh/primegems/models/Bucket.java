/*
 * Keeps the app-wide redemption bucket, a list of items typed "G", "E", "L" or "C", together with
 * the account point balance that acts as the spending limit. updateBucket replaces an existing
 * line that has the same gift code or repayment type rather than adding another, and removes a
 * line whose amount is not positive. Totals and checks are recomputed from the list on each call.
 * isPointExceed tests a proposed change against the balance set through setCurrentTotalPoints.
 * Items of any other type are ignored by the totals and dropped by sortItemsForConfirmation.
 */
package com.caltania.dh.primegems.models;

import com.caltania.dh.common.DhConstants;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Bucket {

    private static Bucket mInstance = null;

    private List<RedemptionItem> items = new ArrayList<>();

    private Bucket() {
    }

    public static synchronized Bucket getInstance(){
        if (null == mInstance){
            mInstance = new Bucket();
        }
        return mInstance;
    }

    /**
     * Returns the live list, so edits made by callers change the bucket; sortItemsForConfirmation
     * and clearBucket swap in a new list and leave earlier references stale.
     */
    public List<RedemptionItem> getItems(){
        return items ;
    }

    /**
     * Rebuilds the list grouped as G, L, C, then E, keeping the order within each group; for
     * example, [E1, G1, C1, G2] becomes [G1, G2, C1, E1].
     */
    public void sortItemsForConfirmation(){
        ArrayList<RedemptionItem> sortedItems = new ArrayList<>();
        addItem(sortedItems, "G");
        addItem(sortedItems, "L");
        addItem(sortedItems, "C");
        addItem(sortedItems, "E");
        items = sortedItems;
    }

    private void addItem(ArrayList<RedemptionItem> sortedItems, String giftType){
        for (RedemptionItem item : items){
            if (item.getRedemptionType().equals(giftType)){
                sortedItems.add(item);
            }
        }
    }

    //get current point of account
    private BigDecimal currentTotalPoints = DhConstants.ZERO;

    public BigDecimal getCurrentTotalPoints() {
        return currentTotalPoints;
    }

    public void setCurrentTotalPoints(BigDecimal currentTotalPoints) {
        this.currentTotalPoints = currentTotalPoints;
    }

    /**
     * Quantity-based types add their quantity and each repayment line counts as one, so G qty 2, E
     * qty 1 and an L line give 4.
     */
    public BigDecimal getTotalItems(){
        BigDecimal totalItems = BigDecimal.ZERO;
        for (RedemptionItem item : items){
            switch (item.getRedemptionType()) {
                case "G":
                case "E":
                    totalItems = totalItems.add(item.getQuantity());
                    break;
                case "L":
                case "C":
                    totalItems = totalItems.add(BigDecimal.ONE);
                    break;
            }
        }
        return totalItems;
    }

    public BigDecimal getTotalPoints(){
        return getTotalPoints(items);
    }
    /**
     * Takes any list so that isPointExceed can total a copy; for example, a G line of 3 at 100
     * points plus an L line of 250 gives 550.
     */
    public BigDecimal getTotalPoints(List<RedemptionItem> items) {
        BigDecimal totalPoint = BigDecimal.ZERO;

        for (RedemptionItem item : items) {
            switch (item.getRedemptionType()) {
                case "G":
                case "E":
                    totalPoint = totalPoint.add(item.getUnitPoints().multiply(item.getQuantity()));
                    break;
                case "L":
                    totalPoint = totalPoint.add(item.getLoanRepaymentAmount());
                    break;
                case "C":
                    totalPoint = totalPoint.add(item.getCardRepaymentAmount());
                    break;
            }
        }
        return totalPoint;
    }

    public void clearBucket(){
        items = new ArrayList<>();
    }

    /**
     * A zero or negative quantity or amount removes the matching line. A positive one replaces
     * that line at the same index, or is appended when no line matches, so setting gift A to 0
     * deletes it and a new gift goes last.
     */
    public void updateBucket(RedemptionItem newItem){
        int index;

        switch (newItem.getRedemptionType()){
            case "G":
            case "E":
                if( (index = findGiftIndex(newItem.getGiftCode())) >= 0 ){ //replace existing item
                    items.remove(index);
                    if( (newItem.getQuantity().signum()) > 0 ){ //check if qty = 0 i.e. remove
                        items.add(index, newItem);
                    }
                }
                else if(newItem.getQuantity().signum() > 0){//add new
                    items.add(newItem);
                }
                break;

            case "L":
                if( (index = findRepaymentIndex("L")) != -1 ){ //replace existing item
                    items.remove(index);
                    if(newItem.getLoanRepaymentAmount().signum() > 0){//check if qty = 0 i.e. remove
                        items.add(index, newItem);
                    }
                }
                else if(newItem.getLoanRepaymentAmount().signum() > 0){//add new
                    items.add(newItem);
                }
                break;

            case "C":
                if( (index = findRepaymentIndex("C")) != -1 ){ //replace existing item
                    items.remove(index);
                    if(newItem.getCardRepaymentAmount().signum() > 0){//check if qty = 0 i.e. remove
                        items.add(index, newItem);
                    }
                }
                else if(newItem.getCardRepaymentAmount().signum() > 0){//add new
                    items.add(newItem);
                }
                break;

        }

    }

    //Return index of list where gift item is found, else -1
    public int findGiftIndex(String giftCode){
        return findGiftIndex(items, giftCode);
    }

    /**
     * Returns the first match; giftCode must be non-null, and lines of any type are matched on
     * their gift code.
     */
    private int findGiftIndex(List<RedemptionItem> items, String giftCode){
        for (int i =0; i< items.size(); i++){
            RedemptionItem item = items.get(i);
            if(giftCode.equals( item.getGiftCode() ) ){
                return i;
            }
        }
        return -1;
    }


    //Return index of list where repayment item is found, else -1
    public int findRepaymentIndex(String repaymentType){
        // Returns the first line of that type, which is the only one when every change goes
        // through updateBucket.
        for (int i =0; i< items.size(); i++){
            RedemptionItem item = items.get(i);
            if(item.getRedemptionType().equals( repaymentType ) ){
                return i;
            }
        }
        return -1;
    }

    /**
     * Works on a copy, so the bucket is untouched. For a gift, the existing line's points are
     * swapped for currentQuantity times upointPerGift; for a repayment, currentQuantity is the
     * amount itself. For example, with a balance of 500 and gift A at 3 x 100, asking for 5 x 100
     * totals 500 and passes, while 6 x 100 totals 600 and exceeds.
     */
    public boolean isPointExceed(String giftCode, int currentQuantity, int upointPerGift, String repaymentType){
        BigDecimal totalPoints;
        List<RedemptionItem> tempList = new ArrayList<>(items);
        if(null != giftCode){// Gift

            int index = findGiftIndex(tempList, giftCode);
            if(index != -1) {//premium existed in bucket
                tempList.remove(index);
                totalPoints = getTotalPoints(tempList).add(new BigDecimal(currentQuantity).multiply(new BigDecimal(upointPerGift)));
            }
            else {//premium does not existed in bucket
                totalPoints = getTotalPoints().add(new BigDecimal(currentQuantity).multiply(new BigDecimal(upointPerGift)));
            }
        }
        else{ //RepaymentType
            int index = findRepaymentIndex(repaymentType);
            if(index != -1) {//existed in bucket
                tempList.remove(index);
                totalPoints = getTotalPoints(tempList).add(new BigDecimal(currentQuantity));
            }
            else {//does not existed in bucket
                totalPoints = getTotalPoints().add(new BigDecimal(currentQuantity));
            }
        }

        // The comparison is strictly greater, so spending exactly the balance is allowed.
        return (totalPoints.compareTo(currentTotalPoints) > 0);

    }

    /**
     * True only for a non-empty bucket whose lines are all L or C; an empty bucket gives false.
     */
    public boolean isRepaymentOnly(){
        boolean isExcludeRepayment = false;
        boolean isRepaymentOnly = false;

        for (RedemptionItem item : items){
            if(!"L".equals(item.getRedemptionType()) && !"C".equals(item.getRedemptionType())){
                isExcludeRepayment = true;
            }
            else {
                isRepaymentOnly = true;
            }
        }
        return (isRepaymentOnly && !isExcludeRepayment);
    }   //end of isRepaymentOnly

    public boolean hasEvent(){
        for(RedemptionItem item : items){
            if (item.getRedemptionType().equals("E")){
                return true;
            }
        }
        return false;
    }

    /**
     * True unless E and non-E lines are mixed, so an empty, all-E or E-free bucket passes; it
     * returns false as soon as both kinds have been seen.
     */
    public boolean eventOnlyCheck(){
        boolean notOnlyEvent = false;
        boolean eventOnly = false;
        for(RedemptionItem item : items){
            if (item.getRedemptionType().equals("E")){
                eventOnly = true;
            }else{
                notOnlyEvent = true;
            }
            if(eventOnly && notOnlyEvent){
                return false;
            }
        }
        return true;
    }
}
