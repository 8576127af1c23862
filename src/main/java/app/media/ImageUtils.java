package app.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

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

    /** The height of the whole screen, bars included. */
    public static int getRealScreenHeight(Activity activity) {
        android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }
}
