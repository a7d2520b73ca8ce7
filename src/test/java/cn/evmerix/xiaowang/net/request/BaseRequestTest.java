/*
 * Exercises the app's request classes against the shared server replacement. Most tests sign a
 * fresh mobile in through send_code and login, keep the returned token in CurrentUser, then send
 * further requests as that user. Most requests run through sync(), which calls executeSync and
 * hands back a Listener holding the result or the error. The async path uses
 * enqueueWithNetworkCheck and Listener.await, which pumps the main looper until the answer lands.
 * served() uploads a body as a file so the server hands it back at a url, which lets a test point
 * a request at any response text it likes.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;
import android.os.Looper;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.TestServer;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.dataBean.Label;
import cn.evmerix.xiaowang.dataBean.PicUrlBean;
import cn.evmerix.xiaowang.dataBean.Profile;
import cn.evmerix.xiaowang.dataBean.Question;
import cn.evmerix.xiaowang.dataBean.RegionInfo;
import cn.evmerix.xiaowang.dataBean.requestBean.LoginReqBean;
import cn.evmerix.xiaowang.dataBean.requestBean.MatchQuestionReqBean;
import cn.evmerix.xiaowang.dataBean.requestBean.SaveProfileReqBean;
import cn.evmerix.xiaowang.dataBean.requestBean.SendCodeReqBean;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.ApiServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real requests through BaseRequest to the server replacement on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {
    /**
     * Shared by every test of the class and set once in startServer through TestServer, so the
     * base url is fixed before any request is built.
     */
    private static ApiServer server;
    private Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.get();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // CurrentUser is one shared instance, and
        // unknownTokenMarksTokenInvalidAndStillReportsSuccess leaves the flag set, so each test
        // starts with it cleared.
        CurrentUser.getInstance().setTokenInvalid(false);
    }

    /** Collects the outcome of one request; await() returns once it arrived. */
    static class Listener<T> implements BaseRequest.ResultListener<RequestResult<T>> {
        /**
         * Counted down by whichever of onSuccess or onError fires; a count of one means exactly
         * one outcome is awaited.
         */
        final CountDownLatch done = new CountDownLatch(1);
        RequestResult<T> result;
        /**
         * Stays null on success, and result stays null on error, which is how the tests tell the
         * two outcomes apart.
         */
        String error;

        @Override
        public void onSuccess(RequestResult<T> result) {
            this.result = result;
            done.countDown();
        }

        @Override
        public void onError(String message) {
            error = message;
            done.countDown();
        }

        Listener<T> await() throws InterruptedException {
            // Up to 500 rounds of 20 ms, about ten seconds: each round first runs pending main
            // looper work, so a callback posted to the main thread can be delivered, then waits
            // briefly on the latch.
            for (int i = 0; i < 500 && done.getCount() > 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                done.await(20, TimeUnit.MILLISECONDS);
            }
            // Fails the test when neither callback arrived in time, rather than returning a
            // listener with no outcome.
            assertEquals(0, done.getCount());
            return this;
        }
    }

    /**
     * The tests read result or error straight after this returns, without await, so they rely on
     * executeSync having called the listener by then.
     */
    private static <T> Listener<T> sync(BaseRequest<T> request) {
        Listener<T> listener = new Listener<>();
        request.setListener(listener);
        request.executeSync(false);
        return listener;
    }

    /** Signs a new user in (send_code lists nothing, login returns the profile) and keeps the token. */
    private Profile login(String mobile) {
        SendCodeReqBean send = new SendCodeReqBean();
        send.setMobile(mobile);
        RequestResult<List<Object>> sent = sync(new SendCodeRequest(send, context)).result;
        assertEquals(0, sent.getStatus());
        // send_code answers status 0 with an empty data list; the code itself is not in the
        // response.
        assertTrue(sent.getCallback().getData().isEmpty());

        LoginReqBean bean = new LoginReqBean();
        bean.setMobile(mobile);
        // lastCode reads the code the server generated for this mobile, so the login matches it.
        bean.setCode(ApiServer.lastCode(mobile));
        Profile profile = sync(new LoginRequest(context, bean)).result.getCallback().getData();
        // Stored so the test's later requests are made as this user.
        CurrentUser.getInstance().setToken(profile.getToken(), context);
        return profile;
    }

    @Test
    public void syncLoginGivesProfileObjectAndListDataParses() {
        // Each test uses its own mobile, so it starts from a brand-new user, and a new user's
        // profile comes back with isNewer set.
        Profile profile = login("13800000001");
        assertNotNull(profile.getToken());
        assertTrue(profile.isNewer());

        // Login's data was a single object; here data is a list of regions with nested children,
        // so both shapes of data are parsed.
        RequestResult<List<RegionInfo>> regions = sync(new NationRegionRequest(context)).result;
        assertEquals(0, regions.getStatus());
        assertFalse(regions.getCallback().getData().get(0).getChild().isEmpty());
    }

    @Test
    public void asyncWithNetworkCheckSendsTokenHeader() throws Exception {
        login("13800000002");
        MatchQuestionReqBean bean = new MatchQuestionReqBean();
        bean.setQuestion("favourite colour?");
        bean.setAnswer("blue");
        // The question and answer are stored first, so QuestionRequest has an answer to return.
        assertEquals(0, sync(new SetWordRequest(context, bean)).result.getStatus());

        QuestionRequest request = new QuestionRequest(context, CurrentUser.getInstance().getToken());
        Listener<Question> listener = new Listener<>();
        request.setListener(listener);
        // Returns at once instead of blocking; await then pumps the main looper until the listener
        // fires.
        request.enqueueWithNetworkCheck();
        Question question = listener.await().result.getCallback().getData();
        assertEquals("blue", question.getAnswer());
    }

    @Test
    public void saveProfileUsesPutToCreateAndPatchToUpdate() {
        login("13800000003");
        SaveProfileReqBean bean = new SaveProfileReqBean();
        bean.setNickname("Ann");
        bean.setGender("30");
        // The third argument picks create (true) or update (false); call is the OkHttp call the
        // request made, whose method is checked after the send.
        SaveProfileRequest create = new SaveProfileRequest(context, bean, true);
        Profile saved = sync(create).result.getCallback().getData();
        assertEquals("PUT", create.call.request().method());
        assertEquals("Ann", saved.getNickname());
        // Saving a nickname clears the new-user flag that the login set.
        assertFalse(saved.isNewer());

        bean.setNickname("Bea");
        SaveProfileRequest update = new SaveProfileRequest(context, bean, false);
        assertEquals("Bea", sync(update).result.getCallback().getData().getNickname());
        assertEquals("PATCH", update.call.request().method());
    }

    @Test
    public void multipartUploadsComeBackAsFiles() throws Exception {
        login("13800000004");
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // Different contents and extensions, so each served copy can be matched to the file it
        // came from.
        File a = write(new File(dir, "a.png"), new byte[]{1, 2, 3});
        File b = write(new File(dir, "b.jpg"), new byte[]{4, 5});

        PicUrlBean avatar = sync(new AvatarUploadRequest(context, a)).result.getCallback().getData();
        // A separate OkHttpClient fetches the returned url, showing the server serves back exactly
        // the uploaded bytes.
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(avatar.getUrl()).build())
                .execute().body().bytes();
        assertArrayEquals(new byte[]{1, 2, 3}, served);

        // A null entry is skipped: two parts, photo0 and photo2, and a list of two urls.
        List<PicUrlBean> photos = sync(new PhotoBatchUploadRequest(context, new File[]{a, null, b}))
                .result.getCallback().getData();
        assertEquals(2, photos.size());
        // With the null skipped, the second url belongs to b.jpg.
        assertTrue(photos.get(1).getUrl().endsWith(".jpg"));
    }

    @Test
    public void unknownTokenMarksTokenInvalidAndStillReportsSuccess() {
        // A token the server never issued.
        CurrentUser.getInstance().setToken("no-such-token", context);
        Listener<Object> listener = sync(new LogoutRequest(context, null));
        // The server's status -2 still comes through onSuccess, with no error recorded, and the
        // request marks the token invalid in CurrentUser.
        assertEquals(-2, listener.result.getStatus());
        assertNull(listener.error);
        assertTrue(CurrentUser.getInstance().isTokenInvalid());
    }

    @Test
    public void httpErrorReachesOnError() {
        // The anonymous subclass overrides the package-private buildUrl, so the request goes to a
        // file path the server does not have and gets an HTTP error.
        ConfigRequest request = new ConfigRequest(context) {
            @Override
            HttpUrl buildUrl() {
                return HttpUrl.parse(server.baseUrl() + "/files/none");
            }
        };
        Listener<?> listener = sync(request);
        assertNull(listener.result);
        // The HTTP failure reaches onError as the app's busy message, not as the server's own
        // text.
        assertEquals(context.getString(R.string.server_busy_try_later), listener.error);
    }

    @Test
    public void labelFlagsParseAndBrokenBodiesReachOnError() throws Exception {
        login("13800000005");
        // is_select "false" or absent reads as not selected
        LabelListRequest labels = new LabelListRequest(context, CurrentUser.getInstance().getToken());
        // setUrl points the request at the served body: the first label has is_select "false", the
        // second has no is_select at all.
        labels.setUrl(served("{\"status\":0,\"data\":[{\"labels\":[{\"id\":\"1\",\"is_select\":\"false\"},{\"id\":\"2\"}]}]}"));
        List<Label> read = sync(labels).result.getCallback().getData().get(0).getLabels();
        assertFalse(read.get(0).isSelect());
        assertFalse(read.get(1).isSelect());
        // a body that is no JSON is reported as an error, not thrown
        ConfigRequest page = new ConfigRequest(context);
        // "<html>" cannot be parsed as JSON; the failure arrives through onError with the same
        // busy message.
        page.setUrl(served("<html>"));
        assertEquals(context.getString(R.string.server_busy_try_later), sync(page).error);
    }

    /** The url at which the server replacement serves back this body, uploaded as a file. */
    private String served(String body) throws Exception {
        // Written to a fixed name in the cache dir, overwriting the last body, and uploaded as an
        // avatar; the url the server returns serves these exact bytes.
        File file = write(new File(context.getCacheDir(), "body.json"), body.getBytes("UTF-8"));
        return sync(new AvatarUploadRequest(context, file)).result.getCallback().getData().getUrl();
    }

    /**
     * Replaces any file already there; try-with-resources closes the stream before the file is
     * uploaded or read.
     */
    private static File write(File file, byte[] data) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }
}
