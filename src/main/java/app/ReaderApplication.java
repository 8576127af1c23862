package app;

import android.app.Application;

/**
 * The application: one object for the whole running app, shared by the screens and services.
 */
public class ReaderApplication extends Application {
}
