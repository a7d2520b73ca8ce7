/*
 * Requests one page of the black list through PageRequest, which receives the PageReqBean, and
 * parses data as a single FriendsListRespBean object rather than a list.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.requestBean.PageReqBean;
import cn.evmerix.xiaowang.dataBean.responseBean.FriendsListRespBean;

/**
 * 请求黑名单列表
 */
public class BlackListRequest extends PageRequest<FriendsListRespBean> {

    public BlackListRequest(Context mContext, PageReqBean reqBean) {
        super(mContext, "/api/black/lists", new RequestResult(), reqBean);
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
