/*
 * Loading view that builds its params, bounds, animation and drawer around one shared
 * LoadingParams and passes itself to the drawer as the redraw listener. Running state is switched
 * through setRunning, and startWithCallback arranges a finish with a callback.
 */
package ee.britebex.android.view.loadingview;

import android.content.Context;
import android.util.AttributeSet;

import ee.britebex.android.view.BaseSelectorView;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class LoadingView extends BaseSelectorView {

    private final LoadingParams params;

    private final LoadingBounds bounds;

    private final LoadingAnimation animation;

    private final LoadingDrawer drawer;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        params = new LoadingParams(context);
        bounds = new LoadingBounds(getParams());
        animation = new LoadingAnimation(getParams());
        drawer = new LoadingDrawer(getParams(), getBounds(), animation, this);
    }

    @Override
    protected LoadingParams getParams() {
        return params;
    }

    @Override
    protected LoadingBounds getBounds() {
        return bounds;
    }

    @Override
    protected LoadingDrawer getDrawer() {
        return drawer;
    }

    public void start() {
        setRunning(true);
    }

    public void startWithCallback(final Function0 callback) {

        // This only records a finish request and does not change running; the wrapper runs when
        // the drawer sees the cycle wrap past the request time.
        getParams().requestFinish(new Function0() {
            public Object invoke() {
                finish();
                return Unit.INSTANCE;
            }

            private void finish() {
                // Clearing onFinished first keeps a later frame from invoking the wrapper again;
                // stopping then ends drawing before the caller's callback, which may be null,
                // runs.
                getParams().setOnFinished(null);
                setRunning(false);
                if(callback != null) callback.invoke();
            }
        });
    }

    public void setRunning(boolean value) {
        // True resets the start time and clears any finish request; false only stops, keeping
        // fadeStart. invalidate must be called on the UI thread.
        if (value) getParams().reset();
        else getParams().stop();

        invalidate();
    }
}
