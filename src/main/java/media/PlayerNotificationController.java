/*
 * Ties an AudioPlayer to an ExoPlayer media notification and a media session. initNotification
 * must run first: it releases any earlier session, builds the PlayerNotificationManager with a
 * description adapter, and creates an active MediaSessionCompat with its MediaSessionConnector.
 * createPlayer then attaches each new player to the notification and connector. It also registers
 * a release listener that detaches that player again. The adapter reads title and artist from the
 * player field, and the static accessors let the anonymous classes reach the private fields.
 */
package media;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;

import java.util.HashMap;
import java.util.Map;

import h2.NotificationHelper;
import app.core.AppDefinition;

public class PlayerNotificationController {

    private final AppDefinition settings;
    /**
     * Null until initNotification runs; createPlayer tests it to decide whether to wire the player
     * in.
     */
    private PlayerNotificationManager notificationManager;
    private NotificationHelper notificationHelper;
    /**
     * The player shown in the notification. It is set only when a notification manager existed at
     * createPlayer time, and cleared when that player is released.
     */
    private AudioPlayer player;
    private MediaSessionCompat mediaSession;
    private MediaSessionConnector sessionConnector;
    private PathListener pathListener;

    public PlayerNotificationController(AppDefinition settings) {
        this.settings = settings;
    }

    /**
     * Without a prior initNotification, the player is returned unattached and the player field
     * keeps its old value.
     */
    public AudioPlayer createPlayer(Context context) {
        AudioPlayer player = new AudioPlayer(context);
        if (notificationManager != null) {
            notificationManager.setPlayer(player.getPlayer());
            PlayerNotificationController.this.player = player;
            sessionConnector.setPlayer(player.getPlayer());

            // Passing the session token links the notification to the media session, so system
            // media controls reach the same player.
            MediaSessionCompat.Token token = mediaSession.getSessionToken();
            notificationManager.setMediaSessionToken(token);
        }

        player.setReleaseListener(new PlayerReleaseListener() {
            @Override
            public void onPlayerReleased(AudioPlayer released) {
                // Detach the notification and the media session from the released player.
                if (getNotificationManager(PlayerNotificationController.this) != null && getPlayer(PlayerNotificationController.this) == released) {
                    getNotificationManager(PlayerNotificationController.this).setPlayer(null);
                    setPlayer(PlayerNotificationController.this, null);
                    if (getSessionConnector(PlayerNotificationController.this) != null) {
                        getSessionConnector(PlayerNotificationController.this).setPlayer(null);
                    }
                }
            }
        });
        return player;
    }

    /**
     * Returns the artist of the attached player, or null when none is attached; it serves as the
     * notification's content text.
     */
    public String getContentText() {
        AudioPlayer player = this.player;
        String text;
        if (player != null) {
            text = player.getArtist();
        } else {
            text = null;
        }
        return text;
    }

    public String getContentTitle() {
        AudioPlayer player = this.player;
        String title;
        if (player != null) {
            title = player.getTitle();
        } else {
            title = null;
        }
        return title;
    }

    /**
     * Uses notification id 1 on channel channel-media-player. The previous session is released
     * first, but the notification manager and connector are just replaced.
     */
    public void initNotification(Context context, NotificationHelper notificationHelper) {
        release();
        PlayerNotificationManager.Builder builder = new PlayerNotificationManager.Builder(context, 1, "channel-media-player");

        this.notificationHelper = notificationHelper;

        PlayerNotificationManager.MediaDescriptionAdapter mediaDescriptionAdapter = new PlayerNotificationManager.MediaDescriptionAdapter() {
            @Override
            public PendingIntent createCurrentContentIntent(Player player) {
                Map<String, String> extra = new HashMap<>();
                extra.put("notification-action", "notification-action-listen");
                // Tapping the notification fires a pending intent built by the helper, with the
                // extra notification-action set to notification-action-listen.
                return getNotificationHelper(PlayerNotificationController.this).createPendingIntent(extra, 300);
            }

            @Override
            public CharSequence getCurrentContentText(Player player) {
                return getContentText();
            }

            @Override
            public CharSequence getCurrentContentTitle(Player player) {
                return getContentTitle();
            }

            @Nullable
            @Override
            public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
                // The icon is returned directly, so the callback for supplying it later goes
                // unused.
                return getNotificationHelper(PlayerNotificationController.this).getLargeIcon();
            }
        };

        builder.setMediaDescriptionAdapter(mediaDescriptionAdapter);

        notificationManager = builder.build();
        notificationManager.setUsePreviousAction(false);

        // The session tag comes from the app settings, and the session is made active at once.
        mediaSession = new MediaSessionCompat(context, settings.getSessionTag());
        mediaSession.setActive(true);

        sessionConnector = new MediaSessionConnector(mediaSession);

    }

    /** Releases the media session. */
    public void release() {
        // Only the session is released; the notification manager and player field stay as they
        // are.
        if (mediaSession != null) {
            mediaSession.release();
        }
    }

    /**
     * Forwards the path to the registered listener; with none registered, the path is dropped.
     */
    public void notifyPath(String path) {
        PathListener listener = pathListener;
        if (listener != null) {
            listener.onPathReady(path);
        }
    }

    public void setPathListener(PathListener listener) {
        this.pathListener = listener;
    }

    /**
     * Package-level accessors used by the anonymous listener and adapter to read and change the
     * private fields.
     */
    static AudioPlayer getPlayer(PlayerNotificationController controller) {
        return controller.player;
    }

    static MediaSessionConnector getSessionConnector(PlayerNotificationController controller) {
        return controller.sessionConnector;
    }

    static void setPlayer(PlayerNotificationController controller, AudioPlayer player) {
        controller.player = player;
    }

    static NotificationHelper getNotificationHelper(PlayerNotificationController controller) {
        return controller.notificationHelper;
    }

    static PlayerNotificationManager getNotificationManager(PlayerNotificationController controller) {
        return controller.notificationManager;
    }
}
