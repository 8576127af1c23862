package stub.ffmpeg;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * STAND-IN for an FFmpeg library, which no registry serves here: it runs the machine's ffmpeg
 * program (Debian's package "ffmpeg") with the arguments, on a thread of its own, and reports
 * the exit code and what ffmpeg printed.
 */
public class FFmpegKit {

    /** Hears how a run ended. */
    public interface CompleteCallback {
        void apply(int returnCode, String output);
    }

    private static final ExecutorService RUNNER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ffmpeg");
        thread.setDaemon(true);
        return thread;
    });

    public static void executeAsync(List<String> arguments, CompleteCallback callback) {
        RUNNER.execute(() -> {
            int code;
            String output;
            try {
                List<String> command = new ArrayList<>();
                command.add("ffmpeg");
                command.add("-nostdin");
                command.addAll(arguments);
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (InputStream in = process.getInputStream()) {
                    in.transferTo(bytes);
                }
                code = process.waitFor();
                output = bytes.toString();
            } catch (Exception e) {
                code = -1;
                output = String.valueOf(e.getMessage());
            }
            callback.apply(code, output);
        });
    }
}
