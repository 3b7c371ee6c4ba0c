/*
 * Shared state for the loading view: whether it runs, when the current cycle began, and an
 * optional finish request with its callback. The animation reads startTime, the drawer reads the
 * rest, and the view changes them through stop, reset and requestFinish.
 */
package ee.britebex.android.view.loadingview;

import android.content.Context;
import android.os.SystemClock;

import ee.britebex.android.view.BaseParams;

import kotlin.jvm.functions.Function0;

public final class LoadingParams extends BaseParams {

    private boolean running;

    private long startTime;

    /**
     * Null means no finish has been requested. requestFinish sets it and reset clears it.
     */
    private Long fadeStart;

    private Function0 onFinished;

    public LoadingParams(Context context) {
        super(context);
        running = true;
        startTime = SystemClock.uptimeMillis();
    }

    public void stop() {
        running = false;
    }

    /**
     * Restarts the cycle from now and drops any pending finish; onFinished is left unchanged.
     */
    public void reset() {
        running = true;
        startTime = SystemClock.uptimeMillis();
        fadeStart = null;
    }

    public long getStartTime() {
        return startTime;
    }

    public Long getFadeStart() {
        return fadeStart;
    }

    public void requestFinish(Function0 callback) {
        // uptimeMillis is the same clock the drawer uses, so this time and the frame times map
        // onto comparable cycle positions.
        fadeStart = SystemClock.uptimeMillis();
        onFinished = callback;
    }

    public boolean isRunning() {
        return running;
    }

    public Function0 getOnFinished() {
        return onFinished;
    }

    public void setOnFinished(Function0 value) {
        onFinished = value;
    }
}
