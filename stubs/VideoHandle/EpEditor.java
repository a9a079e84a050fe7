// Stand-in for the ffmpeg wrapper library, which cannot be had here: runs the machine's ffmpeg
// (Debian's, on PATH, or the one the system property ffmpeg.path names) on the arguments it is
// given, on a thread of its own. Progress comes from ffmpeg's "Duration:" and "time=" output,
// success from its exit code.
package VideoHandle;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EpEditor {

    /** Which streams a speed change applies to. */
    public enum PTS {
        VIDEO, AUDIO, ALL
    }

    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+\\.\\d+)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+\\.\\d+)");

    public static void execCmd(List<String> args, OnEditorListener listener) {
        Thread worker = new Thread(() -> {
            List<String> command = new ArrayList<>();
            command.add(System.getProperty("ffmpeg.path", "ffmpeg"));
            command.add("-hide_banner");
            command.add("-y");
            command.addAll(args);
            boolean ok;
            try {
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                double total = 0;
                try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    String line;
                    while ((line = out.readLine()) != null) {
                        Matcher d = DURATION.matcher(line);
                        if (total == 0 && d.find()) {
                            total = seconds(d);
                        }
                        Matcher t = TIME.matcher(line);
                        if (total > 0 && t.find()) {
                            listener.onProgress((float) Math.min(1, seconds(t) / total));
                        }
                    }
                }
                ok = process.waitFor() == 0;
            } catch (Exception e) {
                ok = false;
            }
            if (ok) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }, "ffmpeg");
        worker.start();
    }

    private static double seconds(Matcher m) {
        return Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
    }
}
