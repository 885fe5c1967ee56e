/*
 * Fetches a user's holy-cup totals over the command channel and spreads them into per-type counts
 * on a HolyCupCounterResult. setUuid has to be called before onBeforeRequest, because the request
 * reads uuid only there, and an unset uuid is sent as 0. parseBytes decodes the reply, and
 * toResult maps it through toCounterResult without any cache.
 */
package com.evteria.knights.ui.achievement.request;

import android.content.Context;
import android.util.Log;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.loader.MilinkLoader;
import com.evteria.knights.loader.ResultListener;
import com.evteria.knights.proto.HonorProto;
import com.evteria.knights.ui.achievement.result.HolyCupCounterResult;

public class HolyCupCounterRequest extends MilinkLoader{
    private final String tag = HolyCupCounterRequest.class.getSimpleName();
    private long uuid;
    @Override
    protected LoadResult toResult(Message msg){
        return toCounterResult(msg);
    }
    @Override
    protected LoadResult loadCache(){
        return nullResult();
    }

    public HolyCupCounterRequest(Context context, ResultListener listener){
        super(context,listener);
        command="knights.honor.getHolyCupCounter";
    }
    public void setUuid(long uid){
        uuid=uid;
    }
    @Override
    protected boolean useCache(){
        return false;
    }

    @Override
    public void onBeforeRequest(){
        request=HonorProto.GetHolyCupCounterReq.newBuilder()
            .setUuid(uuid)
            .build();
    }

    @Override
    protected Message parseBytes(byte[] data){
        try {
            return HonorProto.GetHolyCupCounterRsp.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    protected HolyCupCounterResult nullResult(){
        return null;
    }

    /**
     * Returns null for a missing or undecodable reply. Otherwise the result keeps default counts
     * for any cup type the reply omits.
     */
    protected HolyCupCounterResult toCounterResult(Message result){
        if(result==null){
            Log.d(tag,"message == null");
            return null;
        }
        HolyCupCounterResult res = new HolyCupCounterResult();
        HonorProto.GetHolyCupCounterRsp rsp = (HonorProto.GetHolyCupCounterRsp)result;
        if(rsp.getCupCounterList()!=null){
            // The play count is set only when the counter list is present.
            Log.d(tag,"play count = "+rsp.getPlayGameCnt());
            res.setPlayCount(rsp.getPlayGameCnt());
            for(HonorProto.HolyCupCounter counter :rsp.getCupCounterList()){
                // Only types 1 through 5 are kept; other types are dropped, and a repeated type
                // overwrites the earlier count.
                switch(counter.getCupType()){
                    case 1:
                        res.setCup1Count(counter.getCount());
                        break;
                    case 2:
                        res.setCup2Count(counter.getCount());
                        break;
                    case 3:
                        res.setCup3Count(counter.getCount());
                        break;

                    case 4:
                        res.setCup4Count(counter.getCount());
                        break;
                    case 5:
                        res.setCup5Count(counter.getCount());
                        break;
                }
            }
        }
        return res;
    }
}
