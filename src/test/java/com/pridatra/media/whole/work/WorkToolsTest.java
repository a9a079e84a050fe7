/*
 * Runs each work-tool activity end to end on clips generated by Media in a TemporaryFolder. picked
 * builds the launch intent, open starts the activity and records it for cleanup, and run taps the
 * main button and waits for the finished state. Outputs are checked through Media.probe for
 * streams, codecs, size and duration, or by comparing frames and MD5 sums. Other tests cover a
 * missing audio file, audio picked from a content URI, a failed conversion, the splice preview's
 * progress thread, and the return to the picker after success.
 */
package com.pridatra.media.whole.work;

import static com.pridatra.media.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pridatra.media.Backend;
import com.pridatra.media.Media;
import com.pridatra.media.base.WorkActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import j7.FileMd5Utils;

@RunWith(RobolectricTestRunner.class)
public class WorkToolsTest {

    @Rule
    public Backend backend = new Backend();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Holds every activity opened here. removeOutputs deletes each non-null outputPath after the
     * test.
     */
    private final List<WorkActivity> started = new ArrayList<>();

    @Before
    public void videoFolder() {
        new File("/storage/emulated/0/pandaCamera").mkdirs();
    }

    @After
    public void removeOutputs() {
        for (WorkActivity activity : started) {
            if (activity.outputPath != null) {
                new File(activity.outputPath).delete();
            }
        }
    }

    /**
     * Builds the intent the tools read: absolute paths in a String[] serialized under
     * ResultPickVideo, inside a Bundle stored as the "bundle" extra. It is package-visible, so
     * PickerAndEditorsTest reuses it.
     */
    static Intent picked(Class<?> tool, File... videos) {
        String[] paths = new String[videos.length];
        for (int i = 0; i < videos.length; i++) {
            paths[i] = videos[i].getAbsolutePath();
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("ResultPickVideo", paths);
        return new Intent(RuntimeEnvironment.getApplication(), tool).putExtra("bundle", bundle);
    }

    private <T extends WorkActivity> T open(Class<T> tool, File... videos) {
        T activity = Robolectric.buildActivity(tool, picked(tool, videos)).setup().get();
        started.add(activity);
        return activity;
    }

    /** Taps the main button and waits for the output; returns it. */
    private static File run(WorkActivity activity) {
        ShadowLooper.idleMainLooper();
        activity.mTvDoWork.performClick();
        assertTrue(activity.tipDialog.isShowing());
        waitFor(() -> "打开相册".contentEquals(activity.mTvDoWork.getText()));
        assertFalse(activity.tipDialog.isShowing());
        assertEquals(View.VISIBLE, activity.mTvShare.getVisibility());
        assertEquals("提取成功，文件已经保存" + activity.outputPath, ShadowToast.getTextOfLatestToast());
        return new File(activity.outputPath);
    }

    /**
     * Returns each probed stream's codec_type in order; for example, a clip with sound gives
     * ["video", "audio"].
     */
    private static List<String> streams(File file) throws Exception {
        JSONArray streams = Media.probe(file).getJSONArray("streams");
        List<String> types = new ArrayList<>();
        for (int i = 0; i < streams.length(); i++) {
            types.add(streams.getJSONObject(i).getString("codec_type"));
        }
        return types;
    }

    @Test
    public void musicExtractWritesTheSoundAsMp3() throws Exception {
        File input = Media.video(folder.getRoot(), "in.mp4", 160, 120, 2, true);
        MusicExtractActivity activity = open(MusicExtractActivity.class, input);
        assertEquals("获取音频", activity.mTvDoWork.getText().toString());
        File output = run(activity);
        JSONObject probe = Media.probe(output);
        assertEquals(List.of("audio"), streams(output));
        // The single stream must use the mp3 codec, and the format's duration must stay within 0.2
        // of the 2-second input.
        assertEquals("mp3", probe.getJSONArray("streams").getJSONObject(0).getString("codec_name"));
        assertEquals(2.0, probe.getJSONObject("format").getDouble("duration"), 0.2);
    }

    @Test
    public void videoExtractDropsTheSound() throws Exception {
        File input = Media.video(folder.getRoot(), "in.mp4", 160, 120, 2, true);
        File output = run(open(VideoExtractActivity.class, input));
        assertEquals(List.of("video"), streams(output));
        assertEquals(2.0, Media.duration(output), 0.2);
    }

    @Test
    public void gifTransformWritesAGif() throws Exception {
        File input = Media.video(folder.getRoot(), "in.mp4", 160, 120, 1, false);
        File output = run(open(GifTransformActivity.class, input));
        JSONObject video = Media.probe(output).getJSONArray("streams").getJSONObject(0);
        assertEquals("gif", video.getString("codec_name"));
        assertEquals(160, video.getInt("width"));
    }

    @Test
    public void mirrorFlipsLeftAndRight() throws Exception {
        File input = Media.video(folder.getRoot(), "in.mp4", 160, 120, 1, false);
        File output = run(open(MirrorTransformActivity.class, input));
        byte[] mirrored = Media.firstFrame(output, false);
        // The mirrored first frame must differ by less than 8 from the input frame read with true,
        // and by more than 20 from the frame read with false. An unflipped copy therefore fails
        // the second check.
        assertTrue(Media.difference(mirrored, Media.firstFrame(input, true)) < 8);
        assertTrue(Media.difference(mirrored, Media.firstFrame(input, false)) > 20);
    }

    @Test
    public void spliceJoinsThePicksInOrder() throws Exception {
        File first = Media.video(folder.getRoot(), "a.mp4", 160, 120, 1, true);
        File second = Media.video(folder.getRoot(), "b.mp4", 160, 120, 2, true);
        File output = run(open(VideoSpliceActivity.class, first, second));
        // A 1-second clip followed by a 2-second clip gives about 3.0 seconds, within 0.25.
        assertEquals(3.0, Media.duration(output), 0.25);
    }

    /** Threads running a WorkActivity's progress loop. */
    private static long progressTasks() {
        // Matches every live thread with a run() frame from a nested or anonymous class of
        // WorkActivity, whose names begin with WorkActivity$. The count includes threads left over
        // from earlier work, so callers compare it against a baseline.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> java.util.Arrays.stream(t.getStackTrace())
                .anyMatch(f -> f.getClassName().startsWith(WorkActivity.class.getName() + "$") && f.getMethodName().equals("run")))
                .count();
    }

