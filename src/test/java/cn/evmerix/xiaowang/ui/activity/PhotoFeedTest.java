/*
 * Drives the photo feed screens under Robolectric against the in-process ApiServer from
 * TestServer. It signs in fresh users through the app's own request classes, then checks both what
 * the screens show and what the server returns afterwards. The login, post and mine helpers seed
 * and read the server directly. The open, photos, item and dialog helpers build activities, wait
 * for loading to end, force a RecyclerView layout so view holders exist, and fetch the newest
 * dialog. Replies arrive on other threads, so every check of reply-fed state goes through await.
 * All tests share the CurrentUser singleton and the mobile counter, so each test starts with
 * login.
 */
package cn.evmerix.xiaowang.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.TestServer;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.dataBean.PhotoNews;
import cn.evmerix.xiaowang.dataBean.Profile;
import cn.evmerix.xiaowang.dataBean.requestBean.CommentReqBean;
import cn.evmerix.xiaowang.dataBean.requestBean.LoginReqBean;
import cn.evmerix.xiaowang.dataBean.requestBean.PageReqBean;
import cn.evmerix.xiaowang.dataBean.requestBean.ReleaseReqBean;
import cn.evmerix.xiaowang.dataBean.requestBean.SaveProfileReqBean;
import cn.evmerix.xiaowang.dataBean.requestBean.SendCodeReqBean;
import cn.evmerix.xiaowang.net.request.CommentRequest;
import cn.evmerix.xiaowang.net.request.LoginRequest;
import cn.evmerix.xiaowang.net.request.PhotoAddRequest;
import cn.evmerix.xiaowang.net.request.PhotoListRequest;
import cn.evmerix.xiaowang.net.request.SaveProfileRequest;
import cn.evmerix.xiaowang.net.request.SendCodeRequest;
import cn.evmerix.xiaowang.ui.adapter.PhotoNewsAdapter;

import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.ApiServer;

