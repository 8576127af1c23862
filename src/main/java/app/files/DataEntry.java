package app.files;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import app.config.SubtitleStyle;
import app.media.FontHandle;
import app.util.StringUtils;

/**
 * Draws text in a box as a subtitle style describes it: the box is the style's video width, the
 * text size its spacing, the text starts at its margins and wraps, in its colour and alignment.
 */
public class DataEntry {

    /**
     * Draws the text (when a canvas is given) and returns the height it takes.
     *
     * @param canvas where to draw, or null to measure only
     * @param label  a label drawn before the text, may be empty
     */
    public int drawText(Canvas canvas, SubtitleStyle style, FontHandle font, String text, String label) {
        String content = (StringUtils.isNotBlank(label) ? label + " " : "") + StringUtils.nullToEmpty(text);
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(font != null ? font.getTypeface() : null);
        paint.setTextSize(Math.max(1, style.getResolvedSpacing()) * style.getFontScale() / 100f);
        paint.setColor(Color.parseColor(style.getPrimaryColor()));
        paint.setUnderlineText(style.isUnderline());
        if (style.getOutlineWidth() > 0) {
            paint.setFakeBoldText(true);
        }
        int left = style.getResolvedHorizontalMargin() + (int) style.getMarginLeft();
        int top = style.getResolvedVerticalMargin(style.getVideoHeight());
        int width = Math.max(1, style.getVideoWidth() - left);
        StaticLayout layout = StaticLayout.Builder.obtain(content, 0, content.length(), paint, width)
                .setAlignment(toAlignment(style))
                .build();
        if (canvas != null) {
            canvas.save();
            canvas.translate(left, top);
            layout.draw(canvas);
            canvas.restore();
        }
        return layout.getHeight();
    }

    private static Layout.Alignment toAlignment(SubtitleStyle style) {
        switch (style.getAlignment()) {
            case RIGHT:
                return Layout.Alignment.ALIGN_OPPOSITE;
            case CENTER:
                return Layout.Alignment.ALIGN_CENTER;
            default:
                return Layout.Alignment.ALIGN_NORMAL;
        }
    }
}
