/*
 * One registered user: a name, an optional sign-up date, a status string and a DetailList of
 * key/value details. putDetail goes through DetailList.setDetail, so a repeated key overwrites the
 * earlier value.
 */
package app.access;

import java.util.Date;

public class User
  {
  private String name;
  private Date date;
  private String status;
  private DetailList details;


  public User()
    {
    initialize();
    }


  private void initialize()
    {
    details = new DetailList();
    status = "";
    }


  public void putDetail ( final String key, final String value )
    {
    details.setDetail ( key, value );
    }


  public Date getDate()
    {
    return date;
    }


  public DetailList getDetails()
    {
    return details;
    }


  public String getName()
    {
    return name;
    }


  public boolean hasDate()
    {
    return date != null;
    }


  public boolean hasDetails()
    {
    // Also guards against a null list, which setDetails can install.
    return details != null && ! details.isEmpty();
    }


  public void setStatus ( final String status )
    {
    this.status = status;
    }


  public void setDate ( Date date )
    {
    this.date = date;
    }


  public void setDetails ( final DetailList details )
    {
    this.details = details;
    }


  public void setName ( final String name )
    {
    this.name = name;
    }

  }
