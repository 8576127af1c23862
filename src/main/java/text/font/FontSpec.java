/*
 * Describes one font face: its family, file, format and display name. Further settings such as
 * weight, style, language, direction and features are read as properties inherited from
 * StyleProperties. Derived values, a plain font name and a feature-settings string, are built from
 * these on request.
 */
package text.font;

import style.StyleProperties;
import app.util.FileUtils;
import app.util.StringUtils;

import java.util.List;

public class FontSpec extends StyleProperties {

  private String family;
  private String file;
  private String fallbackFile;
  private String format;
  private String displayName;
  private String fontName;

  public FontSpec(String family) {
    setFamily(family);
  }

  public void setFamily(String theFamily) {
    family = theFamily;
  }

  public void setFile(String theFile) {
    // The path is stored as FileUtils.normalizeSeparators returns it, not as given.
    file = FileUtils.normalizeSeparators(theFile);
  }

  public void setFormat(String theFormat) {
    format = theFormat;
  }

  public void setDisplayName(String name) {
    displayName = name;
  }

  public String getFontName() {
    // Derived once from the display name and then cached. A later setDisplayName does not change
    // it while it is non-blank, but setFontName replaces it.
    if (StringUtils.isBlank(fontName)) {
      String name = displayName;
      if (name == null) name = "";

      // Strip style words and anything from an opening parenthesis onwards
      fontName = name.replace("Bold", "").replace("Italic", "").replace("Regular", "");
      // The removals are case-sensitive, so "Serif Pro Bold (Custom)" becomes "Serif Pro
      // (Custom)", is cut at its parenthesis and is trimmed to "Serif Pro". A parenthesis at index
      // 0 is left in place.
      int index = fontName.indexOf('(');
      if (index > 0) {
        fontName = StringUtils.truncate(fontName, index);
      }
      fontName = fontName.trim();
    }
    return fontName;
  }

  public String getFamily() {
    return family;
  }

  public String getFeatures() {
    String features = getPropertyValue("font-features");
    return StringUtils.isNotBlank(features) ? features : "";
  }

  public String buildFeatureSettings() {
    StringBuilder builder = new StringBuilder();

    String features = getFeatures();

    if (StringUtils.isNotBlank(features)) {
      // Turns "liga=0 smcp=1" into "liga" 0, "smcp" 1. Each code is padded with spaces to four
      // characters, and any item that does not split into exactly two parts at = is skipped.
      List<String> items = StringUtils.splitToList(features, ' ');

      for (String item : items) {
        List<String> pair = StringUtils.splitToList(item.trim(), '=');

        if (pair.size() == 2) {
          if (builder.length() > 0) builder.append(", ");
          String code = StringUtils.padRightSpaces(pair.get(0), 4);
          String setting = pair.get(1);
          builder.append("\"");
          builder.append(code);
          builder.append("\" ");
          builder.append(setting);
        }
      }
    }

    return builder.toString();
  }

  public String getFile() {
    return file;
  }

  public String getFileOrFallback(boolean fallback) {
    return fallback ? fallbackFile : file;
  }

  public String getFormat() {
    return format;
  }

  public String getLanguage() {
    String language = getPropertyValue("font-language");
    return StringUtils.isNotBlank(language) ? language : "";
  }

  public String getDisplayName() {
    return displayName;
  }

  public boolean hasFormat() {
    return StringUtils.isNotBlank(getFormat());
  }

  public boolean hasFeatures() {
    return StringUtils.isNotBlank(getFeatures());
  }

  public boolean hasLanguage() {
    return StringUtils.isNotBlank(getLanguage());
  }

  public boolean isRightToLeft() {
    String direction = getPropertyValue("direction");
    return (StringUtils.isNotBlank(direction) && direction.equals("rtl")); }

  public void setFontName(String theFontName) {
    fontName = theFontName;
  }

}
