/*
 * Builds and posts the app's notifications and registers its notification channels when the helper
 * is constructed. buildNotification takes a NotificationContent and picks one of three layouts
 * from its style: a rendered-text bitmap for CUSTOM, a decoded image for PICTURE, and big text
 * otherwise. It then adds colour, icons, sound, a tap intent and action buttons before building.
 * Tap and action intents open the application's target class with the content's extras, except in
 * picture mode, where a tap opens a view intent on the image or file. showNotification posts the
 * result only while notifications are enabled, and subclasses supply refresh and may override
 * channel importance, priority, sound and intent flags.
 */
package h2;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;

import app.ReaderApplication;
import app.files.DataEntry;
import app.files.FontManager;
import app.files.LayoutIds;
import app.files.ResIds;

import app.util.StringResolver;
import app.util.StringUtils;

import app.media.FontHandle;
import app.media.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import app.core.AppDefinition;

import app.config.Alignment;
import app.config.ImageSourceType;
import app.config.SizeUnit;
import app.config.SubtitleStyle;
import app.config.TextEffect;

public abstract class NotificationHelper
{
    private final Context context;
    private final AppDefinition config;
    /**
     * Filled by the first getLargeIcon call and reused by this instance afterwards.
     */
    private Bitmap cachedIcon;

    public NotificationHelper(Context context, AppDefinition config)
    {
        this.context = context;
        this.config = config;

        // Runs from the constructor, so an override of initialize or createChannels executes
        // before a subclass's own fields are assigned.
        initialize();
    }

    private int getSmallIconId()
    {
        int iconId = getApplication().getSmallIcon();
        // A zero resource id means no small icon is configured, so the application's default icon
        // is used.
        return iconId == 0 ? getApplication().getDefaultIcon() : iconId;
    }



    private void applyContentIntent(NotificationCompat.Builder b, NotificationContent content)
    {
        // The request code for non-picture taps is the extras' hash, or 0 when extras are null.
        // Notifications with equal extras therefore get the same request code, and with
        // FLAG_UPDATE_CURRENT the later one's extras replace the earlier one's.
        b.setContentIntent(content.getStyle() == ImageSourceType.PICTURE ? createContentIntent(content) : createPendingIntent(content.getExtras(), Objects.hashCode(content.getExtras())));
    }



    private void applySmallIcon(NotificationCompat.Builder b, NotificationContent content)
    {
        b.setSmallIcon(getSmallIconId());

        // The picture branch has already set the decoded image as the large icon, and this call
        // runs after it, so setting the app icon here would overwrite that image.
        if (content.getStyle() != ImageSourceType.PICTURE)
        {
            b.setLargeIcon(getLargeIcon());
        }
    }



    private void applySound(NotificationCompat.Builder b)
    {
        // On Android O and later the channel decides the sound, so the builder's sound is only set
        // on older versions.
        if (!supportsChannels())
        {
            b.setSound(getNotificationSound());
        }
    }


