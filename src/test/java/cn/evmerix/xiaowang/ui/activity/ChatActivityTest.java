/*
 * Signs a user in through SocialFixture, lets NimHelper build the chat intent from a plain host
 * activity, and opens ChatActivity with that intent. waitUntil lets the other user's name arrive
 * from the server as the title; changeTitle swaps in the typing text, and moving the main looper's
 * clock on by 3.5 seconds brings the name back. The menu icon then opens the block option: the
 * screen finishes with RESULT_OK and the server's friend record shows the block.
 */
package cn.evmerix.xiaowang.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.TestServer;
import cn.evmerix.xiaowang.tools.nim.NimHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static cn.evmerix.xiaowang.ui.activity.SocialFixture.ok;
import static cn.evmerix.xiaowang.ui.activity.SocialFixture.signIn;
import static cn.evmerix.xiaowang.ui.activity.SocialFixture.user;
import static cn.evmerix.xiaowang.ui.activity.SocialFixture.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Chat through NimHelper on the IM stand-in: title from the server, typing title, block. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // Starts the server before anything loads BaseRequest, which reads the base url only once.
        TestServer.get();
    }

    private static String title(View decor) {
        return String.valueOf(((TextView) decor.findViewById(R.id.tv_title_bar_title)).getText());
    }

    @Test
    public void chatTakesTitleFromServerShowsTypingAndBlocks() throws Exception {
        SocialFixture.User me = user("Cleo");
        SocialFixture.User bob = user("Bob");
        signIn(me);
        // A bare Activity only receives the startActivity from openChat, so the built intent can
        // be read back from its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The account passed is "sn_" followed by Bob's uid; the title later expected is Bob's
        // nickname, fetched from the server.
        NimHelper.openChat(host, "sn_" + bob.uid, 1);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        View decor = chat.getWindow().getDecorView();
        waitUntil(() -> title(decor).equals("Bob"));

        chat.changeTitle();
        assertEquals("正在输入...", title(decor));
        // Runs the main looper tasks scheduled within the next 3.5 seconds, which includes putting
        // the name back after the typing text.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        assertEquals("Bob", title(decor));

        // Only the menu icon stands at the title bar's right: no text lies over it.
        assertEquals(View.GONE, chat.findViewById(R.id.tv_title_bar_release).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.tv_title_bar_blue_text).getVisibility());
        chat.findViewById(R.id.iv_title_bar_right).performClick();
        chat.findViewById(R.id.tv_chat_add_black).performClick();
        waitUntil(chat::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(chat).getResultCode());
        // Reads Bob's friend record as me through SocialFixture.ok; isBlack is "1" once the block
        // went through.
        assertEquals("1", ok(me, "/api/friend/info/" + bob.uid, null).getAsJsonObject("data").get("isBlack").getAsString());
    }
}
