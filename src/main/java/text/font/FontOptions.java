package text.font;

import java.util.ArrayList;
import java.util.List;

/**
 * Outline-rendering settings shared by one face list.
 */
public class FontOptions {

  /**
   * The codepoints this font can render in outline. If useDefaults is true, the list is not
   * consulted.
   */
  private final List<Integer> codepoints = new ArrayList<>();
  private boolean forceOutline = false;

  private boolean useDefaults = true;

  /** When set, the font is not restricted. */
  private boolean allowAll = false;

  /**
   * Returns the live list, so callers edit it in place. It is consulted only when useDefaults is
   * false.
   */
  public List<Integer> getCodepoints() {
    return codepoints;
  }

  /** True unless all codepoints are allowed. */
  public boolean isRestricted() {
    return !isAllowAll();
  }

  public boolean isAllowAll() {
    return allowAll;
  }

  public boolean isForceOutline() {
    return forceOutline;
  }

  public boolean isUseDefaults() {
    return useDefaults;
  }

  /** True if outline is forced and the codepoint is covered by the defaults or the list. */
  public boolean supportsCodepoint(int cp) {
    boolean result = false;
    if (isForceOutline()) {
      if (isUseDefaults()) {
        result = true;
      } else {
        result = codepoints.contains(cp);
      }
    }
    return result;
  }

  public void setAllowAll(boolean flag) {
    allowAll = flag;
  }

  public void setForceOutline(boolean flag) {
    forceOutline = flag;
  }

  public void setUseDefaults(boolean flag) {
    useDefaults = flag;
  }

}
