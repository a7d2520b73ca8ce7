/*
 * Logs out by POSTing the LogoutReqBean as JSON with the current user's token header, and keeps
 * the object in data untyped as Object.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.requestBean.LogoutReqBean;

import com.google.gson.Gson;

/**
 * 退出登录
 */
public class LogoutRequest extends BaseRequest<Object> {

    public LogoutRequest(Context mContext, LogoutReqBean reqBean) {
        super(mContext, "/api/user/logout", new RequestResult(), new Gson().toJson(reqBean));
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
