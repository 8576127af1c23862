package app.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.util.StringUtils;

/**
 * Helpers for images, colours and sizes on screen.
 */
public class ImageUtils {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The colour of a CSS colour text ("#rrggbb", "red", ...), or the fallback. */
    public static int parseColorOr(String color, int fallback) {
        if (StringUtils.isNotBlank(color)) {
            try {
                return Color.parseColor(color.trim());
            } catch (IllegalArgumentException ignore) {
                // not a colour
            }
        }
        return fallback;
    }

    /** A copy of the drawable tinted with the colour. */
    public static Drawable tintWrap(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    /** A copy of the drawable resource tinted with the colour. */
    public static Drawable tintDrawable(Context context, int resId, int color) {
        return tintWrap(ContextCompat.getDrawable(context, resId), color);
    }

    /** A menu title that shows the icon before the text. */
    public static CharSequence iconTitle(Drawable icon, String title) {
        SpannableString text = new SpannableString("  " + title);
        if (icon != null) {
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            text.setSpan(new ImageSpan(icon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /** A background of the colour with a thin shadow line of the other colour along its bottom. */
    public static Drawable createShadowDrawable(String color, String shadowColor) {
        LayerDrawable drawable = new LayerDrawable(new Drawable[] {
                new ColorDrawable(parseColorOr(shadowColor, Color.GRAY)),
                new ColorDrawable(parseColorOr(color, Color.WHITE)) });
        drawable.setLayerInset(1, 0, 0, 0, 2);
        return drawable;
    }

    /** A background that shades from the first colour at the top to the second at the bottom. */
    public static Drawable gradientDrawable(String topColor, String bottomColor) {
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { parseColorOr(topColor, Color.GRAY), parseColorOr(bottomColor, Color.GRAY) });
    }

    public static void setViewBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    /** The height of the whole screen, bars included. */
    public static int getRealScreenHeight(Activity activity) {
        android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }
}
