/*
 * Builds the reader's session when the activity is created. It copies the saved preferences into
 * the session settings, parses the app definition and each book's details from the assets, and
 * then starts the notifications, the position label and the chapter audio fragment. Menu items
 * open screens through showDialog, which tags each dialog with its fragment type so that later
 * callbacks can find or dismiss it by that tag. Dialogs report back through the listener
 * interfaces implemented here, and most callbacks change the session and then call showPosition.
 * The downloading set is shared between the screens, which mark URLs, and the download receiver,
 * which unmarks them.
 */
package app.host;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import account.AccountFragment;
import account.AccountNavigator;
import account.ChangePasswordFragment;
import account.ChangeProfileFragment;
import account.SignInFragment;
import account.SignUpFragment;
import app.BaseActivity;
import app.R;
import app.ReaderApplication;
import app.ReaderController;
import app.audio.CacheIndex;
import app.audio.PlaybackQueue;
import app.bible.Book;
import app.bible.BookCollection;
import app.bible.ChapterEntry;
import app.bible.ReaderSession;
import app.bible.SongSortOrder;
import app.bible.SearchHit;
import app.bible.VerseReference;
import app.book.render.ViewMode;
import app.config.RegistrationMode;
import app.dialog.AppFragment;
import app.dialog.CalculatorFragment;
import app.dialog.CodeDialogFragment;
import app.files.MediaFileManager;
import app.files.SettingsHost;
import app.layout.BookPickerDialogFragment;
import app.layout.LayoutDialogFragment;
import app.parse.BookDescriptor;
import app.ui.AudioSpeedFragment;
import app.ui.BaseChapterFragment;
import app.ui.ChapterAudioFragment;
import app.ui.SearchFragment;
import app.ui.SearchTask;
import app.ui.SongListFragment;
import app.util.StringResolver;
import app.util.StringUtils;
import h2.NotificationHelper;
import h2.ReaderNotificationHelper;
import media.AudioPlayer;
import media.PlayerNotificationController;
import stub.auth.LocalAccounts;

/**
 * The launcher activity: it loads the app definition and its books, and hosts the app's screens,
 * each reached from its menu, in its content area or as dialogs.
 */
