/*
 * Logs in by POSTing the LoginReqBean as JSON and parses data as a Profile.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;
import android.util.Log;

import cn.evmerix.xiaowang.dataBean.Profile;
import cn.evmerix.xiaowang.dataBean.requestBean.LoginReqBean;

import com.google.gson.Gson;

import okhttp3.Headers;

/**
 * 登录请求
 */
public class LoginRequest extends BaseRequest<Profile> {

    public LoginRequest(Context mContext, LoginReqBean reqBean) {
        super(mContext, "/api/account/login", new RequestResult(), new Gson().toJson(reqBean));
    }


    // 登录请求不携带token请求头
    @Override
    Headers buildHeaders() {
        Log.i("xiaowang_debug", "token=" + null);
        // Returning null makes buildRequest add no headers, so a token stored in CurrentUser is
        // never sent; the log line only records that the token is absent.
        return null;
    }

    @Override
    Class getDataClass() {
        return Profile.class;
    }

    @Override
    boolean isDataObject() {
        return true;
    }
}
