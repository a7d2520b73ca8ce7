package cn.evmerix.xiaowang.ui.activity;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import cn.evmerix.xiaowang.TestServer;
import cn.evmerix.xiaowang.dataBean.CurrentUser;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Random;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Users, friends and notices made on the server replacement over HTTP, for the social screens' tests. */
final class SocialFixture {
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final Random RANDOM = new Random();

    /** A user's uid and token. */
    static final class User {
        final int uid;
        final String token;

        User(int uid, String token) {
            this.uid = uid;
            this.token = token;
        }
    }

    /** The data of the answer; fails unless its status is 0. */
    static JsonObject ok(User u, String path, String json) throws Exception {
        JsonObject answer = call(u, path, json);
        assertEquals(answer.toString(), 0, answer.get("status").getAsInt());
        return answer;
    }

    static JsonObject call(User u, String path, String json) throws Exception {
        Request.Builder b = new Request.Builder().url(TestServer.get().baseUrl() + path);
        if (u != null) b.header("token", u.token);
        if (json != null) b.post(RequestBody.create(MediaType.parse("application/json"), json));
        return new JsonParser().parse(HTTP.newCall(b.build()).execute().body().string()).getAsJsonObject();
    }

    /** A new user with this nickname, and a question whose answer is the nickname. */
    static User user(String nickname) throws Exception {
        String mobile = "139" + (10000000 + RANDOM.nextInt(90000000));
        call(null, "/api/account/send_code", "{\"mobile\":\"" + mobile + "\"}");
        String login = "{\"mobile\":\"" + mobile + "\",\"code\":\"" + ApiServer.lastCode(mobile) + "\"}";
        JsonObject data = ok(null, "/api/account/login", login).getAsJsonObject("data");
        User u = new User(data.get("uid").getAsInt(), data.get("token").getAsString());
        ok(u, "/api/profile/set_profile", "{\"nickname\":\"" + nickname + "\"}");
        ok(u, "/api/profile/set_word", "{\"question\":\"name?\",\"answer\":\"" + nickname + "\"}");
        return u;
    }

    /** a asks for a match with b only (both at one spot no one else is at) and both answer right. */
    static int befriend(User a, String aName, User b, String bName) throws Exception {
        String spot = "\"lat\":\"" + (RANDOM.nextInt(100000) / 1000.0) + "\",\"lon\":\"" + (RANDOM.nextInt(100000) / 1000.0) + "\"";
        ok(b, "/api/user/flush_location", "{" + spot + "}");
        int matchId = ok(a, "/api/match/match", "{" + spot + ",\"distance\":\"1\"}").getAsJsonObject("data").get("matchId").getAsInt();
        ok(b, "/api/match/match_info/" + matchId, null);
        ok(a, "/api/match/answer", "{\"matchId\":\"" + matchId + "\",\"answer\":\"" + bName + "\"}");
        ok(b, "/api/match/answer", "{\"matchId\":\"" + matchId + "\",\"answer\":\"" + aName + "\"}");
        return matchId;
    }

    /** The app's own requests go out as this user. */
    static void signIn(User u) {
        CurrentUser.getInstance().setUserId(u.uid, RuntimeEnvironment.getApplication());
        CurrentUser.getInstance().setToken(u.token, RuntimeEnvironment.getApplication());
        CurrentUser.getInstance().setTokenInvalid(false);
    }

    /** Runs the main looper until the condition holds (up to 5 s): answers come back on OkHttp threads. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /** Runs the main looper, then puts the list through these scroll states, as a finger does. */
    static void scrollStates(RecyclerView list, int... states) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Method set = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        set.setAccessible(true);
        for (int state : states) {
            set.invoke(list, state);
        }
    }
}
