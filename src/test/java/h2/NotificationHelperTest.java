/*
 * Checks the NotificationHelper that HostActivity provides: the channels it registers, and what
 * buildNotification and showNotification produce for plain text, a picture and the custom
 * drawn-text style. Each test gets a new activity and reads the posted notification back through
 * the shadow NotificationManager by the id it was shown with. Content intents are inspected
 * through the shadow PendingIntent's saved intent.
 */
package h2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import app.config.ImageSourceType;
import app.host.HostActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    private HostActivity host;
    private NotificationHelper helper;
    private NotificationManager manager;

    @Before public void start() {
        // FileProvider keeps the folders it found for the app of an earlier test.
        org.robolectric.util.ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(androidx.core.content.FileProvider.class, "sCache").clear();
        // Built after the FileProvider cache is cleared, so the picture's Uri is worked out from
        // this activity's folders.
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        helper = host.getNotifications();
        // Posted notifications are read back from this manager's shadow.
        manager = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test public void theChannelsAreMade() {
        // The channels exist right after setup, before any notification is shown.
        assertEquals("Messages", manager.getNotificationChannel("channel-message").getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("channel-message").getImportance());
        // The media-player channel is registered without a sound.
        assertNull(manager.getNotificationChannel("channel-media-player").getSound());
    }

    @Test public void aMessageIsShownWithItsWholeText() {
        NotificationContent content = new NotificationContent("channel-message", "Verse of the day", "In the beginning, God created the heavens and the earth.");
        // buildNotification only builds; the notification appears in the manager once
        // showNotification posts it under id 7.
        helper.showNotification(7, helper.buildNotification(content));
        Notification shown = shadowOf(manager).getNotification(7);
        assertEquals("channel-message", shown.getChannelId());
        assertEquals("In the beginning, God created the heavens and the earth.",
                shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertNotNull(shown.getLargeIcon());
        // Tapping the notification opens HostActivity.
        assertEquals(app.host.HostActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test public void aPictureIsShownBigAndOpensTheImage() throws Exception {
        File image = new File(host.getCacheDir(), "verse.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 40 by 20 PNG in the internal cache; its width must come back as the big picture's
            // width.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        NotificationContent content = new NotificationContent("channel-message", "Genesis 1:1", "A picture");
        content.setStyle(ImageSourceType.PICTURE);
        // The notification loads its picture from this path.
        content.setImagePath(image.getPath());
        helper.showNotification(8, helper.buildNotification(content));
        Notification shown = shadowOf(manager).getNotification(8);
        assertEquals(40, ((Bitmap) shown.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
        // Tapping opens the same file through the file provider's cache path.
        assertEquals("content://app.reader.file.provider/cache/verse.png",
                shadowOf(shown.contentIntent).getSavedIntent().getData().toString());
    }

    @Test public void aCustomTextIsDrawnIntoTheNotification() {
        NotificationContent content = new NotificationContent("channel-message", "John 3:16",
                "For God so loved the world, that he gave his one and only Son.");
        // The CUSTOM style draws the text into a bitmap shown in the custom layout, used both
        // collapsed and expanded.
        content.setStyle(ImageSourceType.CUSTOM);
        helper.showNotification(9, helper.buildNotification(content));
        Notification shown = shadowOf(manager).getNotification(9);
        assertEquals(app.R.layout.notification_custom, shown.contentView.getLayoutId());
        assertEquals(app.R.layout.notification_custom, shown.bigContentView.getLayoutId());
        // Inflating the expanded remote view gives the ImageView that holds the drawn text.
        android.view.View view = shown.bigContentView.apply(host.getApplicationContext(), null);
        android.widget.ImageView image = view.findViewById(app.R.id.notification_image);
        Bitmap text = ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap();
        // The bitmap is 265 dp wide, in pixels, and for this text taller than 30 dp.
        assertEquals(app.media.ImageUtils.dpToPx(host, 265), text.getWidth());
        assertTrue(text.getHeight() > app.media.ImageUtils.dpToPx(host, 30));
    }
}
