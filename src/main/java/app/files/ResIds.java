package app.files;

import app.R;

/**
 * The ids of the app's views.
 */
public class ResIds {
    public static final int notification_image = R.id.notification_image;
    public static final int keypad = R.id.keypad;
    public static final int display = R.id.display;
    public static final int inputText = R.id.inputText;
    public static final int resultText = R.id.resultText;
    public static final int separator = R.id.separator;
    public static final int keypadBackground = R.id.keypadBackground;
    public static final int digit0 = R.id.digit0;
    public static final int digit1 = R.id.digit1;
    public static final int digit2 = R.id.digit2;
    public static final int digit3 = R.id.digit3;
    public static final int digit4 = R.id.digit4;
    public static final int digit5 = R.id.digit5;
    public static final int digit6 = R.id.digit6;
    public static final int digit7 = R.id.digit7;
    public static final int digit8 = R.id.digit8;
    public static final int digit9 = R.id.digit9;
    public static final int keyMultiply = R.id.keyMultiply;
    public static final int keyDivide = R.id.keyDivide;
    public static final int keyPlus = R.id.keyPlus;
    public static final int keyMinus = R.id.keyMinus;
    public static final int keyClear = R.id.keyClear;
    public static final int keyEquals = R.id.keyEquals;
    public static final int keyPoint = R.id.keyPoint;
    public static final int keyDelete = R.id.keyDelete;
}