    /**
     * Renders title and text into a bitmap for the custom layout in two passes. The first pass
     * measures the height of the text, and the second draws into a bitmap of exactly that height
     * plus 3 dp. The font family comes from the style rule's font-family, or from the configured
     * default face when that is missing or blank.
     */
    private Bitmap renderTextBitmap(NotificationContent content, boolean isCollapsed)
    {
        String family = content.hasCss() ? content.getCss().getString("font-family") : null;
        if (StringUtils.isBlank(family))
        {
            family = getConfig().getSettingsStore().getFonts().getDefaultFace().getFamily();
        }
        FontHandle fontHandle = getFontManager().loadFont(getContext(), getConfig(), family);
        int spacing = ImageUtils.dpToPx(getContext(), 15);
        int vert = ImageUtils.dpToPx(getContext(), 2);

        SubtitleStyle subStyle = new SubtitleStyle();
        subStyle.setSpacing(SizeUnit.PIXELS, spacing);
        subStyle.setVerticalMargin(SizeUnit.PIXELS, vert);
        subStyle.setPrimaryColor(Color.BLACK);
        subStyle.setAlignment(Alignment.LEFT);
        subStyle.setEffect(TextEffect.NONE);
        subStyle.setMarginLeft(0);
        subStyle.setHorizontalMargin(SizeUnit.PIXELS, 0);
        subStyle.setBackgroundOpacity(100);

        // The provisional height for the measuring pass is 70% of the screen width, so a 1080 px
        // wide screen gives 756 px. The width stays fixed at 265 dp for both passes.
        int height = (int)(ImageUtils.getScreenWidth(getContext()) * 0.70d);
        int width = ImageUtils.dpToPx(getContext(), 265);

        subStyle.setVideoHeight(height);
        subStyle.setVideoWidth(width);

        // First pass without a canvas only measures the height of the text
        int boxHeight = drawTextLines(null, subStyle, fontHandle, content.getTitle(), content.getText(), isCollapsed) + ImageUtils.dpToPx(getContext(), 3);

        // Swapping the provisional height for the measured one sizes the style to the bitmap that
        // the second pass draws into.
        subStyle.setVideoHeight(boxHeight);
        Bitmap bm = Bitmap.createBitmap(width, boxHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        drawTextLines(canvas, subStyle, fontHandle, content.getTitle(), content.getText(), isCollapsed);

        return bm;
    }



    private void applyPictureStyle(NotificationCompat.Builder b, NotificationContent content)
    {
        Bitmap bm;
        // The URI is decoded through ImageDecoder on Android P and later and through MediaStore
        // before that. Otherwise the file path is decoded with BitmapFactory.
        if (content.hasImageUri())
        {
            ContentResolver resolver = getContext().getContentResolver();
            bm = null;
            try
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                {
                    bm = ImageDecoder.decodeBitmap(ImageDecoder.createSource(resolver, content.getImageUri()));
                }
                else
                {
                    bm = MediaStore.Images.Media.getBitmap(resolver, content.getImageUri());
                }
            }
            catch (IOException e)
            {
                // A decoding failure is only logged; bm stays null and building continues.
                e.printStackTrace();
            }

        }
        else
        {
            bm = BitmapFactory.decodeFile(content.getImagePath());
        }

        // The decoded image also serves as the collapsed large icon, and bigLargeIcon(null) hides
        // that icon in the expanded view so the picture is not shown twice.
        b.setStyle(new NotificationCompat.BigPictureStyle()
            .bigPicture(bm)
            .bigLargeIcon(null))
            .setContentTitle(content.getTitle())
            .setContentText(content.getText())
            .setLargeIcon(bm);
    }



    private void applyCustomStyle(NotificationCompat.Builder b, NotificationContent content)
    {
        // Both views use the same layout. The collapsed one is rendered with isCollapsed true,
        // which draws the body with an outline width of 1 instead of 0. DecoratedCustomViewStyle
        // keeps the system header and action row around the custom views.
        int resId = LayoutIds.notification_custom;
        RemoteViews small = new RemoteViews(getContext().getPackageName(), resId);
        RemoteViews expanded = new RemoteViews(getContext().getPackageName(), resId);

        small.setImageViewBitmap(ResIds.notification_image, renderTextBitmap(content, true));
        expanded.setImageViewBitmap(ResIds.notification_image, renderTextBitmap(content, false));

        b.setCustomContentView(small);
        b.setCustomBigContentView(expanded);
        b.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
    }



    private void applyTextStyle(NotificationCompat.Builder b, NotificationContent content)
    {
        b.setStyle(new NotificationCompat.BigTextStyle()
            .bigText(content.getText())
            .setBigContentTitle(content.getTitle()))
            .setContentTitle(content.getTitle())
            .setContentText(content.getText());
    }



    private PendingIntent createContentIntent(NotificationContent content)
    {
        Uri uri;

        // The target is chosen in order: content URI, then image URI, then a FileProvider URI
        // built from the file path, or from the image path when the file path is blank.
        if (content.hasContentUri())
        {
            uri = content.getContentUri();
        }
        else if (content.hasImageUri())
        {
            uri = content.getImageUri();
        }
        else
        {
            // The authority is the package name plus ".file.provider". FileProvider.getUriForFile
            // throws unless a provider with that authority is declared.
            String fileProvider = getContext().getApplicationContext().getPackageName() + ".file.provider";
            String filename = content.hasFilePath() ? content.getFilePath() : content.getImagePath();
            File imageFile = new File(filename);
            uri = FileProvider.getUriForFile(getContext(), fileProvider, imageFile);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // This grants read access to the app that handles the view intent; without it, that app
        // could not open the content or FileProvider URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        int pendingIntentFlag;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // FLAG_ONE_SHOT lets the intent fire once. FLAG_IMMUTABLE is only added from Android
            // M, where it exists.
            pendingIntentFlag = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;
        }
        else
        {
            pendingIntentFlag = PendingIntent.FLAG_ONE_SHOT;
        }

        return PendingIntent.getActivity(getContext(), 0, intent, pendingIntentFlag);
    }



