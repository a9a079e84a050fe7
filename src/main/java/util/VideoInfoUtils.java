package util;

import android.media.MediaMetadataRetriever;

/**
 * Reads the frame size of a video file, or another number it tells; 0 when it cannot be read.
 */
public class VideoInfoUtils {

    public static int getVideoWidth(String path) {
        return read(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    }

    public static int getVideoHeight(String path) {
        return read(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }

    /** The number stored under key (a MediaMetadataRetriever METADATA_KEY_), 0 when unknown. */
    public static int read(String path, int key) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(key);
            return value == null ? 0 : Integer.parseInt(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
