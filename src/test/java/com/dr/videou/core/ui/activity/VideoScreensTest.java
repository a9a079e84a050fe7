/*
 * Robolectric tests of the single-video editing screens. pick starts a screen, which opens the
 * video picker as soon as it is set up, and answers the picker with one file. The test then taps
 * tv_doWork and waits for the result toast, whose text ends in the output path. The work finishes
 * asynchronously, so waitFor polls for the toast, or for refresh broadcasts counted by refreshes,
 * before the output is probed and deleted.
 */
package com.dr.videou.core.ui.activity;

import static com.pridatra.media.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.VideoView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dr.videou.core.Constants;
import com.dr.videou.core.db.DbHelper;
import com.dr.videou.core.ui.data.VideoFile;
import com.pridatra.media.Backend;
import com.pridatra.media.Media;
import com.pridatra.media.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {

    /**
     * Each test gets a fresh Backend.
     */
    @Rule
    public Backend backend = new Backend();
    /**
     * Holds the generated input videos and empty files, which are removed after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The screens write into AUDIO_EXT_OUTPUT_DIR, which must exist before any job runs.
     */
    @Before
    public void outputFolder() {
        new File(Constants.AUDIO_EXT_OUTPUT_DIR).mkdirs();
    }

    /** Starts screen, which opens the picker at once, and answers it with video. */
    private static <T extends FFmpegTransformActivity<?>> T pick(Class<T> screen, String video) {
        // Fails unless the picker was opened with request code 512 and a limit of one file.
        T activity = Robolectric.buildActivity(screen).setup().get();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(512, picker.requestCode);
        assertEquals(1, picker.intent.getIntExtra("FILE_SELECT_LIMIT", 0));
        ArrayList<VideoFile> picks = new ArrayList<>();
        // The single picked file is returned under ResultPickVideo, the extra the screen reads.
        picks.add(new VideoFile(video, 1000));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("ResultPickVideo", picks));
        return activity;
    }

    /**
     * The toast doubles as the assertion message, so a failure shows what the screen said. For
     * example, prefix "P:" and toast "P:/out/a.gif" give "/out/a.gif".
     */
    private static String outputOf(String toast, String prefix) {
        assertTrue(toast, toast.startsWith(prefix));
        return toast.substring(prefix.length());
    }

    @Test
    public void pickerBackOutClosesAndAnEmptyPickIsRefused() {
        // Backing out of the picker with RESULT_CANCELED finishes the screen.
        GifTransformResultActivity_ closed = Robolectric.buildActivity(GifTransformResultActivity_.class).setup().get();
        ShadowActivity.IntentForResult picker = shadowOf(closed).getNextStartedActivityForResult();
        shadowOf(closed).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertTrue(closed.isFinishing());

        // An empty path gets through the pick but is refused with a toast when the job starts.
        // idleMainLooper runs pending main-thread work before the toast is read.
        GifTransformResultActivity_ empty = pick(GifTransformResultActivity_.class, "");
        empty.findViewById(R.id.tv_doWork).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("请先选取视频文件！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gifIsWrittenFromThePreviewedVideo() throws Exception {
        // The picked file is loaded into the preview VideoView before any job runs.
        File input = Media.video(folder.getRoot(), "in.mp4", 160, 120, 1, false);
        GifTransformResultActivity_ gif = pick(GifTransformResultActivity_.class, input.getAbsolutePath());
        assertEquals(input.getAbsolutePath(), shadowOf((VideoView) gif.findViewById(R.id.local_video_view)).getVideoPath());
        gif.findViewById(R.id.tv_doWork).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The GIF lands directly in AUDIO_EXT_OUTPUT_DIR, and its first stream is GIF-coded.
        File output = new File(outputOf(ShadowToast.getTextOfLatestToast(), "提取成功，文件已经路径："));
        assertEquals(new File(Constants.AUDIO_EXT_OUTPUT_DIR), output.getParentFile());
        assertEquals("gif", Media.probe(output).getJSONArray("streams").getJSONObject(0).getString("codec_name"));
        output.delete();

        // An empty file is not a video, so the job fails and the failure toast shows.
        GifTransformResultActivity_ broken = pick(GifTransformResultActivity_.class, folder.newFile("x.mp4").getAbsolutePath());
        broken.findViewById(R.id.tv_doWork).performClick();
        waitFor(() -> "GIF转换失败！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPickOutlivesTheScreenBeingMadeAgain() throws Exception {
        File input = Media.video(folder.getRoot(), "in.mp4", 160, 120, 1, false);
        org.robolectric.android.controller.ActivityController<GifTransformResultActivity_> controller =
                Robolectric.buildActivity(GifTransformResultActivity_.class).setup();
        // The pick is delivered to the first instance only.
        ShadowActivity.IntentForResult picker = shadowOf(controller.get()).getNextStartedActivityForResult();
        ArrayList<VideoFile> picks = new ArrayList<>();
        picks.add(new VideoFile(input.getAbsolutePath(), 1000));
        shadowOf(controller.get()).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("ResultPickVideo", picks));

        // After recreate no second picker is opened and the preview still plays the earlier pick,
        // so the pick must be kept across recreation.
        controller.recreate();
        GifTransformResultActivity_ again = controller.get();
        assertNull(shadowOf(again).getNextStartedActivityForResult());
        assertEquals(input.getAbsolutePath(), shadowOf((VideoView) again.findViewById(R.id.local_video_view)).getVideoPath());
    }

    /**
     * Counts every com.pridatra.media.refresh.clip local broadcast; each test below expects
     * exactly one when a clip is saved.
     */
    private static AtomicInteger refreshes(Context context) {
        AtomicInteger count = new AtomicInteger();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                count.incrementAndGet();
            }
        }, new IntentFilter("com.pridatra.media.refresh.clip"));
        return count;
    }

    @Test
    public void textWatermarkIsWrittenAndKeptAsAClip() throws Exception {
        File input = Media.video(folder.getRoot(), "in.mp4", 320, 240, 1, false);
        VideoAddWaterMarkActivity_ screen = pick(VideoAddWaterMarkActivity_.class, input.getAbsolutePath());
        AtomicInteger refreshes = refreshes(screen);
        ((EditText) screen.findViewById(R.id.et_watermark)).setText("HELLO");
        screen.findViewById(R.id.tv_doWork).performClick();
        // Waits for both the refresh and the toast, since either may arrive first.
        waitFor(() -> refreshes.get() == 1 && ShadowToast.getTextOfLatestToast() != null);
        File output = new File(outputOf(ShadowToast.getTextOfLatestToast(), "编辑成功，文件已经路径："));
        // The first frame must differ from the input's, with Media.difference above 1.
        assertTrue(Media.difference(Media.firstFrame(output, false), Media.firstFrame(input, false)) > 1);
        // The first editing record must hold the output as its path and the input as its raw path.
        assertEquals(output.getAbsolutePath(), DbHelper.queryAllVideoEditing().get(0).getPath());
        assertEquals(input.getAbsolutePath(), DbHelper.queryAllVideoEditing().get(0).getRawPath());
        output.delete();
    }

    @Test
    public void blurKeepsTheSizeAndChangesThePicture() throws Exception {
        File input = Media.video(folder.getRoot(), "in.mp4", 320, 240, 1, false);
        VideoRemoveWatermarkActivity_ screen = pick(VideoRemoveWatermarkActivity_.class, input.getAbsolutePath());
        View frame = screen.findViewById(R.id.cv_video);
        // Lays the frame out at the video's own 320 by 240 size before the job starts, so the
        // screen has real view dimensions to work from.
        frame.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 320, 240);
        AtomicInteger refreshes = refreshes(screen);
        screen.findViewById(R.id.tv_doWork).performClick();
        waitFor(() -> refreshes.get() == 1 && ShadowToast.getTextOfLatestToast() != null);
        File output = new File(outputOf(ShadowToast.getTextOfLatestToast(), "编辑成功，文件已经路径："));
        JSONObject video = Media.probe(output).getJSONArray("streams").getJSONObject(0);
        // Blurring keeps the width at 320, while the first frame must differ by more than 5.
        assertEquals(320, video.getInt("width"));
        assertTrue(Media.difference(Media.firstFrame(output, false), Media.firstFrame(input, false)) > 5);
        assertEquals(input.getAbsolutePath(), DbHelper.queryAllVideoEditing().get(0).getRawPath());
        output.delete();
    }
}
