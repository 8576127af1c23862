/*
 * Manages on-device files for a media app. It reads bundled asset text, either as plain lines or
 * as one enciphered last line. It copies content-uri data into cache files, inserts local files
 * into the Android media store, and searches storage roots for media files. It keeps a list of
 * used folders for audio and one for video: refreshFolders fills a list from a newline-separated
 * file in the app files directory and records its size, and saveAudioFoldersIfChanged rewrites the
 * audio file only when the list has grown past that size. Storage roots and audio search folders
 * are scanned once, cached in fields and reused by later searches, while errorMessage holds the
 * last read or write failure.
 */
package app.files;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.config.FolderSetting;
import app.config.MediaType;
import app.config.MediaKind;
import app.core.AppDefinition;
import app.core.AssetReader;
import app.media.Base64Codec;
import app.media.StorageRoot;
import app.media.StorageScanner;
import app.util.FileUtils;
import app.util.StringUtils;
import app.util.TextCipher;

/** Represent file manager */

public class MediaFileManager extends AssetReader {
  private final AppDefinition appDefinition;
  private final Context context;
  /**
   * Stays null until getStorageRoots first runs, then keeps that scan result for the life of this
   * object.
   */
  private List<StorageRoot> storageRoots;
  /**
   * Set by the asset readers and writeTextFile when they fail; a later success does not clear it.
   */
  private String errorMessage;
  /**
   * Filled by refreshFolders and handed out live by getFoldersFor, so callers' edits are what
   * saveAudioFoldersIfChanged writes.
   */
  private final List<String> audioFolders;
  /**
   * Null means no scan has run; findFileInSearchFolders then walks every storage root instead.
   */
  private List<String> audioSearchFolders;
  /**
   * Size of the audio list when it was last loaded or saved; saveAudioFoldersIfChanged compares
   * against it.
   */
  private int savedAudioCount = 0;
  private boolean audioLoaded = false;
  private final List<String> videoFolders;
  private List<String> videoSearchFolders;
  /**
   * Set by refreshFolders to the number of video folders read from disk.
   */
  private int savedVideoCount = 0;
  private boolean videoLoaded = false;

  /**
   * The scan-based fields start null so that the first call that needs them triggers the scan.
   */
  public MediaFileManager(final Context context, final AppDefinition appDefinition) {
    this.context = context;
    this.appDefinition = appDefinition;
    storageRoots = null;
    audioFolders = new ArrayList<>();
    audioSearchFolders = null;
    videoFolders = new ArrayList<>();
    videoSearchFolders = null;
  }

  /** Return the contents of an asset file. If crypted, decrypt its last line instead. */
  @Override
  public StringBuilder readAssetText(final String resourceName, final boolean cryptFile) {
    // The same key string is used again in readAssetLines and storeFolderPrefs.
    final TextCipher cipher = new Base64Codec("MJmsLtinlyaomd");
    final InputStream inputStream;
    StringBuilder textBuilder = null;
    try {
      inputStream = context.getAssets().open(resourceName);
      final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
      String line = null;
      String cryptLine = null;
      // The builder is created only after the asset opens, so an open failure returns null rather
      // than an empty builder.
      textBuilder = new StringBuilder();
      while ((line = reader.readLine()) != null) {
        // In cipher mode each line overwrites the previous one, so only the last line is
        // decrypted; for a three-line file the first two lines are dropped.
        if (cryptFile) cryptLine = line;
        else textBuilder.append(line).append("\n");
      }
      inputStream.close();
      if (cryptFile) {
        textBuilder.append(cipher.decrypt(cryptLine));
      }
      return textBuilder;
    } catch (IOException e) {
      errorMessage = "Could not open file: " + resourceName;
      Log.e("Assets", errorMessage);
      return textBuilder;
    }
  }

