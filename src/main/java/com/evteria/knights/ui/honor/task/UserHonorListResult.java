/*
 * Holds a parsed user honor list: two filtered honor lists and one new-activity honor. Any of the
 * three stays null when the reply had none.
 */
package com.evteria.knights.ui.honor.task;

import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.ui.honor.model.HonorInfoModel;

import java.util.ArrayList;

public class UserHonorListResult extends LoadResult {
    private ArrayList<HonorInfoModel> certificateList;
    
    private ArrayList<HonorInfoModel> epicList;

    private HonorInfoModel newActivity;

    public ArrayList<HonorInfoModel> getCertificateList() {
        return certificateList;
    }

    public void setCertificateList(ArrayList<HonorInfoModel> certificateList) {
        this.certificateList = certificateList;
    }

    public ArrayList<HonorInfoModel> getEpicList() {
        return epicList;
    }

    public void setEpicList(ArrayList<HonorInfoModel> epicList) {
        this.epicList = epicList;
    }

    public void setNewActivity(HonorInfoModel newActivity) {
        this.newActivity = newActivity;
    }

    public HonorInfoModel getNewActivity() {
        return newActivity;
    }

    /**
     * Never reports empty, even when all three parts are null.
     */
    @Override
    public boolean isEmpty(){
        return false;
    }
}
