/*
 * Shows a calculator keypad whose keys build an expression string in the input view, while a
 * second view previews its evaluated value. Digit, point and delete keys change the input and then
 * refresh the preview through updateResultPreview, while operator keys change only the input.
 * Enter hands the raw input to the ResultListener and then moves the preview into the input. The
 * views and the keypad field are set in onCreateView, so the helpers that use them work only after
 * it has run. The listener comes from setResultListener or, failing that, from the attached
 * context.
 */
package app.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.files.LayoutIds;
import app.files.ResIds;
import app.media.ImageUtils;
import app.util.ExpressionUtils;
import app.util.StringUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CalculatorFragment extends Location {

  /**
   * Receives the typed expression when Enter is pressed, before the input is replaced by the
   * preview.
   */
  public interface ResultListener {
    void onResult(String input);
  }

  private TextView inputView;
  private TextView resultView;
  private LinearLayout keypad;
  private ResultListener listener;

  /**
   * Sets a size in scaled pixels on a view found inside the keypad, and skips any id the keypad
   * does not contain.
   */
  private void setTextSizeFor(int btnId, int sizeSP) {
    TextView v = keypad.findViewById(btnId);
    if (v != null) {
      v.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSP);
    }
  }

  /**
   * Picks one of two sizes for each text by isLargeScreen(): the input gets 40 or 30 sp, the
   * result 30 or 20 sp, and every key 30 or 20 sp.
   */
  private void applyTextSizes() {
    setTextSizeFor(ResIds.inputText, isLargeScreen() ? 40 : 30);
    setTextSizeFor(ResIds.resultText, isLargeScreen() ? 30 : 20);

    int keysSize = isLargeScreen() ? 30 : 20;
    setTextSizeFor(ResIds.digit1, keysSize);
    setTextSizeFor(ResIds.digit2, keysSize);
    setTextSizeFor(ResIds.digit3, keysSize);
    setTextSizeFor(ResIds.digit4, keysSize);
    setTextSizeFor(ResIds.digit5, keysSize);
    setTextSizeFor(ResIds.digit6, keysSize);
    setTextSizeFor(ResIds.digit7, keysSize);
    setTextSizeFor(ResIds.digit8, keysSize);
    setTextSizeFor(ResIds.digit9, keysSize);
    setTextSizeFor(ResIds.digit0, keysSize);

    setTextSizeFor(ResIds.keyMultiply, keysSize);
    setTextSizeFor(ResIds.keyDivide, keysSize);
    setTextSizeFor(ResIds.keyPlus, keysSize);
    setTextSizeFor(ResIds.keyMinus, keysSize);

    setTextSizeFor(ResIds.keyClear, keysSize);
    setTextSizeFor(ResIds.keyEquals, keysSize);
    setTextSizeFor(ResIds.keyPoint, keysSize);
  }

  /**
   * Recomputes the preview from the input, and clears it when the input has no operator, so a lone
   * number shows nothing.
   */
  private void updateResultPreview() {
    String input = getInputText();
    if (ExpressionUtils.hasOperator(input)) {
      // A single trailing operator is dropped so that a half-typed expression still evaluates; for
      // example, "12+" is evaluated as "12".
      if (ExpressionUtils.endsWithOperator(input)) {
        input = input.substring(0, input.length() - 1);
      }
      // If trimming leaves blank text, the preview keeps whatever it showed before.
      if (StringUtils.isNotBlank(input)) {
        try {
          double value = ExpressionUtils.evaluate(input);
          // The point that the keys type, which Enter hands back to the input
          DecimalFormat df = new DecimalFormat("#0.########", DecimalFormatSymbols.getInstance(Locale.US));
          // Shows up to eight fraction digits with no grouping and no trailing zeros, so 7.0 shows
          // as "7" and 0.125 as "0.125".
          resultView.setText(df.format(value));
        } catch (Exception ignored) {
          resultView.setText("");
        }
      }
    } else {
      resultView.setText("");
    }
  }

  /**
   * Does nothing for blank input or when no listener is set.
   */
  private void submitInput() {
    String input = getInputText();
    if (StringUtils.isNotBlank(input) && listener != null) {
      listener.onResult(input);
    }
  }

  private String getInputText() {
    return inputView.getText().toString();
  }

  private void applyBackgroundColors() {
    // KEYPAD background
    View keypadBg = keypad.findViewById(ResIds.keypadBackground);
    if (keypadBg != null) {
      ImageUtils.setViewBackground(keypadBg, ImageUtils.gradientDrawable("#b0b0b0", "#d5d5d5"));
    }
  }

  /**
   * Appends the button's tag, so each digit button needs a String tag. Unlike setTextSizeFor, this
   * method needs the id to exist in the keypad.
   */
  private void bindDigitButton(int id) {
    Button b = keypad.findViewById(id);
    b.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Button btn = (Button) v;
            String val = (String) btn.getTag();
            String current = getInputText();
            String next = current + val;
            inputView.setText(next);
            updateResultPreview();
          }
        });
  }

  /**
   * Uses displayText both as the label and as the appended operator, so the input holds the
   * display symbols such as × and ÷. The preview is not refreshed here; the next digit, point or
   * delete key refreshes it.
   */
  private void bindOperatorButton(int id, String displayText) {
    Button b = keypad.findViewById(id);
    b.setText(displayText);

    // define handler
    b.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Button btn = (Button) v;
            String current = getInputText();
            String op = btn.getText().toString();

            if (StringUtils.isNotBlank(current)) {
              String last = current.substring(current.length() - 1);

              // With no trailing operator, any operator is appended; for example, "12" followed by
              // × gives "12×".
              if (!ExpressionUtils.endsWithOperator(current)) {
                current += op;
              } else {
                boolean lastOpIsCurrentOp = ExpressionUtils.isMinus(last);
                boolean currentOpIsNumber = ExpressionUtils.isMinus(op);

                // after a trailing operator only a minus may follow, and not a second one
                if (currentOpIsNumber && !lastOpIsCurrentOp) {
                  current += op;
                }
              }
            } else {
              // empty input can only start with a minus
              if (ExpressionUtils.isMinus(op)) {
                current = op;
              }
            }
            inputView.setText(current);
          }
        });
  }

  public static CalculatorFragment newInstance() {
    return new CalculatorFragment();
  }

  @Override
  public int getFragmentType() {
    return 5;
  }

  /**
   * Reapplies the text sizes so they follow isLargeScreen() after a configuration change. This
   * needs keypad to be already set by onCreateView.
   */
  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    applyTextSizes();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflates without attaching, because the fragment manager adds the returned root itself.
    View root = inflater.inflate(LayoutIds.calculator, container, false);

    keypad = root.findViewById(ResIds.keypad);

    // DISPLAY area
    int resultBg = ImageUtils.parseColorOr("#f0f0f0", Color.WHITE);
    View resultArea = root.findViewById(ResIds.display);
    resultArea.setBackgroundColor(resultBg);

    // INPUT
    inputView = root.findViewById(ResIds.inputText);
    inputView.setTypeface(inputView.getTypeface(), Typeface.BOLD);
    inputView.setTextColor(Color.BLACK);
    inputView.setText("");
    // setLayoutDirection exists only from API 17 on. Forcing left-to-right keeps the expression in
    // typing order under right-to-left locales.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      inputView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    // result output
    resultView = root.findViewById(ResIds.resultText);
    resultView.setTextColor(Color.GRAY);
    resultView.setText("");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      resultView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    applyBackgroundColors();

    // SEPARATOR color
    int sep = ImageUtils.parseColorOr("#d5d5d5", Color.WHITE);
    View sepView = root.findViewById(ResIds.separator);
    sepView.setBackgroundColor(sep);

    // DIGIT BUTTONS
    bindDigitButton(ResIds.digit1);
    bindDigitButton(ResIds.digit2);
    bindDigitButton(ResIds.digit3);
    bindDigitButton(ResIds.digit4);
    bindDigitButton(ResIds.digit5);
    bindDigitButton(ResIds.digit6);
    bindDigitButton(ResIds.digit7);
    bindDigitButton(ResIds.digit8);
    bindDigitButton(ResIds.digit9);
    bindDigitButton(ResIds.digit0);

    // OPERATORS
    bindOperatorButton(ResIds.keyMultiply, "×");
    bindOperatorButton(ResIds.keyDivide, "÷");
    bindOperatorButton(ResIds.keyPlus, "+");
    bindOperatorButton(ResIds.keyMinus, "−"); // minus

    // DECIMAL POINT
    Button dot = root.findViewById(ResIds.keyPoint);
    dot.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            String cur = getInputText();
            // Rejects a second point in the current number. After replaceSymbols, everything
            // through the last -, +, * or / is removed and only the rest is checked. For example,
            // "12+3.4" leaves "3.4" and the key is ignored, while "1.5+3" leaves "3" and gets a
            // point.
            if (ExpressionUtils.replaceSymbols(cur).replaceAll(".*[-+*/]", "").contains(".")) {
              return;
            }
            cur += ".";
            inputView.setText(cur);
            updateResultPreview();
          }
        });

    // CLEAR input and result
    Button c = root.findViewById(ResIds.keyClear);
    c.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Clears both views directly, without updateResultPreview, because empty input has
            // nothing to preview.
            inputView.setText("");
            resultView.setText("");
          }
        });

    // DELETE (backspace)
    ImageButton del = root.findViewById(ResIds.keyDelete);
    del.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            String cur = getInputText();
            // Removes one character. Blank input is left alone, so substring never runs on an
            // empty string.
            if (StringUtils.isNotBlank(cur)) {
              cur = cur.substring(0, cur.length() - 1);
              inputView.setText(cur);
              updateResultPreview();
            }
          }
        });

    // ENTER button
    Button enter = root.findViewById(ResIds.keyEquals);
    enter.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // pass the current input to the listener
            submitInput();

            String resultText = resultView.getText().toString();
            // With no preview, as for input without an operator, the input stays as typed.
            if (StringUtils.isNotBlank(resultText)) {
              inputView.setText(resultText);
              resultView.setText("");
            }
          }
        });

    // Sizes and preview are applied only after every view field is assigned, because both read
    // those fields.
    applyTextSizes();

    updateResultPreview();

    return root;
  }

  public void setResultListener(ResultListener listener) {
    this.listener = listener;
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    // A listener set through setResultListener before attach is kept. Otherwise the host context
    // must implement ResultListener, or the cast throws ClassCastException.
    if (listener == null) {
      listener = (ResultListener) context;
    }
  }
}
