package app.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import app.core.AppDefinition;
import app.files.MediaFileManager;
import app.media.FileUtils;
import app.util.StringResolver;
import app.util.StringUtils;

import java.io.File;
import java.util.List;

/**
 * Builds ACTION_SEND intents, wraps them in a chooser and launches them from the stored context.
 */
public class ShareHelper {
  private final AppDefinition appInfo;
  private final Context context;
  private String emailAddress;
  private String subjectText;
  private MediaFileManager storage = null;

  public ShareHelper(Context context, AppDefinition appInfo) {
    this.context = context;
    this.appInfo = appInfo;
  }

  private void addEmailExtra(Intent shareIntent) {
    if (hasEmailAddress()) {
      // Comma-separated addresses become the EXTRA_EMAIL array. The extra is left out when the
      // list is empty.
      List<String> emails = StringUtils.splitToList(emailAddress, ',');
      if (!emails.isEmpty()) {
        shareIntent.putExtra(Intent.EXTRA_EMAIL, emails.toArray(new String[0]));
      }
    }
  }

  private void addSubjectExtra(Intent shareIntent) {
    // Falls back to the app name when no non-blank subject was set.
    shareIntent.putExtra(Intent.EXTRA_SUBJECT, (
        (this.hasSubjectText()) ? subjectText : appInfo.getAppName())
    );
  }

  /**
   * Get the file manager, created on first use
   * @return  The file manager
   */
  private MediaFileManager getStorage() {
    if (storage == null) {
      storage = new MediaFileManager(context, appInfo);
    }
    return storage;
  }

  /**
   * Get the directory the APK copy is written to
   */
  private String getShareDirectory() {
    String shareDir;

    // Under scoped storage the APK copy goes to the cache dir. Otherwise it goes wherever
    // findFile("APK") points.
    if (getStorage().isScopedStorage()) {
      shareDir = getStorage().getCacheDirPath();
    } else {
      shareDir = getStorage().findFile("APK");
    }
    return shareDir;
  }

  /**
   * Localize a UI string
   * @param stringKey The string key to localize
   * @return  The UI string
   */
  private String localize(String stringKey) {
    return StringResolver.INSTANCE.resolve(stringKey);
  }

