package app.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import stub.ffmpeg.FFmpegKit;

/**
 * Runs FFmpeg commands in the background and tells the callback, on the main thread, how the run
 * ended.
 */
public class FfmpegRunner {

    /** Hears how an FFmpeg run ended. */
    public interface Callback {
        void onSuccess();

        void onFailure(String message);
    }

    /**
     * @param command the arguments as one text; a quoted argument may hold spaces
     */
    public void run(Context context, String command, final Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        FFmpegKit.executeAsync(splitArguments(command), (returnCode, output) -> main.post(() -> {
            if (returnCode == 0) {
                callback.onSuccess();
            } else {
                callback.onFailure(output);
            }
        }));
    }

    static List<String> splitArguments(String command) {
        List<String> arguments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        boolean any = false;
        for (char c : command.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                any = true;
            } else if (c == ' ' && !quoted) {
                if (any) {
                    arguments.add(current.toString());
                }
                current.setLength(0);
                any = false;
            } else {
                current.append(c);
                any = true;
            }
        }
        if (any) {
            arguments.add(current.toString());
        }
        return arguments;
    }
}
