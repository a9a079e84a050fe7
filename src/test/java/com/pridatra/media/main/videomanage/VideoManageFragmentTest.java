/*
 * Exercises the video-management tab against the Backend rule and the VideoDao store. stored()
 * writes a temp file and saves a downloaded VideoItem, open() grants permissions and shows the
 * tab, and cell() lays out the grid and returns one row. The tests cover list order and length
 * labels, downloads started by an AddEvent posted on EventBus, a failed download and its retry,
 * and a download that starts only once. They also cover playback and sharing, and the
 * select-and-delete mode driven through MainFragment's views. The made list and removeFiles delete
 * the files each test leaves behind.
 */
package com.pridatra.media.main.videomanage;

import static com.pridatra.media.Screens.click;
import static com.pridatra.media.Screens.findText;
import static com.pridatra.media.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.pridatra.media.Backend;
import com.pridatra.media.R;
import com.pridatra.media.Screens;
import com.pridatra.media.base.MyApplication;
import com.pridatra.media.main.HomeActivity;
import com.pridatra.media.main.MainFragment;
import com.pridatra.media.whole.videoPlayer.VideoViewFragment;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import database.VideoDao;
import g7.AddEvent;
import model.VideoItem;
import timeutil.TimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class VideoManageFragmentTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Holds the temp files from stored() and the files written by downloads. removeFiles deletes
     * each one after the test.
     */
    private final List<File> made = new ArrayList<>();
    private HomeActivity activity;

    /**
     * Runs after each test. Downloaded files are written under emulated storage rather than the
     * temp folder, so the file behind every VideoDao entry with a path is deleted as well.
     */
    @After
    public void removeFiles() {
        for (File file : made) {
            file.delete();
        }
        for (VideoItem item : VideoDao.getAll()) {
            if (item.getFilePath() != null) {
                new File(item.getFilePath()).delete();
            }
        }
    }

    /**
     * Writes the name's bytes into a real temp file, so checks on whether the file exists mean
     * something, then saves a VideoItem that points at it and is marked downloaded. createTime
     * sets the list order and seconds sets the length label; for example, 65 seconds is shown as
     * "01:05".
     */
    private VideoItem stored(String name, long createTime, long seconds) throws IOException {
        File file = File.createTempFile(name, ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        made.add(file);
        VideoItem item = new VideoItem();
        item.setCreateTime(createTime);
        item.setDuration(seconds);
        item.setDesc(name);
        item.setVideoUrl("https://v.share.example/s/" + name + ".mp4");
        item.setImgUrl("https://v.share.example/s/" + name + ".jpg");
        item.setFilePath(file.getAbsolutePath());
        item.setDownloaded(true);
        VideoDao.save(item);
        return item;
    }

    /**
     * Grants MyApplication.REQUIRED_PERMISSIONS before starting HomeActivity. It keeps the
     * activity in a field for the later intent and fragment checks, and returns the tab's
     * fragment.
     */
    private VideoManageFragment open() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MyApplication.REQUIRED_PERMISSIONS);
        activity = Screens.startHome();
        return Screens.tab(activity, VideoManageFragment.class);
    }

    /**
     * Drains the main looper first so that pending adapter updates are applied. It then measures
     * and lays out at 1080 by 1920 so the holder at that position exists. Calling it again after a
     * data change returns the rebound cell.
     */
    private static View cell(VideoManageFragment fragment, int position) {
        ShadowLooper.idleMainLooper();
        RecyclerView list = fragment.mRlVideoManage;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listShowsStoredVideosNewestFirst() throws IOException {
        // The later createTime of 2_000_000 must be shown at position 0. The 5-second video
        // therefore reads "00:05" first and the 65-second video reads "01:05" second.
        stored("old", 1_000_000L, 65);
        stored("new", 2_000_000L, 5);
        VideoManageFragment fragment = open();
        assertEquals(3, ((androidx.recyclerview.widget.GridLayoutManager) fragment.mRlVideoManage.getLayoutManager()).getSpanCount());
        View first = cell(fragment, 0);
        assertEquals(TimeFormatter.formatDate(2_000_000L), ((android.widget.TextView) first.findViewById(R.id.tv_createe_time)).getText());
        assertEquals("00:05", ((android.widget.TextView) first.findViewById(R.id.tv_video_length)).getText());
        assertEquals("01:05", ((android.widget.TextView) cell(fragment, 1).findViewById(R.id.tv_video_length)).getText());
    }

    @Test
    public void aNewVideoDownloadsAndIsStored() throws Exception {
        String link = backend.server.addSharedVideo("/s/7", "the video".getBytes(), "cover".getBytes(), "猫", "阿花", 3);
        VideoManageFragment fragment = open();
        VideoItem item = new VideoItem();
        item.setVideoUrl(link + ".mp4");
        item.setCreateTime(1L);
        // The posted VideoItem carries only a remote URL and a createTime of 1. cell() then binds
        // position 0 before the test waits on the item itself.
        EventBus.getDefault().post(new AddEvent(new ArrayList<>(Collections.singletonList(item))));
        cell(fragment, 0);
        // Polls the same VideoItem instance that was posted, so the assertion relies on the
        // fragment updating that object rather than a copy.
        waitFor(item::isDownloaded);
        made.add(new File(item.getFilePath()));
        assertTrue(item.getFilePath().startsWith("/storage/emulated/0/pandaCamera/"));
        assertEquals("the video", new String(java.nio.file.Files.readAllBytes(new File(item.getFilePath()).toPath())));
        VideoItem saved = VideoDao.getAll().get(0);
        assertEquals(item.getFilePath(), saved.getFilePath());
        // The stored createTime must be greater than the posted value of 1, so saving replaces the
        // event's timestamp.
        assertTrue(saved.createTime > 1L);
        waitFor(() -> cell(fragment, 0).findViewById(R.id.tv_createe_time) != null);
    }

    @Test
    public void aFailedDownloadCanBeRetried() throws Exception {
        VideoManageFragment fragment = open();
        VideoItem item = new VideoItem();
        // No backend path exists yet for this URL, so the first attempt must end with the cell's
        // progress text back at its download label and a failure toast.
        item.setVideoUrl("https://v.share.example/s/later.mp4");
        EventBus.getDefault().post(new AddEvent(new ArrayList<>(Collections.singletonList(item))));
        View cell = cell(fragment, 0);
        waitFor(() -> "点击下载".contentEquals(((android.widget.TextView) cell.findViewById(R.id.tv_progress)).getText()));
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());

        // Registering the path afterwards lets the tap on iv_download succeed. The cell variable
        // still refers to the view that was bound at position 0.
        backend.server.addSharedVideo("/s/later", "now here".getBytes(), new byte[1], "t", "a", 1);
        cell.findViewById(R.id.iv_download).performClick();
        waitFor(item::isDownloaded);
        made.add(new File(item.getFilePath()));
    }

    @Test
    public void aDownloadStartsOnceThoughItsCellIsBoundAgainBeforeAnyProgress() throws Exception {
        VideoManageFragment fragment = open();
        // Takes the first incoming request within 30 seconds, then rebinds the cell through
        // notifyDataSetChanged. next(1000) must then throw SocketTimeoutException, which means the
        // rebind sent no second request.
        backend.hold();
        VideoItem item = new VideoItem();
        item.setVideoUrl("https://v.share.example/s/once.mp4");
        EventBus.getDefault().post(new AddEvent(new ArrayList<>(Collections.singletonList(item))));
        cell(fragment, 0);
        backend.next(30000);
        fragment.adapter.notifyDataSetChanged();
        cell(fragment, 0);
        assertThrows(java.net.SocketTimeoutException.class, () -> backend.next(1000));
    }

    @Test
    public void tapPlaysTheVideoAndSharesIt() throws IOException {
        VideoItem item = stored("play", 5L, 2);
        VideoManageFragment fragment = open();
        // Outside selection mode, a tap on the thumbnail must put VideoViewFragment into the
        // R.id.app container, playing the stored file's path.
        cell(fragment, 0).findViewById(R.id.iv_video).performClick();
        ShadowLooper.idleMainLooper();
        VideoViewFragment player = (VideoViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.app);
        assertEquals(item.getFilePath(), shadowOf(player.mVideoPlayerVv).getVideoPath());

        player.mFloatingButton.performClick();
        // The share sheet is the latest dialog. Clicking its entry by text must start a chooser
        // whose wrapped EXTRA_INTENT holds the item's URL in EXTRA_TEXT and its desc, here "play",
        // as EXTRA_SUBJECT.
        QMUIBottomSheet sheet = (QMUIBottomSheet) ShadowDialog.getLatestDialog();
        click(sheet.getWindow().getDecorView(), "分享到微信");
        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(item.getVideoUrl()));
        assertEquals("play", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // tipDialog must already be dismissed once the share reports success.
        assertFalse(player.tipDialog.isShowing());

        // Going back from the player must restore MainFragment in the same container.
        player.mIvBack.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.app) instanceof MainFragment);
    }

    @Test
    public void selectedVideosAreDeletedWithTheirFilesWhenAsked() throws IOException {
        VideoItem keep = stored("keep", 1L, 1);
        VideoItem gone = stored("gone", 2L, 1);
        VideoManageFragment fragment = open();
        MainFragment main = Screens.main(activity);
        // The first click switches to selection mode: it changes the button's label and, once the
        // looper drains, shows fl_select and hides tabs in MainFragment. The second click at the
        // end reverses both.
        fragment.selectButton.performClick();
        assertEquals("完成", fragment.selectButton.getText().toString());
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, main.getView().findViewById(R.id.fl_select).getVisibility());
        assertEquals(View.GONE, main.getView().findViewById(R.id.tabs).getVisibility());

        // In selection mode, tapping the thumbnail marks the item as selected. Position 0 holds
        // "gone", because its createTime of 2 is newer than that of "keep".
        cell(fragment, 0).findViewById(R.id.iv_video).performClick();
        assertTrue(fragment.adapter.getVideos().get(0).isSelected());
        main.getView().findViewById(R.id.iv_delete).performClick();
        ShadowLooper.idleMainLooper();
        QMUIDialog dialog = (QMUIDialog) ShadowDialog.getLatestDialog();
        // Ticking the box on the fragment's dialog before confirming also removes files. Only
        // "gone" must disappear, from the adapter, from VideoDao and from disk, while "keep" and
        // its file remain.
        fragment.dialog.setChecked(true);
        findText(dialog.getWindow().getDecorView(), "删除").performClick();

        assertEquals(1, fragment.adapter.getVideos().size());
        assertEquals(1, VideoDao.getAll().size());
        assertEquals(keep.getFilePath(), VideoDao.getAll().get(0).getFilePath());
        assertFalse(new File(gone.getFilePath()).exists());
        assertTrue(new File(keep.getFilePath()).exists());

        fragment.selectButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("选择", fragment.selectButton.getText().toString());
        assertEquals(View.VISIBLE, main.getView().findViewById(R.id.tabs).getVisibility());
    }

    @Test
    public void deleteWithoutTheBoxKeepsTheFileAndSelectAllSelectsEverything() throws IOException {
        VideoItem one = stored("one", 1L, 1);
        stored("two", 2L, 1);
        VideoManageFragment fragment = open();
        MainFragment main = Screens.main(activity);
        fragment.selectButton.performClick();
        ShadowLooper.idleMainLooper();
        // ll_select selects every item. Confirming without ticking the box removes both entries
        // from VideoDao but leaves the file on disk.
        main.getView().findViewById(R.id.ll_select).performClick();
        assertTrue(fragment.adapter.getVideos().stream().allMatch(VideoItem::isSelected));
        main.getView().findViewById(R.id.iv_delete).performClick();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        assertEquals(0, VideoDao.getAll().size());
        assertTrue(new File(one.getFilePath()).exists());
    }

    @Test
    public void withNoVideosDeleteAndSelectAllSaySo() {
        VideoManageFragment fragment = open();
        MainFragment main = Screens.main(activity);
        // With an empty list, iv_delete and ll_select each show the same toast. ShadowToast.reset
        // clears the first toast, so the second assertion cannot pass on the earlier one.
        main.getView().findViewById(R.id.iv_delete).performClick();
        assertEquals("暂时没有任何视频", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        main.getView().findViewById(R.id.ll_select).performClick();
        assertEquals("暂时没有任何视频", ShadowToast.getTextOfLatestToast());
    }
}
