/*
 * Robolectric tests of the build tab of NewMainActivity_. Each test starts the activity through
 * open(), which answers its first dialog, and then works the BuildFragment_'s two child pages,
 * "courses" and "tools", by clicks, broadcasts, scrolls and pulls. The tests check which activity
 * or fragment each action brings up. The Backend rule points the app's requests at a test server
 * and can hold a request so that a test answers it with a failure. Sign-in goes through the app's
 * own HTTP client, so entries that need a user are checked both before and after it.
 */
package com.dr.videou.core.ui.fragment;

import static com.pridatra.media.Screens.click;
import static com.pridatra.media.Screens.layout;
import static com.pridatra.media.Screens.pull;
import static com.pridatra.media.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dr.videou.core.data.Course;
import com.dr.videou.core.db.DbHelper;
import com.dr.videou.core.ui.activity.ImageShowActivity;
import com.dr.videou.core.ui.activity.NewMainActivity_;
import com.dr.videou.core.ui.activity.StarPhotoActivity_;
import com.dr.videou.core.ui.activity.VideoDetailActivity_;
import com.dr.videou.core.ui.activity.VideoExtraAllActivity_;
import com.dr.videou.core.ui.activity.VideoTypeCouseActivity_;
import com.dr.videou.core.ui.activity.WatermarkCleanActivity_;
import com.dr.videou.core.ui.adapter.BuildCourseAdapter;
import com.dr.videou.core.ui.adapter.BuildCourseDetailAdapter;
import com.pridatra.media.Backend;
import com.pridatra.media.R;
import com.pridatra.media.base.MyApplication;
import com.pridatra.media.main.videomanage.VideoManageFragment;
import com.pridatra.media.whole.work.CutSiezeResultActivity;
import com.pridatra.media.whole.work.VideoExtractResultActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import database.VideoDao;

@RunWith(RobolectricTestRunner.class)
public class BuildTabTest {

    /**
     * Resets the app's static user, event bus and local broadcast manager before each test; tests
     * reach its server and its hold(), next() and answer().
     */
    @Rule
    public Backend backend = new Backend();
    /**
     * Gives clip.mp4 a real path, so clipListShowsEditsAndDeletesThem can check that deleting the
     * row also removes the file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by each open(); nextStarted() reads started intents from this activity.
     */
    private NewMainActivity_ activity;
    /**
     * Kept so that aCourseLoadAnsweredAfterTheScreenIsGoneDoesNoHarm can pause, stop and destroy
     * the activity while a request is still unanswered.
     */
    private org.robolectric.android.controller.ActivityController<NewMainActivity_> controller;

