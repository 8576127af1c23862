/*
 * One dropdown choice: the value it submits and a translated label. A blank label leaves the label
 * set empty. hasValue is false for a blank value, and the sign-up form then submits the label.
 */
package app.access;

import app.config.TranslationSet;
import app.util.StringUtils;

public class ListOption
  {
  private String value;
  private TranslationSet label;


  public ListOption ( String value, String label )
    {
    this.value = value;
    this.label = new TranslationSet();
    if ( StringUtils.isNotBlank ( label ) )
      this.label.putTranslation ( TranslationSet.defaultKey, label );
    }


  public TranslationSet getLabel()
    {
    return this.label;
    }


  public String getValue()
    {
    return value;
    }


  public boolean hasValue()
    {
    return StringUtils.isNotBlank ( value );
    }

  }
