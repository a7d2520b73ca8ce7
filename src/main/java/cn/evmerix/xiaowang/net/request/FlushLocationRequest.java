/*
 * Reports the current location by POSTing the LocationReqBean as JSON to the flush location path;
 * data is expected as an array whose elements are left untyped as Object.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.requestBean.LocationReqBean;

import com.google.gson.Gson;

import java.util.List;

/**
 * 刷新定位请求
 */
public class FlushLocationRequest extends BaseRequest<List<Object>> {

    public FlushLocationRequest(Context context, LocationReqBean bean) {
        super(context, "/api/user/flush_location", new RequestResult(), new Gson().toJson(bean));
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