  /** Return the lines of an asset file. If crypted, decrypt its last line and split it into lines. */
  @Override
  public List<String> readAssetLines(final String resourceName, final boolean cryptFile) {
    final TextCipher cipher = new Base64Codec("MJmsLtinlyaomd");
    final InputStream inputStream;
    List<String> stringList = null;
    try {
      inputStream = context.getAssets().open(resourceName);
      final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
      String line = null;
      String cryptLine = null;
      // The list is created only for plain mode; in cipher mode it is replaced by the split
      // decrypted text.
      if(!cryptFile) stringList = new ArrayList<>();
      while ((line = reader.readLine()) != null) {
        if (cryptFile) cryptLine = line;
        else stringList.add(line);
      }
      inputStream.close();
      if (cryptFile) {
        // The single decrypted string is cut at each newline, so one enciphered line can carry a
        // whole multi-line file.
        stringList =  StringUtils.splitToList(cipher.decrypt(cryptLine), '\n');
      }
      return stringList;
    } catch (IOException e) {
      // Returns null when the open fails, or in cipher mode when reading fails before the split.
      errorMessage = "Could not open file: " + resourceName;
      Log.e("Assets", errorMessage);
      return stringList;
    }
  }

  /** Return a new string containing the contents of a resource file. */
  @Override
  public String readAssetString(final String resourceName) {
    try {
      final InputStream inp = context.getAssets().open(resourceName);
      // Reading is delegated to the shared AssetReader helper; only an open failure is caught here
      // and recorded in errorMessage.
      return AssetReader.readString(inp);
    } catch (IOException e) {
      errorMessage = "Could not open file: " + resourceName;
      Log.e("Assets", errorMessage);
      return null;
    }
  }

  /** Move the item to the front of the list, adding it if missing. */
  public void moveToFront(final List<String> items, final String newItem) {
    // With the list ["a","b","c"], moving "c" gives ["c","a","b"], and moving a missing "d" gives
    // ["d","a","b","c"].
    if (items.isEmpty()) {
      items.add(newItem);
    } else if (!items.get(0).equals(newItem)) {
      items.remove(newItem);
      items.add(0, newItem);
    }
  }

  /** Clear the app cache. */
  public void clearCache() {
    // Empties the internal cache directory, where the pre-Android R branch of getPathFromUri puts
    // its copies.
    app.media.FileUtils.deleteRecursively(context.getCacheDir());
  }

