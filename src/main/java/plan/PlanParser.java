/*
 * Parses the lines of a plan file into a Plan. Lines beginning with a backslash tag start days,
 * items, extras or metadata, and untagged lines continue the most recent extra. The current day,
 * item and extra are carried from line to line and decide where each tagged line lands, so line
 * order matters. Inline tags and tags containing an asterisk are kept as text rather than starting
 * an entry.
 */
package plan;

import app.bible.ReaderSession;
import app.bible.Token;
import app.util.StringUtils;

import java.util.AbstractCollection;
import java.util.List;

import markup.FieldType;
import markup.FieldTypes;
import app.marker.MarkerRegistry;

public class PlanParser
{
    private final ReaderSession app;

    public PlanParser(ReaderSession app)
    {
        this.app = app;
    }

    private MarkerRegistry getTagTable()
    {
        return app.getSettings().getMarkers();
    }

    private boolean isDayTag(String tag)
    {
        return tag.equalsIgnoreCase("day");
    }

    /**
     * Marks the plan loaded after the last line, even if nothing was recognized.
     */
    public void parseLines(Plan plan, List<String> lines)
    {
        MarkerRegistry tagTable = getTagTable();
        String dayText = "";
        boolean isFirstLine = true;
        Token lastEntry = null;
        Day lastDay = null;

        PlanItem lastItem = null;

        for(String line : lines)
        {
            if(isFirstLine)
            {
                // Only the first line can carry a byte order mark.
                line = StringUtils.removeBom(line);
                isFirstLine = false;
            }

            String tag = "";

            if (line.startsWith("\\"))
            {
                // The tag is the text between the backslash and the first space, and position then
                // points just past that space: for \day 3 the tag is day and position is 5.
                int position = line.indexOf(" ");
                if(position > 0)
                {
                    tag = line.substring(1, position);
                    position = tag.length() + 2;
                    int length = line.length();

                    // Skips spaces, collects the next word as the day text, then skips spaces
                    // again and keeps the rest as the line, so \day 3 Genesis leaves dayText 3 and
                    // line Genesis.
                    if(isDayTag(tag))
                    {
                        for(; position < length && line.charAt(position) == ' '; position += 1) ;
                        dayText = "";

                        for(; position < length && line.charAt(position) != ' '; position += 1)
                        {
                            dayText += line.charAt(position);
                        }

                        for(; position < length && line.charAt(position) == ' '; position += 1) ;
                        line = line.substring(position);
                    }
                    else
                    {
                        dayText = "";

                        if(position <= length)
                        {
                            line = line.substring(position);
                        }
                        else
                        {
                            line = "";
                        }

                        int flags = tagTable.getFlags(tag);

                        // Inline tags stay in the line text instead of starting a new entry
                        if(FieldTypes.isInline(flags) || tag.contains("*"))
                        {
                            line = "\\" + tag + " " + line;
                            // Clearing the tag sends the rebuilt line to the continuation branch
                            // below.
                            tag = "";
                        }
                    }
                }
                else
                {
                    // A line with no space, such as \notes, uses the whole rest of the line as the
                    // tag and has empty text.
                    tag = line.substring(1);
                    line = "";
                }
            }

            if(StringUtils.isNotBlank(tag))
            {
                int flags = tagTable.getFlags(tag);

                AbstractCollection<FieldType> tagTypes = FieldTypes.getFieldTypes(flags);

                if(tag.equalsIgnoreCase("day"))
                {
                    // A parsed number of zero or below continues from the previous day instead.
                    // Resetting the item and the extra keeps later lines from attaching to the
                    // previous day.
                    int dayNumber = StringUtils.parseDigitsInt(dayText);
                    lastDay = (dayNumber > 0) ? plan.addDay(dayNumber) : plan.addNextDay();
                    lastItem = null;
                    lastEntry = null;
                }
                else if(tag.equalsIgnoreCase("ref"))
                {
                    // ref and notes lines that come before any day tag are dropped.
                    if(lastDay != null)
                    {
                        lastDay.addText(line);
                    }
                }
                else if(tag.equalsIgnoreCase("notes"))
                {
                    if(lastDay != null)
                    {
                        lastItem = lastDay.addItem(line);
                        lastEntry = null;
                    }
                }
                else
                {
                    // Once an item exists, every other non-comment tag becomes an extra on it, so
                    // id, title and descr after the first notes line are stored as extras, not as
                    // plan metadata.
                    if(lastItem != null && !tagTypes.contains(FieldType.COMMENT))
                    {
                        lastEntry = lastItem.addExtra(tag, line);
                    }
                    else if(tag.equalsIgnoreCase("id"))
                    {
                        plan.setId(line);
                    }
                    else if(tag.equalsIgnoreCase("title"))
                    {
                        plan.setTitle(line);
                    }
                    else if(tag.equalsIgnoreCase("descr"))
                    {
                        plan.setDescription(line);
                    }
                }
            }
            else if(lastEntry != null && StringUtils.isNotBlank(line))
            {
                // Untagged and inline-tag lines append to the last extra; blank lines, or lines
                // with no current extra, are ignored.
                lastEntry.appendText(line);
            }
        }
        plan.setLoaded(true);
    }
}
