/*
 * Checks that PuzzleResultActivity joins the picked images into one picture. Two solid PNGs go
 * into the Media store and the activity is started. Once it finishes, the saved path is cut from
 * its toast and probed. NATIVE graphics mode lets Bitmap actually encode and size the PNGs.
 */
package com.pridatra.media.whole.work;

import static com.pridatra.media.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.pridatra.media.Backend;
import com.pridatra.media.Media;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleResultActivityTest {

    @Rule
    public Backend backend = new Backend();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a PNG of the given width and height, filled with one colour, into the temporary
     * folder at quality 100.
     */
    private File image(String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void picksAreJoinedIntoOneImage() throws Exception {
        Media.Store store = Media.Store.install();
        store.images.add(image("a.png", 720, 360, Color.RED));
        store.images.add(image("b.png", 360, 360, Color.BLUE));
        PuzzleResultActivity activity = Robolectric.buildActivity(PuzzleResultActivity.class).setup().get();
        waitFor(activity::isFinishing);
        String text = ShadowToast.getTextOfLatestToast();
        assertTrue(text.startsWith("图片已经保存："));
        File joined = new File(text.substring("图片已经保存：".length()));
        JSONObject picture = Media.probe(joined).getJSONArray("streams").getJSONObject(0);
        // The expected size is 720 by 1080. The width matches the wider 720 image, and the heights
        // add: 360 plus 720 for the 360 square scaled up to a width of 720.
        assertEquals(720, picture.getInt("width"));
        assertEquals(360 + 720, picture.getInt("height"));
        joined.delete();
    }
}