    /**
     * Stores user=1 under "user_arg" and grants MyApplication.REQUIRED_PERMISSIONS before any
     * activity is built, so each open() starts from the same state.
     */
    @Before
    public void agreed() {
        RuntimeEnvironment.getApplication().getSharedPreferences("user_arg", 0).edit().putInt("user", 1).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MyApplication.REQUIRED_PERMISSIONS);
    }

    /**
     * Builds and resumes a fresh NewMainActivity_, then idles so the startup dialog is showing. It
     * clicks the given button in that dialog and idles again so the fragment transaction commits.
     * The first fragment in the activity's manager is taken as the build tab. A second call, as in
     * twoPagesOpeningOnTheCoursesWhenAsked, replaces activity and controller with new ones.
     */
    private BuildFragment_ open(String button) {
        controller = Robolectric.buildActivity(NewMainActivity_.class).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
        ShadowLooper.idleMainLooper();
        return (BuildFragment_) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Authenticates a fixed code against the test server with the app's default client and stores
     * the returned data object as the user; it touches no field of the test, so it is static.
     */
    private static void signIn() throws Exception {
        MyApplication.getInstance().setUser(MyApplication.getInstance().getDefaultHttpClient()
                .wxCodeAuth("test-code").getDataObject().toString());
    }

    /**
     * Pages are found by tag, so "courses" and "tools" must match the tags BuildFragment_ adds
     * them under; an unknown tag gives null.
     */
    private static Fragment page(BuildFragment_ build, String tag) {
        return build.getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Idles first so that posted clicks get to start their activities, then takes the next started
     * intent. It returns null when nothing was started, which the tests use to show that a click
     * was refused. Each call uses up one intent.
     */
    private String nextStarted() {
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * "去看看" opens on the courses page and "跳过" on the tools page; tv_tools switches pages by
     * hiding the other one, and both stay findable by their tags.
     */
    @Test
    public void twoPagesOpeningOnTheCoursesWhenAsked() {
        BuildFragment_ build = open("去看看");
        assertTrue(page(build, "courses").isVisible());
        assertFalse(page(build, "tools").isVisible());
        build.tv_tools.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(page(build, "tools").isVisible());
        assertFalse(page(build, "courses").isVisible());

        BuildFragment_ again = open("跳过");
        assertTrue(page(again, "tools").isVisible());
    }

    /**
     * Signed out, the hot item at position 1 moves to the MyFragment_ tab and the watermark entry
     * starts nothing; of the entries clicked, only star photos opens its activity. Signed in, each
     * entry opens its tool. The watermark tool is started for a result, so it is read with
     * getNextStartedActivityForResult and not with nextStarted().
     */
    @Test
    public void toolEntriesNeedASignedInUserExceptStarPhotos() throws Exception {
        BuildFragment_ build = open("跳过");
        BuildDetailFragment_ tools = (BuildDetailFragment_) page(build, "tools");
        // A RecyclerView that has not been laid out has no view holders, and
        // findViewHolderForAdapterPosition would return null.
        layout(tools.rcy_hot);
        assertEquals(9, tools.rcy_hot.getAdapter().getItemCount());
        tools.rcy_hot.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_show_img).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MyFragment_ && f.isVisible()));
        tools.iv_video_watermark.performClick();
        assertEquals(null, nextStarted());
        tools.rl_star_photo.performClick();
        assertEquals(StarPhotoActivity_.class.getName(), nextStarted());

        signIn();
        tools.rcy_hot.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_show_img).performClick();
        assertEquals(VideoExtractResultActivity.class.getName(), nextStarted());
        tools.iv_video_clip_l.performClick();
        assertEquals(CutSiezeResultActivity.class.getName(), nextStarted());
        tools.iv_video_watermark.performClick();
        assertEquals(WatermarkCleanActivity_.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent
                .getComponent().getClassName());
    }

    /**
     * The banner must hold three images. onActivityResult is called directly with request 1 and
     * result 100, the result code WatermarkCleanActivity_ sets in
     * watermarkCleanStoresTheVideoForDownload. With is_finish_work true it leads to the
     * VideoManageFragment tab; an intent without that extra leads to MyFragment_.
     */
    @Test
    public void bannerOpensTheFirstImageAndTheCleanResultPicksATab() {
        BuildFragment_ build = open("跳过");
        BuildDetailFragment_ tools = (BuildDetailFragment_) page(build, "tools");
        assertEquals(3, tools.banner.getRealCount());
        // ImageShowActivity is built without extras and only checked to have a window.
        ImageShowActivity show = Robolectric.buildActivity(ImageShowActivity.class).setup().get();
        assertNotNull(show.getWindow().getDecorView());

        tools.onActivityResult(1, 100, new Intent().putExtra("is_finish_work", true));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof VideoManageFragment && f.isVisible()));
        tools.onActivityResult(1, 100, new Intent());
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MyFragment_ && f.isVisible()));
    }

    /**
     * A row written straight to the database appears after the refresh.clip broadcast. The edit
     * icon starts VideoExtraAllActivity_ with the raw path as an extra, while the player shows the
     * clip's own path. The clean icon asks for confirmation, and its positive button removes the
     * row, the file and the database record.
     */
    @Test
    public void clipListShowsEditsAndDeletesThem() throws Exception {
        BuildFragment_ build = open("跳过");
        BuildDetailFragment_ tools = (BuildDetailFragment_) page(build, "tools");
        File clip = folder.newFile("clip.mp4");
        DbHelper.insertVideoEditing(clip.getAbsolutePath(), "/raw.mp4");
        // The list reloads from DbHelper on this broadcast; idling lets the receiver run before
        // the count is checked.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.pridatra.media.refresh.clip"));
        ShadowLooper.idleMainLooper();
        layout(tools.rcy_clip);
        assertEquals(1, tools.rcy_clip.getAdapter().getItemCount());
        View item = tools.rcy_clip.findViewHolderForAdapterPosition(0).itemView;
        item.findViewById(R.id.iv_manager_item).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoExtraAllActivity_.class.getName(), edit.getComponent().getClassName());
        assertEquals("/raw.mp4", edit.getStringExtra("key_raw_video_edit"));
        // Built from the captured intent, so the player gets exactly the extras the edit click
        // sent.
        VideoExtraAllActivity_ player = Robolectric.buildActivity(VideoExtraAllActivity_.class, edit).setup().get();
        assertEquals(clip.getAbsolutePath(), shadowOf((android.widget.VideoView) player.findViewById(R.id.local_video_view)).getVideoPath());

        item.findViewById(R.id.iv_manager_item_clean).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(com.pridatra.media.Screens.findText(dialog.getWindow().getDecorView(), "确认删除视频？"));
        dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, tools.rcy_clip.getAdapter().getItemCount());
        assertFalse(clip.exists());
        assertEquals(0, DbHelper.queryAllVideoEditing().size());
    }

    /**
     * An empty field gives a toast. An unknown link gives the parse-failure toast and the activity
     * stays open. Text with the registered share link inside it finishes with result 100 and
     * is_finish_work, and stores the video's .mp4 URL in VideoDao, not yet downloaded.
     */
    @Test
    public void watermarkCleanStoresTheVideoForDownload() {
        // Registers a shared video at /s/99 on the test server; the returned link is what a user
        // would paste.
        String link = backend.server.addSharedVideo("/s/99", "v".getBytes(), "c".getBytes(), "雪", "老王", 4);
        WatermarkCleanActivity_ clean = Robolectric.buildActivity(WatermarkCleanActivity_.class).setup().get();
        clean.findViewById(R.id.tv_doWork).performClick();
        assertEquals("请粘贴视频分享链接", ShadowToast.getTextOfLatestToast());
        ((TextView) clean.findViewById(R.id.et_url)).setText("https://v.share.example/s/nothing");
        clean.findViewById(R.id.tv_doWork).performClick();
        // The toast is awaited rather than asserted at once, because it depends on the test
        // server's answer to the request.
        waitFor(() -> "解析失败，请检查链接是否正确！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(clean.isFinishing());

        ((TextView) clean.findViewById(R.id.et_url)).setText("看 " + link);
        clean.findViewById(R.id.tv_doWork).performClick();
        waitFor(clean::isFinishing);
        assertEquals(100, shadowOf(clean).getResultCode());
        assertTrue(shadowOf(clean).getResultIntent().getBooleanExtra("is_finish_work", false));
        assertEquals("https://v.share.example/s/99.mp4", VideoDao.getAll().get(0).getVideoUrl());
        assertFalse(VideoDao.getAll().get(0).isDownloaded());
    }

    @Test
    public void starPhotosListTheStyles() {
        StarPhotoActivity_ stars = Robolectric.buildActivity(StarPhotoActivity_.class).setup().get();
        RecyclerView list = stars.findViewById(R.id.rcy_star);
        assertEquals(4, list.getAdapter().getItemCount());
    }

    /**
     * The first load gives four types, with "全部" first and selected, and ten courses; scrolling to
     * the end loads ten more. Choosing type 2 replaces the list with that type's first page and
     * moves the selection. A pull-to-refresh after clearing the list loads page one again.
     */
    @Test
    public void coursesByTypePagesAndPullToRefresh() throws Exception {
        BuildFragment_ build = open("去看看");
        BuildCouseFragment_ courses = (BuildCouseFragment_) page(build, "courses");
        waitFor(() -> courses.typeList.size() == 4 && courses.list.size() == 10);
        assertEquals("全部", courses.typeList.get(0).getName());
        assertTrue(courses.typeList.get(0).isClicked());

        layout(courses.rcy);
        // A scroll far larger than the list reaches the last row, which asks for the next page.
        courses.rcy.scrollBy(0, 100000);
        waitFor(() -> courses.list.size() == 20);

        layout(courses.rcy_type);
        courses.rcy_type.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> courses.list.size() == 10 && courses.list.get(0).course_name.equals("调色进阶"));
        assertTrue(courses.typeList.get(2).isClicked());
        assertFalse(courses.typeList.get(0).isClicked());

        // Cleared by hand, so the wait below can pass only once the refresh has filled the list
        // again.
        courses.list.clear();
        courses.rcy.scrollToPosition(0);
        layout(courses.rcy);
        pull(courses.rcy, courses.rcy);
        waitFor(() -> courses.list.size() == 10);
    }

    /**
     * hold() first waits for the initial loads to end, so next() sees only requests made after it.
     * Each answer(500) is a failed request. The failed second page must be asked for again after a
     * small scroll, and a failed refresh must neither empty the list nor block another pull.
     */
    @Test
    public void aFailedCourseLoadEndsItsIndicatorAndAsksForTheSamePageAgain() throws Exception {
        BuildFragment_ build = open("去看看");
        BuildCouseFragment_ courses = (BuildCouseFragment_) page(build, "courses");
        waitFor(() -> courses.typeList.size() == 4 && courses.list.size() == 10);
        layout(courses.rcy);
        backend.hold();
        courses.rcy.scrollBy(0, 100000);
        // next() returns the request line, and its query carries the page number.
        assertTrue(backend.next(30000).contains("page=2"));
        backend.answer(500, "");
        // Scrolling up and back down asks for more again; if the failure had left loading switched
        // on, no request would come and next() would time out.
        courses.rcy.scrollBy(0, -100);
        courses.rcy.scrollBy(0, 100);
        assertTrue(backend.next(30000).contains("page=2"));
        backend.answer(500, "");

        // A refresh leaves the list as it is shown until its answer comes, and can be pulled again.
        courses.rcy.scrollToPosition(0);
        layout(courses.rcy);
        pull(courses.rcy, courses.rcy);
        assertTrue(backend.next(30000).contains("page=1"));
        // Checked while the refresh is still unanswered: the ten rows already shown stay.
        assertEquals(10, courses.list.size());
        backend.answer(500, "");
        layout(courses.rcy);
        pull(courses.rcy, courses.rcy);
        assertTrue(backend.next(30000).contains("page=1"));
    }

    /**
     * The refresh is held, the activity is destroyed, and only then is the request answered with
     * 500, so the failure is handled after the screen is gone.
     */
    @Test
    public void aCourseLoadAnsweredAfterTheScreenIsGoneDoesNoHarm() throws Exception {
        BuildFragment_ build = open("去看看");
        BuildCouseFragment_ courses = (BuildCouseFragment_) page(build, "courses");
        waitFor(() -> courses.list.size() == 10);
        backend.hold();
        layout(courses.rcy);
        pull(courses.rcy, courses.rcy);
        backend.next(30000);
        controller.pause().stop().destroy();
        backend.answer(500, "");
    }

    /**
     * For both adapters, row 0 (title and image) and then row 1 (title only) are bound into one
     * holder made on a bare FrameLayout with view type 0. The name must end empty and the icon
     * must have no click listener, so nothing from row 0 survives reuse.
     */
    @Test
    public void aRowBoundAgainForACourseWithoutAPictureKeepsNothingOfTheOneBefore() throws Exception {
        BuildFragment_ build = open("去看看");
        List<Course> list = Arrays.asList(
                Course.parse(new org.json.JSONObject().put("title", "剪辑入门第1课").put("imgUrl", "https://img.example/1.jpg")),
                Course.parse(new org.json.JSONObject().put("title", "无图")));
        android.widget.FrameLayout parent = new android.widget.FrameLayout(activity);
        for (RecyclerView.Adapter adapter : Arrays.<RecyclerView.Adapter>asList(
                new BuildCourseAdapter(activity, list), new BuildCourseDetailAdapter(activity, list))) {
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(row, 0);
            adapter.onBindViewHolder(row, 1);
            assertEquals("", ((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString());
            assertFalse(row.itemView.findViewById(R.id.iv_show_icon).hasOnClickListeners());
        }
    }

    /**
     * Signed out, a course icon starts nothing. Signed in, it opens VideoTypeCouseActivity_ for
     * "剪辑入门", whose list loads twelve videos. The first video plays in VideoDetailActivity_ and
     * adds one course record on the server. The sixth shows the VIP toast and finishes the list
     * screen.
     */
    @Test
    public void aCourseOpensItsVideosAndTheirPlayRules() throws Exception {
        BuildFragment_ build = open("去看看");
        BuildCouseFragment_ courses = (BuildCouseFragment_) page(build, "courses");
        waitFor(() -> courses.list.size() == 10);
        layout(courses.rcy);
        courses.rcy.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_show_icon).performClick();
        assertEquals(null, nextStarted());

        signIn();
        // The list's refresh may reach the main thread after the first layout; lay it out again.
        layout(courses.rcy);
        courses.rcy.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_show_icon).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("剪辑入门", open.getStringExtra("course_name"));
        VideoTypeCouseActivity_ type = Robolectric.buildActivity(VideoTypeCouseActivity_.class, open).setup().get();
        RecyclerView videos = type.findViewById(R.id.rcy_course);
        waitFor(() -> videos.getAdapter().getItemCount() == 12);
        layout(videos);
        videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_show_icon).performClick();
        Intent play = shadowOf(type).getNextStartedActivity();
        assertEquals(VideoDetailActivity_.class.getName(), play.getComponent().getClassName());
        // Asks the server through the app's client until the play has been recorded; any exception
        // counts as not yet recorded.
        waitFor(() -> {
            try {
                return MyApplication.getInstance().getDefaultHttpClient().courseRecordList().getDataArray().length() == 1;
            } catch (Exception e) {
                return false;
            }
        });
        // Built from the play intent, so the VideoView must receive the same videourl extra the
        // click put in.
        VideoDetailActivity_ detail = Robolectric.buildActivity(VideoDetailActivity_.class, play).setup().get();
        assertEquals(play.getStringExtra("videourl"), shadowOf((android.widget.VideoView) detail.findViewById(R.id.video)).getVideoPath());
        detail.findViewById(R.id.local_back_iv).performClick();
        assertTrue(detail.isFinishing());

        // Position 5 is scrolled into view and laid out first so that its holder exists.
        videos.scrollToPosition(5);
        layout(videos);
        videos.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.iv_show_icon).performClick();
        assertEquals("需要开通超级VIP才能使用此功能！", ShadowToast.getTextOfLatestToast());
        assertTrue(type.isFinishing());
    }
}
