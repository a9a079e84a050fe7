package editor;

/**
 * Output formats of the editing tools.
 */
public class MediaFormat {

    public enum Format {
        MP3("libmp3lame");

        /** The ffmpeg encoder that writes this format. */
        public final String encoder;

        Format(String encoder) {
            this.encoder = encoder;
        }
    }
}
