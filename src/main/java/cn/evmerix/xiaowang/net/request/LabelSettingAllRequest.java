/*
 * Passes the whole AddLabelsReqBean, serialized to JSON by a new Gson instance, to
 * /api/label/setting_all; the reply's data is read as a list of Object.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.requestBean.AddLabelsReqBean;

import java.util.List;

public class LabelSettingAllRequest extends BaseRequest<List<Object>> {
    public LabelSettingAllRequest(Context context, AddLabelsReqBean bean) {
        super(context, "/api/label/setting_all", new RequestResult<List<Object>>(), new com.google.gson.Gson().toJson(bean));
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
