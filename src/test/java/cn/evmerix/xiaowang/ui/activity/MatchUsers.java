package cn.evmerix.xiaowang.ui.activity;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;

import cn.evmerix.xiaowang.TestServer;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.dataBean.MatchUserInfo;
import cn.evmerix.xiaowang.dataBean.Profile;
import cn.evmerix.xiaowang.dataBean.requestBean.LocationReqBean;
import cn.evmerix.xiaowang.dataBean.requestBean.MatchQuestionReqBean;
import cn.evmerix.xiaowang.dataBean.requestBean.MatchReqBean;
import cn.evmerix.xiaowang.dataBean.requestBean.SubmitAnswerReqBean;
import cn.evmerix.xiaowang.net.request.FlushLocationRequest;
import cn.evmerix.xiaowang.net.request.MatchRequest;
import cn.evmerix.xiaowang.net.request.SetWordRequest;
import cn.evmerix.xiaowang.net.request.SubmitAnswerRequest;

import java.util.concurrent.Callable;

import static cn.evmerix.xiaowang.TestServer.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Users made on the server replacement through the app's own requests, for the matching tests. */
final class MatchUsers {
    private static int seq, pairs;

    /** Signs a new user in, as LoginActivity keeps it, and sets their question; they stay the current user. */
    static Profile user(Context context, String question, String answer) {
        String mobile = String.format("1377%07d", ++seq);
        Profile profile = TestServer.signIn(context, mobile);
        MatchQuestionReqBean word = new MatchQuestionReqBean();
        word.setQuestion(question);
        word.setAnswer(answer);
        assertEquals(0, send(new SetWordRequest(context, word)).getStatus());
        // Each pair of users stands alone at its own place, so a match within 1 km finds only them.
        LocationReqBean place = new LocationReqBean();
        place.setLat(String.valueOf(10 + pairs));
        place.setLon("10");
        send(new FlushLocationRequest(context, place));
        return profile;
    }

    /** Makes the given user the current one (token and profile, as LoginActivity does). */
    static void as(Context context, Profile profile) {
        CurrentUser.getInstance().setUserId(profile.getUid(), context);
        CurrentUser.getInstance().setProfile(new Gson().toJson(profile), context);
        CurrentUser.getInstance().setToken(profile.getToken(), context);
        CurrentUser.getInstance().setTokenInvalid(false);
    }

    /** Two users whose questions the other can answer; the first asks for a match and stays the current user. */
    static Profile[] pairAndMatch(Context context, MatchUserInfo[] matched) {
        pairs++;
        Profile a = user(context, "A's pet?", "cat");
        Profile b = user(context, "B's city?", "Rome");
        as(context, a);
        MatchReqBean filter = new MatchReqBean();
        filter.setDistance("1");
        matched[0] = send(new MatchRequest(context, filter)).getCallback().getData();
        assertEquals(b.getUid(), matched[0].getUid());
        return new Profile[]{a, b};
    }

    /** Submits an answer to the match as the given user, then makes {@code back} the current user again. */
    static int answerAs(Context context, Profile who, int matchId, String answer, Profile back) {
        as(context, who);
        SubmitAnswerReqBean bean = new SubmitAnswerReqBean();
        bean.setMatchId(matchId);
        bean.setAnswer(answer);
        int result = send(new SubmitAnswerRequest(context, bean)).getCallback().getData().getResult();
        as(context, back);
        return result;
    }

    /** Runs the main looper until the condition holds (the app's async calls come back there), up to 5 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }
}
