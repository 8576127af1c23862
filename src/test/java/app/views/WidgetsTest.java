/*
 * Exercises custom views on a fresh Robolectric HostActivity per test. It covers the font list
 * adapter and its previews, the seek bar's touch mapping, single versus double taps on two image
 * views, undo and redo of typing, the page transformer styles, a fixed-duration scroller, scroll
 * reporting, smooth scrolling of an HTML view and a typeface span. The layout helper forces a 480
 * by 800 pixel measure and layout, so sizes and positions are predictable. Checks that wait on
 * posted tap or scroll work idle the main looper first.
 */
package app.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.config.PageTransition;
import app.host.HostActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private HostActivity host;

    @Before public void start() {
        // setup takes the activity through create, start and resume, so its reader session is
        // ready.
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    private static void layout(View view) {
        // EXACTLY specs make the view take 480 by 800 whatever it asks for; layout then places it
        // at the origin.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** The preview measures its text, which needs the real graphics. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test public void theFontListShowsEachFaceAndReportsTheChoice() {
        // Together with the sans-serif face already in the settings, this gives the two rows
        // checked below, with the Serif row first.
        host.getReaderSession().getSettings().getFonts().addFace("serif").setDisplayName("Serif");
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        FontListAdapter adapter = new FontListAdapter(list, host, host.getReaderSession(), null);
        List<String> chosen = new ArrayList<>();
        // Collects the font name each row click reports.
        adapter.setSelectionListener((view, fontName) -> chosen.add(fontName));
        list.setAdapter(adapter);
        ((FrameLayout) host.findViewById(android.R.id.content)).addView(list);
        // The list must be attached and laid out before findViewHolderForAdapterPosition returns
        // holders for both rows.
        layout(list);

        assertEquals(2, adapter.getItemCount());
        FontListAdapter.FontViewHolder first = (FontListAdapter.FontViewHolder) list.findViewHolderForAdapterPosition(0);
        FontListAdapter.FontViewHolder second = (FontListAdapter.FontViewHolder) list.findViewHolderForAdapterPosition(1);
        // Each row draws the name of its face in that face, in the order of the names.
        assertTrue(drawn(first.getLabel()).startsWith("Serif in "));
        assertTrue(drawn(second.getLabel()).startsWith("sans-serif in "));
        // substring(6) of "Serif in X" and substring(11) of "sans-serif in Y" both leave "in" and
        // the typeface, so this asserts the two rows draw in different typefaces.
        assertNotEquals(drawn(first.getLabel()).substring(6), drawn(second.getLabel()).substring(11));
        // Only the row of the selected face shows an icon, at first the first row.
        assertNotNull(first.getIcon().getDrawable());
        assertNull(second.getIcon().getDrawable());
        // A row bound again keeps one layout listener, for its new place.
        adapter.onBindViewHolder(first, 0);
        // Reads the label's private listener list by reflection; rebinding must replace the layout
        // listener, not add a second one.
        Object listeners = org.robolectric.util.ReflectionHelpers.getField(first.getLabel(), "mListenerInfo");
        assertEquals(1, org.robolectric.util.ReflectionHelpers.<List<?>>getField(listeners, "mOnLayoutChangeListeners").size());

        // Clicking the second row reports its name once and moves the icon to it.
        second.itemView.performClick();
        assertEquals(List.of("sans-serif"), chosen);
        assertNull(first.getIcon().getDrawable());
        assertNotNull(second.getIcon().getDrawable());
    }

    private static String drawn(FontPreviewView label) {
        StringBuilder text = new StringBuilder();
        // The Canvas subclass records each drawText call with its paint's typeface instead of
        // drawing pixels, so drawn returns text such as "Serif in" followed by the typeface.
        label.draw(new Canvas(Bitmap.createBitmap(480, 48, Bitmap.Config.ARGB_8888)) {
            @Override public void drawText(String drawnText, float x, float y, Paint paint) {
                text.append(drawnText).append(" in ").append(paint.getTypeface());
            }
        });
        return text.toString();
    }

    private static void touch(View view, int action, long downTime, long at) {
        // One pointer at (10, 10) with no meta state; separate downTime and at values let a test
        // space a tap's down and up.
        view.onTouchEvent(MotionEvent.obtain(downTime, at, action, 10, 10, 0));
    }

    @Test public void theSeekBarsEndsGiveItsRange() {
        SeekBarView bar = new SeekBarView(host);
        // A bar 200 px wide: touches at 11, 100 and 189 must report 0, 50 and 100, so (100 - 11) /
        // (189 - 11) = 0.5 maps to the middle.
        bar.layout(0, 0, 200, 24);
        List<Integer> positions = new ArrayList<>();
        bar.setOnSeekBarChangeListener((view, progress) -> positions.add(progress));
        for (float x : new float[] { 11, 100, 189 }) {
            // Only ACTION_DOWN events are sent, and each one reports a progress.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 12, 0));
        }
        assertEquals(List.of(0, 50, 100), positions);
    }

    @Test public void imagesTellASingleTapFromADoubleTap() {
        List<String> taps = new ArrayList<>();
        // Both image views report a double tap through onStart and a single tap through onStop.
        LifecycleListener listener = new LifecycleListener() {
            @Override public void onStart() {
                taps.add("double");
            }

            @Override public void onStop() {
                taps.add("single");
            }
        };
        TapImageView tapImage = new TapImageView(host, null);
        ScreenTapImageView screenImage = new ScreenTapImageView(host);
        for (View image : new View[] { tapImage, screenImage }) {
            ((ImageViewTaps) () -> listener).apply(image);
            long now = SystemClock.uptimeMillis();
            touch(image, MotionEvent.ACTION_DOWN, now, now);
            touch(image, MotionEvent.ACTION_UP, now, now + 50);
            // Idling 500 ms lets the delayed single-tap decision run, so one tap is heard as
            // single.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            now = SystemClock.uptimeMillis();
            touch(image, MotionEvent.ACTION_DOWN, now, now);
            touch(image, MotionEvent.ACTION_UP, now, now + 50);
            // A second tap 100 ms after the first is reported once, as double, not as two singles.
            touch(image, MotionEvent.ACTION_DOWN, now + 100, now + 100);
            touch(image, MotionEvent.ACTION_UP, now + 100, now + 150);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(List.of("single", "double", "single", "double"), taps);

        // The image fills the width, keeping its proportions.
        ColorDrawable picture = new ColorDrawable() {
            @Override public int getIntrinsicWidth() {
                return 200;
            }

            @Override public int getIntrinsicHeight() {
                return 100;
            }
        };
        // A 200 by 100 drawable in a 480-wide view must measure 480 * 100 / 200 = 240 high.
        screenImage.setImageDrawable(picture);
        layout(screenImage);
        assertEquals(240, screenImage.getMeasuredHeight());
        // reset leaves the view with no drawable.
        screenImage.reset();
        assertNull(screenImage.getDrawable());
    }

    /** Sets the tap listener of either image view. */
    private interface ImageViewTaps {
        LifecycleListener listener();

        default void apply(View image) {
            // The two view classes share no setter type here, so instanceof chooses the cast.
            if (image instanceof TapImageView) {
                ((TapImageView) image).setOnScreenTapListener(listener());
            } else {
                ((ScreenTapImageView) image).setOnScreenTapListener(listener());
            }
        }
    }

    @Test public void typingCanBeUndoneAndRedone() {
        EditText field = new EditText(host);
        // The watcher is attached to the field's text; each append below is one undo step.
        UndoRedoWatcher watcher = new UndoRedoWatcher(field);
        assertFalse(watcher.canUndo());
        field.getText().append("In the");
        field.getText().append(" beginning");
        // Each undo takes back one append, and the two redos replay both.
        watcher.undo();
        assertEquals("In the", field.getText().toString());
        watcher.undo();
        assertEquals("", field.getText().toString());
        assertFalse(watcher.canUndo());
        watcher.redo();
        watcher.redo();
        assertEquals("In the beginning", field.getText().toString());
        assertFalse(watcher.canRedo());
    }

    @Test public void pagesScrollAndMoveAsTheirStylesSay() {
        View page = new TextView(host);
        layout(page);
        StylePageTransformer transformer = new StylePageTransformer(PageTransition.FADE);
        // FADE at position 1.0 gives alpha 0 and translationX 480, the page's width.
        transformer.transformPage(page, 1.0F);
        assertEquals(0.0F, page.getAlpha(), 0.001F);
        assertEquals(480.0F, page.getTranslationX(), 0.001F);
        transformer.setStyle(PageTransition.DEPTH);
        // DEPTH at 0.5 gives alpha 0.5 and scale 0.875.
        transformer.transformPage(page, 0.5F);
        assertEquals(0.5F, page.getAlpha(), 0.001F);
        assertEquals(0.875F, page.getScaleX(), 0.001F);
        transformer.setStyle(PageTransition.FLOW);
        // The same transformer is reused; setStyle switches its style between calls.
        transformer.transformPage(page, 0.5F);
        assertEquals(-15.0F, page.getRotationY(), 0.001F);

        FixedDurationScroller scroller = new FixedDurationScroller(host, new LinearInterpolator());
        scroller.setDuration(400);
        // The 50 ms asked of startScroll gives way to the fixed 400 ms set above.
        scroller.startScroll(0, 0, 100, 0, 50);
        assertEquals(400, scroller.getDuration());

        ObservableScrollView scroll = new ObservableScrollView(host);
        TextView tall = new TextView(host);
        // A 4000 px child in an 800 px high view leaves room to scroll down to 300.
        tall.setHeight(4000);
        scroll.addView(tall);
        layout(scroll);
        List<String> bounds = new ArrayList<>();
        // The listener receives the new and old offsets; one scrollTo yields exactly one report.
        scroll.setScrollViewListener((view, left, top, oldLeft, oldTop) -> bounds.add(top + " from " + oldTop));
        scroll.scrollTo(0, 300);
        assertEquals(List.of("300 from 0"), bounds);

        // A page asked to scroll smoothly ends where it was asked to.
        HtmlView web = new HtmlView(host);
        layout(web);
        // true asks for a smooth scroll; idling a second of looper time lets it reach 300.
        web.setVerticalPosition(300, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(300, web.getScrollYPosition());

        TextPaint paint = new TextPaint();
        // The size 20 is scaled by the display density, so the paint ends at 20 times density
        // pixels.
        new CustomTypefaceSpan(Typeface.DEFAULT_BOLD, host, 20).updateDrawState(paint);
        assertEquals(Typeface.DEFAULT_BOLD, paint.getTypeface());
        assertEquals(20 * host.getResources().getDisplayMetrics().density, paint.getTextSize(), 0.01F);
    }
}
