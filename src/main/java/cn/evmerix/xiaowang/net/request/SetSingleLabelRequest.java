/*
 * Sets a single label by POSTing the AddSingleLabelsReqBean as JSON, and expects data as an array
 * whose elements are left untyped.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.requestBean.AddSingleLabelsReqBean;

import com.google.gson.Gson;

import java.util.List;

public class SetSingleLabelRequest extends BaseRequest<List<Object>> {

    public SetSingleLabelRequest(Context mContext, AddSingleLabelsReqBean bean) {
        super(mContext, "/api/label/setting", new RequestResult(), new Gson().toJson(bean));
    }

    @Override
    Class getDataClass() {
        return Object.class;
    }

    @Override
    boolean isDataObject() {
        return false;
    }
}
