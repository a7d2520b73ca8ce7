/*
 * Passes the SendCodeReqBean as Gson-built JSON to /api/account/send_code; the constructor takes
 * the bean before the context, the reverse of the other requests.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.requestBean.SendCodeReqBean;

import java.util.List;

public class SendCodeRequest extends BaseRequest<List<Object>> {
    public SendCodeRequest(SendCodeReqBean bean, Context context) {
        super(context, "/api/account/send_code", new RequestResult<List<Object>>(), new com.google.gson.Gson().toJson(bean));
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
