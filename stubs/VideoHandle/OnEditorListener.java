// Stand-in for the ffmpeg wrapper library, which cannot be had here: hears the end of one edit.
package VideoHandle;

public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    /** progress runs from 0 to 1. */
    void onProgress(float progress);
}
