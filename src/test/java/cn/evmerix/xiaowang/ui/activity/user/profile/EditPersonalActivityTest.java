/*
 * Follows a profile edit from the Mine screen through the birthday and city screens and back,
 * against the test server. Each screen is built by hand from the intent the previous one started
 * for result. Its result code and intent are then passed back with receiveResult, so the chain
 * runs in the order a user walks it: nickname, birthday, city, save. After the save, the test
 * checks the Mine screen, the JSON profile in the profileJson extra, and that a freshly built edit
 * screen shows the saved city. pickCity performs the round trip to the city screen.
 */
package cn.evmerix.xiaowang.ui.activity.user.profile;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.TestServer;
import cn.evmerix.xiaowang.dataBean.Profile;
import cn.evmerix.xiaowang.dataBean.requestBean.SaveProfileReqBean;
import cn.evmerix.xiaowang.net.request.SaveProfileRequest;
import cn.evmerix.xiaowang.ui.activity.AddressesActivity;
import cn.evmerix.xiaowang.ui.activity.BirthdayActivity;
import cn.evmerix.xiaowang.ui.activity.MineActivity;
import cn.evmerix.xiaowang.ui.activity.user.UiWait;

import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditPersonalActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileEditedFromMineGoesBackToMine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.signIn(app, "13800000401");
        // The profile is saved before any screen opens, so Mine and the edit screen start from the
        // nickname Cy.
        SaveProfileReqBean named = new SaveProfileReqBean();
        named.setNickname("Cy");
        named.setGender("20");
        named.setAvatarUrl("http://127.0.0.1/files/cy.png");
        new SaveProfileRequest(app, named, false).executeSync(false);
        TestServer.signIn(app, "13800000401");

        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // Tapping the portrait on Mine starts the edit screen for result; that intent is reused to
        // build EditPersonalActivity.
        mine.findViewById(R.id.civ_info_portrait).performClick();
        ShadowActivity.IntentForResult toEdit = shadowOf(mine).getNextStartedActivityForResult();
        EditPersonalActivity edit = Robolectric.buildActivity(EditPersonalActivity.class, toEdit.intent).setup().get();
        EditText nickname = edit.findViewById(R.id.et_personal_nickname);
        assertEquals("Cy", nickname.getText().toString());
        nickname.setText("Cyd");

        edit.findViewById(R.id.cl_personal_birthday).performClick();
        ShadowActivity.IntentForResult toBirthday = shadowOf(edit).getNextStartedActivityForResult();
        final BirthdayActivity birthday = Robolectric.buildActivity(BirthdayActivity.class, toBirthday.intent).setup().get();
        birthday.findViewById(R.id.tv_birthday_age_show).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero based: 4 is May, which shows as 05 below.
        picker.updateDate(1995, 4, 12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The age view gets text once the picked date is applied; the wait runs the main looper
        // until then.
        UiWait.until(() -> text(birthday, R.id.tv_birthday_age_show).length() > 0);
        birthday.onBackPressed();
        // Robolectric does not route results between activities, so the birthday screen's result
        // is handed to the edit screen by hand.
        shadowOf(edit).receiveResult(toBirthday.intent, shadowOf(birthday).getResultCode(), shadowOf(birthday).getResultIntent());
        assertEquals("1995年05月12日", text(edit, R.id.tv_personal_birthday_show));

        // Province index 2 and city index 1 give 广东省深圳, which is saved as city id 302.
        pickCity(edit, 2, 1);
        assertEquals("广东省深圳", text(edit, R.id.tv_personal_area_show));

        edit.findViewById(R.id.tv_personal_save).performClick();
        // The save request is answered asynchronously, and the screen finishing marks that it is
        // done.
        UiWait.until(edit::isFinishing);
        shadowOf(mine).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("Cyd", text(mine, R.id.tv_info_nickname));
        // The edit screen returns the saved profile as JSON, which is decoded with Gson to check
        // the city id and the birthday.
        Profile saved = new Gson().fromJson(shadowOf(edit).getResultIntent().getStringExtra("profileJson"), Profile.class);
        assertEquals(Integer.valueOf(302), saved.getCityId());
        // The birthday is kept in seconds: local midnight of 12 May 1995 in milliseconds, divided
        // by 1000.
        assertEquals(new GregorianCalendar(1995, 4, 12).getTimeInMillis() / 1000, saved.getBirthday());
        // the city list cached by AddressesActivity places the saved city when the screen opens again
        EditPersonalActivity again = Robolectric.buildActivity(EditPersonalActivity.class).setup().get();
        assertEquals("广东省深圳", text(again, R.id.tv_personal_area_show));
        // a city tapped, then another province with fewer cities, and back: no city comes back
        assertEquals(Activity.RESULT_CANCELED, pickCity(again, 2, 1, 0));
    }

    /** Picks a province and a city on the city screen, then taps any later provinces; returns the screen's result code. */
    private static int pickCity(EditPersonalActivity edit, int province, int city, int... laterProvinces) throws Exception {
        // Tapping the area row starts the city screen for result, and that intent is reused to
        // build it.
        edit.findViewById(R.id.cl_personal_area).performClick();
        ShadowActivity.IntentForResult toCity = shadowOf(edit).getNextStartedActivityForResult();
        AddressesActivity screen = Robolectric.buildActivity(AddressesActivity.class, toCity.intent).setup().get();
        final ListView provinces = screen.findViewById(R.id.rv_address_province);
        // The adapter is awaited first, because item clicks on the list need it in place.
        UiWait.until(() -> provinces.getAdapter() != null);
        // The positions passed here are indexes into the province list and then the city list.
        provinces.performItemClick(null, province, 0);
        ((ListView) screen.findViewById(R.id.rv_address_city)).performItemClick(null, city, 0);
        // Provinces tapped after the city pick must make the screen drop that pick: with 0 after
        // 2, the screen's result is RESULT_CANCELED.
        for (int later : laterProvinces) {
            provinces.performItemClick(null, later, 0);
        }
        screen.onBackPressed();
        // Back ends the city screen; its result code and intent are delivered to the edit screen
        // as the answer to toCity.
        shadowOf(edit).receiveResult(toCity.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // The code is returned so a caller can tell a kept pick from RESULT_CANCELED.
        return shadowOf(screen).getResultCode();
    }
}
