/*
 * Holds a reading plan's id, title, subtitle, description and image, its ordered days, and a flag
 * recording whether its content has been parsed. Days are appended in call order, and each is
 * either given a number or numbered on from the last day added.
 */
package plan;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class Plan
{
    private final List<Day> days = new ArrayList<>();
    private boolean loaded = false;
    private String description;
    private String id;
    private String image;
    private int index;
    private String subtitle;
    private String title;

    /**
     * Numbers the new day one past the last day in the list, not the highest number. After days 5
     * and 2 it adds day 3, and an empty plan starts at day 1.
     */
    public Day addNextDay()
    {
        int index = days.size();
        int lastDayNumber = (index > 0) ? days.get(index - 1).getNumber() : 0;
        return addDay(lastDayNumber + 1);
    }

    /**
     * Duplicate or out-of-order numbers are accepted as given.
     */
    public Day addDay(int number)
    {
        Day day = new Day(number);
        days.add(day);
        return day;
    }

    /**
     * Returns the live list, so changes made by callers alter the plan.
     */
    public List<Day> getDays()
    {
        return days;
    }

    public String getDescription()
    {
        return description;
    }

    public String getId()
    {
        return id;
    }

    public String getImage()
    {
        return image;
    }

    public String getSubtitle()
    {
        return subtitle;
    }

    public String getTitle()
    {
        return title;
    }

    public boolean hasDescription()
    {
        return StringUtils.isNotBlank(description);
    }

    public boolean hasImage()
    {
        return StringUtils.isNotBlank(image);
    }

    public boolean hasTitle()
    {
        return StringUtils.isNotBlank(title);
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setImage(String image)
    {
        this.image = image;
    }

    public void setLoaded(boolean loaded)
    {
        this.loaded = loaded;
    }

    public void setSubtitle(String subtitle)
    {
        this.subtitle = subtitle;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
}
