package app.host;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import java.io.InputStream;

import app.BaseActivity;
import app.audio.CacheIndex;
import app.audio.PlaybackQueue;
import app.R;
import app.bible.Book;
import app.bible.Book2;
import app.bible.ReaderSession;
import app.parse.BookDescriptor;
import app.theme.ThemeColors;
import app.util.StringResolver;
import app.util.StringUtils;
import h2.NotificationHelper;
import h2.ReaderNotificationHelper;
import media.AudioPlayer;
import media.PlayerNotificationController;

/**
 * The launcher activity: it loads the app definition and its books, and hosts the app's screens
 * in its content area.
 */
public class HostActivity extends BaseActivity {

    /** The asset that defines the app. */
    public static final String APP_DEFINITION = "appdef.xml";

    private ReaderSession session;
    private AppServices services;
    private final PlaybackQueue playbackQueue = new PlaybackQueue();
    private CacheIndex cacheIndex;
    private NotificationHelper notifications;
    private PlayerNotificationController playerNotifications;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host);
        session = new ReaderSession(getPackageName());
        services = new AppServices(this, session);
        cacheIndex = new CacheIndex(this);
        loadAppDefinition();
        notifications = new ReaderNotificationHelper(this, session);
        playerNotifications = new PlayerNotificationController(session);
        playerNotifications.initNotification(this, notifications);
        showPosition();
    }

    @Override
    protected void onDestroy() {
        playbackQueue.stopPlayback();
        super.onDestroy();
    }

    /**
     * Reads the app definition and each book's details into the session, sets the texts and the
     * colours, loads the books and moves to the first chapter of the first collection.
     */
    private void loadAppDefinition() {
        BookDescriptor descriptor = new BookDescriptor();
        descriptor.setHeader(session);
        parse(descriptor, APP_DEFINITION);
        for (Book2 collection : session.getBooks()) {
            for (Book book : collection.getPages()) {
                String details = book.getSettings().getAttributeValue("book-details-filename");
                if (StringUtils.isNotBlank(details)) {
                    descriptor.setCategory(collection);
                    descriptor.setKind(book);
                    parse(descriptor, AppServices.getBookPath(collection, details));
                }
                services.openBook(collection, book);
            }
        }
        StringResolver.INSTANCE.setResolver(session.getSettings().getTranslations());
        ThemeColors.apply(session.getSettings());
        session.reloadBooks();
        Book2 primary = session.getPrimaryBook();
        if (primary != null && primary.getFirstPage() != null) {
            session.setChapter(primary.getFirstPage());
            session.moveToSection(session.getChapter().getLeadingPage());
        }
    }

    private void parse(BookDescriptor descriptor, String assetName) {
        try (InputStream input = getAssets().open(assetName)) {
            descriptor.parse(input);
        } catch (Exception e) {
            Log.e("HostActivity", "Could not read " + assetName, e);
        }
    }

    /** Shows where the reader is. */
    private void showPosition() {
        TextView view = new TextView(this);
        Book2 primary = session.getPrimaryBook();
        Book chapter = session.getChapter();
        if (primary != null && chapter != null && session.getSection() != null) {
            view.setText(primary.getTitle() + ": " + chapter.getCreditLine() + " " + session.getSection().getDisplayVerse());
        }
        ((android.view.ViewGroup) findViewById(R.id.host_content)).addView(view);
    }

    public ReaderSession getReaderSession() {
        return session;
    }

    public AppServices getServices() {
        return services;
    }

    public PlaybackQueue getPlaybackQueue() {
        return playbackQueue;
    }

    /** Where the audio of Bible Brain chapters was found. */
    public CacheIndex getCacheIndex() {
        return cacheIndex;
    }

    public NotificationHelper getNotifications() {
        return notifications;
    }

    /** A new audio player, followed by the media notification and the media session. */
    public AudioPlayer createPlayer() {
        return playerNotifications.createPlayer(this);
    }
}
