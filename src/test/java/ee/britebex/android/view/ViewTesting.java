/*
 * Shared helpers for the view tests: a test theme whose twelve colours are all different, exact
 * measure and layout, a canvas that records paint colours, and touch sequences on the SystemClock
 * time base. drawnColors only works after layout, since its canvas takes the view's size.
 */
package ee.britebex.android.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

import theme.Theme;

/** Test support: a theme of distinct colours, a canvas that keeps the colours drawn, touches. */
public final class ViewTesting {
    private ViewTesting() {
    }

    /** Colour i (1..12) of the theme is 0xFF0000i0. */
    public static Theme testTheme() {
        return new Theme(7, false, "test", 0xFF000010, 0xFF000020, 0xFF000030, 0xFF000040, 0xFF000050,
                0xFF000060, 0xFF000070, 0xFF000080, 0xFF000090, 0xFF0000A0, 0xFF0000B0, 0xFF0000C0);
    }

    public static void layout(View view, int width, int height) {
        // Both measure specs are EXACTLY, so the view gets exactly this size whatever it asks for.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** Draws the view and returns the paint colours of its drawing calls. */
    public static Set<Integer> drawnColors(View view) {
        ColorCanvas canvas = new ColorCanvas(view.getWidth(), view.getHeight());
        view.draw(canvas);
        return canvas.colors;
    }

    /** A down, moves through the given x values, and an up there, 50 ms apart, at height y. */
    public static void drag(View view, float y, float... xs) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, xs[0], y, 0));
        for (int i = 1; i < xs.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50L * i, MotionEvent.ACTION_MOVE, xs[i], y, 0));
        }
        // The times are spaced 50 ms apart. For three xs, the moves come at +50 and +100 and the
        // up at +150, at the last x. With one x there is no move, which makes a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50L * xs.length, MotionEvent.ACTION_UP, xs[xs.length - 1], y, 0));
    }

    /**
     * Records the paint colour of five drawing calls and draws nothing for them. Any other drawing
     * call reaches the real bitmap and is not recorded.
     */
    private static final class ColorCanvas extends Canvas {
        final Set<Integer> colors = new HashSet<>();

        ColorCanvas(int width, int height) {
            // Each side is at least 1, because createBitmap throws for a zero side. An unlaid view
            // still gets a 1 by 1 canvas.
            super(Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
            colors.add(paint.getColor());
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            colors.add(paint.getColor());
        }

        @Override
        public void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
            colors.add(paint.getColor());
        }

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            colors.add(paint.getColor());
        }

        @Override
        public void drawPath(Path path, Paint paint) {
            colors.add(paint.getColor());
        }
    }
}
