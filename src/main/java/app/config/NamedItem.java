/*
 * Holds an item's id, name and title; only the title has a setter, so the class itself never
 * changes id or name.
 */
package app.config;

public class NamedItem
{
    private String id;
    private String name;
    private String title;

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
}
