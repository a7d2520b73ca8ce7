/*
 * Checks the app version with a GET carrying os=android and the given ver in the query string, and
 * parses data as one VersionRespBean.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.responseBean.VersionRespBean;

/**
 * 版本验证
 */
public class VersionRequest extends BaseRequest<VersionRespBean> {

    public VersionRequest(Context mContext, String ver) {
        super(mContext, "/api/config/ver?os=android&ver=" + ver, new RequestResult());
    }

    @Override
    Class getDataClass() {
        return VersionRespBean.class;
    }

    @Override
    boolean isDataObject() {
        return true;
    }
}
