/*
 * Single shared holder of the content models (loan servicing posts, pages, branch locations, code
 * maintenances, gifts, redemption centres, app tutorials) plus a completion listener, all public
 * fields assigned from outside. The *LoadedCallback classes read these fields to load each model
 * after the previous one and finally call listener.onComplete. The getters filter a model's
 * localized data by exact matches and return a new list, empty when the model is not set.
 */
package com.caltania.dh.cms.content;

import com.caltania.dh.cms.models.AppTutorial;
import com.caltania.dh.cms.models.BranchLocation;
import com.caltania.dh.cms.models.CMSModel;
import com.caltania.dh.cms.models.CodeMaintenance;
import com.caltania.dh.cms.models.Gift;
import com.caltania.dh.cms.models.LoanServicingPost;
import com.caltania.dh.cms.models.Page;
import com.caltania.dh.cms.models.RedemptionCenter;
import com.caltania.dh.common.utils.DateFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class CmsManager {
    public CompletionListener listener;

    private static CmsManager instance;

    public CMSModel<LoanServicingPost> loanServicingPosts;
    public CMSModel<Page> pages;
    public CMSModel<BranchLocation> branchLocations;
    public CMSModel<CodeMaintenance> codeMaintenances;
    public CMSModel<Gift> gifts;
    public CMSModel<RedemptionCenter> redemptionCenters;
    public CMSModel<AppTutorial> appTutorials;

    public interface CompletionListener {
        void onComplete();
    }

    /**
     * Created lazily on the first call and reused afterwards; the constructor is private so this
     * is the only way to obtain it.
     */
    public static CmsManager getInstance() {
        if (instance == null) {
            instance = new CmsManager();
        }
        return instance;
    }

    private CmsManager() {

    }

    /**
     * Matches ref with equals, so a null action_ref matches nothing; every match is also printed
     * to standard output.
     */
    public final List<LoanServicingPost> getLoanServicingPosts(String action_ref) {
        List<LoanServicingPost> list = new ArrayList<>();
        CMSModel<LoanServicingPost> cmsModel = loanServicingPosts;

        if (cmsModel != null) {
            for (LoanServicingPost item : cmsModel.getLocalizedData()) {
                if (item.getRef() != null && item.getRef().equals(action_ref)) {
                    System.out.println("post.getActionRef(): " + item.getActionRef());
                    list.add(item);
                }
            }
        }

        return list;
    }

    public final List<Page> getPages(String action_ref) {
        List<Page> list = new ArrayList<>();
        CMSModel<Page> cmsModel = pages;

        if (cmsModel != null) {
            for (Page item : cmsModel.getLocalizedData()) {
                if (item.getRef() != null && item.getRef().equals(action_ref)) {
                    list.add(item);
                }
            }
        }

        return list;
    }

    public final List<CodeMaintenance> getCodeMaintenances(String action_ref) {
        List<CodeMaintenance> list = new ArrayList<>();
        CMSModel<CodeMaintenance> cmsModel = codeMaintenances;

        if (cmsModel != null) {
            for (CodeMaintenance item : cmsModel.getLocalizedData()) {
                if (item.getRef() != null && item.getRef().equals(action_ref)) {
                    list.add(item);
                }
            }
        }

        return list;
    }

    /**
     * A gift is kept only when ref and gift_group match and now lies strictly between the parsed
     * start and end dates; a date that parses to null drops the gift. Example: start yesterday and
     * end tomorrow keeps it, end an hour ago drops it. now is taken once so every item is tested
     * against the same instant.
     */
    public final List<Gift> getGifts(String action_ref, String gift_group) {
        List<Gift> list = new ArrayList<>();
        CMSModel<Gift> cmsModel = gifts;

        if (cmsModel != null) {
            Date now = new Date();
            Date start_date;
            Date end_date;

            for (Gift item : cmsModel.getLocalizedData()) {
                start_date = DateFormatter.parseDate(item.getStart_date());
                end_date = DateFormatter.parseDate(item.getEnd_date());

                if (item.getRef() != null && item.getRef().equals(action_ref)
                        && item.getGift_group() != null && item.getGift_group().equals(gift_group)
                        && start_date != null && start_date.before(now)
                        && end_date != null && end_date.after(now)) {
                    list.add(item);
                }
            }
        }

        return list;
    }

    /**
     * filterEvent is unboxed, so null throws NullPointerException. With true only centres whose
     * ref is REF_REDEMPTION_CENTRE_EVT are returned, with false every other centre of the group,
     * including those with a null ref since the constant is on the left of equals.
     */
    public final List<RedemptionCenter> getRedemptionCenters(String gift_group, Boolean filterEvent) {
        List<RedemptionCenter> list = new ArrayList<>();
        CMSModel<RedemptionCenter> cmsModel = redemptionCenters;

        if (cmsModel != null) {
            for (RedemptionCenter item : cmsModel.getLocalizedData()) {
                if (item.getGift_group() != null && item.getGift_group().equals(gift_group)) {
                    if (filterEvent) {
                        if ("REF_REDEMPTION_CENTRE_EVT".equals(item.getRef())) {
                            list.add(item);
                        }
                    } else {
                        if (!"REF_REDEMPTION_CENTRE_EVT".equals(item.getRef())) {
                            list.add(item);
                        }
                    }
                }
            }
        }

        return list;
    }
}
