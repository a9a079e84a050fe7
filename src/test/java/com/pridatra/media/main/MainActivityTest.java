/*
 * Tests the tool screen: the grid of tool tiles, two buttons that must do nothing, recording
 * through RecorderActivity with and without a camera app, and the collage built from the media
 * store's images. The collage test installs Media.Store and fills it before the activity starts,
 * so the activity's query finds the images, then waits for the toast that names the saved file.
 */
package com.pridatra.media.main;

import static com.pridatra.media.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridatra.media.Backend;
import com.pridatra.media.Media;
import com.pridatra.media.R;
import com.pridatra.media.whole.record.RecorderActivity;
import com.pridatra.media.whole.work.VideoSpliceResultActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public Backend backend = new Backend();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static MainActivity start() {
        // setup runs the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void sevenToolTilesThreeToARowOpenTheirTools() {
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.entrance_recycle);
        // The list must be measured and laid out before it binds view holders; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // Position 5 is the sixth tile: with three tiles to a row it is the third tile of the
        // second row.
        View splice = list.findViewHolderForAdapterPosition(5).itemView;
        assertEquals("视频拼接", ((TextView) splice.findViewById(R.id.tv_entrance_title)).getText().toString());
        splice.performClick();
        assertEquals(VideoSpliceResultActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void draftAndPhotoDoNothing() {
        MainActivity activity = start();
        activity.findViewById(R.id.video_draft_mark).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.btn_select_photo).performClick();
        // Neither button may start an activity or show a toast.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void recordAsksTheCameraAppAndSaysWhereTheVideoWent() {
        MainActivity activity = start();
        activity.findViewById(R.id.btn_select_video).performClick();
        Intent record = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecorderActivity.class.getName(), record.getComponent().getClassName());

        // With nothing on the device able to capture video, the recorder shows a toast and
        // finishes at once.
        RecorderActivity noCamera = Robolectric.buildActivity(RecorderActivity.class, record).setup().get();
        assertEquals("没有可用的视频录制应用", ShadowToast.getTextOfLatestToast());
        assertTrue(noCamera.isFinishing());

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Record";
        // Registering a camera app makes ACTION_VIDEO_CAPTURE resolve, so the second recorder
        // starts the capture for a result.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), camera);
        RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class, record).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(recorder).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        // An OK result with no data is enough for the recorder to report the save folder and
        // finish.
        shadowOf(recorder).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("视频已保存：" + RecorderActivity.VIDEO_DIR));
        assertTrue(recorder.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void collageJoinsTheNewestImages() throws Exception {
        // The store is installed before the activity starts, so the activity's image query reaches
        // these lists.
        Media.Store store = Media.Store.install();
        // Two plain 300 by 200 images, red and then green; green is added last, so the store lists
        // it first.
        for (int color : new int[]{Color.RED, Color.GREEN}) {
            Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            // Each file is named after its color's integer value, which keeps the two names apart.
            File file = folder.newFile(color + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            store.images.add(file);
        }
        MainActivity activity = start();
        activity.findViewById(R.id.btn_select_collage).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        assertTrue(text.startsWith("图片已经保存："));
        File joined = new File(text.substring("图片已经保存：".length()));
        // Each image scaled from 300 to 720 wide becomes 480 high, and the two stacked give 2 ×
        // 480 = 960.
        assertEquals(2 * 720 * 200 / 300, Media.probe(joined).getJSONArray("streams").getJSONObject(0).getInt("height"));
        // The collage is saved outside the temporary folder, so the test deletes it itself.
        joined.delete();
    }
}
