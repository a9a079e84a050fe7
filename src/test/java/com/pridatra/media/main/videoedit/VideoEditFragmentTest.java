/*
 * Drives the video-edit tab of the home screen under Robolectric. It grants the app's required
 * permissions, opens the tab and lays out its entrance grid at a fixed size so that view holders
 * exist. It then checks the tool count, the column count, the first card's title and subtitle, and
 * the banner. Last, it checks which activity the first card and the tenth card each launch,
 * reading the starts that the home activity recorded.
 */
package com.pridatra.media.main.videoedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dev.ovs.BannerView;
import com.dr.videou.core.ui.activity.PTSActivity_;
import com.pridatra.media.Backend;
import com.pridatra.media.R;
import com.pridatra.media.Screens;
import com.pridatra.media.base.MyApplication;
import com.pridatra.media.main.HomeActivity;
import com.pridatra.media.whole.work.VideoMD5ResultActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VideoEditFragmentTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void showsTenToolsInTwoColumnsAndOpensThem() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MyApplication.REQUIRED_PERMISSIONS);
        HomeActivity activity = Screens.startHome();
        VideoEditFragment fragment = Screens.tab(activity, VideoEditFragment.class);
        RecyclerView list = fragment.mEntranceRecycle;
        // Measuring and laying out by hand at 720 by 2000 pixels is what makes the RecyclerView
        // create view holders. Without it, findViewHolderForAdapterPosition returns null and the
        // card lookups below fail.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("MD5值", ((TextView) first.findViewById(R.id.tv_entrance_title)).getText().toString());
        assertEquals("一键转换MD5值", ((TextView) first.findViewById(R.id.tv_entrance_subtitle)).getText().toString());

        // Runs the posted main-thread tasks so that any banner set up later is in place before its
        // container's visibility and first child are inspected.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, fragment.mLlBannerContainer.getVisibility());
        assertTrue(fragment.mLlBannerContainer.getChildAt(0) instanceof BannerView);

        // Each getNextStartedActivity call consumes one recorded start. The two assertions
        // therefore check the first card's launch and then the tenth card's launch, in that order.
        first.performClick();
        assertEquals(VideoMD5ResultActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        list.findViewHolderForAdapterPosition(9).itemView.performClick();
        assertEquals(PTSActivity_.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
