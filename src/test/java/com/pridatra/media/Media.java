/*
 * Builds small media files for tests by running ffmpeg as a child process, reads their facts back
 * from ffprobe's JSON, and registers videos with Robolectric's shadow media player and metadata
 * reader so the program under test sees their size and length without decoding them. video, tone,
 * probe and firstFrame all go through run, and duration goes through probe, so a tool that exits
 * with a failure becomes an IOException that carries the tool's own output. video calls know once
 * the file is written, so a video made any other way needs its own know call. Store is a content
 * provider under the media store's authority, and the test fills its three public lists before the
 * program queries it.
 */
package com.pridatra.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Small media files made with the machine's ffmpeg, their facts read back with ffprobe, and a
 * device media store that lists them.
 */
public final class Media {

    /**
     * Holds only static helpers and a nested provider, so it is never instantiated.
     */
    private Media() {
    }

    /**
     * Runs the command to completion and returns what it printed, with standard output and error
     * joined, decoded as UTF-8.
     */
    private static String run(String... command) throws IOException, InterruptedException {
        // Merging the error stream into the output means one stream holds everything, and a tool
        // that writes a lot to the error stream cannot stall on a pipe that nobody reads.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            // The whole output is read before waitFor, so the child never blocks on a full pipe
            // while this thread waits for it to exit.
            in.transferTo(out);
        }
        // A nonzero exit becomes an IOException holding the command line and its output, so a
        // failed ffmpeg shows its reason in the test failure.
        if (process.waitFor() != 0) {
            throw new IOException(String.join(" ", command) + ":\n" + out);
        }
        return out.toString("UTF-8");
    }

    /** A test-pattern video of the size and length given, with a 440 Hz tone when withSound. */
    public static File video(File dir, String name, int width, int height, double seconds, boolean withSound)
            throws Exception {
        File file = new File(dir, name);
        // -v error hides everything but errors, -y overwrites an existing file, and the lavfi
        // testsrc source draws a moving pattern at 25 frames per second; for example 320, 240 and
        // 2.0 give testsrc=size=320x240:rate=25:duration=2.0.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "testsrc=size=" + width + "x" + height + ":rate=25:duration=" + seconds));
        if (withSound) {
            // The tone lasts the same number of seconds as the picture, and -shortest ends the
            // output when the first input runs out.
            command.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-shortest"));
        }
        // The pixel format comes before the output path because ffmpeg applies options to the file
        // that follows them.
        command.addAll(Arrays.asList("-pix_fmt", "yuv420p", file.getAbsolutePath()));
        run(command.toArray(new String[0]));
        // Milliseconds are truncated, not rounded: 2.5 seconds gives 2500 and 1.0004 seconds gives
        // 1000.
        know(file, width, height, (long) (seconds * 1000));
        return file;
    }

    /** A tone of the length given, as MP3. */
    public static File tone(File dir, String name, double seconds) throws Exception {
        File file = new File(dir, name);
        // No output format is given, so ffmpeg picks the container and codec from the extension of
        // name.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=880:duration=" + seconds,
                file.getAbsolutePath());
        return file;
    }

    /** ffprobe's streams and format of file. */
    public static JSONObject probe(File file) throws Exception {
        // -show_streams and -show_format put a streams array and a format object in one JSON
        // document; callers read, for example, streams[0].height.
        return new JSONObject(run("ffprobe", "-v", "error", "-print_format", "json", "-show_streams", "-show_format",
                file.getAbsolutePath()));
    }

    public static double duration(File file) throws Exception {
        // ffprobe prints the duration in seconds as a string, and JSONObject.getDouble parses it
        // into a number.
        return probe(file).getJSONObject("format").getDouble("duration");
    }

    /** The first frame of file as gray bytes, mirrored when hflip. */
    public static byte[] firstFrame(File file, boolean hflip) throws Exception {
        File raw = File.createTempFile("frame", ".gray");
        // The null filter passes frames through unchanged, so -vf can always be given; gray
        // rawvideo writes one byte per pixel, so a 320x240 frame is 76800 bytes.
        run("ffmpeg", "-v", "error", "-y", "-i", file.getAbsolutePath(), "-frames:v", "1",
                "-vf", hflip ? "hflip" : "null", "-f", "rawvideo", "-pix_fmt", "gray", raw.getAbsolutePath());
        byte[] bytes = Files.readAllBytes(raw.toPath());
        // The temporary file is removed once its bytes are in memory.
        raw.delete();
        return bytes;
    }

    /** The mean difference of two gray frames, 0 to 255. */
    public static double difference(byte[] a, byte[] b) {
        long sum = 0;
        // The loop runs over the length of a, so b must be at least that long.
        for (int i = 0; i < a.length; i++) {
            // Masking with 0xff reads each signed byte as 0 to 255, so the byte -1 counts as 255.
            sum += Math.abs((a[i] & 0xff) - (b[i] & 0xff));
        }
        // For example, {0, 255} against {255, 255} sums to 255 and gives 127.5; two empty arrays
        // give NaN.
        return sum / (double) a.length;
    }

    /** Tells Robolectric's media player and metadata reader about a video file. */
    public static void know(File file, int width, int height, long millis) {
        Context context = RuntimeEnvironment.getApplication();
        String path = file.getAbsolutePath();
        // The same facts go under the plain path and under a Uri parsed from it, so they are found
        // whether the program sets its data source by string or by context and Uri.
        for (DataSource source : Arrays.asList(DataSource.toDataSource(path),
                DataSource.toDataSource(context, Uri.parse(path)))) {
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + width);
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + height);
            // Rotation is always reported as 0, and the duration below as milliseconds in text.
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + millis);
            // The shadow player gets the same length in milliseconds, with no delay before it
            // reports itself prepared.
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo((int) millis, 0));
        }
    }

    /** The device's media store: the videos, images and audio files put in it. */
    public static class Store extends ContentProvider {
        /**
         * The lists are filled directly by the test; the order of adding sets the order rows come
         * out of query, newest last in the list and first in the cursor.
         */
        public final List<File> videos = new ArrayList<>();
        public final List<File> images = new ArrayList<>();
        public final List<File> audio = new ArrayList<>();

        /**
         * Registering under MediaStore.AUTHORITY sends the program's media store queries to this
         * instance, which is returned so the test can fill its lists.
         */
        public static Store install() {
            return Robolectric.setupContentProvider(Store.class, MediaStore.AUTHORITY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String path = uri.getPath();
            // Paths with /video/ read videos and paths with /images/ read images; every other path
            // reads audio.
            List<File> files = path.contains("/video/") ? videos : path.contains("/images/") ? images : audio;
            // The cursor has exactly the columns the caller asked for, in the caller's order.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Newest first: the last one put in comes first.
            for (int i = files.size() - 1; i >= 0; i--) {
                // For audio, only the file whose index equals the last path segment is returned,
                // so audioUri(1) yields only audio.get(1), and a path ending in anything but an
                // index yields no rows.
                if (path.contains("/audio/") && !uri.getLastPathSegment().equals(String.valueOf(i))) {
                    continue;
                }
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    // DATA gets the file's absolute path and every other requested column gets
                    // 2000L; a projection of {_data, duration} gives {path, 2000}.
                    row[c] = projection[c].equals(MediaStore.MediaColumns.DATA) ? files.get(i).getAbsolutePath() : 2000L;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /** The content address of audio file number index. */
        public static Uri audioUri(int index) {
            // For example, index 0 gives EXTERNAL_CONTENT_URI followed by /0, which query matches
            // to audio.get(0).
            return Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(index));
        }

        /**
         * The store is read-only: it reports no type, inserts nothing, and deletes and updates no
         * rows.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
