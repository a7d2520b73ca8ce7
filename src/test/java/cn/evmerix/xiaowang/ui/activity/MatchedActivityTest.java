/*
 * Tests MatchedActivity, the list of the current user's matches, in two setups. The first builds a
 * real match through MatchUsers with both sides answering right, then checks the row's result
 * text, the avatar's FriendActivity launch and removal through a confirm dialog. The second seeds
 * 21 given-up matches with SocialFixture's raw API calls, pages the RecyclerView by simulated
 * scroll states and runs a refresh that fails on an ended token. It then checks that paging
 * resumes at the right page and that removal hits the row whose dialog was opened. Both tests end
 * by reading the server's match list.
 */
package cn.evmerix.xiaowang.ui.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.TestServer;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.dataBean.MatchUserInfo;
import cn.evmerix.xiaowang.dataBean.Profile;
import cn.evmerix.xiaowang.dataBean.requestBean.PageReqBean;
import cn.evmerix.xiaowang.net.request.MatchListRequest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MatchedActivityTest {

    @Test
    public void listsASuccessfulMatchWhoseAvatarOpensTheFriendAndRemovesIt() throws Exception {
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        MatchUserInfo[] match = new MatchUserInfo[1];
        Profile[] users = MatchUsers.pairAndMatch(app, match);
        // users[1] answers "cat" and users[0] answers "Rome", both right, with users[0] current
        // afterwards, so the match has succeeded before the screen opens.
        MatchUsers.answerAs(app, users[1], match[0].getMatchId(), "cat", users[0]);
        MatchUsers.answerAs(app, users[0], match[0].getMatchId(), "Rome", users[0]);

        MatchedActivity activity = Robolectric.buildActivity(MatchedActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_matched_list);
        // The list loads asynchronously, so the wait lasts until its one row is laid out.
        MatchUsers.waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals(app.getString(R.string.match_is_success),
                ((TextView) row.findViewById(R.id.tv_matched_item_result)).getText().toString());

        row.findViewById(R.id.civ_matched_item_portrait).performClick();
        Intent friend = shadowOf(activity).getNextStartedActivity();
        assertEquals(FriendActivity.class.getName(), friend.getComponent().getClassName());
        // The extra carries users[1]'s uid as a string.
        assertEquals(String.valueOf(users[1].getUid()), friend.getStringExtra(FriendActivity.EXTRA_UID));

        row.findViewById(R.id.cl_matched_item_remove_relation).performClick();
        // Confirming through the dialog's bottom button removes the match, after which both the
        // adapter and the server list are empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bottom_button).performClick();
        MatchUsers.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(TestServer.send(new MatchListRequest(app, new PageReqBean())).getCallback().getData().getMatchPeoples().isEmpty());
    }

    @Test
    public void pagesOnAfterAFailedRefreshAndRemovesThePersonWhoseDialogWasOpened() throws Exception {
        SocialFixture.User a = SocialFixture.user("Al"), b = SocialFixture.user("Bo");
        String spot = "\"lat\":\"-33.5\",\"lon\":\"-70.5\"";
        // Bo flushes its location to the same spot that each of Al's match requests sends, with a
        // 1 km distance.
        SocialFixture.ok(b, "/api/user/flush_location", "{" + spot + "}");
        int oldest = 0;
        for (int i = 0; i < 21; i++) { // a page of 20 and one more
            int matchId = SocialFixture.ok(a, "/api/match/match", "{" + spot + ",\"distance\":\"1\"}").getAsJsonObject("data").get("matchId").getAsInt();
            // Each match is given up right after it is made, leaving 21 entries in Al's list.
            SocialFixture.ok(a, "/api/match/give_up/" + matchId, null);
            // oldest keeps the first match id; the final check that it is gone after removing row
            // 20 shows the list runs newest first.
            oldest = i == 0 ? matchId : oldest;
        }
        // Makes Al the current user in the app, so the activity lists Al's matches.
        SocialFixture.signIn(a);
        MatchedActivity activity = Robolectric.buildActivity(MatchedActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_matched_list);
        MatchUsers.waitFor(() -> list.getAdapter().getItemCount() == 20);
        list.scrollToPosition(19);
        // Dragging at row 19 of the 20-row first page asks for page 2, which brings the 21st row.
        SocialFixture.scrollStates(list, RecyclerView.SCROLL_STATE_DRAGGING);
        MatchUsers.waitFor(() -> list.getAdapter().getItemCount() == 21 && list.getAdapter().getItemViewType(20) != 0);

        // the session ends: the refresh fails and keeps the rows; back in, the end asks for page 3, not 2 again
        int errors = ShadowToast.shownToastCount();
        CurrentUser.getInstance().setToken("ended", RuntimeEnvironment.getApplication());
        // The refresh with the ended token fails; the wait spots it by a new toast.
        activity.onRefresh();
        MatchUsers.waitFor(() -> ShadowToast.shownToastCount() > errors);
        SocialFixture.signIn(a);
        CurrentUser.getInstance().setTokenInvalid(false);
        list.scrollToPosition(20);
        SocialFixture.scrollStates(list, RecyclerView.SCROLL_STATE_DRAGGING);
        MatchUsers.waitFor(() -> activity.getString(R.string.no_more_content).equals(ShadowToast.getTextOfLatestToast()));
        // The count stays 21, so page 2 was not appended a second time.
        assertEquals(21, list.getAdapter().getItemCount());

        // the last row's remove dialog is open while another load-more lands: the removal is still that row's
        list.findViewHolderForAdapterPosition(20).itemView.findViewById(R.id.cl_matched_item_remove_relation).performClick();
        // The dialog is kept before the next load, so the click below is on this row's own dialog.
        Dialog remove = ShadowDialog.getLatestDialog();
        int toasts = ShadowToast.shownToastCount();
        // The idle scroll state sets off another load-more, awaited by its toast, while the dialog
        // stays open.
        SocialFixture.scrollStates(list, RecyclerView.SCROLL_STATE_IDLE);
        MatchUsers.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        remove.findViewById(R.id.tv_bottom_button).performClick();
        // Removal drops the list to 20; the server list, read with a page size of 30 to cover
        // every entry, also has 20 and none of them is the oldest match.
        MatchUsers.waitFor(() -> list.getAdapter().getItemCount() == 20);
        JsonArray left = SocialFixture.ok(a, "/api/match/lists?pageSize=30", null).getAsJsonObject("data").getAsJsonArray("data");
        assertEquals(20, left.size());
        for (JsonElement match : left) {
            assertNotEquals(oldest, match.getAsJsonObject().get("matchId").getAsInt());
        }
    }
}
