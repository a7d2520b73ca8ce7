/*
 * Passes the NoticeReadReqBean as Gson-built JSON to /api/message/read; the reply's data is read
 * as a list of Object.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.requestBean.NoticeReadReqBean;

import java.util.List;

public class ReadNoticeRequest extends BaseRequest<List<Object>> {
    public ReadNoticeRequest(Context context, NoticeReadReqBean bean) {
        super(context, "/api/message/read", new RequestResult<List<Object>>(), new com.google.gson.Gson().toJson(bean));
    }

    @Override
    boolean isDataObject() {
        return false;
    }

    @Override
    Class getDataClass() {
        return Object.class;
    }
}
