package com.dr.videou.core;

import android.os.Environment;

/**
 * Fixed values of the other version's screens.
 */
public class Constants {

    /** The QQ of customer service. */
    public static final String CustomerServiceQQ = "800800800";

    /** Where the editing screens write their output. */
    public static final String AUDIO_EXT_OUTPUT_DIR =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath();
}