import static cn.evmerix.xiaowang.TestServer.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo feed from its screens, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class PhotoFeedTest {
    /**
     * Set once before the class; the upload test reads only its base URL, to check where image
     * links point.
     */
    private static ApiServer server;
    /**
     * The eight-digit counter is seeded between 10000000 and 89999999, which leaves room to be
     * incremented many times without reaching nine digits.
     */
    private static int mobile = 10000000 + new java.util.Random().nextInt(80000000);

    /**
     * Runs once before any test, so the server is up before the first activity or request helper
     * uses it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.get();
    }

    private static Context ctx() {
        // The Robolectric application, used both for CurrentUser storage and for building
        // requests.
        return RuntimeEnvironment.getApplication();
    }

    /** A new user signs in, as LoginActivity keeps it. */
    private static Profile login(String nickname) {
        // Pre-incrementing the shared counter gives every call a phone number not used before in
        // this run. For example, a seed of 10000000 gives 13910000001.
        String phone = "139" + (++mobile);
        SendCodeReqBean send = new SendCodeReqBean();
        send.setMobile(phone);
        send(new SendCodeRequest(send, ctx()));
        LoginReqBean bean = new LoginReqBean();
        bean.setMobile(phone);
        // The code is read back from the server's record of the last code sent to this phone, so
        // SendCodeRequest must go first.
        bean.setCode(ApiServer.lastCode(phone));
        // The login answer carries the uid and token that are stored next.
        Profile profile = send(new LoginRequest(ctx(), bean)).getCallback().getData();
        // Both are stored before SaveProfileRequest, so that request goes out as this user.
        CurrentUser.getInstance().setUserId(profile.getUid(), ctx());
        CurrentUser.getInstance().setToken(profile.getToken(), ctx());
        SaveProfileReqBean named = new SaveProfileReqBean();
        named.setNickname(nickname);
        named.setGender("20");
        send(new SaveProfileRequest(ctx(), named, true));
        // Caches the login answer serialized with Gson; the nickname saved just above is not part
        // of this object.
        CurrentUser.getInstance().setProfile(new Gson().toJson(profile), ctx());
        return profile;
    }

    private static PhotoNews post(String content, String photos) {
        ReleaseReqBean bean = new ReleaseReqBean();
        bean.setContent(content);
        bean.setPhotos(photos);
        // Posts as the user currently stored in CurrentUser. Photos is a comma-separated list of
        // URLs, or null for a text-only post.
        return send(new PhotoAddRequest(ctx(), bean)).getCallback().getData();
    }

    private static List<PhotoNews> mine() {
        PageReqBean page = new PageReqBean();
        // The "mine" type limits the list to the signed-in user's posts. Only the first page comes
        // back, and callers treat index 0 as the latest post.
        page.setType("mine");
        return send(new PhotoListRequest(ctx(), page)).getCallback().getData().getPhotoNews();
    }

    /** Runs the main looper until the condition holds (at most 5 s). */
    private static void await(Callable<Boolean> condition) throws Exception {
        // At most 250 rounds of idling plus a 20 ms sleep, about 5 s. The sleep gives replies on
        // network threads time to post back to the main looper.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked once more after the loop, so a timeout fails here instead of returning quietly.
        assertTrue(condition.call());
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the layout exists and any
        // first request is under way on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static PhotoActivity photos(boolean mine) throws Exception {
        final PhotoActivity activity = open(PhotoActivity.class,
                new Intent(ctx(), PhotoActivity.class).putExtra(PhotoActivity.IS_MY_PHOTO_EXTRA, mine));
        final android.support.v4.widget.SwipeRefreshLayout refresh = activity.findViewById(R.id.srl_photos_list);
        // The swipe layout refreshes while the first page loads. Once it stops, the adapter holds
        // the first answer or the empty state is shown.
        await(() -> !refresh.isRefreshing());
        return activity;
    }

    private static View item(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Idles first so queued adapter updates are applied before layout.
        shadowOf(Looper.getMainLooper()).idle();
        // A RecyclerView creates no rows until it is measured and laid out. A 480 by 8000 exact
        // size is tall enough for the rows these tests reach, so the view-holder lookup finds
        // them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static <T extends Dialog> T dialog(Class<T> type) {
        // ShadowDialog keeps only the most recently shown dialog, so call this right after the
        // click that opens the wanted one.
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(type.isInstance(latest));
        return type.cast(latest);
    }

    private static void confirm(Dialog dialog) {
        // Every dialog confirmed in these tests confirms through a view with this id.
        dialog.findViewById(R.id.tv_bottom_button).performClick();
    }

    @Test
    public void myPhotosShowEmptyStateThenPageOnByLastId() throws Exception {
        // A new account has no posts, so the first screen shows the empty-state text.
        login("Ann");
        PhotoActivity empty = photos(true);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_photos_null).getVisibility());

        // Twelve posts fill one page of 10 with 2 left over, so the second page must bring exactly
        // posts 2 and 1.
        for (int i = 1; i <= 12; i++) {
            post("post " + i, null);
        }
        final PhotoActivity activity = photos(true);
        final PhotoNewsAdapter adapter = activity.getAdapter();
        assertEquals(10, adapter.getItemCount());
        // Newest first: the last post made heads the list.
        assertEquals("post 12", adapter.getNewsList().get(0).getContent());

        // scrolled to the end: the next page comes after the last id shown
        RecyclerView list = activity.findViewById(R.id.rv_photos_list);
        list.scrollToPosition(9);
        // The list is already at its last row. setScrollState notifies scroll listeners, and that
        // notification is what triggers the next-page request here.
        SocialFixture.scrollStates(list, RecyclerView.SCROLL_STATE_DRAGGING);
        // Waits until index 11 holds an item, not just until the count reaches 12.
        await(() -> adapter.getItemCount() == 12 && adapter.getNewsList().get(11) != null);
        assertEquals("post 1", adapter.getNewsList().get(11).getContent());
    }

    @Test
    public void releaseRefusesEmptyPostThenUploadsFourPhotosAndTheFeedRefreshes() throws Exception {
        login("Ben");
        PhotoActivity feed = photos(true);
        // The title bar's right icon starts the release screen for a result. That same intent is
        // reused later to hand the result back to the feed.
        feed.findViewById(R.id.iv_title_bar_right).performClick();
        Intent releaseIntent = shadowOf(feed).getNextStartedActivityForResult().intent;
        final ReleaseActivity release = open(ReleaseActivity.class, releaseIntent);

        // With neither text nor photos, releasing only shows a toast.
        release.findViewById(R.id.tv_title_bar_release).performClick();
        assertEquals(release.getString(R.string.no_content_say_some_thing), ShadowToast.getTextOfLatestToast());

        GridView grid = release.findViewById(R.id.gv_release_images);
        // With nothing picked yet, the grid's first cell asks the system for content.
        grid.getChildAt(0).findViewById(R.id.iv_release_photo_item_pic).performClick();
        Intent pick = shadowOf(release).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Four real 40 by 30 JPEG files go into one ClipData, the multi-select form of a pick
        // result. The first item creates the clip, and the later ones are added to it.
        ClipData clip = null;
        for (int i = 0; i < 4; i++) {
            File file = new File(ctx().getCacheDir(), "pick" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ClipData.Item item = new ClipData.Item(Uri.fromFile(file));
            if (clip == null) {
                clip = new ClipData("pick", new String[]{"image/jpeg"}, item);
            } else {
                clip.addItem(item);
            }
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(release).receiveResult(pick, Activity.RESULT_OK, picked);
        // Four photos plus one more cell make five grid entries.
        assertEquals(5, grid.getAdapter().getCount());

        ((EditText) release.findViewById(R.id.et_release_input)).setText("  four photos ");
        // a photo gone since it was picked stops the post with a toast naming it, and the loading closes
        File gone = new File(ctx().getCacheDir(), "pick0.jpg");
        // The bytes are kept so the same file can be written back after the failed attempt.
        byte[] photo = Files.readAllBytes(gone.toPath());
        assertTrue(gone.delete());
        release.findViewById(R.id.tv_title_bar_release).performClick();
        // The expected toast is a fixed prefix followed by the missing file's path, and the
        // loading dialog must be closed by then.
        await(() -> ("图片太大：" + gone.getPath()).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With the file restored, the second release goes through with all four photos.
        Files.write(gone.toPath(), photo);
        release.findViewById(R.id.tv_title_bar_release).performClick();
        // The release screen finishes once the post succeeds, leaving RESULT_OK as its result.
        await(release::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(release).getResultCode());

        PhotoNews posted = mine().get(0);
        // The stored content has the spaces around the typed text removed.
        assertEquals("four photos", posted.getContent());
        assertEquals(4, posted.getImageUrls().size());
        // Fetching the fourth URL shows the upload is stored and served by this server, since the
        // link starts with its base URL.
        try (Response image = new OkHttpClient().newCall(new Request.Builder().url(posted.getImageUrls().get(3)).build()).execute()) {
            assertEquals(200, image.code());
            assertTrue(posted.getImageUrls().get(3).startsWith(server.baseUrl()));
        }

        // Delivering RESULT_OK for the release intent makes the feed reload, and it then holds the
        // one new post.
        shadowOf(feed).receiveResult(releaseIntent, Activity.RESULT_OK, null);
        await(() -> feed.getAdapter().getItemCount() == 1);
        assertEquals("four photos", feed.getAdapter().getNewsList().get(0).getContent());
    }

    @Test
    public void likeCommentDeleteCommentBrowseShareAndDeleteOwnPhoto() throws Exception {
        login("Cat");
        // Two comma-separated URLs give a post with two images; the browser check below relies on
        // that count.
        final long id = post("pictures", "http://127.0.0.1/a.jpg,http://127.0.0.1/b.jpg").getNewsId();
        // false opens the general feed rather than the user's own posts, so the new post is
        // expected at the top.
        final PhotoActivity activity = photos(false);
        final PhotoNewsAdapter adapter = activity.getAdapter();
        assertEquals(id, adapter.getNewsList().get(0).getNewsId());
        View item = item(activity, R.id.rv_photos_list, 0);

        TextView like = item.findViewById(R.id.tv_photos_item_like);
        like.performClick();
        // The like shows at once, selected and counting 1; the await then confirms the server
        // recorded it.
        assertTrue(like.isSelected());
        assertEquals("1", like.getText().toString());
        await(() -> "1".equals(mine().get(0).getIsLike()) && mine().get(0).getLikeCount() == 1);

        item.findViewById(R.id.tv_photos_item_comment).performClick();
        Dialog input = dialog(cn.evmerix.xiaowang.ui.dialog.CommentInputDialog.class);
        // Sending an empty comment only shows a toast, so the dialog is opened again for the real
        // comment.
        input.findViewById(R.id.tv_comment_dialog_send).performClick();
        assertEquals(activity.getString(R.string.no_comment_content), ShadowToast.getTextOfLatestToast());
        item.findViewById(R.id.tv_photos_item_comment).performClick();
        input = dialog(cn.evmerix.xiaowang.ui.dialog.CommentInputDialog.class);
        ((EditText) input.findViewById(R.id.et_comment_dialog_input)).setText("nice");
        input.findViewById(R.id.tv_comment_dialog_send).performClick();
        // The row's comment count changes only once the server answers.
        await(() -> adapter.getNewsList().get(0).getCommentCount() == 1);
        assertEquals(1, mine().get(0).getComments().size());

        // A one-slot array lets the lambda hand out the nested list. item is called on each try,
        // so layout runs again after the comment arrives.
        RecyclerView[] comments = new RecyclerView[1];
        await(() -> (comments[0] = item(activity, R.id.rv_photos_list, 0).findViewById(R.id.rv_photos_item_comments))
                .findViewHolderForAdapterPosition(0) != null);
        // A long press on the comment text opens the delete-comment dialog.
        comments[0].findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_comment_item_content).performLongClick();
        confirm(dialog(cn.evmerix.xiaowang.ui.dialog.DeleteCommentDialog.class));
        await(() -> adapter.getNewsList().get(0).getCommentCount() == 0 && mine().get(0).getComments().isEmpty());
        // The row view is fetched again after the change, since the old view may no longer be
        // bound to position 0.
        item = item(activity, R.id.rv_photos_list, 0);

        GridView grid = item.findViewById(R.id.gv_photos_item_photos);
        // Measured with an unspecified height so both image cells get child views. Child 1 is the
        // second image.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 480, grid.getMeasuredHeight());
        grid.getChildAt(1).performClick();
        Intent browse = shadowOf(activity).getNextStartedActivity();
        ImageBrowserActivity browser = open(ImageBrowserActivity.class, browse);
        android.support.v4.view.ViewPager pager = browser.findViewById(R.id.vp_image_browser_content);
        assertEquals(2, pager.getAdapter().getCount());
        // The browser receives both URLs and opens at the tapped one, index 1.
        assertEquals(1, pager.getCurrentItem());

        item.findViewById(R.id.iv_photos_item_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        // Sharing goes through a system chooser, and the report icon is hidden on one's own post.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(View.GONE, item.findViewById(R.id.iv_photos_item_report).getVisibility());

        item.findViewById(R.id.tv_photos_item_delete).performClick();
        confirm(dialog(cn.evmerix.xiaowang.ui.dialog.DeletePhotoDialog.class));
        // Either condition will do, since the general feed may also hold other users' posts; the
        // server check below is the real proof.
        await(() -> adapter.getItemCount() == 0 || adapter.getNewsList().get(0).getNewsId() != id);
        assertTrue(mine().isEmpty());
    }

    @Test
    public void commenterNameOpensTheirPageWithTheirPhotosUnderTheHeader() throws Exception {
        // Only the stored uid is switched, to Dan's and then back to Eve's, around the comment
        // request.
        Profile dan = login("Dan");
        post("dan's post", null);
        Profile eve = login("Eve");
        long evePost = post("eve's post", null).getNewsId();
        CurrentUser.getInstance().setUserId(dan.getUid(), ctx());
        CommentReqBean bean = new CommentReqBean();
        bean.setPhotoId(String.valueOf(evePost));
        bean.setContent("hello Eve");
        send(new CommentRequest(ctx(), bean));
        CurrentUser.getInstance().setUserId(eve.getUid(), ctx());

        // Eve's post is the latest, so row 0 holds it together with Dan's comment.
        PhotoActivity feed = photos(false);
        RecyclerView comments = item(feed, R.id.rv_photos_list, 0).findViewById(R.id.rv_photos_item_comments);
        comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_comment_item_nickname).performClick();
        // The friend page may start only after a reply, hence the wait.
        await(() -> shadowOf(feed).peekNextStartedActivity() != null);
        Intent page = shadowOf(feed).getNextStartedActivity();
        // The uid travels as a string extra.
        assertEquals(String.valueOf(dan.getUid()), page.getStringExtra(FriendActivity.EXTRA_UID));

        final FriendActivity friend = open(FriendActivity.class, page);
        // Two items means the header row plus Dan's one post. The header's nickname confirms the
        // profile has loaded.
        await(() -> friend.getAdapter().getItemCount() == 2 && "Dan".equals(
                ((TextView) item(friend, R.id.rv_friend_photos, 0).findViewById(R.id.tv_info_nickname)).getText().toString()));
        View header = item(friend, R.id.rv_friend_photos, 0);
        assertTrue(header instanceof cn.evmerix.xiaowang.ui.widget.FriendHeadView);
        assertEquals(View.GONE, header.findViewById(R.id.tv_friend_head_label).getVisibility());
        assertEquals("dan's post", friend.getAdapter().getNewsList().get(1).getContent());
    }
}
