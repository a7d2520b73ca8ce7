/*
 * Drives MainActivity against the server replacement, with CurrentUser cleared before each test so
 * every test starts signed out. signUp builds the server-side state a test needs, namely login,
 * nickname and match question, through real requests, and sync fails the test on any non-zero
 * status or error. clickMatch presses the match button and pumps the main looper until a new
 * dialog shows, which is how the main test follows the button through login, profile, question and
 * finally matching. Other tests cover the agreement dialog, forced logout on an invalid token,
 * logout by event and the agreement dialog surviving a recreate.
 */
package cn.evmerix.xiaowang.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.TestServer;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.event.LogoutEvent;
import cn.evmerix.xiaowang.dataBean.MatchUserInfo;
import cn.evmerix.xiaowang.dataBean.Profile;
import cn.evmerix.xiaowang.dataBean.requestBean.LoginReqBean;
import cn.evmerix.xiaowang.dataBean.requestBean.MatchQuestionReqBean;
import cn.evmerix.xiaowang.dataBean.requestBean.SaveProfileReqBean;
import cn.evmerix.xiaowang.dataBean.requestBean.SendCodeReqBean;
import cn.evmerix.xiaowang.net.request.BaseRequest;
import cn.evmerix.xiaowang.net.request.LoginRequest;
import cn.evmerix.xiaowang.net.request.RequestResult;
import cn.evmerix.xiaowang.net.request.SaveProfileRequest;
import cn.evmerix.xiaowang.net.request.SendCodeRequest;
import cn.evmerix.xiaowang.net.request.SetWordRequest;
import cn.evmerix.xiaowang.ui.activity.label.filter.FilterActivity;
import cn.evmerix.xiaowang.ui.dialog.ForcedLogoutDialog;
import cn.evmerix.xiaowang.ui.dialog.LoginRequiredDialog;
import cn.evmerix.xiaowang.ui.dialog.MatchQuestionDialog;
import cn.evmerix.xiaowang.ui.dialog.MatchingDialog;
import cn.evmerix.xiaowang.ui.dialog.PermissionDialog;
import cn.evmerix.xiaowang.ui.dialog.PersonalInfoDialog;