  /** Return the path for the uri. */
  public String getPathFromUri(Uri uri) {
    // Stays empty when the older-API copy cannot open the uri.
    String path = "";
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      // On Android R and later the content is first copied to the external cache, and the path is
      // resolved from that file uri rather than from the original.
      uri = copyUriToCache(getContext(), uri);
      path = app.media.FileUtils.getPath(getContext(), uri);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // The copy is named after the last segment of the path resolved for the original uri.
      final String fileNameFromUri = StringUtils.getFileName(app.media.FileUtils.getPath(getContext(), uri));
      try {
        // Opened read-only; the bytes go into a file of that name in the internal cache, so the
        // returned path points at a copy, not the source.
        final ParcelFileDescriptor parcelFileDescriptor = getContext().getContentResolver().openFileDescriptor(uri, "r", null);
        if (parcelFileDescriptor != null) {
          final FileInputStream inputStream = new ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor);
          final File dstFile = new File(getContext().getCacheDir(), fileNameFromUri);
          app.media.FileUtils.copyStream(inputStream, dstFile);
          path = dstFile.getAbsolutePath();
        }
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      }
    } else {
      // Before KitKat the path is resolved directly and nothing is copied.
      path = app.media.FileUtils.getPath(getContext(), uri);
    }
    return path;
  }

  /** Save a media file to the media store and return the saved file uri. */
  public Uri saveToMediaStore(final String srcFilePath, String dstFolder, final String dstFilePath) {
    OutputStream outputStream = null;
    FileInputStream inputStream = null;
    int len;
    Uri uri = null;
    // Below Android Q nothing is written and null is returned.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      final ContentResolver resolver = getContext().getContentResolver();
      // The collection comes from the source file's extension, but the mime type comes from the
      // destination name.
      Uri mediaStoreUri = getMediaUri(srcFilePath);
      String mimeType = getMimeType(dstFilePath);
      if (mimeType.equalsIgnoreCase("audio/webm")
          && StringUtils.isBlank(MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType))) {
        // store as video when audio/webm is not a known mime type
        mimeType = "video/webm";
        mediaStoreUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // The folder rewrite replaces every occurrence of the music directory name, so
        // "Music/Podcasts" becomes "Movies/Podcasts" to match the video collection.
        dstFolder = dstFolder.replace(Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_MOVIES);
      }
      // DISPLAY_NAME and RELATIVE_PATH together tell the media store the file name and folder
      // under shared storage.
      final ContentValues contentvalues = new ContentValues();
      contentvalues.put(MediaStore.MediaColumns.DISPLAY_NAME, StringUtils.getFileName(dstFilePath));
      contentvalues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
      contentvalues.put(MediaStore.MediaColumns.RELATIVE_PATH, dstFolder);

      try {
        // The insert creates the entry first; its bytes are filled in afterwards through the
        // returned uri.
        uri = resolver.insert(mediaStoreUri, contentvalues);
        if(uri != null) {
          inputStream = new FileInputStream(srcFilePath);
          outputStream = resolver.openOutputStream(uri);

          // Copies in 1 KB chunks until read reports no more data.
          byte[] buf = new byte[1024];
          while ((len = inputStream.read(buf)) > 0) outputStream.write(buf, 0, len);
        }
      } catch (Exception e) {
        e.printStackTrace();
        // The entry was not filled: remove it rather than return it as saved
        if (uri != null) resolver.delete(uri, null, null);
        uri = null;
      } finally {
        // Both streams are closed whether the copy succeeded or failed.
        try {
          if(inputStream != null) inputStream.close();
          if(outputStream != null) outputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return uri;
  }

  /** Copy uri to the application external cache directory. */
  private static Uri copyUriToCache(Context context, Uri uri) {
    File temporalFile = null;
    // The file name comes from the provider's display name, or from a fallback name built by
    // getFileNameForUri.
    String fileName = getFileNameForUri(context, uri);
    try {
      File file = new File(context.getExternalCacheDir(), fileName);
      // An existing file of the same name is reused and then truncated by the output stream, so
      // repeated copies of one name overwrite each other.
      file.createNewFile();
      // Try-with-resources closes both streams even when the copy throws.
      try (OutputStream outputStream = new FileOutputStream(file); InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
        byte[] buffer = new byte[8192];
        int bytesRead;

        while ((bytesRead = inputStream.read(buffer)) != -1) {
          outputStream.write(buffer, 0, bytesRead);
        }
        outputStream.flush();
      }
      temporalFile = file;
    } catch (IOException exception) {
      exception.printStackTrace();
    }
    // Null signals that the copy failed; on success a file uri for the external cache copy is
    // returned.
    return temporalFile != null ? Uri.fromFile(temporalFile) : null;
  }

  /** Return the media store uri for a file to be stored in storage. */
  private Uri getMediaUri(final String filePath) {
    // Only MP4 counts as video here, so other video extensions and unknown types give null.
    final MediaType mediaFormat = MediaType.fromExtension(filePath);
    if (MediaType.isImage(mediaFormat)) return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    if (MediaType.isAudio(mediaFormat)) return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    if (mediaFormat == MediaType.MEDIA_MP4) return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    return null;
  }

  /** Return the file extension for the mime type of the uri. */
  private static String getExtension(final Context context, final Uri uri) {
    final String extension;
    // The provider's mime type is mapped to an extension, for example "image/jpeg" to "jpg". The
    // result is null when either lookup knows nothing.
    final String fileType = context.getContentResolver().getType(uri);
    extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(fileType);
    return extension;
  }

  /** Return the display name for the specified uri in the cursor. */
  private static String getDisplayName(Context context, Uri uri) {
    final String[] projection = {MediaStore.Images.Media.DISPLAY_NAME};
    // Only the first row is read. Null results when there is no cursor, no row or no such column.
    try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
      if (cursor != null && cursor.moveToFirst()) {
        final int index = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
        if (index != -1) {
          return cursor.getString(index);
        }
      }
    }
    return null;
  }

  /** Return the file name from the uri. */
  private static String getFileNameForUri(Context context, Uri uri) {
    // Directory parts of the provider's name are stripped, so the copy lands directly in the cache
    // directory.
    final String displayName = getBaseName(getDisplayName(context, uri));
    if (displayName == null) {
      final String extension = getExtension(context, uri);
      // With no usable name and type "audio/mpeg", the result is "temp_file.mp3".
      return "temp_file" + (extension != null ? "." + extension : "");
    }
    // A name that already has a dot is kept as is, so "clip.mov" stays. "clip" with type
    // "video/mp4" becomes "clip.mp4".
    if (displayName.contains(".")) return displayName;
    final String extension = getExtension(context, uri);
    return displayName + (extension != null ? "." + extension : "");
  }

  /** Return the last name segment of the path, or null if it has none. */
  private static String getBaseName(final String name) {
    if (name == null) return null;
    // File.getName keeps the last segment, so "a/b/song.mp3" gives "song.mp3".
    final String baseName = new File(name).getName();
    // "/" gives an empty segment, and ".", ".." name no file, so all three become null.
    if (baseName.isEmpty() || baseName.equals(".") || baseName.equals("..")) return null;
    return baseName;
  }

  /** Return the correct directory for the file based on its mime type. */
  public String getMediaDirectory(final String filePath) {
    // Empty for types that are not image, audio or MP4, matching the null collection from
    // getMediaUri.
    String directory = "";
    final MediaType mediaFormat = MediaType.fromExtension(filePath);

    if (MediaType.isImage(mediaFormat)) directory = Environment.DIRECTORY_PICTURES;
    else if (MediaType.isAudio(mediaFormat)) directory = Environment.DIRECTORY_MUSIC;
    else if (mediaFormat == MediaType.MEDIA_MP4) directory = Environment.DIRECTORY_MOVIES;
    return directory;
  }

  /** Return the mime type for the specified file. */
  public String getMimeType(final String filePath) {
    final MediaType mediaFormat = MediaType.fromExtension(filePath);
    final String fileExt = StringUtils.getExtension(filePath);

    // The subtype is the lowercased extension, so "photo.PNG" gives "image/png". An audio-classed
    // "clip.webm" gives "audio/webm", the case saveToMediaStore reroutes.
    if (MediaType.isImage(mediaFormat)) return "image/" + fileExt.toLowerCase();
    if (MediaType.isAudio(mediaFormat)) return "audio/" + fileExt.toLowerCase();
    if (mediaFormat == MediaType.MEDIA_MP4) return "video/mp4";
    return "";
  }

  /** Return the storage roots of this device. Load only once and store result. */
  public List<StorageRoot> getStorageRoots() {
    // Never rescanned once set, so storage added later is not seen by this object.
    if (storageRoots == null) storageRoots = StorageScanner.findStorageRoots();
    return storageRoots;
  }

  /** Return the uri for the file. */
  public Uri getUriForFile(final File file) {
    Uri uri;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      // On N and later a content uri under the app's FileProvider authority is returned; earlier
      // versions get a plain file uri.
      final String packageName = context != null ? context.getPackageName() : appDefinition.getPackageName();
      uri = FileProvider.getUriForFile(context, appDefinition.getFileProviderAuthority(packageName), file);
    } else uri = Uri.fromFile(file);
    return uri;
  }

  /** Return the used folders for the media type. */
  public List<String> getFoldersFor(final MediaKind mediaType) {
    // Any kind other than VIDEO maps to the audio list. The live list is returned, not a copy.
    return mediaType == MediaKind.VIDEO? videoFolders : audioFolders;
  }

  /** Search for a file under the expected path and locations. Return its path. */
  public String findFile(final String fileName) {
    String expectedPath;
    // The first candidate is the app's external files dir under scoped storage, otherwise the
    // external storage root on KitKat and later.
    if (isScopedStorage()) expectedPath = app.media.FileUtils.joinPath(getExternalFilesDirPath(), fileName);
    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
      expectedPath = app.media.FileUtils.joinPath(Environment.getExternalStorageDirectory().getPath(), fileName);
    else expectedPath = null;
    // Only reached before KitKat. The first storage root that already holds the file wins.
    if (expectedPath == null) {
      for (StorageRoot fileRoot : getStorageRoots()) {
        String alternatePath = app.media.FileUtils.joinPath(fileRoot.getPath(), fileName);
        if (FileUtils.fileExists(alternatePath)) {
          expectedPath = alternatePath;
          break;
        }
      }
    }
    if (expectedPath == null) {
      // Otherwise the largest non-internal root is used even though the file may not exist there;
      // this can still leave null.
      StorageRoot largestRoot = findLargestRoot();
      if (largestRoot != null) expectedPath = app.media.FileUtils.joinPath(largestRoot.getPath(), fileName);
    }
    // Without scoped storage a probe file is created under the candidate; if that fails, the path
    // under the external storage root is used instead.
    if (!isScopedStorage() && expectedPath != null
        && !FileUtils.canCreateFile(app.media.FileUtils.joinPath(expectedPath, "test.tmp"))) {
      expectedPath = app.media.FileUtils.joinPath(Environment.getExternalStorageDirectory().getPath(), fileName);
    }
    return expectedPath;
  }

  /** Return true if folders are loaded. */
  public boolean isLoaded(final MediaKind mediaType) {
    return mediaType == MediaKind.VIDEO ? videoLoaded : audioLoaded;
  }

  /** Return true if scoped storage is applied. */
  public boolean isScopedStorage() {
    // Q is API 29, where apps write shared media through the media store.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
  }

  /** Remember selected audio folder. */
  public void persistAudioFolder() {
    // Only a folder that is set is stored. The toStoredPath result goes into the stored slot,
    // which storeFolderPrefs later reads back through the cipher.
    final FolderSetting folderSetting = appDefinition.getSettingsStore().getAudioFolderSetting();
    if (folderSetting.hasFolder()) {
      final String storedPath = toStoredPath(folderSetting.getFolder());
      folderSetting.setStoredFolder(storedPath);
    }
  }

  /** Remember selected video folder. */
  public void persistVideoFolder() {
    final FolderSetting folderPrefs = appDefinition.getSettingsStore().getVideoFolderPrefs();
    if (folderPrefs.hasFolder()) {
      final String storedPath = toStoredPath(folderPrefs.getFolder());
      folderPrefs.setStoredFolder(storedPath);
    }
  }

  /** Load the used folders of the media type. */
  public void refreshFolders(final MediaKind mediaType) {
    // Entries are appended to whatever the list already holds.
    final List<String> mediaFolders = getFoldersFor(mediaType);
    switch (mediaType) {
      case AUDIO:
        loadFolders(mediaFolders, getAudioFoldersPath());
        // Recording the size right after loading means saveAudioFoldersIfChanged skips the write
        // until a folder is added.
        savedAudioCount = mediaFolders.size();
        break;
      case VIDEO:
        loadFolders(mediaFolders, getVideoFoldersPath());
        savedVideoCount = mediaFolders.size();
        break;
      default:
        break;
    }
    // Marked loaded even when the folders file was missing and nothing was read.
    setLoaded(mediaType, true);
  }

  /** Search for a file in the specified folders. Return its path. */
  public String findFileIn(final String fileName, final Collection<String> searchFolders) {
    String file = null;
    for (final String folder : searchFolders) {
      // Folders that no longer exist are skipped. The first folder that holds the file wins, and
      // an empty collection gives null.
      if (!FileUtils.fileExists(folder)) continue;
      Log.i("File Manager", "Looking in folder: " + folder);
      file = app.media.FileUtils.joinPath(folder, fileName);
      if (!FileUtils.pathExists(file)) file = null;
      if(file != null) break;
    }
    return file;
  }

  /** Search for a file in the audio search folders, or in all storage roots if there are none. Return its path. */
  public String findFileInSearchFolders(final String fileName) {
    String expectedPath;
    // Non-null only after loadAudioSearchFolders ran with its setting enabled; otherwise every
    // root is walked recursively, which can be slow.
    if (audioSearchFolders != null) {
      Log.i("File Manager", "Looking in all audio folders");
      expectedPath = findFileIn(fileName, audioSearchFolders);
    } else {
      Log.i("File Manager", "Looking in all folders");
      expectedPath = findFileInAllRoots(fileName);
    }
    return expectedPath;
  }

  /** Write the string to a file. */
  public boolean writeTextFile(final String outputPath, final String outputString) {
    try (FileOutputStream fos = new FileOutputStream(new File(outputPath))) {
      // Any existing file is overwritten. getBytes uses the platform default charset, which is
      // UTF-8 on Android.
      fos.write(outputString.getBytes());
    } catch (Exception e) {
      errorMessage = "Could not write to file: " + outputPath + ". " + e.getMessage();
      Log.e("Annotations", errorMessage);
      return false;
    }
    return true;
  }

  /** Persist used folders as audio folders. */
  public void saveAudioFoldersIfChanged() {
    // Only growth triggers a write. Loaded 3, then one added, gives 4 > 3, so it saves and the
    // count becomes 4. Replacing an entry keeps the size at 3 and saves nothing.
    if (audioFolders.size() > savedAudioCount && saveFolders(audioFolders, "audio-folders")) {
      savedAudioCount = audioFolders.size();
    }
  }

  /** Set that the specified folders are loaded. */
  public void setLoaded(final MediaKind mediaType, final boolean loaded) {
    // Kinds other than AUDIO and VIDEO are ignored.
    switch (mediaType) {
      case AUDIO:
        this.audioLoaded = loaded;
        break;
      case VIDEO:
        this.videoLoaded = loaded;
        break;
      default:
        break;
    }
  }

  /** Get the audio folders path. */
  private String getAudioFoldersPath() {
    final String filesDirPath = getFilesDirPath();
    // Empty when the app has no files directory. The name matches what saveFolders writes with
    // openFileOutput.
    return filesDirPath != null ? app.media.FileUtils.joinPath(filesDirPath, "audio-folders") : "";
  }

  /** Get the video folders path. */
  private String getVideoFoldersPath() {
    final String filesDirPath = getFilesDirPath();
    return filesDirPath != null ? app.media.FileUtils.joinPath(filesDirPath, "video-folders") : "";
  }

  /** Add the folders listed in the file at the specified path to the folders list. */
  private void loadFolders(final List<String> folders, final String path) {
    // A missing file leaves the list unchanged.
    if (!FileUtils.pathExists(path)) return;
    try (InputStream inputStream = new FileInputStream(path)) {
      final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
      String folder;
      while ((folder = reader.readLine()) != null)
      {
        // Blank lines are skipped. On a read error the entries read so far are kept and the error
        // is swallowed.
        if(StringUtils.isNotBlank(folder)) folders.add(folder);
      }
    } catch (IOException ignore) {
    }
    Log.i("File Manager", "Loaded used folders: " + folders.size());
  }

  /** Search for a file under every storage root. Return its path. */
  private String findFileInAllRoots(final String fileName) {
    String file = null;
    // Roots are tried in scanner order, and the first hit stops the search.
    for (final StorageRoot storageRoot : getStorageRoots()) {
      file = findFileRecursive(storageRoot.getPath(), fileName);
      if(file != null) break;
    }
    return file;
  }

  /** Search for a file in the folder and its subfolders. Return its path. */
  private String findFileRecursive(final String folder, final String file) {
    // Depth-first: the folder itself is checked before its subfolders, in listDirectories order.
    // With children "a" then "b", "a/x.mp3" is found before "b/c/x.mp3".
    String path = app.media.FileUtils.joinPath(folder, file);
    if(!FileUtils.pathExists(path)) path = null;
    if(path == null) {
      List<String> folders = FileUtils.listDirectories(folder);
      if(folders != null) {
        for (String sub : folders) {
          path = findFileRecursive(app.media.FileUtils.joinPath(folder, sub), file);
          if(path != null) break;
        }
      }
    }
    return path;
  }

  /** Return the path of the files directory. */
  public String getFilesDirPath() {
    final File filesDir = context.getFilesDir();
    // Null when the system reports no files directory.
    return filesDir != null ? filesDir.getPath() : null;
  }

  /** Return the external file directory or the file path if it does not have one. */
  public String getExternalFilesDirPath() {
    // Falls back to internal storage when external storage is unavailable.
    final File file = context.getExternalFilesDir(null);
    final File dir = file != null ? file : context.getFilesDir();
    return dir != null ? dir.getAbsolutePath() : null;
  }

  /** Return the app cache directory. */
  public String getCacheDirPath() {
    return getContext().getCacheDir().getAbsolutePath();
  }

  /** Return the context. */
  protected Context getContext() {
    return context;
  }

  /** Return the error message. */
  public String getErrorMessage() {
    return errorMessage;
  }

  /** Return the external cache directory or the cache path if it does not have one. */
  public String getExternalCacheDirPath() {
    final File file = getContext().getExternalCacheDir();
    final File dir = file != null ? file : getContext().getCacheDir();
    // Falls back to the internal cache when no external cache exists.
    return dir.getAbsolutePath();
  }

  /** Return the largest storage root that is not internal. */
  private StorageRoot findLargestRoot() {
    // Starting at 0 means a root reporting size 0 is never chosen. On a tie the earlier root is
    // kept, and only internal roots give null.
    long largestBytes = 0;
    StorageRoot largestRoot = null;
    for (final StorageRoot fileRoot : getStorageRoots()) {
      if (!fileRoot.isInternal()) {
        final long rootBytes = fileRoot.getSize();
        if (rootBytes > largestBytes) {
          largestBytes = rootBytes;
          largestRoot = fileRoot;
        }
      }
    }
    return largestRoot;
  }

  /** Check the selected permission. */
  public static boolean hasPermission(final Context context, final String permission) {
    boolean permissionGranted = false;
    // A null context counts as not granted; the result is logged either way.
    if (context != null) {
      permissionGranted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
      Log.i("hasPermission", permission + " = " + StringUtils.booleanToString(permissionGranted));
    } else Log.i("hasPermission", permission + " = " + "Context not available");
    return permissionGranted;
  }

  /** Find the folders containing audio if searching all folders is enabled. */
  public void loadAudioSearchFolders() {
    // The scan runs at most once. Turning the setting off later does not clear the list, so
    // searches keep using it.
    if (appDefinition.getSettingsStore().isEnabled("audio-search-all")) {
      if (audioSearchFolders == null) {
        audioSearchFolders = StorageScanner.findAudioFolders();
        Log.i("File Manager", "Found folders containing audio: " + audioSearchFolders.size());
      }
    }
  }

  /** Check if exists an active network connection. */
  @SuppressLint("MissingPermission")
  public static boolean isNetworkConnected(final Context context) {
    final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if(cm == null) return false;
    // From M on, the active network counts only if it has a Wi-Fi, cellular, Bluetooth or Ethernet
    // transport. Older versions ask NetworkInfo whether it is connected.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      final Network network = cm.getActiveNetwork();
      if (network == null) return false;
      final NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
      return capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
          || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
          || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
          || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
    } else {
      final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
      return networkInfo != null && networkInfo.isConnected();
    }
  }

  /** Check if exists an active wi-fi connection. */
  @SuppressLint("MissingPermission")
  public static boolean isWifiConnected(final Context context) {
    final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // From Lollipop on, every network is checked for an available, connected Wi-Fi one; older
    // versions look up the Wi-Fi type directly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      final Network[] networks = cm.getAllNetworks();
      if (networks != null) {
        for (Network n : networks) {
          NetworkInfo nInfo = cm.getNetworkInfo(n);
          if (nInfo != null) {
            if (nInfo.getType() == ConnectivityManager.TYPE_WIFI) {
              if (nInfo.isAvailable() && nInfo.isConnected()) {
                return true;
              }
            }
          }
        }
      }
    } else {
      NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
      if (info != null) {
        if (info.isAvailable() && info.isConnected()) {
          return true;
        }
      }
    }
    return false;
  }

  /** Decrypt the stored folder paths in the preferences. */
  public void storeFolderPrefs(final AppDefinition app) {
    // Reads the stored form of both folders, decrypts it and puts the result in the working folder
    // of the AppDefinition passed in, not this object's field.
    final TextCipher cipher = new Base64Codec("MJmsLtinlyaomd");
    String audioFolder = app.getSettingsStore().getAudioFolderSetting().getStoredFolder();
    audioFolder = cipher.decrypt(audioFolder);
    app.getSettingsStore().getAudioFolderSetting().setFolder(audioFolder);
    String videoFolder = app.getSettingsStore().getVideoFolderPrefs().getStoredFolder();
    videoFolder = cipher.decrypt(videoFolder);
    app.getSettingsStore().getVideoFolderPrefs().setFolder(videoFolder);
  }

  /** Store used folders to the app file with the specified name. */
  private boolean saveFolders(final List<String> folders, final String fileName) {
    // MODE_PRIVATE truncates the file in the app files directory, the same place
    // getAudioFoldersPath reads from. Each folder is written on its own line.
    try (FileOutputStream fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
      for (final String folder : folders)
      {
        fileOutputStream.write((folder + '\n').getBytes());
      }
      Log.i("File Manager", "Saved used folders: " + folders.size());
      return true;
    } catch (Exception e) {
      // On any failure false is returned, so the caller leaves its saved count unchanged.
      return false;
    }
  }
}
