/*
 * Carries what NotificationHelper needs to build one notification: channel id, title, text, image
 * sources, tap targets, an optional style rule, actions and extras. The style value selects the
 * layout, and the image URI, image path, file path and content URI feed the picture layout and its
 * view intent. The has-methods let the helper test which optional parts are present before reading
 * them.
 */
package h2;

import android.net.Uri;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.text.StyleRule;

import app.config.ImageSourceType;

public class NotificationContent
{
    private String channelId;
    private String title;
    private String text;
    private String imagePath;
    private Uri imageUri;
    private Uri contentUri;
    private String filePath;
    private StyleRule css;
    private List<NotificationAction> actions;
    private Map<String, String> extras;
    /**
     * Starts as DEFAULT, so buildNotification takes its big-text branch unless setStyle selects
     * CUSTOM or PICTURE.
     */
    private ImageSourceType style = ImageSourceType.DEFAULT;


    public NotificationContent(String channelId, String title, String text)
    {
        this.channelId = channelId;
        this.title = title;
        this.text = text;
        this.extras = null;
        this.css = null;
    }


    /**
     * Creates the list on first call, so callers add actions through the returned list.
     */
    public List<NotificationAction> getActions()
    {
        if (actions == null)
        {
            actions = new ArrayList<>();
        }
        return actions;
    }



    public String getChannelId()
    {
        return channelId;
    }



    public StyleRule getCss()
    {
        return css;
    }



    public String getImagePath()
    {
        return imagePath;
    }



    public Uri getImageUri()
    {
        return imageUri;
    }



    public Map<String, String> getExtras()
    {
        return extras;
    }



    public String getFilePath()
    {
        return filePath;
    }



    public Uri getContentUri()
    {
        return contentUri;
    }



    public ImageSourceType getStyle()
    {
        return style;
    }



    public String getText()
    {
        return text;
    }



    public String getTitle()
    {
        return title;
    }



    /**
     * Does not call getActions, so it never creates the list; it is false while the list is null
     * or empty.
     */
    public boolean hasActions()
    {
        return actions != null && !actions.isEmpty();
    }



    public boolean hasCss()
    {
        return css != null;
    }



    /**
     * When set, the image URI is chosen before the image path for decoding and before the file
     * path for the tap target.
     */
    public boolean hasImageUri()
    {
        return imageUri != null;
    }



    /**
     * This is a blank check rather than a null check: an empty or whitespace-only path counts as
     * absent, so createContentIntent uses the image path instead.
     */
    public boolean hasFilePath()
    {
        return StringUtils.isNotBlank(filePath);
    }



    public boolean hasContentUri()
    {
        return contentUri != null;
    }



    public void setImagePath(String imagePath)
    {
        this.imagePath = imagePath;
    }



    public void setImageUri(Uri imageUri)
    {
        this.imageUri = imageUri;
    }



    public void setStyle(ImageSourceType style)
    {
        this.style = style;
    }
}
