/*
 * A Robolectric runner that starts the app the way a device does, plus helpers to launch it, let
 * it settle and tap views. Before each test, the key store provider is installed, then the base
 * runner sets up the application. The tests call launch(), which registers the providers and
 * builds the launcher activity. settle() and tap() move the main looper forward in steps of its
 * clock.
 */
package ee.britebex.android.dustlandsudoku;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.startup.InitializationProvider;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.Sandbox;

import ee.britebex.android.dustlandsudoku.data.DataProvider;
import keystore.AndroidKeyStoreProvider;

/**
 * Runs a test on the app as Android starts it. The host's part comes first: the device's key store,
 * then the manifest's application, then (in {@link #launch()}) the manifest's providers and the
 * launcher activity.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        // Reflection is used here because the sandbox loads its own copy of the class: install
        // must be called on the sandbox's copy, not on the test's. It runs before super.beforeTest
        // so the provider is in place when the application is created.
        sandbox.bootstrappedClass(AndroidKeyStoreProvider.class).getMethod("install").invoke(null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    /** Creates the manifest's providers, starts the launcher activity and lets it settle. */
    public static ActivityController<SudokuHostActivity> launch() {
        // The authorities are given as strings and must match the manifest's entries for these
        // providers.
        Robolectric.setupContentProvider(DataProvider.class, "ee.britebex.android.dustlandsudoku");
        Robolectric.setupContentProvider(InitializationProvider.class, "ee.britebex.android.dustlandsudoku.androidx-startup");
        // setup() takes the activity through create, start and resume. settle() then runs the work
        // those steps posted.
        ActivityController<SudokuHostActivity> controller = Robolectric.buildActivity(SudokuHostActivity.class).setup();
        settle();
        return controller;
    }

    /**
     * Runs the main looper for three seconds of app time, in steps that leave the app's worker
     * threads (which read the same clock) time to run.
     */
    public static void settle() {
        // Twelve steps of 250 ms make the three seconds.
        for (int step = 0; step < 12; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                // A real sleep of 10 ms per step lets the worker threads run on the wall clock
                // between looper advances.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Sets the interrupt flag again so callers can still see the interruption.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Taps the middle of a view, as a finger would, and lets the app settle. */
    public static void tap(View view) {
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    public static void tap(View view, float x, float y) {
        // The event times come from SystemClock, so they follow the test clock that settle() moves
        // forward.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events share the same down time, with the up 50 ms later, so the view sees one
        // short press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }
}