public class HostActivity extends BaseActivity implements SettingsHost,
        BaseChapterFragment.OnFragmentDestroyedListener, BaseChapterFragment.OnNeedToReloadLibraryListener,
        LayoutDialogFragment.LayoutListener, SearchTask.SearchListener, SongListFragment.SongSelectListener,
        CalculatorFragment.ResultListener, CodeDialogFragment.CodeListener,
        AccountNavigator {

    /** The asset that defines the app. */
    public static final String APP_DEFINITION = "appdef.xml";

    /** The menu items: one per screen. */
    public static final int MENU_LAYOUT = 1;
    /**
     * These ids are also what onOptionsItemSelected compares against, so each must stay distinct
     * from the others.
     */
    public static final int MENU_SEARCH = 2;
    public static final int MENU_SONGS_BY_NUMBER = 3;
    public static final int MENU_SONGS_BY_TITLE = 4;
    public static final int MENU_CALCULATOR = 5;
    public static final int MENU_SETTINGS = 6;
    public static final int MENU_ACCOUNT = 7;

    /** The tag of the access code dialog. */
    private static final String ACCESS_CODE = "access-code";

    /** The tag of the chapter's audio button, under the position. */
    public static final String CHAPTER_AUDIO = "chapter-audio";

    /**
     * Created once in onCreate and never reassigned; onNeedToReloadLibrary resets and refills this
     * same object, so screens holding it keep a live reference.
     */
    private ReaderSession session;
    /**
     * Handed to the ReaderController stored on the application; loadAppDefinition calls openBook
     * on it for each book.
     */
    private AppServices services;
    /**
     * Stopped in onDestroy so playback does not outlive the activity.
     */
    private final PlaybackQueue playbackQueue = new PlaybackQueue();
    private CacheIndex cacheIndex;
    private NotificationHelper notifications;
    private PlayerNotificationController playerNotifications;
    /**
     * Download URLs in progress. A set, so marking a URL twice stores it once, and a single
     * completion clears it.
     */
    private final Set<String> downloading = new HashSet<>();
    /**
     * True only while loadAppDefinition runs; parse catches its own errors, so a bad asset does
     * not leave this stuck at true.
     */
    private boolean loading;
    /**
     * Set only by onCodeAccepted and never saved, so each new activity instance starts without
     * access.
     */
    private boolean accessGranted;
    private LocalAccounts accounts;
    private TextView positionView;

    /** Unmarks a download once the download manager has finished it. */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Falls back to -1 when the broadcast carries no download id.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            // The cursor is closed by try-with-resources. The URI column is matched against the
            // set as exact text, so markDownloading must be given the same URL string that was
            // passed to the download manager.
            try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id))) {
                if (cursor != null && cursor.moveToFirst()) {
                    String url = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_URI));
                    unmarkDownloading(url);
                    // The audio fragment may not be attached yet (its add is committed
                    // asynchronously), so it is looked up and checked before being told.
                    if (getChapterAudio() != null) {
                        getChapterAudio().onDownloadComplete(url);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host);
        session = new ReaderSession(getPackageName());
        services = new AppServices(this, session);
        ((ReaderApplication) getApplication()).setController(new ReaderController(services));
        cacheIndex = new CacheIndex(this);
        accounts = new LocalAccounts(this);
        // The choices the user made on the settings page
        for (Map.Entry<String, ?> choice : getSharedPreferences(session.getSettings().getNamespace(), MODE_PRIVATE).getAll().entrySet()) {
            session.getSettings().getPrefs().put(choice.getKey(), String.valueOf(choice.getValue()));
        }
        loadAppDefinition();
        // The helper is created after loading and must exist before initNotification, which
        // receives it.
        notifications = new ReaderNotificationHelper(this, session);
        notifications.refresh();
        playerNotifications = new PlayerNotificationController(session);
        playerNotifications.initNotification(this, notifications);
        // The position label is added in code to the same container that holds the fragments.
        positionView = new TextView(this);
        ((android.view.ViewGroup) findViewById(R.id.host_content)).addView(positionView);
        // On a recreate the fragment manager restores the audio fragment under its tag; adding
        // another here would leave two fragments with CHAPTER_AUDIO.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.host_content, new ChapterAudioFragment(), CHAPTER_AUDIO).commit();
        }
        // The commit above is asynchronous, so getChapterAudio may still return null here;
        // showPosition allows for that.
        showPosition();
        // Registered last and unregistered first in onDestroy, so completions are handled only
        // while the fields they touch exist.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), RECEIVER_EXPORTED);
    }

    /** Asks for the access code when the app definition requires one. */
    @Override
    protected void onStart() {
        super.onStart();
        // Shows the dialog only when access has not been granted, the project demands a code, and
        // no access dialog is already showing (for example one restored after rotation), so at
        // most one appears.
        if (!accessGranted && session.getSettings().getProject().getMode() == RegistrationMode.CODE_REQUIRED
                && getSupportFragmentManager().findFragmentByTag(ACCESS_CODE) == null) {
            CodeDialogFragment dialog = CodeDialogFragment.newInstance(0);
            dialog.setCallback(this);
            dialog.show(getSupportFragmentManager(), ACCESS_CODE);
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed before teardown so no completion arrives while playback and
        // notifications are being released.
        unregisterReceiver(downloadReceiver);
        playbackQueue.stopPlayback();
        playerNotifications.release();
        super.onDestroy();
    }

    /**
     * Reads the app definition and each book's details into the session, sets the texts and the
     * colours, loads the books and moves to the first chapter of the first collection.
     */
    private void loadAppDefinition() {
        loading = true;
        BookDescriptor descriptor = new BookDescriptor();
        // One descriptor fills the session; it is reused for every book, with the collection and
        // book set just before each details file is parsed.
        descriptor.setApp(session);
        parse(descriptor, APP_DEFINITION);
        for (BookCollection collection : session.getBooks()) {
            for (Book book : collection.getPages()) {
                // A book without a details filename skips the parse but is still opened below.
                String details = book.getSettings().getAttributeValue("book-details-filename");
                if (StringUtils.isNotBlank(details)) {
                    descriptor.setCollection(collection);
                    descriptor.setBook(book);
                    parse(descriptor, AppServices.getBookPath(collection, details));
                }
                services.openBook(collection, book);
            }
        }
        // The translations are installed here; onCreateOptionsMenu resolves every menu title
        // through this resolver.
        StringResolver.INSTANCE.setResolver(session.getSettings().getTranslations());
        session.reloadBooks();
        BookCollection primary = session.getPrimaryBook();
        // With no primary collection, or one with no pages, the chapter is left unset and
        // showPosition shows only the collection titles.
        if (primary != null && primary.getFirstPage() != null) {
            session.setChapter(primary.getFirstPage());
            session.moveToSection(session.getChapter().getLeadingPage());
        }
        loading = false;
    }

    private void parse(BookDescriptor descriptor, String assetName) {
        // The stream is closed either way. Any exception, parse errors included, is only logged,
        // leaving the session with whatever was read before the failure.
        try (InputStream input = getAssets().open(assetName)) {
            descriptor.parse(input);
        } catch (Exception e) {
            Log.e("HostActivity", "Could not read " + assetName, e);
        }
    }

    /** Shows where the reader is: the collections shown and the chapter. */
    private void showPosition() {
        StringBuilder text = new StringBuilder();
        // Titles are joined with " | "; collections "A" and "B" with chapter "John" give "A | B:
        // John " followed by the section's display verse.
        for (BookCollection collection : session.getSelectedBooks()) {
            text.append(text.length() > 0 ? " | " : "").append(collection.getTitle());
        }
        Book chapter = session.getChapter();
        // The chapter and verse are appended only when both a chapter and a section are set.
        if (chapter != null && session.getSection() != null) {
            text.append(": ").append(chapter.getName()).append(' ').append(session.getSection().getDisplayVerse());
        }
        positionView.setText(text);
        if (getChapterAudio() != null) {
            getChapterAudio().refresh();
        }
    }

    private ChapterAudioFragment getChapterAudio() {
        // Returns null while the fragment is not attached; every caller checks for that.
        return (ChapterAudioFragment) getSupportFragmentManager().findFragmentByTag(CHAPTER_AUDIO);
    }

    // ---------- Menu and screens ----------

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_LAYOUT, Menu.NONE, StringResolver.INSTANCE.resolve("Menu_Layout"));
        // Search appears only when the setting is enabled. The song items appear only when the
        // primary collection has a song book, and sorting by title needs its extra entries.
        if (session.getSettings().isEnabled("search")) {
            menu.add(Menu.NONE, MENU_SEARCH, Menu.NONE, StringResolver.INSTANCE.resolve("Menu_Search"));
        }
        Book songs = findSongBook();
        if (songs != null) {
            menu.add(Menu.NONE, MENU_SONGS_BY_NUMBER, Menu.NONE, StringResolver.INSTANCE.resolve("Menu_Songs_By_Number"));
            if (songs.getExtraEntries() != null) {
                menu.add(Menu.NONE, MENU_SONGS_BY_TITLE, Menu.NONE, StringResolver.INSTANCE.resolve("Menu_Songs_By_Title"));
            }
        }
        menu.add(Menu.NONE, MENU_CALCULATOR, Menu.NONE, StringResolver.INSTANCE.resolve("Menu_Calculator"));
        menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, StringResolver.INSTANCE.resolve("Menu_Settings"));
        menu.add(Menu.NONE, MENU_ACCOUNT, Menu.NONE, StringResolver.INSTANCE.resolve("Menu_Account"));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_LAYOUT) {
            showDialog(LayoutDialogFragment.newInstance(session));
            return true;
        }
        if (item.getItemId() == MENU_SEARCH) {
            showDialog(new SearchFragment());
            return true;
        }
        if (item.getItemId() == MENU_SONGS_BY_NUMBER || item.getItemId() == MENU_SONGS_BY_TITLE) {
            // The sort order follows the item chosen: the by-title item gives BY_SONG_TITLE, and
            // the other gives BY_SONG_NUMBER.
            showDialog(SongListFragment.newInstance(session, findSongBook().getCode(),
                    item.getItemId() == MENU_SONGS_BY_TITLE ? SongSortOrder.BY_SONG_TITLE : SongSortOrder.BY_SONG_NUMBER));
            return true;
        }
        if (item.getItemId() == MENU_CALCULATOR) {
            CalculatorFragment calculator = CalculatorFragment.newInstance();
            calculator.setResultListener(this);
            showDialog(calculator);
            return true;
        }
        if (item.getItemId() == MENU_SETTINGS) {
            // The settings item opens the audio speed screen.
            showDialog(new AudioSpeedFragment());
            return true;
        }
        if (item.getItemId() == MENU_ACCOUNT) {
            showDialog(AccountFragment.newInstance());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Shows a screen as a dialog, in place of the one of its kind. */
    private void showDialog(AppFragment fragment) {
        // The tag is the fragment type as text, so there is one dialog per type: opening a second
        // dismisses the first. The fixed tags used by the lookups below depend on this.
        String tag = Integer.toString(fragment.getFragmentType());
        dismissDialog(tag);
        fragment.show(getSupportFragmentManager(), tag);
        // Runs the show transaction at once, so a callback that arrives right after can already
        // find the dialog by its tag.
        getSupportFragmentManager().executePendingTransactions();
    }

    private void dismissDialog(String tag) {
        Fragment shown = getSupportFragmentManager().findFragmentByTag(tag);
        // The instanceof test also rejects null, so dismissing a tag that is not showing does
        // nothing. dismissAllowingStateLoss lets this run even after state has been saved.
        if (shown instanceof AppFragment) {
            ((AppFragment) shown).dismissAllowingStateLoss();
        }
    }

    private LayoutDialogFragment getLayoutDialog() {
        // Found only if showDialog gave the layout dialog this tag, that is, if its fragment type
        // reads as "52".
        Fragment shown = getSupportFragmentManager().findFragmentByTag("52");
        return shown instanceof LayoutDialogFragment ? (LayoutDialogFragment) shown : null;
    }

    // ---------- The layout chooser ----------

    @Override
    public void onItemUpdated(ViewMode layoutMode, int layoutItemIndex, BookCollection selectedBookCollection) {
        // The picker uses its own fixed tag instead of showDialog, so reopening it does not
        // dismiss an earlier picker. Its choice returns through onItemChosen.
        BookPickerDialogFragment picker = BookPickerDialogFragment.newInstance(layoutMode, layoutItemIndex, selectedBookCollection);
        picker.setSession(session);
        picker.setListener(this);
        picker.show(getSupportFragmentManager(), "book-picker");
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void onItemChosen(ViewMode layoutMode, int layoutItemIndex, BookCollection selectedBookCollection) {
        // If the layout dialog has already closed, the choice is dropped.
        LayoutDialogFragment layout = getLayoutDialog();
        if (layout != null) {
            layout.updateSelection(layoutMode, layoutItemIndex, selectedBookCollection);
        }
    }

    @Override
    public void onDismiss(boolean hasChanges) {
        if (hasChanges) {
            // Books are reloaded first so that the primary collection lookup below sees the new
            // layout.
            session.reloadBooks();
            // The same book and chapter in the primary collection, where it has them
            Book book = session.getPrimaryBook().getPage(session.getChapter().getCode());
            // Moves only when the primary collection has a book with the current chapter's code
            // and a page with the current section's number; otherwise the position stays. moveTo
            // already dismisses "52", so the dismissal below is then a no-op.
            if (book != null && book.findPage(session.getSection().getNumber()) != null) {
                moveTo(book, session.getSection().getNumber(), "52");
            }
            showPosition();
        }
        dismissDialog("52");
    }

    @Override
    public void onCloseRequested() {
        dismissDialog("52");
    }

    // ---------- The search ----------

    private SearchFragment getSearchDialog() {
        // Found only while a dialog tagged "2" is a SearchFragment.
        Fragment shown = getSupportFragmentManager().findFragmentByTag("2");
        return shown instanceof SearchFragment ? (SearchFragment) shown : null;
    }

    @Override
    public void onResultAdded(SearchHit result) {
        SearchFragment search = getSearchDialog();
        if (search != null) {
            search.addResult(result);
        }
    }

    /** The search screen shows its own progress. */
    @Override
    public void onSearchStarted() {
    }

    @Override
    public void onSearchComplete() {
        SearchFragment search = getSearchDialog();
        // The no-results message is shown only if the search ended with no highlights in the
        // session.
        if (search != null && !session.hasHighlights()) {
            search.showNoResults();
        }
    }

    /** Moves to the chapter of the result and closes the search. */
    @Override
    public void onResultSelected(int position) {
        // The position indexes the session's highlights; the hit's book id is looked up in the
        // primary collection.
        VerseReference ref = session.getHighlights().get(position).getLocation();
        moveTo(session.getPrimaryBook().getPage(ref.getBookId()), ref.getChapterNumber(), "2");
    }

    /** Moves the session to a page of a book and closes the screen that asked for it. */
    private void moveTo(Book book, int page, String dialogTag) {
        // The chapter is set first because the section passed next is a page of that same book.
        session.setChapter(book);
        session.moveToSection(book.findPage(page));
        showPosition();
        dismissDialog(dialogTag);
    }

    @Override
    public void onFirstResult() {
        SearchFragment search = getSearchDialog();
        if (search != null) {
            search.hideSearchingPanel();
        }
    }

    // ---------- The song list ----------

    /** The song book of the collection shown, if it has one. */
    private Book findSongBook() {
        // Only the primary collection is searched, and the first book flagged as a song book wins.
        BookCollection collection = session.getPrimaryBook();
        if (collection != null) {
            for (Book book : collection.getPages()) {
                if (book.isSongBook()) {
                    return book;
                }
            }
        }
        return null;
    }

    /** Moves to the song and closes the list. */
    @Override
    public void onSongSelected(ChapterEntry item) {
        moveTo(findSongBook(), item.getPageNumber(), "0");
    }

    // ---------- The access code ----------

    /** The app definition gives no rule that a code satisfies, so every code is refused. */
    @Override
    public boolean isValidCode(String code) {
        return false;
    }

    /** The device's id, which the user shares to be given a code. */
    @Override
    public String getCode() {
        // The device's secure id, read from the system settings.
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public void onCodeAccepted(String code) {
        // Kept only in memory; onStart reads it to avoid asking again.
        accessGranted = true;
    }

    /** Without a code the app does not open. */
    @Override
    public void onCodeRejected() {
        finish();
    }

    // ---------- The account pages ----------

    /** The sign-in service. */
    public LocalAccounts getAccounts() {
        return accounts;
    }

    @Override
    public void signIn() {
        showDialog(SignInFragment.newInstance());
    }

    @Override
    public void signUp() {
        showDialog(SignUpFragment.newInstance());
    }

    @Override
    public void changePassword() {
        showDialog(ChangePasswordFragment.newInstance());
    }

    @Override
    public void changeProfile() {
        showDialog(ChangeProfileFragment.newInstance());
    }

    @Override
    public void showAccount() {
        // Dismisses any dialogs tagged "31" to "34" before reopening the account page; tags that
        // are not showing are skipped by dismissDialog.
        dismissDialog("31");
        dismissDialog("32");
        dismissDialog("33");
        dismissDialog("34");
        showDialog(AccountFragment.newInstance());
    }

    // ---------- Screens' listeners ----------

    /** The calculator's "=": the expression it was given. */
    @Override
    public void onResult(String input) {
        Log.i("AB-Calculator", "Calculated: " + input);
    }

    @Override
    public void onFragmentDestroyed(BaseChapterFragment fragment) {
        // Clears the book data held by the fragment as it is destroyed.
        fragment.setBible(null);
    }

    @Override
    public void onNeedToReloadLibrary() {
        // The session is emptied and then refilled in place; showPosition then redraws the label
        // and refreshes the audio fragment.
        session.reset();
        loadAppDefinition();
        showPosition();
    }

    // ---------- What the screens read ----------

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

    public boolean isLoaded() {
        // Both checks are needed: loading is false before the first load as well, when the session
        // has no books yet.
        return !loading && session.hasBooks();
    }

    /** True when the app has download tracks and the device is online. */
    public boolean isDownloadAllowed() {
        // Needs both download tracks in the app definition and a network connection at the moment
        // of the call.
        return session.getSettings().getTracks().hasDownload() && MediaFileManager.isNetworkConnected(this);
    }

    public boolean isDownloading(String url) {
        // Only reflects URLs marked here and not yet reported complete by the receiver.
        return downloading.contains(url);
    }

    public void markDownloading(String url) {
        downloading.add(url);
    }

    public void unmarkDownloading(String url) {
        downloading.remove(url);
    }

    // ---------- SettingsHost ----------

    @Override
    public int getChapterCount() {
        // Counts the sections of the current chapter.
        return session.countSections(session.getChapter());
    }

    @Override
    public int getLayoutMode() {
        // Uses the enum's ordinal, so reordering ViewMode changes the numbers returned.
        return session.getSettings().getViewMode().ordinal();
    }

    @Override
    public int getSpacing() {
        // The second argument is the default when the preference is missing: 0 here, 100 for the
        // text size, 0 for the scroll position.
        return session.getSettings().getPrefs().getInt("spacing", 0);
    }

    @Override
    public boolean isOnlineOnly() {
        return session.getSettings().isEnabled("online-only");
    }

    @Override
    public int getTextSizeValue() {
        return session.getSettings().getPrefs().getInt("text-size", 100);
    }

    @Override
    public int getScrollPositionValue() {
        return session.getSettings().getPrefs().getInt("scroll-position", 0);
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean isNightMode() {
        return session.getSettings().isDarkTheme();
    }

    @Override
    public boolean hasAudioSupport() {
        return session.getSettings().hasFeature("has-audio");
    }
}
