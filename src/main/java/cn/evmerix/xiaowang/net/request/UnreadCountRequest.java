/*
 * Fetches unread message counts from /api/message/count with no parameters and parses the data as
 * one UnreadCountRespBean.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.responseBean.UnreadCountRespBean;

public class UnreadCountRequest extends BaseRequest<UnreadCountRespBean> {
    public UnreadCountRequest(Context context) {
        super(context, "/api/message/count", new RequestResult<UnreadCountRespBean>());
    }

    @Override
    boolean isDataObject() {
        return true;
    }

    @Override
    Class getDataClass() {
        return UnreadCountRespBean.class;
    }
}
