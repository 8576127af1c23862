package app.text;

/**
 * How CSS rules are written: all on one line, or one declaration per line.
 */
public enum LineMode {
    SINGLE_LINE,
    MULTI_LINE
}
