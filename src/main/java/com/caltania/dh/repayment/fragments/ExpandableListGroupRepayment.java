/*
 * Holds one header of the repayment list and its child rows; the adapter reads these public fields
 * directly, hiding subTitle when it is null, hiding desc when it is empty (desc must be non-null),
 * and building child rows from items.
 */
package com.caltania.dh.repayment.fragments;

import android.text.SpannableStringBuilder;

import java.util.List;

public class ExpandableListGroupRepayment {
    public int id;
    public String title;
    public SpannableStringBuilder subTitle;
    public int ImageRes;
    public String desc;
    public List<ExpandableListItemRepayment> items;

    public ExpandableListGroupRepayment(int id, String title, SpannableStringBuilder subTitle,String desc, int ImageRes, List<ExpandableListItemRepayment> items) {
        this.id = id;
        this.title = title;
        this.subTitle =  subTitle;
        this.desc = desc;
        this.ImageRes = ImageRes;
        this.items = items;
    }
}
