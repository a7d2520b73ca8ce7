/*
 * Fetches one friend's details from /api/friend/info/ plus the id, and parses the reply's data as
 * a single FriendUserInfo object rather than a list.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.responseBean.FriendUserInfo;

public class FriendInfoRequest extends BaseRequest<FriendUserInfo> {
    public FriendInfoRequest(Context context, String id) {
        super(context, "/api/friend/info/"+id, new RequestResult<FriendUserInfo>());
    }

    @Override
    boolean isDataObject() {
        return true;
    }

    @Override
    Class getDataClass() {
        return FriendUserInfo.class;
    }
}
