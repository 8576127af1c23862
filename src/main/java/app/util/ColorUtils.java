/*
 * Maps Material palette names and shade numbers to hex colour strings. SHADES and each palette
 * array run in parallel, so index i of a palette holds the colour of shade SHADES[i]. getHex
 * answers only the ten standard shades, by exact text match. getShadeHex accepts any integer,
 * blends the two neighbouring standard colours through mix, and clamps below 50 and above 900.
 */
package app.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The Material Design colour palettes: each palette has the shades 50, 100, 200, ... 900.
 */
public class ColorUtils {

    /**
     * Ascending order is required: getShadeHex stops at the first shade not below the request, and
     * every palette needs exactly one entry per shade.
     */
    private static final int[] SHADES = { 50, 100, 200, 300, 400, 500, 600, 700, 800, 900 };

    /**
     * LinkedHashMap keeps insertion order, so getPaletteNames lists palettes in the order they are
     * put below.
     */
    private static final Map<String, String[]> PALETTES = new LinkedHashMap<>();

    static {
        // Each value is six hex digits without a leading '#', read by mix as three two-digit
        // channels.
        PALETTES.put("Red", new String[] { "FFEBEE", "FFCDD2", "EF9A9A", "E57373", "EF5350", "F44336", "E53935", "D32F2F", "C62828", "B71C1C" });
        PALETTES.put("Pink", new String[] { "FCE4EC", "F8BBD0", "F48FB1", "F06292", "EC407A", "E91E63", "D81B60", "C2185B", "AD1457", "880E4F" });
        PALETTES.put("Purple", new String[] { "F3E5F5", "E1BEE7", "CE93D8", "BA68C8", "AB47BC", "9C27B0", "8E24AA", "7B1FA2", "6A1B9A", "4A148C" });
        PALETTES.put("DeepPurple", new String[] { "EDE7F6", "D1C4E9", "B39DDB", "9575CD", "7E57C2", "673AB7", "5E35B1", "512DA8", "4527A0", "311B92" });
        PALETTES.put("Indigo", new String[] { "E8EAF6", "C5CAE9", "9FA8DA", "7986CB", "5C6BC0", "3F51B5", "3949AB", "303F9F", "283593", "1A237E" });
        PALETTES.put("Blue", new String[] { "E3F2FD", "BBDEFB", "90CAF9", "64B5F6", "42A5F5", "2196F3", "1E88E5", "1976D2", "1565C0", "0D47A1" });
        PALETTES.put("LightBlue", new String[] { "E1F5FE", "B3E5FC", "81D4FA", "4FC3F7", "29B6F6", "03A9F4", "039BE5", "0288D1", "0277BD", "01579B" });
        PALETTES.put("Cyan", new String[] { "E0F7FA", "B2EBF2", "80DEEA", "4DD0E1", "26C6DA", "00BCD4", "00ACC1", "0097A7", "00838F", "006064" });
        PALETTES.put("Teal", new String[] { "E0F2F1", "B2DFDB", "80CBC4", "4DB6AC", "26A69A", "009688", "00897B", "00796B", "00695C", "004D40" });
        PALETTES.put("Green", new String[] { "E8F5E9", "C8E6C9", "A5D6A7", "81C784", "66BB6A", "4CAF50", "43A047", "388E3C", "2E7D32", "1B5E20" });
        PALETTES.put("LightGreen", new String[] { "F1F8E9", "DCEDC8", "C5E1A5", "AED581", "9CCC65", "8BC34A", "7CB342", "689F38", "558B2F", "33691E" });
        PALETTES.put("Lime", new String[] { "F9FBE7", "F0F4C3", "E6EE9C", "DCE775", "D4E157", "CDDC39", "C0CA33", "AFB42B", "9E9D24", "827717" });
        PALETTES.put("Yellow", new String[] { "FFFDE7", "FFF9C4", "FFF59D", "FFF176", "FFEE58", "FFEB3B", "FDD835", "FBC02D", "F9A825", "F57F17" });
        PALETTES.put("Amber", new String[] { "FFF8E1", "FFECB3", "FFE082", "FFD54F", "FFCA28", "FFC107", "FFB300", "FFA000", "FF8F00", "FF6F00" });
        PALETTES.put("Orange", new String[] { "FFF3E0", "FFE0B2", "FFCC80", "FFB74D", "FFA726", "FF9800", "FB8C00", "F57C00", "EF6C00", "E65100" });
        PALETTES.put("DeepOrange", new String[] { "FBE9E7", "FFCCBC", "FFAB91", "FF8A65", "FF7043", "FF5722", "F4511E", "E64A19", "D84315", "BF360C" });
        PALETTES.put("Brown", new String[] { "EFEBE9", "D7CCC8", "BCAAA4", "A1887F", "8D6E63", "795548", "6D4C41", "5D4037", "4E342E", "3E2723" });
        PALETTES.put("Grey", new String[] { "FAFAFA", "F5F5F5", "EEEEEE", "E0E0E0", "BDBDBD", "9E9E9E", "757575", "616161", "424242", "212121" });
        PALETTES.put("BlueGrey", new String[] { "ECEFF1", "CFD8DC", "B0BEC5", "90A4AE", "78909C", "607D8B", "546E7A", "455A64", "37474F", "263238" });
    }

    public static Iterable<String> getPaletteNames() {
        return PALETTES.keySet();
    }

    /** The colour of a standard shade ("50" ... "900") of a palette, or null. */
    public static String getHex(String palette, String hue) {
        String[] colors = (palette != null ? PALETTES.get(palette) : null);
        if (colors != null) {
            for (int i = 0; i < SHADES.length; i++) {
                // The hue is compared as text, so "500" matches but "0500" or "550" do not, and
                // the method then returns null.
                if (Integer.toString(SHADES[i]).equals(hue)) {
                    return "#" + colors[i];
                }
            }
        }
        return null;
    }

    /** The colour of any shade of a palette, mixed from the two standard shades around it, or "". */
    public static String getShadeHex(String palette, int shade) {
        String[] colors = (palette != null ? PALETTES.get(palette) : null);
        if (colors == null) {
            return "";
        }
        // Shades at or below 50, including zero and negatives, get the lightest colour unblended.
        if (shade <= SHADES[0]) {
            return "#" + colors[0];
        }
        for (int i = 1; i < SHADES.length; i++) {
            if (shade <= SHADES[i]) {
                // This is the fraction of the way from the lower to the upper standard shade; for
                // shade 150, i is 2, giving (150 - 100) / (200 - 100) = 0.5.
                float part = (shade - SHADES[i - 1]) / (float) (SHADES[i] - SHADES[i - 1]);
                return mix(colors[i - 1], colors[i], part);
            }
        }
        // Reached only for shades above 900, which get the darkest colour.
        return "#" + colors[SHADES.length - 1];
    }

    private static String mix(String from, String to, float part) {
        StringBuilder builder = new StringBuilder("#");
        // Steps over the channels at offsets 0, 2 and 4 and rounds each linear blend; hex channels
        // 10 and 30 at part 0.5 give 16 + (48 - 16) * 0.5 = 32, written "20".
        for (int i = 0; i < 6; i += 2) {
            int a = Integer.parseInt(from.substring(i, i + 2), 16);
            int b = Integer.parseInt(to.substring(i, i + 2), 16);
            builder.append(String.format("%02X", Math.round(a + (b - a) * part)));
        }
        return builder.toString();
    }
}
