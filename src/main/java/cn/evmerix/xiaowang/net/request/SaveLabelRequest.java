/*
 * Saves a custom label by serializing the Label with Gson and POSTing it as the JSON body, and
 * parses data as one CustomLabelRespBean object.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.Label;
import cn.evmerix.xiaowang.dataBean.responseBean.CustomLabelRespBean;

import com.google.gson.Gson;

/**
 * 保存编辑自定义标签
 */
public class SaveLabelRequest extends BaseRequest<CustomLabelRespBean> {

    public SaveLabelRequest(Context mContext, Label label) {
        super(mContext, "/api/label/set_label", new RequestResult(), new Gson().toJson(label));
    }

    @Override
    Class getDataClass() {
        return CustomLabelRespBean.class;
    }

    @Override
    boolean isDataObject() {
        return true;
    }
}
