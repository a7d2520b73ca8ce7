/*
 * Tests the first profile screen a new user fills in, with the LocationTracker service bound in
 * place through Robolectric so the screen can ask for a location. One test denies the location
 * permission and expects the tip toast. The other grants it and sets a last known network fix at
 * Shenzhen, then waits for the area to show. It then taps next while fields are still missing,
 * checking each refusal in turn: gender, portrait, nickname. Finally the profile is saved, the
 * screen finishes and starts LabelsActivity with isInit set, and the saved profile is read back
 * from CurrentUser.
 */
package cn.evmerix.xiaowang.ui.activity.user.profile;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.TestServer;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.tools.LocationTracker;
import cn.evmerix.xiaowang.ui.activity.label.init.LabelsActivity;
import cn.evmerix.xiaowang.ui.activity.user.UiWait;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InitPersonalActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.get();
    }

    /**
     * Creates the service through Robolectric and registers its binder for the tracker's
     * component, so the app's bindService for LocationTracker connects to this instance.
     */
    private static Application bindTracker() {
        Application app = RuntimeEnvironment.getApplication();
        LocationTracker tracker = Robolectric.setupService(LocationTracker.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationTracker.class), tracker.onBind(null));
        return app;
    }

    @Test
    public void deniedLocationShowsTheTip() throws Exception {
        Application app = bindTracker();
        CurrentUser.getInstance().clear(app); // no profile yet, and a city list cached
        CurrentUser.getInstance().setCityList("[]", app);
        InitPersonalActivity activity = Robolectric.buildActivity(InitPersonalActivity.class).setup().get();
        // Idling the main looper lets the screen reach its permission request before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The request must carry the tracker's request code, which the denial below answers.
        assertEquals(LocationTracker.REQUEST_CODE_PERMISSION, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Robolectric does not answer permission requests by itself, so the denial is delivered by
        // hand.
        activity.onRequestPermissionsResult(LocationTracker.REQUEST_CODE_PERMISSION,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.location_permission_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locatedProfileIsSavedAndSignUpGoesOnToLabels() throws Exception {
        Application app = bindTracker();
        TestServer.signIn(app, "13800000201");
        // The permissions are granted up front, so the screen can read the location without
        // asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // A network fix at latitude 22.54, longitude 114.06 becomes the last known location; the
        // screen must place it in 广东省深圳, city id 302.
        Location shenzhen = new Location(LocationManager.NETWORK_PROVIDER);
        shenzhen.setLatitude(22.54);
        shenzhen.setLongitude(114.06);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, shenzhen);

        final InitPersonalActivity activity = Robolectric.buildActivity(InitPersonalActivity.class).setup().get();
        final TextView area = activity.findViewById(R.id.tv_personal_area_show);
        // The area is filled only once the fix is turned into a city, so it is awaited.
        UiWait.until(() -> "广东省深圳".equals(area.getText().toString()));

        TextView next = activity.findViewById(R.id.headRightWarpButton);
        // Next is tapped while a field is still missing; each toast names the first one missing,
        // in the order gender, portrait, nickname.
        next.performClick();
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        ((RadioButton) activity.findViewById(R.id.rbFemale)).setChecked(true);
        // With female chosen, the portrait becomes the first missing field.
        next.performClick();
        assertEquals(activity.getString(R.string.select_protrait), ShadowToast.getTextOfLatestToast());

        // Tapping the portrait starts a picker for result, and its intent is reused to answer it.
        activity.findViewById(R.id.cl_personal_portrait).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // A four-byte file with the PNG signature is written to the cache and returned as a file
        // uri for the picked image.
        File png = new File(app.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        next.performClick();
        assertEquals(activity.getString(R.string.nonnull_nickname), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_personal_nickname)).setText("Bo");
        next.performClick();
        // Saving the profile with the avatar needs server calls, so the finish is awaited.
        UiWait.until(activity::isFinishing);
        Intent labels = shadowOf(activity).getNextStartedActivity();
        assertEquals(LabelsActivity.class.getName(), labels.getComponent().getClassName());
        // isInit marks the labels screen as part of sign-up.
        assertTrue(labels.getBooleanExtra("isInit", false));
        assertEquals("Bo", CurrentUser.getInstance().getProfileObj().getNickname());
        // Choosing female stores gender 30.
        assertEquals(30, CurrentUser.getInstance().getProfileObj().getGender());
        // Only the presence of an avatar url is checked here.
        assertNotNull(CurrentUser.getInstance().getProfileObj().getAvatarUrl());
        assertEquals(Integer.valueOf(302), CurrentUser.getInstance().getProfileObj().getCityId());
    }
}
