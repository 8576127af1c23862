/*
 * Holds named items in insertion order and looks one up by matching a trimmed query against the
 * title, name or id, ignoring case.
 */
package app.config;

import java.util.ArrayList;

import app.util.StringUtils;

public class ItemList extends ArrayList<NamedItem>
{
    public NamedItem addItem(String title)
    {
        NamedItem result = new NamedItem();
        result.setTitle(title);
        add(result);
        return result;
    }

    /**
     * Null or blank input returns null. Example: "  Main " matches an item titled "main". The
     * first item in list order that matches any of the three fields wins.
     */
    public NamedItem findItem(String value)
    {
        if (StringUtils.isNotBlank(value))
        {
            value = value.trim();
            if (StringUtils.isNotBlank(value))
                for (NamedItem item : this)
                    if (value.equalsIgnoreCase(item.getTitle()) ||
                            value.equalsIgnoreCase(item.getName()) ||
                            value.equalsIgnoreCase(item.getId()))
                        return item;
        }
        return null;
    }
}
