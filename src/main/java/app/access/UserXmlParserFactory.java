/*
 * Creates the handler for parsing user XML and gives it the list set by setUsers, so that list
 * must be set before a handler is requested.
 */
package app.access;

import app.xml.XmlHandler;
import app.xml.XmlParserFactory;

public class UserXmlParserFactory extends XmlParserFactory
  {
  private UserList users;


  @Override
  protected XmlHandler createHandler()
    {
    UserXmlHandler handler = new UserXmlHandler();
    handler.setUsers ( users );
    return handler;
    }


  public void setUsers ( final UserList users )
    {
    this.users = users;
    }

  }
