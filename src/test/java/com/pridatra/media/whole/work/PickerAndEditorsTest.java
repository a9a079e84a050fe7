/*
 * Covers the video picker and two editors under Robolectric, using generated clips in a
 * TemporaryFolder. The first test follows a tool through its pick-for-result loop. The tool
 * launches the picker, the picker returns a pick and the tool starts its worker activity, and
 * later result codes decide whether the tool asks for another pick or finishes. The cut tests drag
 * CutView's frame and read the output size, and walk the cut screen through its lifecycle without
 * a surface. The speed test moves a seek bar mark and checks the output length.
 */
package com.pridatra.media.whole.work;

import static com.pridatra.media.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;

import androidx.recyclerview.widget.RecyclerView;

import com.dr.videou.core.VideoSelectActivity_;
import com.dr.videou.core.ui.activity.PTSActivity_;
import com.dr.videou.core.ui.data.VideoFile;
import com.pridatra.media.Backend;
import com.pridatra.media.Media;
import com.pridatra.media.R;
import com.pridatra.media.whole.editVideo.view.CutView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PickerAndEditorsTest {

    @Rule
    public Backend backend = new Backend();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void videoFolder() {
        // Creates the pandaCamera directory under emulated storage, with any missing parents,
        // before each test.
        new File("/storage/emulated/0/pandaCamera").mkdirs();
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs, since a spec of 0 means size 0 in UNSPECIFIED mode.
     * The 720 by 1280 layout then creates the holders, so the item at the given position can be
     * clicked.
     */
    private static void tap(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void pickerHandsPicksToTheToolAndComesBackForMore() throws Exception {
        // Media.Store.install supplies the videos the picker lists, and two clips give an item
        // count of 2.
        Media.Store store = Media.Store.install();
        File a = Media.video(folder.getRoot(), "a.mp4", 160, 120, 1, false);
        File b = Media.video(folder.getRoot(), "b.mp4", 160, 120, 1, false);
        store.videos.add(a);
        store.videos.add(b);

        MirrorTransformResultActivity tool = Robolectric.buildActivity(MirrorTransformResultActivity.class).setup().get();
        // Starting the tool immediately asks for exactly one pick, so the picker's intent carries
        // a FILE_SELECT_LIMIT of 1.
        ShadowActivity.IntentForResult pick = shadowOf(tool).getNextStartedActivityForResult();
        assertEquals(VideoSelectActivity_.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(1, pick.intent.getIntExtra("FILE_SELECT_LIMIT", 0));

        VideoSelectActivity_ picker = Robolectric.buildActivity(VideoSelectActivity_.class, pick.intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.rv_video);
        assertEquals(2, list.getAdapter().getItemCount());
        // With a limit of 1, the first tap selects an item and the second tap must be refused with
        // the limit toast. The returned path is b's, so b is listed at position 0.
        tap(list, 0);
        ShadowLooper.idleMainLooper();
        tap(list, 1);
        assertEquals("已达到选择上限", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.tv_done).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        ArrayList<VideoFile> picks = result.getParcelableArrayListExtra("ResultPickVideo");
        assertEquals(b.getAbsolutePath(), picks.get(0).getPath());

        // Feeding the picker's result back makes the tool start MirrorTransformActivity for a
        // result. The picked paths travel as a String[] serialized under ResultPickVideo inside
        // the "bundle" extra, the same shape that WorkToolsTest.picked builds.
        shadowOf(tool).receiveResult(pick.intent, Activity.RESULT_OK, result);
        ShadowActivity.IntentForResult work = shadowOf(tool).getNextStartedActivityForResult();
        assertEquals(MirrorTransformActivity.class.getName(), work.intent.getComponent().getClassName());
        assertArrayEquals(new String[]{b.getAbsolutePath()},
                (String[]) work.intent.getBundleExtra("bundle").getSerializable("ResultPickVideo"));

        // Result code 2001 from the worker sends the tool back to the picker. A cancelled pick
        // after that finishes the tool.
        shadowOf(tool).receiveResult(work.intent, 2001, null);
        assertEquals(VideoSelectActivity_.class.getName(),
                shadowOf(tool).getNextStartedActivityForResult().intent.getComponent().getClassName());
        shadowOf(tool).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertTrue(tool.isFinishing());
    }

    /**
     * Sends down, move and up events with one timestamp straight to onTouchEvent, skipping
     * dispatch, so the drag is a single jump from the start point to the end point.
     */
    private static void drag(CutView view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void cutWritesTheRegionTheFramePicks() throws Exception {
        File input = Media.video(folder.getRoot(), "in.mp4", 320, 240, 1, false);
        CutSizeAcitivty cut = Robolectric.buildActivity(CutSizeAcitivty.class,
                WorkToolsTest.picked(CutSizeAcitivty.class, input)).setup().get();
        TextureView texture = cut.findViewById(R.id.textureView);
        // Calls the texture listener directly with a 320 by 240 surface, so the preview and the
        // frame are set up at the video's size before the drag.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 320, 240);
        ShadowLooper.idleMainLooper();

        // The frame starts over the whole 320x240 video; its top left corner is dragged by 80, 60.
        drag(cut.cutView, texture.getLeft(), texture.getTop(), texture.getLeft() + 80, texture.getTop() + 60);
        // The output must be 240 by 180, because moving the top-left corner by 80 and 60 leaves a
        // frame of 320 - 80 by 240 - 60.
        cut.findViewById(R.id.rl_finish).performClick();
        // Polls until the activity finishes. OutputFilePath is then read from its result intent
        // and the file is probed.
        waitFor(cut::isFinishing);
        String output = shadowOf(cut).getResultIntent().getStringExtra("OutputFilePath");
        JSONObject video = Media.probe(new File(output)).getJSONArray("streams").getJSONObject(0);
        assertEquals(240, video.getInt("width"));
        assertEquals(180, video.getInt("height"));
        new File(output).delete();
    }

    @Test
    public void cutScreenLeftBeforeItsPreviewSurfaceCloses() throws Exception {
        File input = Media.video(folder.getRoot(), "in.mp4", 320, 240, 1, false);
        // Runs pause, resume, pause, stop and destroy without ever making a surface available. The
        // test passes as long as no step throws.
        Robolectric.buildActivity(CutSizeAcitivty.class, WorkToolsTest.picked(CutSizeAcitivty.class, input))
                .setup().pause().resume().pause().stop().destroy();
    }

    @Test
    public void speedChangesTheLengthByTheMarkPicked() throws Exception {
        File input = Media.video(folder.getRoot(), "in.mp4", 160, 120, 2, true);
        PTSActivity_ pts = Robolectric.buildActivity(PTSActivity_.class).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(pts).getNextStartedActivityForResult();
        // On creation, PTSActivity_ asks for a pick with request code 512. The reply holds one
        // VideoFile built from the 2-second clip's path and 2000.
        assertEquals(512, pick.requestCode);
        ArrayList<VideoFile> picks = new ArrayList<>();
        picks.add(new VideoFile(input.getAbsolutePath(), 2000));
        shadowOf(pts).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("ResultPickVideo", picks));

        com.zhouyou.view.seekbar.SignSeekBar bar = pts.findViewById(R.id.seek_bar);
        // The bar starts at mark 3. After it is moved to 2, the 2-second input must come out about
        // 1.0 second long, within 0.1.
        assertEquals(3, bar.getProgress());
        bar.setProgress(2);
        // Creates the audio output directory named in Constants before the work button is tapped.
        new File(com.dr.videou.core.Constants.AUDIO_EXT_OUTPUT_DIR).mkdirs();
        pts.findViewById(R.id.tv_doWork).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("编辑成功"));
        // The output path is the toast text that follows the success prefix.
        String output = ShadowToast.getTextOfLatestToast().substring("编辑成功，文件已经路径：".length());
        assertEquals(1.0, Media.duration(new File(output)), 0.1);
    }
}
