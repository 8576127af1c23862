package app.access;

import java.util.ArrayList;

/**
 * The choices of a list field.
 */
public class OptionList extends ArrayList<ListOption>
  {
  public ListOption createOption ( String value, String label )
    {
    ListOption option = new ListOption ( value, label );
    add ( option );
    return option;
    }
  }
