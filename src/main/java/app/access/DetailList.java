/*
 * An ordered list of key/value details for one user, searched one by one by key. setDetail updates
 * the first detail with a matching key or appends a new one. createDetail always appends, so only
 * setDetail keeps the keys unique, and lookups see just the first match.
 */
package app.access;

import java.util.ArrayList;

import app.util.StringUtils;

public class DetailList extends ArrayList<Detail>
  {
  private Detail findDetail ( final String key )
    {
    for ( Detail detail : this )
      if ( detail.getKey().equals ( key ) )
        return detail;
    return null;
    }


  public Detail createDetail ( String  key, String value )
    {
    Detail detail = new Detail ( key, value );
    add ( detail );
    return detail;
    }


  public void setDetail ( final String key, final String value )
    {
    Detail detail = findDetail ( key );
    if ( detail != null )
      detail.setValue ( value );
    else
      createDetail ( key, value );
    }


  /**
   * A key that is not present reads as an empty string.
   */
  public String getDetailValue ( final String key )
    {
    Detail detail = findDetail ( key );
    return detail != null ? detail.getValue() : "";
    }


  public boolean hasDetailValue ( final String key )
    {
    Detail detail = findDetail ( key );
    return detail != null && StringUtils.isNotBlank ( detail.getValue() );
    }
  }
