/*
 * Exercises the calculator keypad fragment, opened from the host menu and found by its tag, by
 * clicking key views and reading the input and preview text fields. The input shows the expression
 * with × and − signs, while the preview holds the live result. Equals moves the result into the
 * input, clears the preview and logs the expression under a tag. Other tests cover a recreated
 * activity and a malformed expression that gives no result.
 */
package app.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.R;
import app.host.HostActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

    /**
     * The keypad fragment's root view; keys and text fields are found under it by id.
     */
    private View keypad;

    @Before public void open() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        assertTrue(shadowOf(host).clickMenuItem(HostActivity.MENU_CALCULATOR));
        shadowOf(Looper.getMainLooper()).idle();
        keypad = host.getSupportFragmentManager().findFragmentByTag("5").getView();
    }

    private void press(int... keys) {
        for (int key : keys) {
            // performClick runs the key's click listener directly, so the text fields are updated
            // as soon as it returns.
            keypad.findViewById(key).performClick();
        }
    }

    private String input() {
        return ((TextView) keypad.findViewById(R.id.inputText)).getText().toString();
    }

    private String preview() {
        return ((TextView) keypad.findViewById(R.id.resultText)).getText().toString();
    }

    @Test public void theKeysBuildAnExpressionAndEqualsHandsItOn() {
        // Keys 1 . 2 × + − 3: the + after × is dropped and the − kept, so the input reads 1.2×−3
        // and the preview is 1.2 × -3 = -3.6.
        press(R.id.digit1, R.id.keyPoint, R.id.digit2, R.id.keyMultiply, R.id.keyPlus, R.id.keyMinus, R.id.digit3);
        // After an operator only a minus may follow.
        assertEquals("1.2×−3", input());
        assertEquals("-3.6", preview());
        // A number has one decimal point.
        press(R.id.keyPlus, R.id.digit4, R.id.keyPoint, R.id.digit5, R.id.keyPoint);
        assertEquals("1.2×−3+4.5", input());
        assertEquals("0.9", preview());
        press(R.id.keyEquals);
        assertEquals("0.9", input());
        assertEquals("", preview());
        assertEquals("Calculated: 1.2×−3+4.5", ShadowLog.getLogsForTag("AB-Calculator").get(0).msg);
        // Delete removes the last character of the result 0.9, leaving "0.".
        press(R.id.keyDelete);
        assertEquals("0.", input());
        press(R.id.keyClear);
        assertEquals("", input());
        // The result keeps the point that the keys type, in any locale.
        java.util.Locale locale = java.util.Locale.getDefault();
        // A German default locale writes decimals with a comma, yet the preview must show 0.5; the
        // old locale is restored in finally so later tests are unaffected.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            press(R.id.digit1, R.id.keyDivide, R.id.digit2);
            assertEquals("0.5", preview());
        } finally {
            java.util.Locale.setDefault(locale);
        }
    }

    @Test public void equalsHandsItOnAfterTheDeviceTurns() {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        assertTrue(shadowOf(controller.get()).clickMenuItem(HostActivity.MENU_CALCULATOR));
        shadowOf(Looper.getMainLooper()).idle();
        // The calculator is opened before the recreate, so the keypad restored with the new
        // activity must still log on equals.
        HostActivity host = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        keypad = host.getSupportFragmentManager().findFragmentByTag("5").getView();
        press(R.id.digit7, R.id.keyEquals);
        assertEquals("Calculated: 7", ShadowLog.getLogsForTag("AB-Calculator").get(0).msg);
    }

    @Test public void aMalformedExpressionHasNoResult() {
        // Divide has no number before it and is dropped, while the point and the plus are kept;
        // ".+5" does not parse, so the preview stays empty and equals leaves the input as it is.
        press(R.id.keyDivide, R.id.keyPoint, R.id.keyPlus, R.id.digit5);
        assertEquals(".+5", input());
        assertEquals("", preview());
        press(R.id.keyEquals);
        assertEquals(".+5", input());
    }
}
