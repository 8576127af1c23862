/*
 * Draws a font's display name as text inside an image view, in the typeface resolved for that font
 * and sized to fill the view. onDraw looks up the font spec through appDefinition, asks
 * FontManager for a normal-weight, normal-style typeface and picks a display name. It then grows
 * the text size until it reaches the padded width or height, and places the text by alignment.
 * setAppDefinition must be called before the first draw, because onDraw dereferences it.
 * setFontName requests a redraw; the other setters only store values for the next draw.
 */
package app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import app.config.Alignment;
import app.files.FontManager;
import app.media.ImageUtils;
import app.core.AppDefinition;
import app.util.StringUtils;
import text.font.FontSpec;

public class FontPreviewView extends AppCompatImageView {

    /**
     * A name with no matching font spec resolves to an empty display name, so nothing is drawn.
     */
    private String fontName = "";
    private int paddingLeftRight;
    private int paddingTopBottom;
    private int textColor = Color.BLACK;

    /**
     * Scratch objects that onDraw fills in place on each pass instead of allocating new ones.
     */
    private Rect textBounds;
    private RectF borderRect;
    private Paint paint;
    private AppDefinition appDefinition;
    private boolean border = false;
    /**
     * onDraw handles only LEFT, RIGHT and CENTER; any other value draws the text at x = 0.
     */
    private Alignment alignment = Alignment.LEFT;

    public FontPreviewView(@NonNull Context context) {
        super(context);
        init();
    }

    private int dpToPx(int dp) {
        return ImageUtils.dpToPx(getContext(), dp);
    }

    private void init() {
        textBounds = new Rect();
        borderRect = new RectF();
        paint = new Paint();
        // In onDraw each padding is subtracted twice from the view size, once per side.
        paddingLeftRight = dpToPx(16);
        paddingTopBottom = dpToPx(16);
    }

    private FontManager getFontManager() {
        return FontManager.INSTANCE;
    }

    private String getFontName() {
        return fontName;
    }

    private int getTextColor() {
        return textColor;
    }

    public boolean isBorder() {
        return border;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public int getPaddingLeftRight() {
        return paddingLeftRight;
    }

    public int getPaddingTopBottom() {
        return paddingTopBottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        String fontStyle = "normal";
        String fontWeight = "normal";

        // May be null, in which case resolveDisplayName returns an empty string and the text and
        // border are skipped.
        FontSpec fontSpec = appDefinition.getSettingsStore().getFonts().findFace(getFontName());

        Typeface typeface = getFontManager().resolveTypeface(
            getContext(), appDefinition, getFontName(), fontWeight, fontStyle
        );

        String displayName = resolveDisplayName(fontSpec);

        if (StringUtils.isNotBlank(displayName)) {
            Paint textPaint = paint;

            int resolvedColor = getTextColor();

            textPaint.setColor(resolvedColor);
            // Reset to FILL on every pass because drawing the border leaves the shared paint in
            // STROKE style.
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTypeface(typeface);

            int textWidth = getWidth() - getPaddingLeftRight() * 2;
            int textHeight = getHeight() - getPaddingTopBottom() * 2;
            // The starting size is half the padded height; for example, an 80 px tall view with 16
            // px padding gives textHeight 48 and a start of 24.
            int textSize = textHeight / 2;

            textPaint.setTextSize(textSize);
            textPaint.getTextBounds(displayName, 0, displayName.length(), textBounds);

            // Grow the text until it no longer fits the available area
            while (textBounds.height() < textHeight && textBounds.width() < textWidth) {
                // Each step tries a size one larger and re-measures; the loop stops at the first
                // size whose bounds reach textHeight or textWidth.
                textSize++;
                textPaint.setTextSize(textSize);
                textPaint.getTextBounds(displayName, 0, displayName.length(), textBounds);
            }

            // Steps back to the last size tried before a limit was reached; if the starting size
            // already reached one, this gives one below the start.
            textSize--;

            textPaint.setTextSize(textSize);
            textPaint.getTextBounds(displayName, 0, displayName.length(), textBounds);

            int baselineX = 0;
            // Bounds are relative to the baseline, so top is negative; height minus bottom is the
            // distance from the top of the glyphs down to the baseline.
            int baselineY = textBounds.height() - textBounds.bottom;

            switch (getAlignment()) {
                case LEFT:
                    baselineX = getPaddingLeftRight();
                    break;
                case RIGHT:
                    // The right edge of the text sits paddingLeftRight in from the view's right
                    // edge.
                    baselineX = getWidth() - getPaddingLeftRight() - textBounds.width();
                    break;
                case CENTER:
                    // Centered on the full width, ignoring padding.
                    baselineX = (getWidth() - textBounds.width()) / 2;
            }

            // Adding half the spare height centers the glyph box vertically; for example, bounds
            // with top -30 and bottom 8 (height 38) in an 80 px view give baselineY 30 + 21 = 51.
            baselineY += (getHeight() - textBounds.height()) / 2;

            canvas.drawText(displayName, baselineX, baselineY, textPaint);

            // Add a border around view or not
            if (isBorder()) {
                RectF rect = borderRect;

                rect.left = 0;
                rect.top = 0;
                rect.right = getWidth();
                rect.bottom = getHeight();
                // The corner radius is 4 dp on both axes, and the stroke reuses the text color.
                float rx = dpToPx(4);
                float ry = rx;

                // Draw a rounded rectangle border
                textPaint.setStyle( Paint.Style.STROKE );
                canvas.drawRoundRect(rect, rx, ry, textPaint);
            }
        }
    }

    /**
     * Falls back from font name to display name to family whenever the current one is blank, and
     * returns an empty string for a null spec.
     */
    private String resolveDisplayName(FontSpec fontSpec) {
        String displayName;

        if (fontSpec != null) {
            displayName = fontSpec.getFontName();

            if ( StringUtils.isBlank(displayName) ) {
                displayName = fontSpec.getDisplayName();
            }

            if ( StringUtils.isBlank(displayName) ) {
                displayName = fontSpec.getFamily();
            }
        } else {
            displayName = "";
        }

        return displayName;
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    public void setAppDefinition(AppDefinition appDefinition) {
        this.appDefinition = appDefinition;
    }

    public void setBorder(boolean border) {
        this.border = border;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
        // This is the only setter that requests a redraw.
        invalidate();
    }

    public void setPaddingLeftRight(int paddingLeftRight) {
        this.paddingLeftRight = paddingLeftRight;
    }

    public void setPaddingTopBottom(int paddingTopBottom) {
        this.paddingTopBottom = paddingTopBottom;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
