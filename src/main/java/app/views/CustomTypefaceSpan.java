package app.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.TypedValue;

import androidx.annotation.NonNull;

/**
 * Span that applies a custom Typeface and, optionally, a text size in dp to text paint.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;
    private final Context context;
    private final float textSize;

    /**
     * Typeface only: with textSize 0 and a null context, applyStyle leaves the paint's text size
     * as it was.
     */
    public CustomTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
        this.textSize = 0;
        this.context = null;
    }

    /**
     * Creates a new {@link CustomTypefaceSpan}.
     *
     * @param typeface Typeface
     * @param context  Context used to convert the text size to pixels
     * @param textSize Text size, in dp
     */
    public CustomTypefaceSpan(Typeface typeface, Context context, float textSize) {
        this.typeface = typeface;
        this.textSize = textSize;
        this.context = context;
    }

    /**
     * Applies a typeface to a paint object.
     *
     * @param paint Paint
     */
    private void applyStyle(TextPaint paint) {
        if(typeface != null) {
            Typeface oldTypeface = paint.getTypeface();
            int oldStyle = oldTypeface == null ? 0 : oldTypeface.getStyle();
            // Style bits the paint already had but the new typeface lacks are faked. For example,
            // BOLD_ITALIC (3) over a plain face (0) leaves 3, so both fake bold and skew apply.
            int fakeStyle = oldStyle & ~typeface.getStyle();
            if((fakeStyle & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }
            if((fakeStyle & Typeface.ITALIC) != 0) {
                // A negative skew slants the glyphs to the right.
                paint.setTextSkewX(-0.25f);
            }
            paint.setTypeface(typeface);
        }

        // Apply font size
        if(textSize > 0 && context != null) {
            float sizeInPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, textSize,
                context.getResources().getDisplayMetrics()
            );
            paint.setTextSize(sizeInPx);
        }

        // Enable subpixel text positioning
        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    /**
     * The same styling is applied for drawing and for measuring, so measured widths match the
     * drawn glyphs.
     */
    @Override
    public void updateDrawState(TextPaint textPaint) {
        applyStyle(textPaint);
    }

    @Override
    public void updateMeasureState(@NonNull TextPaint textPaint) {
        applyStyle(textPaint);
    }
}
