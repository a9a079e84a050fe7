package com.dr.videou.core;

import android.os.Environment;

/**
 * Fixed values of the other version's screens.
 */
public class Constants {

    /** Where the editing screens write their output. */
    public static final String AUDIO_EXT_OUTPUT_DIR =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath();
}
