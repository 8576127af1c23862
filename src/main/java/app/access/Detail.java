package app.access;

/**
 * One detail of a user: the key of its form field and its value.
 */
public class Detail
  {
  private final String key;
  private String value;


  public Detail ( String key, String value )
    {
    this.key = key;
    this.value = value;
    }


  public String getKey()
    {
    return key;
    }


  public String getValue()
    {
    return value;
    }


  public void setValue ( String value )
    {
    this.value = value;
    }
  }
