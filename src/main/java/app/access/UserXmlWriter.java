/*
 * Writes a UserList as XML in the shape UserXmlHandler reads. Only users with no date, or dated on
 * the same day as the given stamp date, are written. The export file is named after that day.
 */
package app.access;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.util.DateUtils;
import html.XmlWriter;

public class UserXmlWriter extends XmlWriter
  {
  public static String exportFileName ( Date date )
    {
    // Gives "u-" followed by the date's year-month-day and ".xml".
    String stamp = (new SimpleDateFormat ( "yyyy-MM-dd", Locale.US )).format ( date );
    return "u-" + stamp + ".xml";
    }


  // escapes characters that would break a double-quoted XML attribute
  private static String escapeAttribute ( final String text )
    {
    if ( text == null )
      return null;
    // The ampersand is replaced first so the entities added next are not escaped again; a null
    // text is returned as null.
    return text.replace ( "&", "&amp;" ).replace ( "<", "&lt;" ).replace ( "\"", "&quot;" );
    }


  public String toXml ( final UserList users, Date stampDate )
    {
    begin();
    line ( "<?xml version=\"1.0\" encoding=\"utf-8\"?>" );
    line ( "<users>" );

    for ( User user : users )
      {
      // Undated users are always exported; dated ones only when DateUtils.isSameDay matches them
      // with the stamp date.
      if ( ! user.hasDate() || DateUtils.isSameDay ( user.getDate(), stampDate ) )
        {
        DateFormat isoUtcFormatter = new SimpleDateFormat ( "yyyy-MM-dd HH:mm:ss", Locale.US );
        // The pattern and locale match what UserXmlHandler parses, so a written date reads back to
        // the same second.
        String stamp = user.hasDate() ? " date=\"" + isoUtcFormatter.format ( user.getDate() ) + "\"" : "";
        indentedLine ( 1, "<user" + stamp + ">" );
        for ( Detail detail : user.getDetails() )
          indentedLine ( 2, "<detail code=\"" + escapeAttribute ( detail.getKey() ) + "\" value=\"" + escapeAttribute ( detail.getValue() ) + "\"/>" );
        line ( "</user>" );
        }
      }
    line ( "</users>" );

    return getXml();
    }
  }
