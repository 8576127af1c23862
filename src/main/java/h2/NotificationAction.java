/*
 * Holds one button's label and the string extras that NotificationHelper copies into that button's
 * intent.
 */
package h2;

import java.util.Map;

public class NotificationAction
{
    private String title;
    private Map<String, String> extras;



    public String getTitle()
    {
        return title;
    }



    public Map<String, String> getExtras()
    {
        return extras;
    }
}
