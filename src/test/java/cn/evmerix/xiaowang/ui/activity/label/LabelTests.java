package cn.evmerix.xiaowang.ui.activity.label;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import cn.evmerix.xiaowang.TestServer;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.dataBean.requestBean.LoginReqBean;
import cn.evmerix.xiaowang.dataBean.requestBean.SendCodeReqBean;
import cn.evmerix.xiaowang.net.request.BaseRequest;
import cn.evmerix.xiaowang.net.request.LoginRequest;
import cn.evmerix.xiaowang.net.request.RequestResult;
import cn.evmerix.xiaowang.net.request.SendCodeRequest;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the label screen tests: a signed-in user and waiting for async replies. */
public final class LabelTests {
    /** Signs a new user in against the server replacement and keeps the token in CurrentUser. */
    public static void login(String mobile) throws Exception {
        TestServer.get();
        Context context = RuntimeEnvironment.getApplication();
        SendCodeReqBean send = new SendCodeReqBean();
        send.setMobile(mobile);
        new SendCodeRequest(send, context).executeSync(false);
        LoginReqBean bean = new LoginReqBean();
        bean.setMobile(mobile);
        bean.setCode(ApiServer.lastCode(mobile));
        LoginRequest login = new LoginRequest(context, bean);
        final String[] token = new String[1];
        login.setListener(new BaseRequest.ResultListener<RequestResult<cn.evmerix.xiaowang.dataBean.Profile>>() {
            public void onSuccess(RequestResult<cn.evmerix.xiaowang.dataBean.Profile> r) {
                token[0] = r.getCallback().getData().getToken();
            }

            public void onError(String m) {
            }
        });
        login.executeSync(false);
        CurrentUser.getInstance().setToken(token[0], context);
    }

    /** Runs the main looper until the condition holds (at most 5 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    /** Lays a view tree out at phone size so RecyclerViews create their rows. */
    public static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }
}
