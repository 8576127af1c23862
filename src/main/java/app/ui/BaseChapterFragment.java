/*
 * Shared base for chapter screens: it reaches the host activity for the reader session, settings,
 * playback queue, services and audio cache index, builds rows of verse buttons from the session's
 * line groups, and fetches or downloads media. startDownload routes by processor type. For an FCBH
 * track with no URL, or an expired one, fetchAudioUrl first asks the remote API for a path, stores
 * it in the block's media info and the cache index, and then hands the track to onAudioReady. An
 * FCBH location with a usable URL, and any DOWNLOAD location, goes to downloadMedia, which queues
 * an Android DownloadManager request. onAttach requires the host activity to implement both
 * listener interfaces, and subclasses react through the empty hook methods.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.sil.app.lib.common.analytics.AnalyticsEventShareContent;

import app.audio.CacheIndex;
import app.audio.ConversionRequest;
import app.audio.FfmpegConverter;
import app.audio.PlaybackQueue;
import app.bible.Block;
import app.bible.Book;
import app.bible.BookCollection;
import app.bible.ContentReference;
import app.bible.ReaderSession;
import app.bible.Verse;
import app.config.DownloadPolicy;
import app.config.FileProcessor;
import app.config.LineGroup;
import app.config.MediaInfo;
import app.config.TextPair;
import app.dialog.BaseDialogFragment;
import app.files.DialogBuilder;
import app.files.MediaFileManager;
import app.files.SettingsHost;
import app.files.StoragePaths;
import app.media.FileUtils;
import app.theme.Session;
import app.util.Location;
import app.util.StringUtils;
import app.views.BackColorTextView;
import app.views.LoadingDialog;
import app.views.StateListener;
import api.ApiClient;
import media.AudioState;
import media.FileRequest;
import media.MediaPathResolver;
import media.AudioPlayer;
import json.JsonArray;
import json.JsonObject;
import json.JsonParser;
import app.core.AppDefinition;
import app.keyboard.SearchLanguage;
import app.settings.AppSettings;
import app.host.AppServices;
import app.host.HostActivity;
import app.callbacks.AudioCallback;
import okhttp3.ResponseBody;
import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;
import app.video.VideoLocation;
import app.tracks.AudioItem;

public abstract class BaseChapterFragment extends BaseDialogFragment {

	/**
	 * Cached reader session, filled lazily by getBible from the host activity or set directly by
	 * setBible. getBook and getLocation read this field without triggering the lookup, so they
	 * return null until one of those has run.
	 */
	protected ReaderSession bible;
	private LoadingDialog progressDialog = null;
	private OnFragmentDestroyedListener fragmentDestroyListener;
	private OnNeedToReloadLibraryListener reloadListener;
	/**
	 * Line pairs in button order. The button whose id is n maps to verses.get(n - 1), because
	 * populateVerseButtons numbers ids from 1.
	 */
	private List<TextPair> verses;
	/**
	 * Stays null until populateVerseButtons first builds the buttons, and styleButtons does
	 * nothing while it is null.
	 */
	private List<TextView> buttons = null;
	/**
	 * Resolved in populateVerseButtons before any button is created, then reused by createButton
	 * and styleButtons.
	 */
	private Typeface typeface = null;

	/**
	 * Called from onDestroy with this fragment, after the superclass has run its own teardown.
	 */
	public interface OnFragmentDestroyedListener {
		void onFragmentDestroyed(BaseChapterFragment bibleFragment);
	}

	/**
	 * Used by requestLibraryReload, and only when no reader session can be found.
	 */
	public interface OnNeedToReloadLibraryListener {
		void onNeedToReloadLibrary();
	}

	/*----------------------------------------------------------------------------------------------
	 *			 Events
	 *----------------------------------------------------------------------------------------------*/

	private void attachClickListener(@NonNull BackColorTextView button)
	{
		// The clicked view's id indexes back into verses. The button shows the secondary text, but
		// the primary text is what gets unescaped and passed to onVerseTextClicked.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				TextPair pair = verses.get(id - 1);
				String text = pair.getPrimary();

				text = StringUtils.unescapeUnicode(text);

				onVerseTextClicked(text);
			}
		});
	}

	/**
	 * The layout params type must match the row container: RelativeLayout params in tv mode,
	 * LinearLayout params otherwise. populateVerseButtons later casts the params to
	 * RelativeLayout.LayoutParams in relative mode, so the two have to agree.
	 */
	private BackColorTextView createButton(int buttonWidth, int buttonHeight, int buttonMargin,
													int buttonPadding, boolean tvMode)
	{
		BackColorTextView textView = new BackColorTextView(getActivity());

		ViewGroup.MarginLayoutParams params;
		if (!tvMode){
			params = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		}
		else {
			params = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		}
		params.setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);
		textView.setLayoutParams(params);

		textView.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
		textView.setSingleLine();
		textView.setGravity(Gravity.CENTER);

		ReaderSession bible = getBible();
		applyStyle(bible, textView, "search-input-buttons", typeface);
		return textView;
	}

	/**
	 * The %filename% placeholder is replaced with just the file name taken from the path, for
	 * example "Audio/Mark/ch3.mp3" gives "ch3.mp3". Nothing is shown when the localized message is
	 * blank.
	 */
	private void reportMissingFile(String filePath, String resourceId)
	{
		String fileName = StringUtils.getFileName(filePath);
		String message = getLocalizedString(resourceId);
		if (StringUtils.isNotBlank(message)) {
			message = message.replaceAll("%filename%", fileName);
			showMessage(message);
		}
	}

	/**
	 * ASSETS sources are copied to temp/media/input.<ext>, the request cache is pointed there, and
	 * the callback fires at once. FOLDER, DOWNLOAD and FCBH sources are ready at once when the
	 * cached local file exists; otherwise a MediaLoadTask runs and reports through the callback
	 * itself. Any other type returns without calling the callback.
	 */
	protected void prepareMedia(Block block, StateListener callback)
	{
		MediaInfo mediaInfo = block.getMediaInfo();
		FileProcessor processor = getBible().findProcessor(mediaInfo);
		FileRequest request = new ConversionRequest(getBook(), processor, mediaInfo, null);

		switch (processor.getType()) {
			case ASSETS:
				String extension = StringUtils.getExtension(mediaInfo.getUrl());
				String filePath = FileUtils.joinPath(getTempMediaDirectory(),"input." + extension);
				String fileName = (mediaInfo.isLocalFile() ? mediaInfo.getLocalName() : mediaInfo.getUrl());
				FileUtils.copyAsset(getHostActivity(), fileName,filePath);
				request.getCache().setPath(filePath);
				break;

			case FOLDER:
			case DOWNLOAD:
			case FCBH:
				// An existing cached file skips the download and falls through to the synchronous
				// onPrepared call below.
				if (mediaInfo.isCached() && app.util.FileUtils.pathExists(mediaInfo.getLocalPath())) {
					break;
				}
				MediaLoadTask task = new MediaLoadTask(request, callback);
				task.execute();
				// Returning here is what stops onPrepared from being called twice, since the task
				// does the reporting.
				return;

			default:
				return;
		}

		callback.onPrepared(request);
	}

	/**
	 * A download task whose path resolver comes from the host's services; getResolver returns null
	 * once no host activity is attached.
	 */
	protected class MediaLoadTask extends DownloadTask {

		public MediaLoadTask(FileRequest request, StateListener callback) {
			super(request, callback);
		}

		@Override
		protected MediaPathResolver getResolver() {
			AppServices services = getServices();
			return (services != null ? services.getPathResolver() : null);
		}
	}

	/**
	 * Hook called by downloadMedia after a successful enqueue, and only when queueDownload is
	 * true.
	 */
	@SuppressWarnings("UnusedParameters")
	protected void onDownloadQueued(Location location, String destinationPath, ConversionRequest request)
	{
		// empty default implementation
	}

	/**
	 * Reapplies the button style to each verse button. It is safe to call before
	 * populateVerseButtons has run.
	 */
	protected void styleButtons()
	{
		//noinspection StatementWithEmptyBody
		if (buttons == null) {
			// ignore early calls
		}
		else {
			for (TextView button : buttons) {
				applyStyle(getBible(), button, "ui.search.buttons", typeface);
			}
		}
	}

	/**
	 * An event is sent only when ref is non-null and analytics are enabled. Book id and chapter
	 * are always sent together, while book column and verse are added only when the reference has
	 * them.
	 */
	protected void trackShareContent(String contentType, ContentReference ref)
	{
		AppDefinition application = getAppDefinition();
		if ((ref != null) && (application.getSettingsStore().getAnalytics().isEnabled())) {
			Log.i("AB-Analytics", String.format("TrackShareContent: type=%s, ref=%s", contentType, ref.getReference()));
			AnalyticsEventShareContent event =
					new AnalyticsEventShareContent();
			event.withAttribute("contentType", contentType);
			if (ref.hasBookColumn()) {
				event.withAttribute("bookCol", ref.getBookColumn());
			}
			if (ref.hasBookId()) {
				event.withAttribute("bookId", ref.getBookId());
				event.withAttribute("chapter", ref.getChapter());
			}
			if (ref.hasVerse()) {
				event.withAttribute("verse", ref.getVerse());
			}
			getBaseActivity().getAnalytics().track(event);
		}
	}

	protected int getChapterCount()
	{
		SettingsHost host = getSettingsHost();
		return host.getChapterCount();
	}

	protected void stopPlayback()
	{
		PlaybackQueue queue = getPlaybackQueue();
		if (queue != null) {
			queue.suspendQueue();
		}
	}

	protected FfmpegConverter getConverter()
	{
		AppServices services = getServices();
		return (services != null ? services.getConverter() : null);
	}

	protected Block lookupMedia(Book book, Verse verse)
	{
		return (book != null ? book.resolveBlock(verse) : null);
	}

	@Override
	protected int getLayoutMode() {
		SettingsHost settings = getSettingsHost();
		return settings.getLayoutMode();
	}

	/**
	 * Reads the player state; getPlaybackMode reads the queue's current state instead. Both report
	 * OFF when there is no queue.
	 */
	protected AudioState getPlaybackState()
	{
		PlaybackQueue queue = getPlaybackQueue();
		return (queue != null ? queue.getPlayerState() : AudioState.OFF);
	}

	@Override
	protected int getSpacing()
	{
		SettingsHost settings = getSettingsHost();
		return (settings != null ? settings.getSpacing() : 0);
	}

	protected PlaybackQueue getPlaybackQueue()
	{
		HostActivity activity = getHostActivity();
		return (activity != null ? activity.getPlaybackQueue() : null);
	}

	protected FileProcessor getMediaSource(@Nullable Block block)
	{
		return (block != null ? getProcessorFor(block.getMediaSource()) : null);
	}

	protected AudioPlayer getPrimaryTrack()
	{
		PlaybackQueue queue = getPlaybackQueue();
		return (queue != null ? queue.getPlayer() : null);
	}

	protected AudioState getPlaybackMode()
	{
		PlaybackQueue queue = getPlaybackQueue();
		return (queue != null ? queue.getCurrentState() : AudioState.OFF);
	}

	/**
	 * Takes the first integer of the style value. Zero, negative or unparsable values fall back to
	 * defValue, and whichever value wins is converted to pixels. For example, a parsed 0 with
	 * defValue 30 returns toPixels(30).
	 */
	protected int getDimension(String tag, String name, int defValue)
	{
		String value = getPreferences().getStyleValue(tag, name);
		int defaultValue = StringUtils.parseFirstInt(value);
		if (defaultValue <= 0) {
			defaultValue = defValue;
		}
		defValue = toPixels(defaultValue);
		return defValue;
	}

	/**
	 * Returns null when no reader session can be found. Going through hasReaderSession also fills
	 * the bible field as a side effect.
	 */
	protected Session getPreferences()
	{
		return (hasReaderSession() ?
				bible.getSettings() :
				null);
	}

	protected Book getBook()
	{
		return (bible != null ? bible.getChapter() : null);
	}

	/**
	 * Delegates to the session lookup, which needs a session to exist.
	 */
	protected int getBookIndex(int verseNumber)
	{
		return getBible().getTabIndex(verseNumber);
	}

	protected Verse getLocation()
	{
		return (bible != null ?
				bible.getSectionOrDefault() :
				null);
	}

	protected AppServices getServices()
	{
		HostActivity activity = getHostActivity();
		return (activity != null ? activity.getServices() : null);
	}

	/**
	 * Audio tracks get the Audio_Downloading text with %book and %chapter filled in, and a missing
	 * string becomes empty first. For example, "%book %chapter" for chapter 3 of "Mark" gives
	 * "Mark 3". Every other location gets Video_Downloading unchanged.
	 */
	protected String getDownloadingMessage(Location location) {
		String text;
		if (location instanceof AudioItem) {
			AudioItem track = (AudioItem)location;
			text = getLocalizedString("Audio_Downloading");
			if (text == null) {
				text = "";
			}
			text = text.replace("%book", track.getBook().getName());
			text = text.replace("%chapter", Integer.toString(track.getChapterNumber()));
		}
		else {
			text = getLocalizedString("Video_Downloading");
		}
		return text;
	}

	/**
	 * Video locations get the video title; every other location gets the audio title.
	 */
	protected String getDownloadTitle(Location location) {
		String key = (location instanceof VideoLocation ?
				"Video_Download_Title" :
				"Audio_Download_Title");
		return getLocalizedString(key);
	}

	@Override
	protected boolean isRemoteOnly()
	{
		SettingsHost settings = getSettingsHost();
		return (settings != null && settings.isOnlineOnly());
	}

	protected CacheIndex getAudioCache()
	{
		HostActivity activity = getHostActivity();
		return (activity != null ? activity.getCacheIndex() : null);
	}

	protected StoragePaths getStorage()
	{
		return getServices().getStoragePaths();
	}

	/**
	 * True only when a primary book collection exists, its default style is enabled, and the app
	 * settings are enabled too.
	 */
	@Override
	protected boolean isHighContrast()
	{
		ReaderSession bible = getBible();
		BookCollection book = bible.getPrimaryBook();
		boolean result = false;
		if (book != null) {
			result = book.getDefaultStyle().isEnabled();
			if (result) {
				result = getAppSettings().isEnabled();
			}
		}
		return result;
	}

	/**
	 * Stays null unless the primary collection's default style is enabled. When it is, the font is
	 * looked up by that style's language code.
	 */
	protected SearchLanguage getLanguage()
	{
		BookCollection book = getBible().getPrimaryBook();
		SearchLanguage result = null;
		if (book != null && book.getDefaultStyle().isEnabled()) {
			String languageCode = book.getDefaultStyle().getLanguageCode();
			result = getPreferences().getFonts().getFont(languageCode);
		}
		return result;
	}

	protected AppSettings getAppSettings() {
		return getBaseActivity().getAppSettings();
	}

	protected ReaderSession getBible()
	{
		if (bible == null) {
			HostActivity host = getHostActivity();
			bible = (host != null ? host.getReaderSession() : null);
		}
		return bible;
	}

	protected String getMediaRoot()
	{
		return getFileManager().findFile(getAppDefinition().getMediaFolderName());
	}

	/**
	 * Prefers the app-specific external files directory and falls back to internal storage when
	 * getExternalFilesDir returns null. The result is <base>/temp/media.
	 */
	public String getTempMediaDirectory() {
		File external = getHostActivity().getExternalFilesDir(null);
		String path = FileUtils.joinPathThree(
				(external != null ? external : getHostActivity().getFilesDir()).getAbsolutePath(),
				"temp",
				"media");
		return path;
	}

	/**
	 * Appends " (n)", with n counting up from 1, until the path does not exist. For example, if
	 * John_3_16.mp3 and "John_3_16 (1).mp3" both exist, the result is "John_3_16 (2).mp3" in the
	 * media root.
	 */
	protected String createUniqueFileName(ContentReference ref, String extension) {
		String fileName = buildFileBaseName(ref);

		String path = FileUtils.joinPath(getMediaRoot(),fileName + "." + extension);
		int fileNo = 0;
		while (app.util.FileUtils.pathExists(path)) {
			fileNo++;
			path = FileUtils.joinPath(getMediaRoot(),fileName + " (" + fileNo + ")." + extension);
		}
		return path;
	}

	/**
	 * Spaces in the book name become underscores and a blank name falls back to the book code. For
	 * example, "Song of Songs" chapter 2 verse 5 gives "Song_of_Songs_2_5". When the book cannot
	 * be found, a yyyyMMdd-HHmmss timestamp in the US locale is used instead.
	 */
	protected String buildFileBaseName(@NonNull ContentReference ref) {
		BookCollection bible = getBible().getBookByCode(ref.getBookColumn());
		Book book  = (bible != null ? bible.getPage(ref.getBookId()) : null);
		String fileName;
		if (book != null) {
			String bookName = book.getName();
			if (StringUtils.isBlank(bookName)) {
				bookName = book.getCode();
			}
			fileName = bookName.replace(" ", "_") + "_" +
					   ref.getChapter() + "_" +
					   ref.getVerse();
		} else {
			Calendar calendar = Calendar.getInstance();
			fileName = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(calendar.getTime());
		}
		return fileName;
	}

	protected DialogBuilder createDialog()
	{
		return new DialogBuilder(getActivity());
	}

	protected AudioPlayer getCurrentTrack()
	{
		PlaybackQueue queue = getPlaybackQueue();
		return (queue != null ? queue.getCurrentPlayer() : null);
	}

	protected HostActivity getHostActivity() {
		return (HostActivity)getBaseActivity();
	}

	protected int getTextSize()
	{
		SettingsHost settings = getSettingsHost();
		return settings.getTextSizeValue();
	}

	protected int getScrollPosition()
	{
		SettingsHost host = getSettingsHost();
		return host.getScrollPositionValue();
	}

	/**
	 * The dialog stays up while the settings host reports loading, or when there is no settings
	 * host. The field is never cleared, which is why showProgressDialog checks isShowing.
	 */
	protected void dismissProgressDialog()
	{
		if (progressDialog != null) {
			SettingsHost host = getSettingsHost();
			if ((host != null) && (!host.isLoading())) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Replaces the selection with the text and puts the cursor just after it. For example, "abcd"
	 * with a selection of 1..3 and "X" gives "aXd" with the cursor at 2.
	 */
	protected void insertTextAtCursor(String textToInsert, @NonNull EditText editText)
	{
		String oldText = editText.getText().toString();
		int start = editText.getSelectionStart();
		String newText = oldText.substring(0, start) + textToInsert + oldText.substring(editText.getSelectionEnd());
		editText.setText(newText);
		editText.setSelection(start + textToInsert.length());
	}

	protected boolean isNightMode()
	{
		SettingsHost settings = getSettingsHost();
		return settings.isNightMode();
	}

	protected boolean isLoaded()
	{
		HostActivity activity = getHostActivity();
		return (activity.isLoaded());
	}

	/**
	 * Reads the stored "layout-direction" preference, which defaults to left-to-right.
	 */
	protected boolean isRightToLeft()
	{
		Session settings = getPreferences();
		return (settings.getPrefs().getInt("layout-direction", View.LAYOUT_DIRECTION_LTR) == View.LAYOUT_DIRECTION_RTL);
	}

	/**
	 * True only when a queue exists and reports itself suspended.
	 */
	protected boolean isMediaReady()
	{
		PlaybackQueue queue = getPlaybackQueue();
		return (queue != null && queue.isSuspended());
	}

	protected boolean isPlaying()
	{
		AudioState state = getPlaybackState();
		return (state == AudioState.PLAYING);
	}

	/**
	 * AUTOMATIC always allows it, and AUTOMATIC_IF_WIFI needs both online mode and a Wi-Fi
	 * connection. Any other policy returns false.
	 */
	protected boolean shouldAutoDownload()
	{
		DownloadPolicy policy = getPreferences().getDownloadPolicy();
		boolean result;
		switch (policy) {
			case AUTOMATIC:
				result = true;
				break;

			case AUTOMATIC_IF_WIFI:
				result = (isOnline() && MediaFileManager.isWifiConnected(requireContext()));
				break;

			default:
				result = false;
				break;
		}
		return result;
	}

	protected boolean isDownloadAllowed()
	{
		HostActivity activity = getHostActivity();
		return activity.isDownloadAllowed();
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);

		// A context that is not an Activity leaves both listeners null.
		if (context instanceof Activity) {
			// This makes sure that the host activity has implemented the callback interface
			// If not, it throws an exception.
			Activity activity = (Activity) context;
			// Fails fast with a ClassCastException naming the activity when either interface is
			// missing.
			try {
				fragmentDestroyListener = (OnFragmentDestroyedListener) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity
						+ " must implement OnFragmentDestroyedListener");
			}

			try {
				reloadListener = (OnNeedToReloadLibraryListener) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity
						+ " must implement OnNeedToReloadLibraryListener");
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		fragmentDestroyListener.onFragmentDestroyed(this);
	}

	protected boolean hasReaderSession()
	{
		return (getBible() != null);
	}

	/**
	 * Subclasses return true to lay the buttons out right to left in RelativeLayout rows instead
	 * of scrolling LinearLayouts.
	 */
	protected boolean useRelativeLayout()
	{
		return false;
	}

	/**
	 * True only when settings exist and they do not require online-only use.
	 */
	protected boolean isOffline()
	{
		SettingsHost settings = getSettingsHost();
		return (settings != null && !settings.isOnlineOnly());
	}

	protected boolean isAudioAvailable()
	{
		SettingsHost preferences = getSettingsHost();
		return preferences.hasAudioSupport();
	}

	/**
	 * Each line group becomes one row: a horizontally scrolling LinearLayout, or a RelativeLayout
	 * in relative mode. Button ids run 1, 2, 3 and so on across all rows, in the same order as
	 * verses. Defaults before pixel conversion are width 30 and height 35, with margin 2 and
	 * padding 1.
	 */
	protected void populateVerseButtons(LinearLayout scrollLayout)
	{
		Session settings = getBible().getSettings();
		AbstractCollection<LineGroup> groups = settings.getItems();

		final boolean useRelative = useRelativeLayout();

		typeface = resolveTypeface(getBible(), "ui.search.buttons");

		if ((groups != null) && (scrollLayout != null)) {

			int index = 1, buttonMargin = toPixels(2), buttonPadding = toPixels(1);
			int buttonWidth = getDimension("ui.search.buttons", "width", 30);
			int buttonHeight = getDimension("ui.search.buttons", "height", 35);

			// Forces the container to left-to-right. Relative mode gets its right-to-left order
			// from the rules below rather than from the layout direction.
			ViewCompat.setLayoutDirection(scrollLayout,View.LAYOUT_DIRECTION_LTR);

			// Buttons are built only into an empty container. Later calls keep the existing views
			// and lists and just restyle them.
			if (scrollLayout.getChildCount() == 0) {
				verses = new ArrayList<>();
				buttons = new ArrayList<>();
				for (LineGroup group : groups) {
					ViewGroup layout;
					if (!useRelative) {
						HorizontalScrollView scroll = new HorizontalScrollView(getActivity());
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						scroll.setLayoutParams(params);
						scrollLayout.addView(scroll);

						layout = new LinearLayout(getActivity());
						((LinearLayout)layout).setOrientation(LinearLayout.HORIZONTAL);
						scroll.addView(layout);
					}
					else {
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						layout = new RelativeLayout(getActivity());
						layout.setLayoutParams(params);
						scrollLayout.addView(layout);
					}
					// Reset for each row, so the first button of every row is the one anchored to
					// the right.
					View previous = null;
					for (TextPair verse : group.getLines()) {
						BackColorTextView button = createButton(buttonWidth, buttonHeight, buttonMargin, buttonPadding, useRelative);

						String text = verse.getSecondary();
						text = StringUtils.unescapeUnicode(text);
						button.setText(text);
						// This id is the one the click listener uses to index verses. The index is
						// not reset between rows.
						button.setId(index++);

						if (useRelative) {
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)button.getLayoutParams();
							// For example, ids 4, 5 and 6 in one row put 4 at the right edge, 5 to
							// its left, and 6 to the left of 5.
							if (previous == null) {
								params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							} else {
								params.addRule(RelativeLayout.LEFT_OF, previous.getId());
							}
						}
						layout.addView(button);

						attachClickListener(button);
						verses.add(verse);
						previous = button;
						buttons.add(button);
					}
				}
			}
			styleButtons();
		}
	}

	protected void requestLibraryReload()
	{
		if (!hasReaderSession()) {
			reloadListener.onNeedToReloadLibrary();
		}
	}

	/**
	 * Returns false only when an exception is thrown. A missing clipboard service still returns
	 * true.
	 */
	@SuppressLint("NewApi")
	public boolean copyToClipboard(Context context, String text) {
		boolean result;
		try {
			ClipboardManager clipboard = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("Copied Text", text);
			if (clipboard != null){
				clipboard.setPrimaryClip(clip);
			}
			result = true;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	protected void onVerseTextClicked(String text) {}

	protected void onAudioReady(AudioItem track, boolean queueDownload, ConversionRequest request) {
		// default no-op
	}

	public void setBible(ReaderSession bible) {
		this.bible = bible;
	}

	protected void downloadMedia(Location location, boolean queueDownload, ConversionRequest request) {
		String url = location.getUrl();
		if (!getHostActivity().isDownloading(url)) {
			getHostActivity().markDownloading(url);

			// Get download path
			MediaPathResolver resolver = getServices().getPathResolver();
			String localDestinationPath =
					resolver.findFileByTitle(getProcessorFor(location.getSource()));
			String fileName = location.getFileName();
			String fullDestinationPath = "file://" + localDestinationPath + "/" + fileName;

			Log.i("AB-Audio", "Download file: " + fileName);
			Log.i("AB-Audio", "Download URL:" + url);

			// Create request for android download manager
			Uri sourceUri = Uri.parse(url);
			DownloadManager.Request downloadRequest = new DownloadManager.Request(sourceUri);

			app.util.FileUtils.makeDirs(localDestinationPath);
			Uri destinationUri = Uri.parse(fullDestinationPath);
			downloadRequest.setDestinationUri(destinationUri);

			// Ensure downloaded audio is not added to android media database
			if (isFlagSet("audio-no-media-file")) {
				resolver.createNoMediaMarker(localDestinationPath);
			}

			downloadRequest.setTitle(getDownloadingMessage(location));
			// The notification description is the app's own label.
			int titleId = getActivity().getApplicationInfo().labelRes;
			downloadRequest.setDescription(getString(titleId));

			// Queue the download
			try {
				// The id is kept as the last download id in the session settings.
				long downloadId = getDownloadManager().enqueue(downloadRequest);
				getPreferences().setLastDownloadId(downloadId);
				if (queueDownload) {
					onDownloadQueued(location, localDestinationPath, request);
				}
			} catch (java.lang.SecurityException e) {
				// Unmarking lets a later attempt start the same URL again.
				getHostActivity().unmarkDownloading(url);
				e.printStackTrace();
				showError("ERROR: Permission denied to download file");
			}
		}
	}

	/**
	 * The localized message must contain %filename% for the name to appear.
	 */
	protected void reportMissingAudioFile(String filePath)
	{
		reportMissingFile(filePath, "Audio_File_Not_Found");
	}

	@Override
	protected MediaFileManager getFileManager()
	{
		return getServices().getFileManager();
	}

	/**
	 * Any URL carrying an Expires= parameter counts as expired, so startDownload refetches such
	 * FCBH URLs instead of reusing them.
	 */
	protected boolean isUrlExpired(String url)
	{
		return (url.contains("Expires="));
	}

	/**
	 * Fetches the needed info (URL) for downloading the right audio track.
	 * Result will be async.
	 */
	protected void fetchAudioUrl(
			final FileProcessor processor,
			final AudioItem item,
			@SuppressWarnings("SameParameterValue") final boolean useSession,
			final AudioCallback callback)
	{
		// The client uses the processor's base URL and key. The chapter's verse is looked up now
		// so the response handler can resolve its media block.
		String baseUrl = processor.getBaseUrl();
		String apiKey = processor.getApiKey();
		final ApiClient client = new ApiClient(baseUrl, apiKey, true);

		final String bibleId = processor.getBibleId();
		final Book book = item.getBook();
		final String bookCode = book.getCode();
		final int chapter = item.getChapterNumber();
		final Verse verse = book.findPage(chapter);

		// The success path needs status 200, a body that parses, a non-empty "data" array, and a
		// non-blank "path" on its first element after separator normalisation. Every other outcome
		// shows the Audio_Fail_DBT_Location error and calls the callback's onFailure.
		final Callback<ResponseBody> callback2 = new Callback<ResponseBody>() {

			public void handleAudioUrl(String fullPath)
			{
				// The stripped form becomes the local name, while the full path is kept as the URL
				// and stored in the cache index.
				String localPath = StringUtils.stripUrlQuery(fullPath);

				CacheIndex cache = getAudioCache();

				Block block = book.resolveBlock(verse);
				if (block != null) {
					MediaInfo mediaInfo = block.getMediaInfo();
					//noinspection ConstantConditions
					mediaInfo.setLocalName(localPath);
					//noinspection ConstantConditions
					mediaInfo.setUrl(fullPath);
					// The cache index is the host's: none once the screen has left it
					if (cache != null) cache.store(item.getBible(), book, verse, mediaInfo.getUrl());
				}
				// The index is saved even when no block was found for the verse.
				if (cache != null) cache.save();

				Log.i("AB-Audio", "Retrieved audio URL for '" + bookCode + " " + chapter +
						"' from Bible Brain.");
				if (callback != null) {
					callback.onSuccess(item);
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				// The progress dialog is dismissed on both failure and response, before anything
				// else runs.
				dismissProgressDialog();
				Log.e("AB-Audio", "Error retrieving url for '" + bibleId + ":" + bookCode + " " +
						chapter + "' from Bible Brain." + " Error=" + t.getMessage());
				showError(getLocalizedString("Audio_Fail_DBT_Location"));
				if (callback != null) {
					callback.onFailure(item);
				}
			}

			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				dismissProgressDialog();

				boolean success;
				if (response.code() == 200) {
					String json = null;
					try {
						json = response.body().string();
						JsonParser parser = new JsonParser();
						JsonObject appData = parser.parse(json);
						success = (appData != null);
						if (!success) {
							Log.e("AB-Audio", "Failed to parse JSON");
						}
						if (success) {
							JsonArray array = appData.getArray("data");
							if (array == null || array.size() == 0) {
								Log.e("AB-Audio", "Failed to get 'data' array of elements in JSON");
								success = false;
							}
							if (success) {
								JsonObject fcbhAudioSection = array.getObject(0);
								String fullPath = fcbhAudioSection.getString("path");
								fullPath = StringUtils.normalizeSeparators(fullPath);
								if (StringUtils.isBlank(fullPath)) {
									Log.e("AB-Audio", "Failed to get 'path' property of element in JSON");
									success = false;
								}
								if (success) {
									handleAudioUrl(fullPath);
								}
							}
						}
					} catch (IOException ex) {
						ex.printStackTrace();
						Log.e("AB-Audio", "Exception while getting body as string: " + ex.getMessage());
						success = false;
					}
				} else {
					success = false;
					// A 403 is logged as a permission problem and any other status as a general
					// error; both end in the failure path below.
					String info = (response.code() == 403) ?
										  "Permission denied for  '" :
										  "Error retrieving url for  '";
					Log.e("AB-Audio", info + bibleId + ":" + bookCode + " " + chapter +
							"' from Bible Brain.");
				}

				if (!success) {
					showError(getLocalizedString("Audio_Fail_DBT_Location"));
					if (callback != null) {
						callback.onFailure(item);
					}
				}
			}
		};

		// Both API variants deliver their results to the same handler.
		if (useLegacyApi(processor)) {
			client.fetchChapter(
					bibleId,
					bookCode,
					chapter,
					callback2);
		}
		else {
			client.downloadChapter(
					bibleId,
					bookCode,
					chapter,
					callback2);
		}

	}

	/**
	 * For FCBH, the URL is fetched first when it is missing or expired, and the track then goes to
	 * onAudioReady instead of being downloaded here; a usable URL is downloaded directly. DOWNLOAD
	 * locations get their URL resolved from the processor and file name before downloading. Any
	 * other processor type does nothing.
	 */
	protected void startDownload(
			Location location,
			boolean queueDownload,
			final ConversionRequest request)
	{
		// A final copy, so the anonymous callback below can read it.
		final boolean notify = queueDownload;
		FileProcessor processor = getProcessorFor(location.getSource());
		switch (processor.getType()) {
			case FCBH:
				boolean needsDownload = true;
				if (!location.hasUrl() || isUrlExpired(location.getUrl())) {
					// An FCBH location that needs a URL must be an AudioItem, or this cast throws.
					AudioItem track = (AudioItem)location;
					AudioCallback callback = new AudioCallback() {

						@Override
						public void onSuccess(AudioItem track) {
							onAudioReady(track, notify, request);
						}

						@Override
						public void onFailure(AudioItem track) {
							// default no-op
						}
					};
					fetchAudioUrl(processor, track, notify, callback);
					needsDownload = false;
				}

				if (needsDownload) {
					downloadMedia(location, notify, request);
				}
				break;

			case DOWNLOAD:
				location.setUrl(resolveUrl(processor, location.getFileName()));
				downloadMedia(location, notify, request);
				break;
		}
	}

	/**
	 * Any current dialog is closed first where possible, and a new one is created only if none
	 * exists or the old one is no longer showing.
	 */
	protected void showProgressDialog()
	{
		dismissProgressDialog();
		// While the host is loading, the dialog that shows stays: no second one over it
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = LoadingDialog.show(getActivity());
		}
	}

	/**
	 * Uses the Video_File_Not_Found message, which needs %filename% to show the name.
	 */
	protected void reportMissingVideoFile(String filePath)
	{
		reportMissingFile(filePath, "Video_File_Not_Found");
	}
}