    @Test
    public void splicePreviewLoopsOverItsClipsWithOneProgressTask() throws Exception {
        File first = folder.newFile("a.mp4");
        File second = folder.newFile("b.mp4");
        // The clips are empty files, described to Media.know as 160 by 120 with 1000 and 500, so
        // the preview starts without encoding real video.
        Media.know(first, 160, 120, 1000);
        Media.know(second, 160, 120, 500);
        long before = progressTasks();
        open(VideoSpliceActivity.class, first, second);
        // Idles the main looper through five seconds of scheduled time, enough to pass both clip
        // lengths, then sleeps 300 ms so that real threads can start. Exactly one more progress
        // thread than before is allowed.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        Thread.sleep(300);
        assertEquals(before + 1, progressTasks());
    }

    @Test
    public void addAudioNeedsAnAudioFileThenLaysItUnder() throws Exception {
        File input = Media.video(folder.getRoot(), "in.mp4", 160, 120, 2, false);
        AudioAddActivity activity = open(AudioAddActivity.class, input);
        // With no audio chosen, the tap shows only the choose-audio toast and never opens
        // tipDialog.
        activity.mTvDoWork.performClick();
        assertEquals("请先选择音频文件", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.tipDialog.isShowing());

        Media.Store store = Media.Store.install();
        store.audio.add(Media.tone(folder.getRoot(), "tone.mp3", 3));
        activity.mFloatingButton.performClick();
        // The floating button starts a chooser that wraps ACTION_GET_CONTENT. The result returns
        // the first audio URI in the store.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Media.Store.audioUri(0)));
        File output = run(activity);
        assertEquals(List.of("video", "audio"), streams(output));
        // A 3-second tone under a 2-second video gives video and audio streams with a duration of
        // about 2.0, so the output follows the video's length.
        assertEquals(2.0, Media.duration(output), 0.25);
    }

    @Test
    public void addAudioTakesAPickedDocumentThatHasNoFilePath() throws Exception {
        File input = Media.video(folder.getRoot(), "in.mp4", 160, 120, 1, false);
        AudioAddActivity activity = open(AudioAddActivity.class, input);
        File tone = Media.tone(folder.getRoot(), "tone.mp3", 1);
        android.net.Uri document = android.net.Uri.parse("content://com.android.providers.media.documents/document/audio%3A7");
        // This document URI has no file path, so the activity can only read it through the content
        // resolver. The MD5 check requires audioPath to hold a byte-identical copy.
        shadowOf(activity.getContentResolver()).registerInputStream(document, new java.io.FileInputStream(tone));
        activity.mFloatingButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(document));
        assertEquals(FileMd5Utils.getMd5(tone), FileMd5Utils.getMd5(new File(activity.audioPath)));
    }

    @Test
    public void md5CopyPlaysTheSameWithAnotherMd5() throws Exception {
        File input = Media.video(folder.getRoot(), "in.mp4", 160, 120, 2, true);
        File output = run(open(VideoMD5Activity.class, input));
        // The MD5 must change while the stream types and the duration, within 0.05, stay the same.
        assertNotEquals(FileMd5Utils.getMd5(input), FileMd5Utils.getMd5(output));
        assertEquals(streams(input), streams(output));
        assertEquals(Media.duration(input), Media.duration(output), 0.05);
    }

    @Test
    public void aFailedConversionSaysSoAndClosesTheDialog() throws Exception {
        File input = Media.video(folder.getRoot(), "in.mp4", 160, 120, 1, false);
        MusicExtractActivity activity = open(MusicExtractActivity.class, input);
        // With this input the conversion fails. The tool must show the failure toast, hide
        // tipDialog and keep the button's original text.
        activity.mTvDoWork.performClick();
        waitFor(() -> "转换失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.tipDialog.isShowing());
        assertEquals("获取音频", activity.mTvDoWork.getText().toString());
    }

    @Test
    public void openAlbumAfterSuccessAndBackAsksForANewPick() throws Exception {
        File input = Media.video(folder.getRoot(), "in.mp4", 160, 120, 1, false);
        MirrorTransformActivity activity = open(MirrorTransformActivity.class, input);
        run(activity);
        ShadowLooper.idleMainLooper();
        // After success, the button opens the gallery with ACTION_PICK. Going back then sets
        // result code 2001, the code that sends a tool back to its picker.
        activity.mTvDoWork.performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivity().getAction());
        activity.onBackPressed();
        assertEquals(2001, shadowOf(activity).getResultCode());
        ShadowLooper.idleMainLooper();
    }
}
