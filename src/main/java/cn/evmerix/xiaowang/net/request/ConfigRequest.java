/*
 * Fetches configuration with a body-less GET to the config path and parses the data field as one
 * ConfigRespBean object.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.responseBean.ConfigRespBean;

/**
 * 获取配置
 */
public class ConfigRequest extends BaseRequest<ConfigRespBean> {

    public ConfigRequest(Context mContext) {
        super(mContext, "/api/config/get", new RequestResult());
    }

    @Override
    Class getDataClass() {
        return ConfigRespBean.class;
    }

    @Override
    boolean isDataObject() {
        return true;
    }
}
