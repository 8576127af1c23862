/*
 * Lists CSS-style length units with their symbols and resolves a symbol back to its unit through a
 * map built when the enum loads.
 */
package text.font;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum LengthUnit {

  PIXELS("px"),
  POINTS("pt"),
  PERCENT("%"),
  RELATIVE_EM("em"),
  RELATIVE_REM("rem"),
  RELATIVE_VW("vw"),
  RELATIVE_VH("vh");

  private static final Map<String, LengthUnit> symbolMap = new HashMap<>();
  private String symbol;


  LengthUnit(String theSymbol) {
    this.symbol = theSymbol;
  }

  static {
    for (LengthUnit kind : EnumSet.allOf(LengthUnit.class)) {
      symbolMap.put(kind.getSymbol(), kind);
    }
  }

  /**
   * Needs an exact, case-sensitive match: "rem" gives RELATIVE_REM, while "REM", unknown symbols
   * and null give null rather than a default.
   */
  public static LengthUnit fromSymbol(String symbol) {
    LengthUnit result = null;

    if (symbol != null) {
      result = symbolMap.get(symbol);
    }

    return result;
  }

  public String getSymbol() {
    return symbol;
  }

}
