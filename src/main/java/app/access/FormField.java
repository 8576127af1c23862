/*
 * Describes one input on the sign-up form: its key, input type, translated title and description,
 * length limits, required flag and, for dropdowns, an option list. A new field starts as TEXT with
 * empty title and description sets and a length range of 0 to 100.
 */
package app.access;

import app.config.TranslationSet;
import app.util.StringUtils;

public class FormField
  {
  private String key;
  private InputType type;
  private TranslationSet title;
  private TranslationSet description;
  private int minLength;
  private int maxLength;
  private boolean required;

  private OptionList options;


  public FormField()
    {
    initialize();
    }


  private void initialize()
    {
    type = InputType.TEXT;
    title = new TranslationSet();
    description = new TranslationSet();
    minLength = 0;
    maxLength = 100;
    }


  /**
   * Adds an option that has only a value. Its label set stays empty, because ListOption ignores a
   * blank label.
   */
  public ListOption addOption ( final String value )
    {
    return getOptions().createOption ( value, "" );
    }


  public TranslationSet getDescription()
    {
    return description;
    }


  public String getKey()
    {
    return key;
    }


  public InputType getType()
    {
    return type;
    }


  /**
   * The list is created on first access, so callers never get null and fields without options
   * never allocate one.
   */
  public OptionList getOptions()
    {
    if ( options == null )
      options = new OptionList();
    return options;
    }


  public TranslationSet getTitle()
    {
    return title;
    }


  public boolean hasDescription()
    {
    return description != null && description.hasNonBlank();
    }


  public boolean isRequired()
    {
    return required;
    }


  public void setKey ( final String newKey )
    {
    this.key = newKey;
    }


  /**
   * A blank or unknown code falls back to TEXT. For example, "list" gives DROPDOWN_LIST but
   * "dropdown" gives TEXT.
   */
  public void setType ( final String typeCode )
    {
    InputType newType = null;
    if ( StringUtils.isNotBlank ( typeCode ) )
      newType = InputType.fromCode ( typeCode );
    type = newType;
    if ( newType == null )
      type = InputType.TEXT;
    }


  public void setRequired ( boolean required )
    {
    this.required = required;
    }


  /**
   * Stores the text under the set's default key only; any other translations already in the set
   * stay as they are.
   */
  public void setTitle ( final String text )
    {
    title.putTranslation ( TranslationSet.defaultKey, text );
    }
  }
