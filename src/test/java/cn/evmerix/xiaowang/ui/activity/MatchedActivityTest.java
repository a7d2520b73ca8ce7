package cn.evmerix.xiaowang.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.TestServer;
import cn.evmerix.xiaowang.dataBean.MatchUserInfo;
import cn.evmerix.xiaowang.dataBean.Profile;
import cn.evmerix.xiaowang.dataBean.requestBean.PageReqBean;
import cn.evmerix.xiaowang.net.request.MatchListRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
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
        MatchUsers.answerAs(app, users[1], match[0].getMatchId(), "cat", users[0]);
        MatchUsers.answerAs(app, users[0], match[0].getMatchId(), "Rome", users[0]);

        MatchedActivity activity = Robolectric.buildActivity(MatchedActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_matched_list);
        MatchUsers.waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals(app.getString(R.string.match_is_success),
                ((TextView) row.findViewById(R.id.tv_matched_item_result)).getText().toString());

        row.findViewById(R.id.civ_matched_item_portrait).performClick();
        Intent friend = shadowOf(activity).getNextStartedActivity();
        assertEquals(FriendActivity.class.getName(), friend.getComponent().getClassName());
        assertEquals(String.valueOf(users[1].getUid()), friend.getStringExtra(FriendActivity.EXTRA_UID));

        row.findViewById(R.id.cl_matched_item_remove_relation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bottom_button).performClick();
        MatchUsers.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(TestServer.send(new MatchListRequest(app, new PageReqBean())).getCallback().getData().getMatchPeoples().isEmpty());
    }
}
