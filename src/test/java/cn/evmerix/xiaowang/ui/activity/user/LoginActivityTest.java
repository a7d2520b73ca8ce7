/*
 * Drives the login screen under Robolectric against the shared test server, and checks its toasts,
 * its finish result, the next activity it starts and the first event it posts. Each test builds
 * LoginActivity after putting an event collector on the default EventBus, then fills the phone,
 * code and agreement fields. logIn walks the whole path: it requests a code, waits for the send
 * button to disable and the success toast, reads back the code the server recorded, taps login and
 * waits for the screen to finish with RESULT_OK. A new number goes on to InitPersonalActivity with
 * a NewUserLoginEvent. A number signed in and given a nickname beforehand just returns, with a
 * LoginSuccessEvent.
 */
package cn.evmerix.xiaowang.ui.activity.user;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.TestServer;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.dataBean.requestBean.SaveProfileReqBean;
import cn.evmerix.xiaowang.event.LoginSuccessEvent;
import cn.evmerix.xiaowang.event.NewUserLoginEvent;
import cn.evmerix.xiaowang.net.request.SaveProfileRequest;
import cn.evmerix.xiaowang.ui.activity.user.profile.InitPersonalActivity;
import cn.evmerix.xiaowang.ui.widget.smsButton.SmsButtonView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Collects the two login events in the order they arrive. Tests read index 0, and JUnit builds
     * a new test instance for each test, so the list starts empty every time.
     */
    public static class Events {
        final List<Object> posted = new ArrayList<>();

        @Subscribe
        public void on(NewUserLoginEvent event) {
            posted.add(event);
        }

        @Subscribe
        public void on(LoginSuccessEvent event) {
            posted.add(event);
        }
    }

    private final Events events = new Events();
    private LoginActivity activity;

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before any test of the class, ahead of every request the screen makes.
        TestServer.get();
    }

    @After
    public void tearDown() {
        // Unregistering after each test stops an earlier test's collector from staying on the
        // default bus and still receiving events; open registers the current one again.
        EventBus.getDefault().unregister(events);
    }

    private void open() {
        // The collector is registered before the activity is built, so events posted while the
        // screen starts are caught too.
        EventBus.getDefault().register(events);
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void fill(String phone, String code, boolean agreed) {
        ((EditText) activity.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_login_code)).setText(code);
        ((CheckBox) activity.findViewById(R.id.tv_Agreement)).setChecked(agreed);
    }

    private void logIn(String phone) throws Exception {
        // The agreement stays unchecked while only a code is requested; it is ticked before the
        // login tap.
        fill(phone, "", false);
        final SmsButtonView send = activity.findViewById(R.id.tv_login_send_code);
        send.performClick();
        // The send button turning disabled marks that the code request was answered, and the wait
        // runs the main looper so the toast gets shown.
        UiWait.until(() -> !send.isEnabled());
        assertEquals(activity.getString(R.string.send_code_success), ShadowToast.getTextOfLatestToast());
        // ApiServer.lastCode returns the code the server recorded for this phone, so the login is
        // made with a valid code.
        fill(phone, ApiServer.lastCode(phone), true);
        activity.findViewById(R.id.tv_login_login).performClick();
        UiWait.until(activity::isFinishing);
        // Finishing alone is what the wait checks; RESULT_OK then confirms the screen ended
        // through a successful login.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void newUserLogsInAndGoesOnToTheProfile() throws Exception {
        open();
        logIn("13800000101");
        // Takes the first intent started since setup, which for a new user must be the profile
        // screen.
        assertEquals(InitPersonalActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(events.posted.get(0) instanceof NewUserLoginEvent);
        // After login, the token held in the stored profile must equal the current user's token.
        assertEquals(CurrentUser.getInstance().getProfileObj().getToken(), CurrentUser.getInstance().getToken());
    }

    @Test
    public void knownUserLogsInAndReturns() throws Exception {
        // The user is made known by signing in and saving a nickname through a synchronous
        // request. The token is then cleared, so the login screen opens signed out.
        TestServer.signIn(RuntimeEnvironment.getApplication(), "13800000102");
        SaveProfileReqBean named = new SaveProfileReqBean();
        named.setNickname("Ann");
        new SaveProfileRequest(RuntimeEnvironment.getApplication(), named, false).executeSync(false);
        CurrentUser.getInstance().setToken(null, RuntimeEnvironment.getApplication());
        open();
        logIn("13800000102");
        // Null means no activity was started: a known user simply goes back to the caller.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(events.posted.get(0) instanceof LoginSuccessEvent);
    }

    @Test
    public void refusesBadInput() throws Exception {
        open();
        // The latest toast is read at once after each tap, with no wait. So these refusals come
        // without a server round trip, in this order: agreement, phone format, code present.
        fill("13800000103", "123456", false);
        activity.findViewById(R.id.tv_login_login).performClick();
        assertEquals("请同意小网用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        // A seven-digit number fails the format check, both on login and on sending a code.
        fill("1380000", "123456", true);
        activity.findViewById(R.id.tv_login_login).performClick();
        assertEquals(activity.getString(R.string.phone_wrong), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.tv_login_send_code).performClick();
        assertEquals("手机号格式不对", ShadowToast.getTextOfLatestToast());
        fill("13800000103", "", true);
        activity.findViewById(R.id.tv_login_login).performClick();
        assertEquals(activity.getString(R.string.vcode_nonnull), ShadowToast.getTextOfLatestToast());
        // a code the server never sent is refused with its message and the screen stays
        fill("13800000103", "000000", true);
        activity.findViewById(R.id.tv_login_login).performClick();
        // Rejecting a wrong code needs the server's answer, so this toast is awaited.
        UiWait.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
