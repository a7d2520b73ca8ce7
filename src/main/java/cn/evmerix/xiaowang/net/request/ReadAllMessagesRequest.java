/*
 * Marks all messages of one type as read with a GET whose type query value comes from the
 * MessageBean; data is kept as an untyped Object.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.requestBean.MessageBean;

/**
 * Comment: 全部已读消息
 */
public class ReadAllMessagesRequest extends BaseRequest<Object> {

    public ReadAllMessagesRequest(Context mContext, MessageBean requestBean) {

        super(mContext, "/api/message/read_all?type=" + requestBean.getType(), new RequestResult());
    }

    @Override
    Class getDataClass() {
        return Object.class;
    }

    @Override
    boolean isDataObject() {
        return true;
    }
}
