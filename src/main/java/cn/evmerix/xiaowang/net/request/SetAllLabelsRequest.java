/*
 * Sets all labels at once by POSTing the AddLabelsReqBean as JSON; data is expected as an array of
 * untyped elements, and an object in its place is skipped when parsing.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.requestBean.AddLabelsReqBean;

import com.google.gson.Gson;

import java.util.List;

public class SetAllLabelsRequest extends BaseRequest<List<Object>> {

    public SetAllLabelsRequest(Context mContext, AddLabelsReqBean addLabelsReqBean) {
        super(mContext, "/api/label/setting_all", new RequestResult(), new Gson().toJson(addLabelsReqBean));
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
