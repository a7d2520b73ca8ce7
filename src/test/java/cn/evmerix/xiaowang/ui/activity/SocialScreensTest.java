/*
 * Drives the news hub, message pages, friends lists, blacklist and a user's profile under
 * Robolectric. Users, friendships and notices are created over HTTP through SocialFixture, and the
 * app is signed in through CurrentUser. Each test builds its users and links first, signs one in,
 * opens a screen, and waits with waitUntil for replies that come back on network threads.
 * endSession makes a page fail by overwriting the stored token, and signing in again shows the
 * list recovers. Read marks are checked by comparing the server's /api/message/count counters with
 * the GlobalMessageHelper counter.
 */
package cn.evmerix.xiaowang.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.TestServer;
import cn.evmerix.xiaowang.application.GlobalMessageHelper;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.tools.nim.NimHelper;
import cn.evmerix.xiaowang.ui.activity.message.activity.MessageActivity;
import cn.evmerix.xiaowang.ui.activity.message.fragment.MatchMessageFragment;
import cn.evmerix.xiaowang.ui.activity.message.fragment.SystemMessageFragment;
import cn.evmerix.xiaowang.ui.dialog.LoginRequiredDialog;
import cn.evmerix.xiaowang.ui.fragment.FriendsFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static cn.evmerix.xiaowang.ui.activity.SocialFixture.ok;
import static cn.evmerix.xiaowang.ui.activity.SocialFixture.signIn;
import static cn.evmerix.xiaowang.ui.activity.SocialFixture.user;
import static cn.evmerix.xiaowang.ui.activity.SocialFixture.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News hub, messages, friends, a user's profile and chat, against the server replacement and the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SocialScreensTest {

    /**
     * Brings the shared server up before any fixture call builds a URL from it.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.get();
    }

    private static String text(View root, int id) {
        // String.valueOf turns a null text into the string "null" instead of throwing, so a
        // comparison just fails.
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    private static int count(SocialFixture.User u, String key) throws Exception {
        // Reads one counter, such as system or match, from the server's unread counts for this
        // user.
        return ok(u, "/api/message/count", null).getAsJsonObject("data").get(key).getAsInt();
    }

    private static <T extends Fragment> T page(Activity activity, Class<T> type) {
        // Looks the page up by type, so the order the fragment manager lists pages in does not
        // matter.
        for (Fragment f : ((MessageActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        // Fails the test when no page of that type is attached.
        throw new AssertionError(type);
    }

    /** How many times a list has asked for its next page. */
    private static long nextPages() {
        // Counts log lines with this tag and exact message across the whole test.
        return ShadowLog.getLogsForTag("xiaowang_debug").stream().filter(l -> l.msg.equals("滚到底了")).count();
    }

    /** The session ends: the app's token is no longer the user's, so its next request fails. */
    private static void endSession() {
        // The stored token is replaced by one the server never issued; the uid stays.
        CurrentUser.getInstance().setToken("ended", RuntimeEnvironment.getApplication());
    }

    /** A new user, signed in, with this many new friends (and a friend notice from each). */
    private static SocialFixture.User signedInWithFriends(String name, int friends) throws Exception {
        SocialFixture.User me = user(name);
        for (int i = 0; i < friends; i++) {
            // Each friend is a new user named after the caller plus an index, for example Sue0 to
            // Sue9, and both sides answer with those names.
            SocialFixture.befriend(me, name, user(name + i), name + i);
        }
        // Signed in only after every friendship exists, so the app's first requests already see
        // all the notices.
        signIn(me);
        return me;
    }

    /** Scrolls to the last row and drags there, as a finger does at the bottom of the list. */
    private static void dragAtBottom(RecyclerView list) throws Exception {
        // Jumps to the last adapter position, then passes through dragging back to idle, as one
        // finger gesture would.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        SocialFixture.scrollStates(list, RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_IDLE);
    }

    @Test
    public void newsRowsAskForLoginThenOpenMessagesWithBadges() throws Exception {
        SocialFixture.User me = user("Nina");
        SocialFixture.befriend(me, "Nina", user("Ned"), "Ned");
        // With the token cleared, tapping the friends row shows the login dialog instead of
        // opening the list.
        CurrentUser.getInstance().setToken(null, RuntimeEnvironment.getApplication());
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        news.findViewById(R.id.olw_news_friends).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginRequiredDialog);

        // The server clock moves on before another user posts. That post is the one unread item
        // expected on the dynamic row.
        TestServer.get().advanceClock(1);
        ok(user("Poster"), "/api/photo/add", "{\"photos\":\"\",\"content\":\"hi\"}");
        signIn(me);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The hub is opened with the intent the home screen actually started.
        home.findViewById(R.id.tv_main_news).performClick();
        NewsActivity signedIn = Robolectric.buildActivity(NewsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        View dynamic = signedIn.findViewById(R.id.olw_news_dynamic);
        waitUntil(() -> text(dynamic, R.id.tv_option_unread_num).equals("1"));
        // The welcome and the friend notice, and the match notice.
        assertEquals("3", text(signedIn.findViewById(R.id.olw_news_my_news), R.id.tv_option_unread_num));
        signedIn.findViewById(R.id.olw_news_my_news).performClick();
        assertEquals(MessageActivity.class.getName(), shadowOf(signedIn).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void messagesListSystemAndMatchNoticesAndMarkThemRead() throws Exception {
        SocialFixture.User me = user("Mia");
        SocialFixture.User other = user("Otto");
        SocialFixture.befriend(me, "Mia", other, "Otto");
        signIn(me);
        // The app-side match counter is seeded at 3. Opening one match notice should lower it to
        // 2, and leaving the screen should not change it.
        GlobalMessageHelper.getInstance().updateUnreadMatch(3);
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
        MessageActivity activity = controller.get();
        RecyclerView system = page(activity, SystemMessageFragment.class).getView().findViewById(R.id.rv_my_news_match);
        // Waits on both the adapter count and the laid-out children, so getChildAt(0) below is a
        // real row.
        waitUntil(() -> system.getAdapter().getItemCount() == 2 && system.getChildCount() == 2);
        system.getChildAt(0).performClick(); // the friend notice, the newest, opens the chat with the other
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("Otto", chat.getStringExtra("nickName"));

        ((ViewPager) activity.findViewById(R.id.vp_message)).setCurrentItem(1);
        // The second pager page holds the match notices; the one befriend call made one.
        RecyclerView match = page(activity, MatchMessageFragment.class).getView().findViewById(R.id.rv_my_news_match);
        waitUntil(() -> match.getAdapter().getItemCount() == 1 && match.getChildCount() == 1);
        // One unread match on the server before the tap, none after it.
        assertEquals(1, count(me, "match"));
        match.getChildAt(0).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MatchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opening the notice lowers the app-side counter by one, from 3 to 2.
        waitUntil(() -> GlobalMessageHelper.getInstance().getUnreadMatch() == 2);
        assertEquals(0, count(me, "match"));

        // Leaving marks the system notices read, and only the system counter drops.
        controller.pause().stop().destroy();
        // count throws checked exceptions, so it is wrapped for the supplier.
        waitUntil(() -> {
            try {
                return count(me, "system") == 0;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Still 2: leaving the screen changed only the system counter.
        assertEquals(2, GlobalMessageHelper.getInstance().getUnreadMatch());
    }

    @Test
    public void leavingMessagesBeforeTheirPagesComeBackIsQuiet() throws Exception {
        signIn(user("Lea"));
        // A one-slot array lets the handler record any error left uncaught on another thread.
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler is replaced for this test only and restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            // The server answers only after both lists have left with the screen.
            synchronized (TestServer.get()) {
                // Both pages are created, the match page selected, and the activity destroyed, all
                // while the server's lock is held.
                ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
                ((ViewPager) controller.get().findViewById(R.id.vp_message)).setCurrentItem(1);
                controller.pause().stop().destroy();
            }
            // About 1 s of idling lets the held replies reach the pages that have gone; the loop
            // stops at the first crash.
            for (int i = 0; i < 50 && crash[0] == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(crash[0]);
    }

    @Test
    public void systemNoticesPageOnAgainAfterAFailedPage() throws Exception {
        // Ten friends give ten friend notices, one full page. The welcome notice makes an eleventh
        // that only a second page brings.
        SocialFixture.User me = signedInWithFriends("Sue", 10);
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView system = page(activity, SystemMessageFragment.class).getView().findViewById(R.id.rv_my_news_match);
        waitUntil(() -> system.getAdapter().getItemCount() == 10);
        endSession();
        // This drag asks for the next page with the ended token, so the request fails and the
        // login-expired toast shows.
        dragAtBottom(system);
        waitUntil(() -> ShadowToast.showedToast("登录已失效，请重新登录"));
        signIn(me);
        // After signing in again, the same drag asks again: the failed page must not stop paging.
        dragAtBottom(system);
        waitUntil(() -> system.getAdapter().getItemCount() == 11);
    }

    @Test
    public void friendsPageOnAgainAfterAFailedPageAndStopAtTheEnd() throws Exception {
        // Twenty-one friends give a first page of 20 and one more on the second.
        SocialFixture.User me = signedInWithFriends("Gus", 21);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, FriendsFragment.newInstance(true)).commitNow();
        RecyclerView list = host.findViewById(R.id.rv_friends_fragment_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        endSession();
        // For this list, scrolling alone to the last row asks for the next page; no drag state is
        // pushed.
        list.scrollToPosition(19);
        waitUntil(() -> ShadowToast.showedToast("登录已失效，请重新登录"));
        signIn(me);
        // Goes back to the top and idles first, so the next scroll to 19 counts as a new arrival
        // at the bottom.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(19);
        waitUntil(() -> list.getAdapter().getItemCount() == 21);
        // Every page is in: the bottom of the list asks for no more.
        long asked = nextPages();
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(20);
        // Gives any request that was set off time to log before the counts are compared.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asked, nextPages());
        assertEquals(21, list.getAdapter().getItemCount());
    }

    @Test
    public void friendsListContactsAndTakeTwoOffTheBlacklist() throws Exception {
        SocialFixture.User me = user("Fay");
        SocialFixture.User bob = user("Bob");
        SocialFixture.User carl = user("Carl");
        SocialFixture.befriend(me, "Fay", bob, "Bob");
        SocialFixture.User dan = user("Dan");
        SocialFixture.befriend(me, "Fay", carl, "Carl");
        SocialFixture.befriend(me, "Fay", dan, "Dan");
        // Carl and Dan, once friends, go on the blacklist, while Bob stays a contact.
        ok(me, "/api/black/de_friend/" + carl.uid, null);
        ok(me, "/api/black/de_friend/" + dan.uid, null);
        signIn(me);
        // false selects the mode whose two pages hold the contacts list and the blacklist checked
        // below.
        Intent intent = new Intent().putExtra(FriendsActivity.EXTRA_IS_FRIENDS, false);
        FriendsActivity activity = Robolectric.buildActivity(FriendsActivity.class, intent).setup().get();
        RecyclerView[] lists = new RecyclerView[2];
        waitUntil(() -> {
            ViewPager pager = activity.findViewById(R.id.vp_friends_list);
            lists[0] = pager.getChildAt(0).findViewById(R.id.rv_friends_fragment_list);
            lists[1] = pager.getChildAt(1).findViewById(R.id.rv_friends_fragment_list);
            // Three rows in all: Bob among the contacts, Carl and Dan on the blacklist.
            return lists[0].getChildCount() + lists[1].getChildCount() == 3;
        });
        // The page order is not assumed: the list whose first row has a letter tag is the contacts
        // list.
        RecyclerView contacts = lists[0].getChildAt(0).findViewById(R.id.tag) != null ? lists[0] : lists[1];
        RecyclerView black = contacts == lists[0] ? lists[1] : lists[0];
        assertEquals("B", text(contacts.getChildAt(0), R.id.tag));
        assertEquals("Bob", text(contacts.getChildAt(0), R.id.tv_friends_item_nickname));

        assertEquals("Carl", text(black.getChildAt(0), R.id.tv_friends_item_nickname));
        // Both are taken off before either answer comes: each answer removes its own row.
        for (View row : new View[]{black.getChildAt(0), black.getChildAt(1)}) {
            row.performClick();
            // Each row is clicked first and then its remove button is clicked, with no wait
            // between the two rows.
            row.findViewById(R.id.tv_friends_item_remove).performClick();
        }
        // All three end up as contacts: Bob, Carl and Dan.
        waitUntil(() -> black.getAdapter().getItemCount() == 0 && contacts.getAdapter().getItemCount() == 3);
        assertEquals(0, ok(me, "/api/black/lists", null).getAsJsonObject("data").getAsJsonArray("friends").size());
    }

    @Test
    public void profileBlocksUnblocksReportsAndOpensChat() throws Exception {
        SocialFixture.User me = user("Pia");
        SocialFixture.User bob = user("Bob");
        signIn(me);
        // The uid is passed as a string, as the profile-page test also expects.
        Intent intent = new Intent().putExtra(FriendActivity.EXTRA_UID, String.valueOf(bob.uid)).putExtra(FriendActivity.EXTRA_NICK, "Bob");
        FriendActivity activity = Robolectric.buildActivity(FriendActivity.class, intent).setup().get();
        assertEquals("Bob", text(activity.getWindow().getDecorView(), R.id.tv_title_bar_title));

        // The right title icon is clicked before each blacklist action, which reads the block
        // item.
        activity.findViewById(R.id.iv_title_bar_right).performClick();
        activity.findViewById(R.id.tv_friend_add_black).performClick();
        waitUntil(() -> activity.getString(R.string.add_black_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", ok(me, "/api/friend/info/" + bob.uid, null).getAsJsonObject("data").get("isBlack").getAsString());

        activity.findViewById(R.id.iv_title_bar_right).performClick();
        // After blocking, the same item now offers to take Bob off the blacklist.
        assertEquals(activity.getString(R.string.remove_black), text(activity.getWindow().getDecorView(), R.id.tv_friend_add_black));
        activity.findViewById(R.id.tv_friend_add_black).performClick();
        waitUntil(() -> activity.getString(R.string.remove_black_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", ok(me, "/api/friend/info/" + bob.uid, null).getAsJsonObject("data").get("isBlack").getAsString());

        activity.findViewById(R.id.tv_friend_report).performClick();
        waitUntil(() -> activity.getString(R.string.report_success).equals(ShadowToast.getTextOfLatestToast()));

        activity.findViewById(R.id.tvChat).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries Bob's uid as the account and his nickname.
        assertEquals(String.valueOf(bob.uid), chat.getStringExtra("account"));
        assertEquals("Bob", chat.getStringExtra("nickName"));
    }

    @Test
    public void profileWithoutUidIsRefused() {
        // Without EXTRA_UID the screen finishes during setup and shows the invalid-user toast.
        FriendActivity activity = Robolectric.buildActivity(FriendActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.invalid_user)));
    }
}
