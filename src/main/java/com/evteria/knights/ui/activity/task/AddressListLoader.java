/*
 * Loads the signed-in user's address list over the network through the MilinkLoader base class and
 * turns it into an AddressListResult of AddressModel objects. onBeforeRequest fills the inherited
 * command and request fields, parseBytes decodes the reply bytes, and toResult converts the
 * decoded message into the result. No cache is read: useCache returns false and loadCache yields
 * the null from emptyResult.
 */
package com.evteria.knights.ui.activity.task;

import android.content.Context;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.loader.MilinkLoader;
import com.evteria.knights.proto.UserInfoProto;
import com.evteria.knights.proto.UserProto;
import com.evteria.knights.ui.activity.model.AddressModel;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AddressListLoader extends MilinkLoader {

    public AddressListLoader(Context context) {
        super(context);
    }

    @Override
    protected LoadResult loadCache() {
        return emptyResult();
    }

    @Override
    public void onBeforeRequest() {
        // Without an account, the command and request fields are left as they were.
        if (AccountManager2.getInstance().hasAccount()) {
            UserProto.GetUserAddressListReq getUserAddressListReq = UserProto.GetUserAddressListReq.newBuilder()
                    .setUuid(AccountManager2.getInstance().getUuid())
                    .build();
            command = "knights.user.getuseraddresslist";
            request = getUserAddressListReq;
        }
    }

    @Override
    protected Message parseBytes(byte[] bytes) throws InvalidProtocolBufferException {
        return UserProto.GetUserAddressListRsp.parseFrom(bytes);
    }

    @Override
    protected boolean useCache() {
        return false;
    }

    @Override
    protected LoadResult toResult(Message response) {
        return convertAddresses(response);
    }

    protected AddressListResult emptyResult() {
        return null;
    }

    protected AddressListResult convertAddresses(Message response) {
        if (response == null) {
            return null;
        }
        AddressListResult result = new AddressListResult();
        // The cast relies on the message having come from parseBytes, which here only produces
        // GetUserAddressListRsp.
        UserProto.GetUserAddressListRsp rsp = (UserProto.GetUserAddressListRsp) response;
        // An empty list leaves the result's data unset rather than setting an empty ArrayList, and
        // AddressListResult.isEmpty then reports it as empty. A reply with three entries gives a
        // three-element list, presized to the count and kept in reply order.
        if (!AppUtils.isListEmpty(rsp.getAddressListList())) {
            List<UserInfoProto.NewAddressInfo> addressProtos = rsp.getAddressListList();
            ArrayList<AddressModel> addressList = new ArrayList<AddressModel>(rsp.getAddressListCount());
            for (UserInfoProto.NewAddressInfo addressProto : addressProtos) {
                addressList.add(new AddressModel(addressProto));
            }
            result.setData(addressList);
        }
        return result;
    }

}
