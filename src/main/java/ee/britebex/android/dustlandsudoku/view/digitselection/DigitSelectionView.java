/*
 * Draws nine digit keys across the view's width and turns touches into digit callbacks. onDraw
 * sizes everything from the smaller of key width and view height. It marks the active digit and
 * shows under each key how many of that digit remain out of nine, based on the used-count map. A
 * GestureDetector maps a tap's x position to a key and a long press to 0. Either result goes to
 * the listener if one is set.
 */
package ee.britebex.android.dustlandsudoku.view.digitselection;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import theme.Theme;
import theme.Themeable;

/**
 * A row of nine digit keys, each with the count still to place under it. A tap selects the key's
 * digit; a long press on any key sends 0, which erases. The active digit is drawn on an accent
 * circle, a used-up digit in the inactive colour.
 */
public class DigitSelectionView extends View implements Themeable {
    private Theme theme = new Theme();
    /**
     * Null means no digit is active. Otherwise it is compared by value with each key in onDraw.
     */
    private Integer activeDigit;
    private Map<Integer, Integer> usedDigits = new HashMap<>();
    private boolean showRemainingDigits = true;
    private boolean animationsEnabled = true;
    private OnDigitSelectedListener onDigitSelectedListener;

    private final Paint digitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private final GestureDetector detector;

    public DigitSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new Gestures());
        // Every tap is a digit, also two quick taps.
        detector.setOnDoubleTapListener(null);
    }

    public interface OnDigitSelectedListener {
        void onDigitSelected(int digit);
    }

    public void setOnDigitSelectedListener(OnDigitSelectedListener listener) {
        onDigitSelectedListener = listener;
    }

    public Integer getActiveDigit() {
        return activeDigit;
    }

    public void setActiveDigit(Integer digit) {
        activeDigit = digit;
        invalidate();
    }

    public void setShowRemainingDigits(boolean show) {
        showRemainingDigits = show;
        invalidate();
    }

    public void setAnimationsEnabled(boolean enabled) {
        animationsEnabled = enabled;
    }

    /**
     * How often each digit is on the board; a digit is used up at 9.
     */
    public void setUsedDigits(Map<Integer, Integer> usedDigits) {
        // Kept as given. It must not be null, since remaining reads it on every draw.
        this.usedDigits = usedDigits;
        invalidate();
    }

    private int remaining(int digit) {
        Integer used = usedDigits.get(digit);
        // A missing entry counts as 0 used, giving 9. Counts above 9 clamp to 0, so 11 uses also
        // show 0.
        return Math.max(0, 9 - (used == null ? 0 : used));
    }

    @Override
    public Theme getTheme() {
        return theme;
    }

    @Override
    public void setTheme(Theme theme) {
        this.theme = theme;
        invalidate();
    }

    private float keyWidth() {
        return getWidth() / 9F;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float key = keyWidth();
        float height = getHeight();
        // Example: a width of 900 and a height of 60 give key 100, radius 27, digit text 30 and
        // count text 12.
        float radius = Math.min(key, height) * 0.45F;
        digitPaint.setTextSize(Math.min(key, height) * 0.5F);
        countPaint.setTextSize(Math.min(key, height) * 0.2F);
        circlePaint.setColor(theme.getAccentColor());
        for (int digit = 1; digit <= 9; digit++) {
            // Digit 1 sits half a key in and digit 9 sits 8.5 keys in, so the nine keys tile the
            // width.
            float centerX = key * (digit - 0.5F);
            float centerY = height / 2F;
            boolean active = activeDigit != null && activeDigit == digit;
            if (active) {
                canvas.drawCircle(centerX, centerY, radius, circlePaint);
            }
            int left = remaining(digit);
            digitPaint.setColor(active ? theme.getBackgroundColor()
                    : left == 0 ? theme.getInactiveColor() : theme.getTextColor());
            drawCentered(canvas, Integer.toString(digit), centerX, centerY, digitPaint);
            if (showRemainingDigits) {
                countPaint.setColor(active ? theme.getBackgroundColor() : theme.getSecondaryColor());
                drawCentered(canvas, Integer.toString(left), centerX, centerY + radius * 0.7F, countPaint);
            }
        }
    }

    private void drawCentered(Canvas canvas, String text, float x, float y, Paint paint) {
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // Subtracting the text bounds' exact center puts the glyphs' visible middle on (x, y)
        // rather than on the baseline.
        canvas.drawText(text, x - textBounds.exactCenterX(), y - textBounds.exactCenterY(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Always consumes the event so the view keeps receiving the rest of the gesture.
        return true;
    }

    private void select(int digit) {
        if (onDigitSelectedListener != null) {
            onDigitSelectedListener.onDigitSelected(digit);
        }
    }

    private final class Gestures extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            float key = keyWidth();
            if (key > 0) {
                // Example: with key 100, x 250 gives 3. A touch past the left or right edge gives
                // 1 or 9.
                select(Math.max(1, Math.min(9, (int) (e.getX() / key) + 1)));
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // After a long press the detector skips onSingleTapUp for that touch, so only 0 is
            // sent.
            select(0);
        }
    }
}
