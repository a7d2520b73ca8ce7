package cn.evmerix.xiaowang.ui.activity.user;

import android.content.Context;
import android.os.Looper;

import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.dataBean.Profile;
import cn.evmerix.xiaowang.dataBean.requestBean.LoginReqBean;
import cn.evmerix.xiaowang.dataBean.requestBean.SendCodeReqBean;
import cn.evmerix.xiaowang.net.request.BaseRequest;
import cn.evmerix.xiaowang.net.request.LoginRequest;
import cn.evmerix.xiaowang.net.request.RequestResult;
import cn.evmerix.xiaowang.net.request.SendCodeRequest;

import com.google.gson.Gson;

import java.util.function.BooleanSupplier;

import server.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test support: waiting for server answers on the main looper, and a signed-in user. */
public final class UiWait {

    /** Runs the main looper until the condition holds, for up to 5 s. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /** Signs the mobile in on the server and stores the user as LoginActivity does. */
    public static Profile signIn(Context context, String mobile) {
        SendCodeReqBean send = new SendCodeReqBean();
        send.setMobile(mobile);
        new SendCodeRequest(send, context).executeSync(false);
        LoginReqBean login = new LoginReqBean();
        login.setMobile(mobile);
        login.setCode(ApiServer.lastCode(mobile));
        final Profile[] profile = new Profile[1];
        LoginRequest request = new LoginRequest(context, login);
        request.setListener(new BaseRequest.ResultListener<RequestResult<Profile>>() {
            @Override
            public void onSuccess(RequestResult<Profile> result) {
                profile[0] = result.getCallback().getData();
            }

            @Override
            public void onError(String message) {
            }
        });
        request.executeSync(false);
        CurrentUser.getInstance().setUserId(profile[0].getUid(), context);
        CurrentUser.getInstance().setProfile(new Gson().toJson(profile[0]), context);
        CurrentUser.getInstance().setToken(profile[0].getToken(), context);
        CurrentUser.getInstance().setTokenInvalid(false);
        return profile[0];
    }
}
