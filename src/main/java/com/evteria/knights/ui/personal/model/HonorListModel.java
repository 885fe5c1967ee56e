/*
 * Builds the ordered honor list for one user item by merging two honor lists, with activated
 * honors placed ahead of those that can still be activated.
 */
package com.evteria.knights.ui.personal.model;

import com.evteria.knights.ui.honor.model.HonorInfoModel;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class HonorListModel extends PersonalItem{

    private long userId;

    private ArrayList<HonorInfoModel> honors;

    public HonorListModel(PersonalItemType type) {
        super(type);
    }

    /**
     * Walks honors and then othersHonors, putting activated entries in one bucket and entries that
     * are not activated but can be in another; entries that are neither are dropped. Example:
     * honors [A active, B can activate] and othersHonors [C active, D neither] give [A, C, B].
     */
    public void mergeHonors(ArrayList<HonorInfoModel> honors, ArrayList<HonorInfoModel> othersHonors) {
        ArrayList<HonorInfoModel> hasHonors = new ArrayList<>();
        ArrayList<HonorInfoModel> noHonors = new ArrayList<>();

        if (!AppUtils.isListEmpty(honors)) {
            Iterator iterator = honors.iterator();
            while (iterator.hasNext()) {
                HonorInfoModel honorInfoModel = (HonorInfoModel) iterator.next();
                if (honorInfoModel.isActivated()) {
                    hasHonors.add(honorInfoModel);
                } else {
                    if (honorInfoModel.isCanActive()) {
                        noHonors.add(honorInfoModel);
                    }
                }
            }
        }

        if (!AppUtils.isListEmpty(othersHonors)) {
            Iterator iterator = othersHonors.iterator();
            while (iterator.hasNext()) {
                HonorInfoModel honorInfoModel = (HonorInfoModel) iterator.next();
                if (honorInfoModel.isActivated()) {
                    hasHonors.add(honorInfoModel);
                } else {
                    if (honorInfoModel.isCanActive()) {
                        noHonors.add(honorInfoModel);
                    }
                }
            }
        }

        // Each call replaces the list outright, so getHonors returns null until mergeHonors has
        // run once.
        this.honors = new ArrayList<>();
        this.honors.addAll(hasHonors);
        this.honors.addAll(noHonors);
    }

    public ArrayList<HonorInfoModel> getHonors() {
        return honors;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
