/*
 * The input kinds a form field can have, each tied to a short code. The sign-up form writes that
 * code into an input's type attribute, except for DROPDOWN_LIST, which becomes a select.
 */
package app.access;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum InputType
    {
    TEXT ( "text" ),
    NUMBER ( "number" ),
    EMAIL_ADDRESS ( "email" ),
    TELEPHONE_NUMBER ( "tel" ),
    URL ( "url" ),
    DROPDOWN_LIST ( "list" );

  /**
   * Filled once from every constant in the static block below, so fromCode returns null for a null
   * or unknown code.
   */
  private static final Map<String,InputType> typesByCode = new HashMap<>();
  static
    {
    for ( InputType type : EnumSet.allOf ( InputType.class ) )
      typesByCode.put ( type.getCode(), type );
    }

  private String code;


  InputType ( String code )
    {
    this.code = code;
    }


  public static InputType fromCode ( final String s )
    {
    return s != null ? typesByCode.get ( s ) : null;
    }


  public String getCode()
    {
    return code;
    }

  }
