/*
 * Maps a tool number to an activity class and starts that activity from the given context.
 */
package com.dr.videou.core.ui.utils;

import android.content.Context;
import android.content.Intent;

import com.dr.videou.core.ui.activity.GifTransformResultActivity_;
import com.dr.videou.core.ui.activity.PTSActivity_;
import com.pridatra.media.whole.work.AudioAddResultActivity;
import com.pridatra.media.whole.work.CutSiezeResultActivity;
import com.pridatra.media.whole.work.MirrorTransformResultActivity;
import com.pridatra.media.whole.work.MusicExtractResultActivity;
import com.pridatra.media.whole.work.PuzzleResultActivity;
import com.pridatra.media.whole.work.VideoExtractResultActivity;
import com.pridatra.media.whole.work.VideoSpliceResultActivity;

/**
 * Opens a tool by its number: 1 to 9 are the hot tool icons in order, 11 the big clip entry.
 */
public class ActivityRoutaUtil {

    /**
     * Order matters: index number - 1 selects the class, so number 1 opens CutSiezeResultActivity
     * and 9 opens PuzzleResultActivity.
     */
    private static final Class<?>[] TOOLS = {CutSiezeResultActivity.class, VideoExtractResultActivity.class,
            MusicExtractResultActivity.class, GifTransformResultActivity_.class, MirrorTransformResultActivity.class,
            VideoSpliceResultActivity.class, AudioAddResultActivity.class, PTSActivity_.class, PuzzleResultActivity.class};

    public static void GoActivity(Context context, int number) {
        // 11 opens the same class as 1; any other number outside 1 to 9, such as 0 or 10, indexes
        // past the array and throws ArrayIndexOutOfBoundsException.
        Class<?> tool = number == 11 ? CutSiezeResultActivity.class : TOOLS[number - 1];
        context.startActivity(new Intent(context, tool));
    }
}
