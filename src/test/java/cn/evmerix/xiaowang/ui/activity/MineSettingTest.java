/*
 * Checks the Me screen and Settings in signed-out, stale-token and signed-in states, starting each
 * test from a cleared CurrentUser. Most tests build the activity, click rows and assert on the
 * next started activity, the latest dialog's type or the clear-cache row's explain text. The
 * header text follows whatever CurrentUser state is set before the activity is built. Cache tests
 * write a real file into the cache directory and grant storage access through the shadow
 * application, or deny it through onRequestPermissionsResult. The logout test registers this
 * instance on the default EventBus to catch the LogoutEvent and unregisters it in a finally block.
 */
package cn.evmerix.xiaowang.ui.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.TestServer;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.event.LogoutEvent;
import cn.evmerix.xiaowang.ui.activity.label.init.LabelsActivity;
import cn.evmerix.xiaowang.ui.activity.user.LoginActivity;
import cn.evmerix.xiaowang.ui.activity.user.profile.EditPersonalActivity;
import cn.evmerix.xiaowang.ui.dialog.LoginRequiredDialog;
import cn.evmerix.xiaowang.ui.dialog.LogoutConfirmDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static cn.evmerix.xiaowang.TestServer.signIn;
import static cn.evmerix.xiaowang.ui.activity.MineScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Me and Settings: the header states, the rows, the cache, share, blacklist and logout. */
@RunWith(RobolectricTestRunner.class)
public class MineSettingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by onEvent when a LogoutEvent is posted; only the logout test registers to receive it.
     */
    private LogoutEvent logoutEvent;

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.get();
    }

    @Before
    public void signedOut() {
        // Every test starts signed out with the invalid flag cleared, so each one sets only the
        // CurrentUser state it needs.
        CurrentUser.getInstance().clear(app);
        CurrentUser.getInstance().setTokenInvalid(false);
    }

    @Subscribe
    public void onEvent(LogoutEvent event) {
        logoutEvent = event;
    }

    private static String nextStarted(BaseActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The clear-cache row's explain text holds the cache size or a permission hint.
     */
    private static String explain(SettingActivity activity) {
        return ((TextView) activity.findViewById(R.id.olw_setting_clear).findViewById(R.id.tv_option_explain)).getText().toString();
    }

    @Test
    public void mineSignedOutShowsHintAndRowsAskToSignIn() {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertEquals(mine.getString(R.string.no_login), ((TextView) mine.findViewById(R.id.tv_info_nickname)).getText().toString());

        mine.findViewById(R.id.olw_mine_label).performClick();
        // With no token the label row shows LoginRequiredDialog, while the portrait opens
        // LoginActivity directly.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginRequiredDialog);
        mine.findViewById(R.id.civ_info_portrait).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(mine));
    }

    @Test
    public void mineWithInvalidTokenAsksToSignInAgain() {
        CurrentUser.getInstance().setToken("stale", app);
        // A token with the invalid flag set gives the token-invalid header rather than the
        // signed-out one.
        CurrentUser.getInstance().setTokenInvalid(true);
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertEquals(mine.getString(R.string.token_invaild), ((TextView) mine.findViewById(R.id.tv_info_nickname)).getText().toString());
        mine.findViewById(R.id.civ_info_portrait).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(mine));
    }

    @Test
    public void mineSignedInShowsProfileAndOpensEachRow() {
        CurrentUser.getInstance().setToken("t", app);
        // Only a token and the stored profile JSON are set; the header's name and ID come from
        // that profile, with its code filled into the xiaowang_id string.
        CurrentUser.getInstance().setProfile("{\"nickname\":\"Ann\",\"gender\":30,\"code\":\"646417\"}", app);
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertEquals("Ann", ((TextView) mine.findViewById(R.id.tv_info_nickname)).getText().toString());
        assertEquals(mine.getString(R.string.xiaowang_id_646417, "646417"), ((TextView) mine.findViewById(R.id.tv_info_num)).getText().toString());

        mine.findViewById(R.id.civ_info_portrait).performClick();
        assertEquals(EditPersonalActivity.class.getName(), nextStarted(mine));
        mine.findViewById(R.id.olw_mine_label).performClick();
        assertEquals(LabelsActivity.class.getName(), nextStarted(mine));
        mine.findViewById(R.id.olw_mine_question).performClick();
        assertEquals(MatchQuestionActivity.class.getName(), nextStarted(mine));
        mine.findViewById(R.id.olw_mine_photo).performClick();
        Intent photos = shadowOf(mine).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photos.getComponent().getClassName());
        // Photos opens in my-photos mode through IS_MY_PHOTO_EXTRA.
        assertTrue(photos.getBooleanExtra(PhotoActivity.IS_MY_PHOTO_EXTRA, false));
        mine.findViewById(R.id.olw_mine_help).performClick();
        assertEquals(HelpFeedBackActivity.class.getName(), nextStarted(mine));
        mine.findViewById(R.id.olw_mine_setting).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted(mine));
    }

    @Test
    public void settingShowsCacheSizeAndClearsIt() throws Exception {
        // Granting storage access first lets the cache size be read and the clear run without a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File cached = new File(app.getCacheDir(), "cached.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 2048 zero bytes show as "2.00 KB": 2048 / 1024 = 2, printed with two decimals.
            out.write(new byte[2048]);
        }
        final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        waitFor(() -> "2.00 KB".equals(explain(setting)));

        setting.findViewById(R.id.olw_setting_clear).performClick();
        // After clearing, the row shows the zero-bytes string and the file is gone.
        waitFor(() -> setting.getString(R.string._0_B).equals(explain(setting)));
        assertFalse(cached.exists());
    }

    @Test
    public void clearingWithoutStorageAccessAsksAndRefusalIsShown() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.olw_setting_clear).performClick();
        // Without storage access the click requests permissions with request code 1, which the
        // result below passes back.
        assertEquals(1, shadowOf(setting).getLastRequestedPermission().requestCode);

        // Both denied, so the explain text asks for permission instead of showing a size.
        setting.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(setting.getString(R.string.granted_permission_please), explain(setting));
    }

    @Test
    public void backFromPermissionSettingsWithoutAccessTellsSo() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Called directly with code 219, result 0 and no intent, the handler shows the
        // no-storage-permission toast.
        setting.onActivityResult(219, 0, null);
        assertEquals(setting.getString(R.string.you_no_granted_storage_permission), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingRowsOpenTheirScreensAndShare() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Signed out, the logout button is hidden and the blacklist row asks to sign in.
        assertEquals(View.GONE, setting.findViewById(R.id.tv_logout).getVisibility());
        setting.findViewById(R.id.olw_setting_blacklist).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginRequiredDialog);

        setting.findViewById(R.id.olw_setting_undisturbed).performClick();
        assertEquals(UndisturbedActivity.class.getName(), nextStarted(setting));
        setting.findViewById(R.id.olw_setting_share).performClick();
        // Share goes through an ACTION_CHOOSER intent.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(setting).getNextStartedActivity().getAction());
        setting.findViewById(R.id.olw_setting_about).performClick();
        assertEquals(AboutActivity.class.getName(), nextStarted(setting));

    }

    @Test
    public void signedInSettingOpensBlacklistAndLogsOut() throws Exception {
        // TestServer.signIn makes a signed-in user, so the blacklist row now opens FriendsActivity
        // with isFriends false.
        signIn(RuntimeEnvironment.getApplication(), "13900001202");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.olw_setting_blacklist).performClick();
        Intent blacklist = shadowOf(setting).getNextStartedActivity();
        assertEquals(FriendsActivity.class.getName(), blacklist.getComponent().getClassName());
        assertFalse(blacklist.getBooleanExtra("isFriends", true));

        setting.findViewById(R.id.tv_logout).performClick();
        LogoutConfirmDialog dialog = (LogoutConfirmDialog) ShadowDialog.getLatestDialog();
        // Registered only once the dialog is up, and unregistered in finally so a failed wait does
        // not leave this instance on the default bus.
        EventBus.getDefault().register(this);
        try {
            dialog.findViewById(R.id.tv_bottom_button).performClick();
            // Confirming posts the LogoutEvent and closes the dialog; both are awaited together.
            waitFor(() -> logoutEvent != null && !dialog.isShowing());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
