/*
 * Requests a page of the friend list through PageRequest and parses data as one
 * FriendsListRespBean; the two constructors differ in path and paging bean.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.requestBean.PageReqBean;
import cn.evmerix.xiaowang.dataBean.responseBean.FriendsListRespBean;

/**
 * 请求好友列表
 */
public class FriendListRequest extends PageRequest<FriendsListRespBean> {

    public FriendListRequest(Context mContext, PageReqBean reqBean) {
        super(mContext, "/api/friend/lists", new RequestResult(), reqBean);
    }

    public FriendListRequest(Context mContext) {
        // Uses the black list path and passes null for the paging bean.
        super(mContext, "/api/black/lists", new RequestResult(), null);
    }

    @Override
    Class getDataClass() {
        return FriendsListRespBean.class;
    }

    @Override
    boolean isDataObject() {
        return true;
    }
}
