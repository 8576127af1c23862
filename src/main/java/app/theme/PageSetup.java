/*
 * Holds the text set-up of a collection or book: direction, numeral system, language, keyboard,
 * font, sizes and its own style sheet. Setters store values as given; only isRightToLeft derives
 * anything from the direction. getValue rewrites the ASCII digits of a text in the chosen numeral
 * system, using zeroDigit to find that script's digit zero.
 */
package app.theme;

import app.config.Direction;
import app.text.StyleSheet;
import app.util.ScriptType;

/**
 * The text set-up of a book collection or of one book: direction, numerals, language, keyboard,
 * font, sizes and its own style rules.
 */
public class PageSetup {

    /**
     * This sheet starts empty; Session.getStyle lays the rules of a book's sheet over the app's
     * for the same selector.
     */
    private final StyleSheet styleSheet = new StyleSheet();
    private boolean enabled;
    /**
     * Stays true until setDefault(false) is called.
     */
    private boolean isDefault = true;
    private Direction textDirection = Direction.LEFT_TO_RIGHT;
    private ScriptType numeralSystem = ScriptType.DEFAULT;
    private VerseNumberStyle verseNumberStyle = VerseNumberStyle.DEFAULT;
    private String languageCode = "";
    private String keyboard = "";
    private String fontFamily = "";
    /**
     * Both sizes start at 0 until a setter gives them a value.
     */
    private int textSize;
    private int lineHeight;

    public StyleSheet getStyleSheet() {
        return styleSheet;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** True until the app definition customises this set-up. */
    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isRightToLeft() {
        return textDirection == Direction.RIGHT_TO_LEFT;
    }

    public void setTextDirection(Direction direction) {
        this.textDirection = direction;
    }

    public void setNumeralSystem(ScriptType numeralSystem) {
        this.numeralSystem = numeralSystem;
    }

    public void setVerseNumberStyle(VerseNumberStyle verseNumberStyle) {
        this.verseNumberStyle = verseNumberStyle;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getKeyboard() {
        return keyboard;
    }

    public void setKeyboard(String keyboard) {
        this.keyboard = keyboard;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    /** The text with its digits written in this set-up's numeral system. */
    public String getValue(String text) {
        // The switch in zeroDigit throws NullPointerException when numeralSystem is null, so it
        // must not be set to null.
        int zero = zeroDigit(numeralSystem);
        // DEFAULT, and any script not listed, yields '0'; the text is then returned as it is, and
        // a null text returns null.
        if (text == null || zero == '0') {
            return text;
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            // Each ASCII digit is shifted by its offset from '0'. With EASTERN_ARABIC, "12"
            // becomes 0x0661 followed by 0x0662; letters and other characters are kept.
            builder.append(c >= '0' && c <= '9' ? (char) (zero + (c - '0')) : c);
        }
        return builder.toString();
    }

    /**
     * Returns the Unicode code point of the script's digit zero. The mapping needs that script's
     * ten digits to be consecutive from there.
     */
    private static int zeroDigit(ScriptType script) {
        switch (script) {
            case BENGALI: return 0x09E6;
            case DEVANAGARI: return 0x0966;
            case EASTERN_ARABIC: return 0x0660;
            case GUJARARTI: return 0x0AE6;
            case GURMUKHI: return 0x0A66;
            case KANNADA: return 0x0CE6;
            case KHMER: return 0x17E0;
            case LAO: return 0x0ED0;
            case LIMBU: return 0x1946;
            case MALAYALAM: return 0x0D66;
            case MONGOLIAN: return 0x1810;
            case MYANMAR: return 0x1040;
            case NKO: return 0x07C0;
            case ORIYA: return 0x0B66;
            case PERSIAN: return 0x06F0;
            case TAMIL: return 0x0BE6;
            case TELUGU: return 0x0C66;
            case THAI: return 0x0E50;
            case TIBETAN: return 0x0F20;
            default: return '0';
        }
    }
}
