package ee.britebex.android.view.timecounter;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import java.util.Locale;

import ee.britebex.android.view.text.TextView;

/**
 * A themed text showing the time played as m:ss (h:mm:ss from an hour on), ticking each second
 * while started. Times are wall-clock ms (System.currentTimeMillis).
 */
public class TimeCounter extends TextView {
    private long startTime;
    private long elapsed;
    private boolean running;
    private boolean dynamicFontSize;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            showTime();
            if (running) {
                postDelayed(this, 1000L - getTime() % 1000L);
            }
        }
    };

    public TimeCounter(Context context, AttributeSet attrs) {
        super(context, attrs);
        showTime();
    }

    /** The time played in ms. */
    public long getTime() {
        return running ? System.currentTimeMillis() - startTime : elapsed;
    }

    /** The moment the game started, so the time played is now minus it. */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
        this.elapsed = System.currentTimeMillis() - startTime;
        showTime();
    }

    /** The time played so far, in ms. */
    public void setDuration(long duration) {
        this.elapsed = duration;
        this.startTime = System.currentTimeMillis() - duration;
        showTime();
    }

    /** Counts on from the time played so far. */
    public void start() {
        startTime = System.currentTimeMillis() - elapsed;
        running = true;
        removeCallbacks(tick);
        tick.run();
    }

    /** Holds the time played. */
    public void pause() {
        elapsed = getTime();
        running = false;
        removeCallbacks(tick);
        showTime();
    }

    /** When on, the text size follows the view's height. */
    public boolean getDynamicFontSize() {
        return dynamicFontSize;
    }

    public void setDynamicFontSize(boolean dynamicFontSize) {
        this.dynamicFontSize = dynamicFontSize;
        if (dynamicFontSize && getHeight() > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getHeight() * 0.7F);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (dynamicFontSize && h > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, h * 0.7F);
        }
    }

    private void showTime() {
        long seconds = Math.max(0L, getTime()) / 1000L;
        long hours = seconds / 3600L;
        String text = hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60L % 60L, seconds % 60L)
                : String.format(Locale.US, "%d:%02d", seconds / 60L, seconds % 60L);
        setText(text);
    }
}
