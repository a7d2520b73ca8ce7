package cn.evmerix.xiaowang;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.dataBean.Profile;
import cn.evmerix.xiaowang.dataBean.requestBean.LoginReqBean;
import cn.evmerix.xiaowang.dataBean.requestBean.SendCodeReqBean;
import cn.evmerix.xiaowang.net.request.BaseRequest;
import cn.evmerix.xiaowang.net.request.LoginRequest;
import cn.evmerix.xiaowang.net.request.RequestResult;
import cn.evmerix.xiaowang.net.request.SendCodeRequest;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UncheckedIOException;

import server.ApiServer;

/**
 * The server replacement for the tests, one per run: BaseRequest reads its address once, so every test class
 * shares the server that the first one started.
 */
public final class TestServer {
    private static ApiServer server;

    public static synchronized ApiServer get() {
        if (server == null) {
            try {
                server = ApiServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("xiaowang.base_url", server.baseUrl());
        }
        return server;
    }

    /** Sends one request synchronously and returns its result; a failed call fails the test. */
    @SuppressWarnings("unchecked")
    public static <T> RequestResult<T> send(BaseRequest<T> request) {
        final Object[] out = new Object[1];
        request.setListener(new BaseRequest.ResultListener<RequestResult<T>>() {
            @Override
            public void onSuccess(RequestResult<T> result) {
                out[0] = result;
            }

            @Override
            public void onError(String message) {
                throw new AssertionError(message);
            }
        });
        request.executeSync(false);
        return (RequestResult<T>) out[0];
    }

    /** Signs the mobile in with the code the server logged and stores the user as LoginActivity does. */
    public static Profile signIn(Context context, String mobile) {
        get();
        SendCodeReqBean send = new SendCodeReqBean();
        send.setMobile(mobile);
        send(new SendCodeRequest(send, context));
        LoginReqBean login = new LoginReqBean();
        login.setMobile(mobile);
        login.setCode(ApiServer.lastCode(mobile));
        Profile profile = send(new LoginRequest(context, login)).getCallback().getData();
        CurrentUser.getInstance().setUserId(profile.getUid(), context);
        CurrentUser.getInstance().setProfile(new Gson().toJson(profile), context);
        CurrentUser.getInstance().setToken(profile.getToken(), context);
        CurrentUser.getInstance().setTokenInvalid(false);
        return profile;
    }
}
