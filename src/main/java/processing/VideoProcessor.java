package processing;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;
import editor.MediaFormat;

/**
 * The editing tools: each builds the ffmpeg arguments of one job and runs them through EpEditor.
 * Every job ends with onSuccess or onFailure on its listener.
 */
public class VideoProcessor {

    private static void run(OnEditorListener listener, String... args) {
        EpEditor.execCmd(new ArrayList<>(Arrays.asList(args)), listener);
    }

    /** The video as an animated GIF, 10 frames a second. */
    public static void convertToGif(String input, String output, OnEditorListener listener) {
        run(listener, "-i", input, "-vf", "fps=10", "-f", "gif", output);
    }

    /** The region width x height at (x, y) of every frame. */
    public static void cutVideo(String input, String output, int width, int height, int x, int y,
                                OnEditorListener listener) {
        run(listener, "-i", input, "-vf", String.format(Locale.US, "crop=%d:%d:%d:%d", width, height, x, y),
                "-c:a", "copy", output);
    }

    /** The sound of the video alone. */
    public static void extractAudio(String input, String output, MediaFormat.Format format, OnEditorListener listener) {
        run(listener, "-i", input, "-vn", "-c:a", format.encoder, output);
    }

    /** The picture of the video alone, without sound. */
    public static void extractVideo(String input, String output, OnEditorListener listener) {
        run(listener, "-i", input, "-an", "-c:v", "copy", output);
    }

    /**
     * The video with audio laid under it, as long as the video. The volumes are percentages; a
     * video volume of 0 replaces the video's own sound.
     */
    public static void mergeAudio(String video, String audio, int videoVolume, int audioVolume, String output,
                                  OnEditorListener listener) {
        String music = String.format(Locale.US, "[1:a]volume=%.2f[music]", audioVolume / 100f);
        if (videoVolume <= 0) {
            run(listener, "-i", video, "-i", audio, "-filter_complex", music, "-map", "0:v", "-map", "[music]",
                    "-c:v", "copy", "-c:a", "aac", "-shortest", output);
        } else {
            run(listener, "-i", video, "-i", audio, "-filter_complex", String.format(Locale.US,
                    "[0:a]volume=%.2f[own];%s;[own][music]amix=inputs=2:duration=first[a]", videoVolume / 100f, music),
                    "-map", "0:v", "-map", "[a]", "-c:v", "copy", "-c:a", "aac", output);
        }
    }

    /** The video mirrored left to right. */
    public static void mirrorVideo(String input, String output, OnEditorListener listener) {
        run(listener, "-i", input, "-vf", "hflip", "-c:a", "copy", output);
    }

    /** The video played speed times as fast, on the streams pts names. */
    public static void changePTS(String input, String output, float speed, EpEditor.PTS pts, OnEditorListener listener) {
        List<String> args = new ArrayList<>(Arrays.asList("-i", input));
        if (pts != EpEditor.PTS.AUDIO) {
            args.addAll(Arrays.asList("-vf", String.format(Locale.US, "setpts=PTS/%.4f", speed)));
        }
        if (pts != EpEditor.PTS.VIDEO) {
            args.addAll(Arrays.asList("-af", String.format(Locale.US, "atempo=%.4f", speed)));
        }
        args.add(output);
        EpEditor.execCmd(args, listener);
    }

    /** The videos one after the other, in the order given. */
    public static void spliceVideos(List<String> inputs, String output, OnEditorListener listener) {
        StringBuilder list = new StringBuilder();
        for (String input : inputs) {
            list.append("file '").append(input.replace("'", "'\\''")).append("'\n");
        }
        runWithFile(output + ".txt", list.toString(), listener, file ->
                new String[]{"-f", "concat", "-safe", "0", "-i", file, output});
    }

    /** The video with text written in its top left corner. */
    public static void addTextWatermark(String input, String output, String text, OnEditorListener listener) {
        runWithFile(output + ".txt", text, listener, file -> new String[]{"-i", input, "-vf",
                "drawtext=textfile=" + file + ":fontsize=h/12:fontcolor=white:box=1:boxcolor=black@0.4:x=w/20:y=h/20",
                "-c:a", "copy", output});
    }

    /** The video with the region width x height at (x, y) blurred. */
    public static void blurRegion(String input, String output, int width, int height, int x, int y,
                                  OnEditorListener listener) {
        run(listener, "-i", input, "-filter_complex", String.format(Locale.US,
                "[0:v]crop=%d:%d:%d:%d,boxblur=10[blur];[0:v][blur]overlay=%d:%d", width, height, x, y, x, y),
                "-c:a", "copy", output);
    }

    /** Writes content to a side file at path, runs the arguments made from its path, then deletes it. */
    private static void runWithFile(String path, String content, OnEditorListener listener,
                                    java.util.function.Function<String, String[]> args) {
        File file = new File(path);
        try (Writer writer = new FileWriter(file)) {
            writer.write(content);
        } catch (IOException e) {
            listener.onFailure();
            return;
        }
        run(new OnEditorListener() {
            @Override
            public void onSuccess() {
                file.delete();
                listener.onSuccess();
            }

            @Override
            public void onFailure() {
                file.delete();
                listener.onFailure();
            }

            @Override
            public void onProgress(float progress) {
                listener.onProgress(progress);
            }
        }, args.apply(file.getAbsolutePath()));
    }

    /** A copy of the video that plays the same but whose file, and so its MD5, differs. */
    public static void md5Copy(String input, String output, OnEditorListener listener) {
        run(listener, "-i", input, "-map", "0", "-c", "copy", "-metadata", "comment=" + System.nanoTime(), output);
    }
}