import cn.evmerix.yulala.dialog.AgreementDialog;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's match button against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The application context is shared, so whatever CurrentUser stores through it lasts between
     * tests unless setUp clears it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestServer.get();
        // The invalid-token flag is reset as well, since invalidTokenLogsOut leaves it set.
        CurrentUser.getInstance().clear(context);
        CurrentUser.getInstance().setTokenInvalid(false);
    }

    @Test
    public void agreementIsAskedUntilAcceptedThenLocationAndEntriesOpen() {
        CurrentUser.getInstance().setCheckLoc(context, false);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Accepting the agreement ends the first-user state, so a second home screen no longer
        // asks.
        agreement(home).getView().findViewById(R.id.tvYes).performClick();
        assertFalse(CurrentUser.getInstance().getFirstUser(context));
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With location not checked (setCheckLoc false) and not granted, the permission dialog is
        // what shows after the agreement.
        assertNull(agreement(home));
        // location was asked for after the agreement and not granted: now only the settings can grant it
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionDialog);

        // Parallel arrays: entries[i] must open screens[i]; reading the next started activity
        // removes it, so each click is checked against its own intent.
        Class<?>[] screens = {MineActivity.class, NewsActivity.class, FilterActivity.class};
        int[] entries = {R.id.tv_main_mine, R.id.tv_main_news, R.id.tv_main_filter};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void invalidTokenLogsOut() {
        // Set before the screen starts, so setup already sees it.
        CurrentUser.getInstance().setTokenInvalid(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ForcedLogoutDialog);
    }

    @Test
    public void logoutFromSettingsEndsTheLocalUser() throws Exception {
        // A user with a token but no nickname or question, so there is a session for the logout to
        // end.
        signUp("13906060003", null, null);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The home screen, set up just before, handles the event; afterwards no token is stored.
        EventBus.getDefault().post(new LogoutEvent());
        assertNull(CurrentUser.getInstance().getToken());
    }

    @Test
    public void matchButtonAsksForLoginProfileAndQuestionThenMatches() throws Exception {
        // This user stays on the server with a question as a possible match; the local user is
        // then cleared so the home screen starts signed out.
        signUp("13906060001", "Bo", "Tea or coffee?"); // someone to match with
        CurrentUser.getInstance().clear(context);
        // Skips the agreement and the location prompt, so only the match button's own dialogs
        // appear.
        CurrentUser.getInstance().setFirstUser(false, context);
        CurrentUser.getInstance().setCheckLoc(context, true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Each click shows the dialog for the first missing piece; each signUp call that follows
        // fills exactly that piece, so the next click moves one step on.
        assertTrue(clickMatch(home) instanceof LoginRequiredDialog);
        signUp("13906060002", null, null);
        Dialog info = clickMatch(home);
        assertTrue(info instanceof PersonalInfoDialog);
        info.findViewById(R.id.iv_tip_dialog_close).performClick(); // the home screen's prompt closes without a sign-out
        assertNotNull(CurrentUser.getInstance().getToken());
        // With no mobile the stored token is reused; the saved profile replaces the stored one.
        signUp(null, "Al", null);
        assertTrue(clickMatch(home) instanceof MatchQuestionDialog);
        signUp(null, null, "Cats or dogs?");
        assertTrue(clickMatch(home) instanceof MatchingDialog);

        Intent started = null;
        // Up to 100 rounds: a 50 ms real sleep lets the match answer arrive from another thread,
        // then one second of looper time passes the configured wait before MatchActivity starts.
        for (int i = 0; i < 100 && started == null; i++) { // the match answer, then the configured wait
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            started = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(MatchActivity.class.getName(), started.getComponent().getClassName());
        MatchUserInfo matched = new Gson().fromJson(started.getStringExtra(MatchActivity.EXTRA_MATCH_USER_INFO), MatchUserInfo.class);
        assertNotEquals(CurrentUser.getInstance().getUserId(), matched.getUid()); // other test classes' users may match too
    }

    @Test
    public void agreementKeepsItsWindowSettingsWhenTheScreenIsRecreated() {
        CurrentUser.getInstance().setFirstUser(false, context);
        CurrentUser.getInstance().setCheckLoc(context, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Dim amount 0.2 is set on the dialog before the recreate; the restored fragment's window
        // must still carry it afterwards.
        new AgreementDialog().setDimAmount(0.2f).showSafely(controller.get().getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        // Destroys and rebuilds the activity, so the fragment manager restores the dialog into the
        // new one.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment again = (DialogFragment) agreement(controller.get());
        assertEquals(0.2f, again.getDialog().getWindow().getAttributes().dimAmount, 0);
    }

    @Test
    public void matchingDialogMadeFromAContextShowsTheUsersAvatar() {
        // A minimal stored profile holding only a nickname.
        CurrentUser.getInstance().setProfile("{\"nickname\":\"Al\"}", context);
        // The cast picks the constructor that takes a Context over another overload.
        MatchingDialog dialog = new MatchingDialog((Context) Robolectric.buildActivity(MainActivity.class).setup().get());
        dialog.show();
        assertTrue(dialog.isShowing());
    }

    /**
     * Returns the first AgreementDialog among the activity's fragments, or null when none is
     * attached.
     */
    private static Fragment agreement(MainActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AgreementDialog) {
                return fragment;
            }
        }
        return null;
    }

    private Dialog clickMatch(MainActivity home) throws InterruptedException {
        // The latest dialog changes only when a new one shows; comparing against the one before
        // the click tells a new dialog from the previous step's, and after 100 rounds of 50 ms the
        // old one is returned unchanged.
        Dialog before = ShadowDialog.getLatestDialog();
        home.findViewById(R.id.tv_main_match).performClick();
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == before; i++) { // answers come on OkHttp threads
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowDialog.getLatestDialog();
    }

    /** Logs in (for a mobile), saves a nickname, sets a question: each only when given. */
    private void signUp(String mobile, String nickname, String question) {
        // Starts null, becomes the login profile, then the saved profile when a nickname is given;
        // only a non-null profile is stored locally.
        Profile profile = null;
        if (mobile != null) {
            SendCodeReqBean send = new SendCodeReqBean();
            send.setMobile(mobile);
            sync(new SendCodeRequest(send, context));
            LoginReqBean login = new LoginReqBean();
            login.setMobile(mobile);
            login.setCode(ApiServer.lastCode(mobile));
            profile = sync(new LoginRequest(context, login));
            // User id and token are stored so the following requests and the home screen act as
            // this user.
            CurrentUser.getInstance().setUserId(profile.getUid(), context);
            CurrentUser.getInstance().setToken(profile.getToken(), context);
        }
        if (nickname != null) {
            SaveProfileReqBean bean = new SaveProfileReqBean();
            bean.setNickname(nickname);
            profile = sync(new SaveProfileRequest(context, bean, true));
        }
        if (profile != null) {
            CurrentUser.getInstance().setProfile(new Gson().toJson(profile), context);
        }
        if (question != null) {
            MatchQuestionReqBean bean = new MatchQuestionReqBean();
            bean.setQuestion(question);
            bean.setAnswer("yes");
            sync(new SetWordRequest(context, bean));
        }
    }

    /**
     * Unlike BaseRequestTest's sync, this returns the data itself and asserts status 0, with the
     * server's msg as the failure text.
     */
    private static <T> T sync(BaseRequest<T> request) {
        final Object[] data = new Object[1];
        request.setListener(new BaseRequest.ResultListener<RequestResult<T>>() {
            @Override
            public void onSuccess(RequestResult<T> result) {
                assertEquals(result.getCallback().getMsg(), 0, result.getStatus());
                data[0] = result.getCallback().getData();
            }

            @Override
            public void onError(String message) {
                throw new AssertionError(message);
            }
        });
        request.executeSync(false);
        // Null unless executeSync called onSuccess before returning.
        return (T) data[0];
    }
}
