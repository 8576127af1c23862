package app;

import android.app.Application;

import app.files.Renderers;
import app.host.HostActivity;
import app.media.FfmpegRunner;

/**
 * The application: one object for the whole running app, shared by the screens and services.
 */
public class ReaderApplication extends Application {

    private final Renderers renderers = new Renderers();
    private final FfmpegRunner runner = new FfmpegRunner();
    private ReaderController controller;

    /** The small notification icon, or 0 to use the default icon. */
    public int getSmallIcon() {
        return 0;
    }

    public int getDefaultIcon() {
        return R.drawable.ic_app;
    }

    /** Runs the FFmpeg commands of the audio clips. */
    public FfmpegRunner getRunner() {
        return runner;
    }

    /** What the search asks of the running app; the launcher activity sets it. */
    public ReaderController getController() {
        return controller;
    }

    public void setController(ReaderController controller) {
        this.controller = controller;
    }

    public Renderers getRenderers() {
        return renderers;
    }

    /** The activity that notifications open. */
    public Class<?> getTargetClass() {
        return HostActivity.class;
    }

    /** The receiver of scheduled notifications: the daily reminder's. */
    public Class<?> getReceiverClass() {
        return h2.DailyReminderReceiver.class;
    }
}
