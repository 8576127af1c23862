/*
 * Keeps an ordered list of font faces and answers lookups over it: by family, by language, and a
 * best-match search that relaxes the family, weight and style request step by step down to the
 * first face. A family name may repeat across faces of different weight or style, and list order
 * decides which face wins each search. One FontOptions object goes with the list.
 */
package text.font;

import app.keyboard.SearchLanguage;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FontFaceList extends ArrayList<FontSpec> {

  private final FontOptions options = new FontOptions();

  public FontSpec addFace(String family) {
    FontSpec result = new FontSpec(family);
    add(result);
    return result;
  }

  public int getFamilyCount() {
    return getFamilyNames().size();
  }

  /**
   * Distinct families in first-seen order. A family with regular and bold faces appears once, so
   * getFamilyCount can be lower than size().
   */
  public List<String> getFamilyNames() {
    List<String> result = new ArrayList<>();

    for (FontSpec spec : this) {
      String name = spec.getFamily();
      if (!result.contains(name)) result.add(name);
    }

    return result;
  }

  /** The first face, or null if there are none. */
  public FontSpec getDefaultFace() {
    return hasFaces() ? get(0) : null;
  }

  /** The language of the code, with the face whose font-language it is (or none). */
  public SearchLanguage getFont(String languageCode) {
    // Takes the first face whose font-language equals the code exactly; when none matches, the
    // SearchLanguage is built with a null face.
    FontSpec result = null;
    for (FontSpec face : this) {
      if (face.getLanguage().equals(languageCode)) {
        result = face;
        break;
      }
    }
    return new SearchLanguage(languageCode, result);
  }

  public FontSpec findFace(String family) {
    FontSpec result = null;

    // A blank family matches nothing; otherwise the match is exact and case-sensitive, and the
    // earliest face wins.
    if (StringUtils.isNotBlank(family)) {
      for (FontSpec face : this) {
        if (face.getFamily().equals(family)) {
          result = face;
          break;
        }
      }
    }

    return result;
  }

  public FontSpec findBestMatch(String family, String propWeight, String propStyle) {
    FontSpec test, result = null;
    family = (family == null ? "" : family);
    propWeight = (propWeight == null ? "" : propWeight);
    propStyle = (propStyle == null ? "" : propStyle);

    // First pass needs family, weight and style all to match, ignoring case. An empty requested
    // style also accepts a face whose style is "normal", so ("Serif", "bold", null) finds the bold
    // face with normal style.
    for (FontSpec face : this) {
      test = face;
      String weight = test.getPropertyValue("font-weight");
      String style = test.getPropertyValue("font-style");

      if (family.equalsIgnoreCase(test.getFamily())
          && propWeight.equalsIgnoreCase(weight)
          && (propStyle.equalsIgnoreCase(style) || ((propStyle.equals("") && style.equals("normal"))))) {
        result = test;
        break;
      }
    }

    // If no result yet, try to find any font of the right family
    if (result == null) {
      for (FontSpec anyFace : this) {
        test = anyFace;

        if (family.equalsIgnoreCase(test.getFamily())) {
          result = test;
          break;
        }
      }
    }

    // Try to find a matching font for the declared weight
    if (result == null) {
      // Third pass drops the family and takes the first face of the requested weight in any
      // family.
      for (FontSpec anyFace : this) {
        test = anyFace;
        String weight = test.getPropertyValue("font-weight");

        if (propWeight.equalsIgnoreCase(weight)) {
          result = test;
          break;
        }
      }
    }


    // Fall back to the default font
    if (result == null) {
      // Last resort is the first face, so the result is null only when the list is empty.
      result = getDefaultFace();
    }

    return result;
  }


  public FontOptions getOptions() {
    return options;
  }

  /** Get the number of faces for a particular family. */
  public int countFamily(String theFamily) {
    // Counts with case-sensitive equality, unlike findBestMatch and containsFace, which ignore
    // case.
    int result = 0;

    for (FontSpec aFace : this) {
      if (aFace.getFamily().equals(theFamily)) result++;
    }

    return result;
  }

  public boolean hasDuplicateFamilies() {
    boolean result = false;

    for (FontSpec aFace : this) {
      int count = countFamily(aFace.getFamily());
      if (count > 1) {
        result = true;
        break;
      }
    }

    return result;
  }

  public boolean containsFace(String family, String weight, String style) {
    boolean result = false;
    weight = weight == null ? "" : weight;
    style = style == null ? "" : style;

    for (FontSpec aFace : this) {
      String propWeight = aFace.getPropertyValue("font-weight");
      String propStyle = aFace.getPropertyValue("font-style");

      if (family.equalsIgnoreCase(aFace.getFamily())
          && weight.equalsIgnoreCase(propWeight)
          && (style.equalsIgnoreCase(propStyle) || ((style.equals("") && propStyle.equals("normal"))))) {
        result = true;
        break;
      }
    }

    return result;
  }

  public boolean hasFaces() {
    return (size() > 0);
  }

}