    // Draws the title and below it the text; returns the total height used
    private int drawTextLines(Canvas c, SubtitleStyle subStyle, FontHandle font, String title, String text, boolean onTop)
    {
        // Mutates the shared style object, and the body's settings remain on it when the method
        // returns. The 2 dp vertical margin set in renderTextBitmap is overwritten here, so the
        // title always starts at margin 0.
        subStyle.setUnderline(true);
        subStyle.setOutlineWidth(1);
        subStyle.setVerticalMargin(SizeUnit.PIXELS, 0);
        int textHeight = getRenderer().drawText(c, subStyle, font, title, "");
        subStyle.setUnderline(false);
        subStyle.setOutlineWidth(onTop ? 1 : 0);
        // A margin equal to the title's height places the body directly under it. For example, a
        // 40 px title puts the body at 40 px, and the method returns 40 plus the body's height.
        subStyle.setVerticalMargin(SizeUnit.PIXELS, textHeight);
        textHeight += getRenderer().drawText(c, subStyle, font, text, "");

        return textHeight;
    }


    public static Bitmap drawableToBitmap(Drawable drawable)
    {
        Bitmap bitmap = null;

        // Returns null for a null drawable. Otherwise it returns a bitmap of the drawable's
        // intrinsic size with the drawable drawn to fill it.
        if (drawable != null)
        {
            if (Build.VERSION.SDK_INT < 21)
            {
                drawable = DrawableCompat.wrap(drawable).mutate();
            }

            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        return bitmap;
    }



    private int getButtonColor()
    {
        // The accent colour is the color value of the ui.dialog.button style, or dark grey as
        // parseColorOr's fallback.
        return ImageUtils.parseColorOr(getConfig().getSettingsStore().getStyleValue("ui.dialog.button", "color"), Color.DKGRAY);
    }



    private DataEntry getRenderer()
    {
        return getApplication().getRenderers().getDefaultRenderer();
    }



    private int getDefaultIconId()
    {
        return getApplication().getDefaultIcon();
    }



    private Class<?> getTargetClass()
    {
        return getApplication().getTargetClass();
    }



    protected int getPendingIntentFlags()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take the newest extras.
            // FLAG_IMMUTABLE exists only from Android M.
            return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        }
        else
        {
            return PendingIntent.FLAG_UPDATE_CURRENT;
        }
    }



    protected String getFallbackString(String key)
    {
        return StringResolver.INSTANCE.resolve(key);
    }



    protected boolean hasReceiverClass()
    {
        return getReceiverClass() != null;
    }



    protected void initialize()
    {
        // Called from the constructor; an override that does not call super skips channel
        // registration.
        createChannels();
    }



    public void showNotification(int notificationId, Notification notification)
    {
        // When the user has turned notifications off, the notification is dropped and only a log
        // line records it.
        if (areNotificationsEnabled())
        {
            NotificationManagerCompat.from(getContext()).notify(notificationId, notification);
        }
        else
        {
            Log.i("Notifications", "Unable to show notification: not enabled");
        }
    }



    public abstract void refresh();



    protected boolean supportsChannels()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }



    protected void addActions(NotificationCompat.Builder builder, NotificationContent content)
    {
        if (content.hasActions())
        {
            // Each action's request code hashes its extras together with a counter that starts at
            // 100. Buttons with identical extras therefore still get distinct PendingIntents: the
            // first uses (extras, 100) and the second (extras, 101).
            int i = 100;
            for (NotificationAction action : content.getActions())
            {
                PendingIntent pendingIntent = createPendingIntent(action.getExtras(), Objects.hash(action.getExtras(), i++));
                builder.addAction(getDefaultIconId(), action.getTitle(), pendingIntent);
            }
        }
    }


    public boolean areNotificationsEnabled()
    {
        // Before Android N the check is not available, so notifications are assumed to be enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            return NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
        }

        return true;
    }


    public Notification buildNotification(NotificationContent content)
    {
        // The content's channel id feeds both the builder and getPriority. On Android O and later
        // a channel id that is not registered prevents the notification from being shown.
        NotificationCompat.Builder b = new NotificationCompat.Builder(getContext(), content.getChannelId())
            .setPriority(getPriority(content.getChannelId()));

        switch (content.getStyle())
        {
            case CUSTOM:
            {
                applyCustomStyle(b, content);
                break;
            }

            case PICTURE:
            {
                applyPictureStyle(b, content);
                break;
            }

            default:
            {
                applyTextStyle(b, content);
                break;
            }
        }

        // Auto-cancel removes the notification once the user taps it.
        b.setAutoCancel(true);

        b.setColor(getButtonColor());

        applySmallIcon(b, content);
        applySound(b);
        applyContentIntent(b, content);
        addActions(b, content);

        return b.build();
    }



    protected void createChannels()
    {
        // Registers two channels on Android O and later: channel-message with the importance from
        // getChannelImportance, and channel-media-player at default importance. Creating a channel
        // that already exists updates its name and description but not its importance or sound, so
        // running this on every construction leaves the user's settings intact.
        if (supportsChannels())
        {
            NotificationManager notificationManager = getContext().getSystemService(NotificationManager.class);

            if (notificationManager != null)
            {
                String channelName = getLocalizedString("Notification_Channel_Name_Messages", "Messages");
                NotificationChannel notificationChannel = new NotificationChannel("channel-message",
                    channelName, getChannelImportance("channel-message"));

                notificationChannel.setDescription(channelName);

                notificationManager.createNotificationChannel(notificationChannel);

                channelName = getLocalizedString("Notification_Channel_Name_Media_Player", "Media Player");
                notificationChannel = new NotificationChannel("channel-media-player",
                    channelName, NotificationManager.IMPORTANCE_DEFAULT);

                notificationChannel.setDescription(channelName);

                // A null sound makes the media player channel silent.
                notificationChannel.setSound(null, null);

                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }



    public PendingIntent createPendingIntent(Map<String, String> extras, int messageId)
    {
        // Each extra is copied as a string extra, and null extras give an intent with none. The
        // task stack adds the target's declared parent activities, so Back leads into the app.
        // messageId is the request code that keeps pending intents apart.
        Intent service = new Intent(getContext(), getTargetClass());

        if (extras != null)
        {
            for (Map.Entry<String, String> me : extras.entrySet())
            {
                service.putExtra(me.getKey(), me.getValue());
            }
        }

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getContext());
        stackBuilder.addNextIntentWithParentStack(service);

        return stackBuilder.getPendingIntent(messageId, getPendingIntentFlags());
    }



    protected AlarmManager getAlarmManager()
    {
        return (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
    }



    protected Class<?> getReceiverClass()
    {
        return getApplication().getReceiverClass();
    }



    protected ReaderApplication getApplication()
    {
        // The cast ties this helper to ReaderApplication; any other application class throws a
        // ClassCastException here.
        return (ReaderApplication) getContext().getApplicationContext();
    }



    protected AppDefinition getConfig()
    {
        return config;
    }



    protected String getLocalizedString(String key, String fallbackEn)
    {
        // Tries the translation for the device language first, then getFallbackString, then
        // fallbackEn. A result that is blank or only echoes the key counts as missing. For
        // example, with no translation and a resolver that returns the key itself,
        // "Notification_Channel_Name_Messages" becomes "Messages".
        String languageCode = Locale.getDefault().getLanguage();
        String text = StringResolver.INSTANCE.hasTranslation(key, languageCode)
                ? StringResolver.INSTANCE.resolveWithLanguage(key, languageCode) : "";

        if (StringUtils.isBlank(text))
        {
            text = getFallbackString(key);
        }

        if (StringUtils.isBlank(text) || text.equals(key))
        {
            text = fallbackEn;
        }

        return text;
    }



    protected Context getContext()
    {
        return context;
    }



    protected Uri getNotificationSound()
    {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }



    protected FontManager getFontManager()
    {
        return FontManager.INSTANCE;
    }



    public Bitmap getLargeIcon()
    {
        if (cachedIcon == null)
        {
            Drawable d = ContextCompat.getDrawable(context, getDefaultIconId());

            // A BitmapDrawable hands over its bitmap directly, and other drawables are rasterized.
            // If the result is null, the cache stays empty and the next call tries again.
            if (d instanceof BitmapDrawable)
            {
                cachedIcon = ((BitmapDrawable) d).getBitmap();
            }
            else
            {
                cachedIcon = drawableToBitmap(d);
            }
        }
        return cachedIcon;
    }



    protected int getChannelImportance(String channelName)
    {
        // The channel name is ignored. Importance is high on Android O and later and 0 on older
        // versions, where channels are not created.
        return supportsChannels() ? NotificationManager.IMPORTANCE_HIGH : 0;
    }



    protected int getPriority(String channelName)
    {
        // The channel name is ignored. Priority only takes effect before Android O; on later
        // versions the channel's importance applies instead.
        return NotificationCompat.PRIORITY_HIGH;
    }
}