  /**
   * Allow the target apps to read and write the content provider URI
   * @param shareIntent The intent
   * @param uri The URI
   */
  private void grantUriPermissions(Intent shareIntent, Uri uri) {
    // setFlags replaces any flags already on the intent with the read grant alone.
    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    PackageManager pm = context.getPackageManager();
    // Each activity that resolves this intent gets an explicit read and write grant on the URI.
    List<ResolveInfo> resInfoList = pm.queryIntentActivities(shareIntent,
        PackageManager.MATCH_DEFAULT_ONLY);

    for (ResolveInfo resolveInfo : resInfoList) {
      String packageName = resolveInfo.activityInfo.packageName;
      context.grantUriPermission(packageName, uri,
          Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }
  }

  /**
   * Determine whether this share helper has an email address
   * @return  true if an email address is found
   */
  private boolean hasEmailAddress() {
    return StringUtils.isNotBlank(emailAddress);
  }

  /**
   * Determine whether this share helper has a subject text
   * @return  true if a subject string is found
   */
  private boolean hasSubjectText() {
    return StringUtils.isNotBlank(subjectText);
  }

  /**
   * Set the email address
   * @param emailAddress, one or more comma-separated email addresses
   */
  public void setEmailAddress(String emailAddress) {
    this.emailAddress = emailAddress;
  }

  /**
   * Set the subject text
   * @param subjectText, a simple subject string
   */
  public void setSubjectText(String subjectText) {
    this.subjectText = subjectText;
  }

  /**
   * Share the app
   */
  public void shareApp() {
    // Path of the installed APK; nothing is shared when it is blank.
    String sourceApkPath = context.getApplicationInfo().publicSourceDir;

    if (StringUtils.isNotBlank(sourceApkPath)) {
      String destApkPath = getShareDirectory() + "/" + appInfo.getApkFileName();

      Log.i("Sharing", "From: " + sourceApkPath);
      Log.i("Sharing", "To:   " + destApkPath);

      File sourceApkFile = new File(sourceApkPath);
      File destApkFile = new File(destApkPath);

      // Any earlier copy is deleted first so the copy starts from an empty target.
      if (destApkFile.exists() && destApkFile.isFile()) {
        destApkFile.delete();
        destApkFile = new File(destApkPath);
      }
      // The share goes ahead only if the copy reports success and the file is actually present
      // afterwards.
      if (FileUtils.copyFile(sourceApkFile, destApkFile) &&
          app.util.FileUtils.pathExists(destApkPath)) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Subject is always the app name here; setSubjectText and setEmailAddress do not affect
        // APK shares.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, appInfo.getAppName());

        // The APK MIME type is used from KitKat on, with a wildcard type on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
          shareIntent.setType("application/vnd.android.package-archive");
        } else {
          shareIntent.setType("*/*");
        }
        // A content URI from the file manager is shared instead of a raw file path, so receivers
        // read it through the grants below.
        Uri apkUri = getStorage().getUriForFile(destApkFile);
        shareIntent.putExtra(Intent.EXTRA_STREAM, apkUri);
        // Grants are made for both the plain intent and the chooser, since each resolves to a
        // different set of activities.
        grantUriPermissions(shareIntent, apkUri);
        shareIntent = Intent.createChooser(shareIntent,
            localize("Share_Apk_File_Via"));
        grantUriPermissions(shareIntent, apkUri);
        // Request codes: 900 for APK and app link shares, 901 for text, 902 for a text file and
        // 904 for images.
        launch(shareIntent, 900);
      } else {
        Log.e("Sharing", "File not found: " + destApkPath);
      }
    }
  }

  /**
   * Share text as a file
   * @param chooserTitle The title of the share dialog
   * @param textContent The text content
   * @param filename The filename
   */
  public void shareTextFile(String chooserTitle, String textContent, String filename) {
    // Written to the external cache dir; the file name is used as given.
    String txtPath = FileUtils.joinPath(getStorage().getExternalCacheDirPath(), filename);

    app.util.FileUtils.writeLine(textContent, txtPath);

    // If the write leaves no file, nothing is launched and nothing is logged.
    if (app.util.FileUtils.pathExists(txtPath)) {
      Intent sendIntent = new Intent();
      sendIntent.setAction(Intent.ACTION_SEND);
      sendIntent.setType("text/plain");

      addEmailExtra(sendIntent);
      addSubjectExtra(sendIntent);

      File txtFile = new File(txtPath);
      Uri txtFileUri = getStorage().getUriForFile(txtFile);
      sendIntent.putExtra(Intent.EXTRA_STREAM, txtFileUri);
      grantUriPermissions(sendIntent, txtFileUri);

      Intent shareIntent = Intent.createChooser(sendIntent, chooserTitle);
      grantUriPermissions(shareIntent, txtFileUri);
      launch(shareIntent, 902);
    }
  }

  /**
   * Share something with the outside world
   * @param chooserTitle  The title of the share dialog
   * @param shareUri  The URI to share
   * @param shareText The text to share
   * @param mimeType  The MIME type
   * @param requestCode The request code
   */
  public void shareFile(String chooserTitle, Uri shareUri, String shareText, String mimeType,
      int requestCode) {
    Intent sendIntent = new Intent();
    sendIntent.setAction(Intent.ACTION_SEND);
    sendIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
    // Blank text is omitted, not sent as an empty extra.
    if (StringUtils.isNotBlank(shareText)) {
      sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
    }
    sendIntent.setType(mimeType);
    grantUriPermissions(sendIntent, shareUri);

    Intent shareIntent = Intent.createChooser(sendIntent, chooserTitle);
    grantUriPermissions(shareIntent, shareUri);
    launch(shareIntent, requestCode);
  }

  /**
   * Share an image with the outside world
   * @param chooserTitle  The title of the share dialog
   * @param imageUri  The URI of the image to share
   * @param imageText The text of the image to share
   */
  public void shareImage(String chooserTitle, Uri imageUri, String imageText) {
    shareFile(chooserTitle, imageUri, imageText, "image/*", 904);
  }

  /**
   * Share a link to this app
   */
  public void shareAppLink() {
    // Any exception while building or launching is printed and swallowed.
    try {
      Intent shareIntent = new Intent(Intent.ACTION_SEND);
      shareIntent.setType("text/plain");
      shareIntent.putExtra(Intent.EXTRA_SUBJECT, appInfo.getAppName());
      shareIntent.putExtra(Intent.EXTRA_TEXT, "\n" +
          localize("Share_App_Link_Recommend") + "\n\n" +
          "https://play.google.com/store/apps/details?id=" + appInfo.getPackageName() + " \n\n");
      launch(Intent.createChooser(shareIntent,
          localize("Share_App_Link_Via")), 900);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Share a link to download this app
   */
  public void shareAppDownloadLink() {
    try {
      Intent shareIntent = new Intent(Intent.ACTION_SEND);
      shareIntent.setType("text/plain");
      shareIntent.putExtra(Intent.EXTRA_SUBJECT, appInfo.getAppName());
      shareIntent.putExtra(Intent.EXTRA_TEXT, "\n" +
          localize("Share_App_Link_Recommend") + "\n\n" +
          (appInfo.getSettingsStore().getString(
              "share-download-app-link-url")) + " \n\n");
      launch(Intent.createChooser(shareIntent,
          localize("Share_App_Link_Via")), 900);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Share something with the outside world
   * @param chooserTitle  The title of the share dialog
   * @param shareContent  The text to share
   */
  public void shareText(String chooserTitle, String shareContent) {
    Intent shareIntent = new Intent();

    shareIntent.setAction(Intent.ACTION_SEND);
    shareIntent.setType("text/plain");
    shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);

    addEmailExtra(shareIntent);
    addSubjectExtra(shareIntent);

    launch(Intent.createChooser(shareIntent, chooserTitle), 901);
  }

  /**
   * Launch activity using the given intent
   */
  private void launch(Intent intent, int requestCode) {
    // A null context makes every share a silent no-op.
    if (context != null) {
      // From an Activity the result returns through onActivityResult with the request code. Any
      // other context needs FLAG_ACTIVITY_NEW_TASK and gets no result.
      if (context instanceof Activity) {
        ((Activity) context).startActivityForResult(intent, requestCode);
      } else {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      }
    }
  }
}
