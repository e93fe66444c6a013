/*
 * Holds one child row's state: the adapter shows title, chooses an edit field or fixed text by
 * editable, and writes typed text back into subTitle. A null subTitle on a fixed row shows "not
 * available"; the three-argument constructor always makes a fixed row.
 */
package com.caltania.dh.repayment.fragments;

public class ExpandableListItemRepayment {
    public String title;
    public String subTitle;
    public boolean editable;
    public int fpsType;

    public ExpandableListItemRepayment(String title, String subTitle, int fpsType) {
        this.title = title;
        this.subTitle = subTitle;
        editable = false;
        this.fpsType = fpsType;
    }


    public ExpandableListItemRepayment(String title, String subTitle, boolean editable, int fpsType) {
        this.title = title;
        this.subTitle = subTitle;
        this.editable = editable;
        this.fpsType = fpsType;
    }
}
