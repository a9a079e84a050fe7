package mediautil;

import android.media.MediaMetadataRetriever;

import util.VideoInfoUtils;

/**
 * Reads facts of a media file.
 */
public class MediaUtils {

    /** The length of the file at path in milliseconds, or 0 when it cannot be read. */
    public static long getDuration(String path) {
        return VideoInfoUtils.read(path, MediaMetadataRetriever.METADATA_KEY_DURATION);
    }
}
