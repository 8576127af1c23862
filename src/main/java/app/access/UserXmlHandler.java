/*
 * Fills a UserList from user XML through element callbacks. Each user element creates a user and
 * parses its optional date attribute. Each nested detail element with both code and value adds a
 * pair to the current user. endDocument then drops users that ended with neither a date nor
 * details. setUsers must be called before parsing starts.
 */
package app.access;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xml.sax.Attributes;

import app.util.StringUtils;
import app.xml.XmlHandler;

public class UserXmlHandler extends XmlHandler
  {
  private UserList users;
  private User currentUser;


  @Override
  protected void endElement ( String name, String text )
    {
    // Clearing the current user means detail elements outside any user element are dropped.
    if ( name.equals ( "user" ) )
      this.currentUser = null;
    }


  @Override
  protected void startElement ( String name, Attributes attr )
    {
    if ( name.equals ( "user" ) )
      {
      currentUser = users.createUser();

      // This is the same pattern and locale that UserXmlWriter writes. A date that does not parse
      // is ignored, and the user stays undated.
      DateFormat isoUtcFormatter = new SimpleDateFormat ( "yyyy-MM-dd HH:mm:ss", Locale.US );
      String dateString = attr.getValue ( "date" );
      if ( StringUtils.isNotBlank ( dateString ) )
        {
        Date date = null;
        try
          {
          date = isoUtcFormatter.parse ( dateString );
          if ( date != null )
            currentUser.setDate ( date );
          }
        catch ( ParseException ignore )
          {
          }
        }
      }
    else if ( name.equals ( "detail" ) )
      {
      String code = attr.getValue ( "code" );
      String value = attr.getValue ( "value" );
      if ( code != null )
        {
        if ( value != null )
          {
          if ( currentUser != null )
            {
            currentUser.putDetail ( code, value );
            }
          }
        }
      }
    // else ignore
    }


  @Override
  public void endDocument()
    {
    super.endDocument();
    // Rejects are collected first and removed after the loop, so the list is not changed while it
    // is being iterated.
    var rejects = new UserList();
    for ( User user : users )
      if ( ! user.hasDate() && ! user.hasDetails() )
        rejects.add ( user );
    users.removeAll ( rejects );
    }


  public void setUsers ( final UserList users )
    {
    this.users = users;
    }

  }
