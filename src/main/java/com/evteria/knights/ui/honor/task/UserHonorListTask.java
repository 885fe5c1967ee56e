/*
 * Loads the honor list of the user given to setUuid and sends along the time of the previous
 * fetch, which is kept in a preference. parseBytes refreshes that time on every reply and then
 * decodes it. parseResult splits the reply into certificate and epic lists, keeping only honors
 * that are activated or can be activated, and picks one new-activity honor. Caching is off.
 */
package com.evteria.knights.ui.honor.task;

import android.content.Context;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.loader.MilinkLoader;
import com.evteria.knights.loader.ResultListener;
import com.evteria.knights.proto.HonorProto;
import com.evteria.knights.ui.honor.model.HonorInfoModel;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class UserHonorListTask extends MilinkLoader<UserHonorListResult> {

    private long uuid;
    
    public UserHonorListTask(Context context, ResultListener<UserHonorListResult> result) {
        super(context, result);
        this.command = "knights.honor.userHonorList";
    }

    public void setUuid(long uuid) {
        this.uuid = uuid;
    }

    @Override
    public void onBeforeRequest() {
        // On the first fetch the preference is unset, so 0 is sent.
        long lastReqTime = AppUtils.getLongPref("sp_honor_list_last_request_time",0L);
        request = HonorProto.UserHonorListReq.newBuilder()
                .setUuid(uuid)
                .setLastReqTime(lastReqTime)
                .build();
    }

    @Override
    protected UserHonorListResult toResult(Message result) {
        return parseResult(result);
    }

    @Override
    protected Message parseBytes(byte[] bytes) {
        // The time is stored before decoding, so a reply that fails to parse still moves forward
        // the time sent with the next request.
        AppUtils.putLongPref("sp_honor_list_last_request_time", System.currentTimeMillis());
        try {
            return HonorProto.UserHonorListRsp.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    protected UserHonorListResult createResult() {
        return null;
    }

    @Override
    protected boolean useCache() {
        return false;
    }

    protected UserHonorListResult parseResult(Message result) {
        UserHonorListResult userHonorListResult = null;
        if(result!=null){
            userHonorListResult = new UserHonorListResult();
            HonorProto.UserHonorListRsp messageLite = (HonorProto.UserHonorListRsp)result;
            // The new-activity honor is read only inside this block, together with the two lists.
            if(messageLite.getHonorList()!=null){
                HonorProto.UserHonorList userHonorList = messageLite.getHonorList();
                // A list is set only when the reply has entries, but filtering can still leave it
                // empty. For example, three honors that are neither activated nor activatable give
                // an empty list, not null.
                if(!AppUtils.isListEmpty(userHonorList.getCertificateListList())){
                    List<HonorProto.UserHonor> certificateList = userHonorList.getCertificateListList();
                    ArrayList<HonorInfoModel> certificateHonorInfoModels = new ArrayList<>(certificateList.size());
                    for(HonorProto.UserHonor val:certificateList){
                        HonorInfoModel infoModel = new HonorInfoModel(val);
                        // Keeps an honor only when it is activated or can still be activated; any
                        // other honor is dropped.
                        if (infoModel.isCanActive() || infoModel.isActivated()) {
                            certificateHonorInfoModels.add(new HonorInfoModel(val));
                        }
                    }
                    userHonorListResult.setCertificateList(certificateHonorInfoModels);
                }
                if(!AppUtils.isListEmpty(userHonorList.getEpicListList())){
                    List<HonorProto.UserHonor> epicList = userHonorList.getEpicListList();
                    ArrayList<HonorInfoModel> epicHonorInfoModels = new ArrayList<>(epicList.size());
                    for(HonorProto.UserHonor val:epicList){
                        HonorInfoModel infoModel = new HonorInfoModel(val);
                        if (infoModel.isCanActive() || infoModel.isActivated()) {
                            epicHonorInfoModels.add(new HonorInfoModel(val));
                        }
                    }
                    userHonorListResult.setEpicList(epicHonorInfoModels);
                }
                // This block sets only the new-activity honor; the two lists above are already
                // filled.
                if (!AppUtils.isListEmpty(messageLite.getNewActivityList())) {
                    List<HonorProto.UserHonor> acitivityList = messageLite.getNewActivityList();
                    // Takes the last entry of the list. With three entries this is index 2.
                    userHonorListResult.setNewActivity(new HonorInfoModel(acitivityList.get(acitivityList.size() - 1)));
                }
            }

        }
        return userHonorListResult;
    }

    @Override
    protected UserHonorListResult loadCache() {
        return createResult();
    }

}
