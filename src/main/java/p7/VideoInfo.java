package p7;

/**
 * The clip a MediaPlayerWrapper has moved on to.
 */
public class VideoInfo {

    public final String path;
    /** Its place in the list being played. */
    public final int index;

    public VideoInfo(String path, int index) {
        this.path = path;
        this.index = index;
    }
}
