/*
 * Opens WebActivity, which carries BaseActivity's title bar, and switches setTitleBarAction
 * through each mode, checking after every switch which right-side view shows and what text it
 * holds. visible() reduces the three views to one name, testing icon, then blue, then release, and
 * reports "none" when none is visible. The test ends by pressing the back arrow, which must finish
 * the screen.
 */
package cn.evmerix.xiaowang.ui.activity;

import android.view.View;
import android.widget.TextView;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.ui.activity.user.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** BaseActivity's title bar on a screen that has one. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void titleBarModesShowOneRightAction() {
        BaseActivity screen = Robolectric.buildActivity(WebActivity.class).setup().get();
        TextView title = screen.findViewById(R.id.tv_title_bar_title);
        View icon = screen.findViewById(R.id.iv_title_bar_right);
        TextView blue = screen.findViewById(R.id.tv_title_bar_blue_text);
        TextView release = screen.findViewById(R.id.tv_title_bar_release);
        // Opened without extras, the screen shows the user agreement title and no right action.
        assertEquals(screen.getString(R.string.user_agreement), title.getText().toString());
        assertEquals("none", visible(icon, blue, release));

        screen.setTitleBarAction(BaseActivity.TITLE_BAR_BLUE_TEXT, R.string.agreement_agree);
        assertEquals("blue", visible(icon, blue, release));
        assertEquals(screen.getString(R.string.agreement_agree), blue.getText().toString());
        screen.setTitleBarAction(BaseActivity.TITLE_BAR_RELEASE_TEXT, R.string.to_login);
        assertEquals("release", visible(icon, blue, release));
        assertEquals(screen.getString(R.string.to_login), release.getText().toString());
        // The icon mode shows no text, so 0 is passed as the text resource.
        screen.setTitleBarAction(BaseActivity.TITLE_BAR_RIGHT_ICON, 0);
        assertEquals("icon", visible(icon, blue, release));

        // The back arrow finishes the activity.
        screen.findViewById(R.id.iv_title_bar_back).performClick();
        assertTrue(screen.isFinishing());
    }

    private static String visible(View icon, View blue, View release) {
        return icon.getVisibility() == View.VISIBLE ? "icon" : blue.getVisibility() == View.VISIBLE ? "blue"
                : release.getVisibility() == View.VISIBLE ? "release" : "none";
    }
}
