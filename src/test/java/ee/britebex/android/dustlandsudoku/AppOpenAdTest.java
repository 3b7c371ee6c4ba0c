/*
 * Starts the app, sends it to the background for four minutes of looper time, brings it back, and
 * tells whether an app-open ad showed. It knows by checking whether the ad's last-shown time in
 * shared preferences changed. AppOpenAdPremiumTest uses the same helper.
 */
package ee.britebex.android.dustlandsudoku;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/** The app-open ad when the app comes back to the foreground (a JVM of its own: see the pom). */
@RunWith(AppTestRunner.class)
@Config(instrumentedPackages = {"app.ads", "app.core", "app.launch"}) // their clock reads follow the test clock
public class AppOpenAdTest {

    /**
     * Sends the started app to the background for longer than the break between two app-open ads,
     * then back; answers whether an app-open ad showed on its return.
     */
    static boolean appOpenShownOnComingBack() {
        ActivityController<SudokuHostActivity> app = AppTestRunner.launch();
        SudokuHostActivity activity = app.get();
        // The activity is paused and then stopped, in the order Android uses when the app goes to
        // the background.
        app.pause().stop();
        // Moves the main looper's clock forward four minutes while the app is stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        // Reads the last-shown time only after the time away, so that an ad shown during launch
        // doesn't count.
        long before = lastShown(activity);
        app.start().resume();
        AppTestRunner.settle();
        // A changed timestamp means the ad's show path ran on the return.
        return lastShown(activity) != before;
    }

    private static long lastShown(SudokuHostActivity activity) {
        // Gives 0 when the key has never been written, so an ad shown for the first time also
        // counts as a change.
        return activity.getSharedPreferences("ad_data", 0).getLong("app_open_ad_last_shown", 0L);
    }

    @Test
    public void showsWhenTheAppComesBack() {
        assertTrue(appOpenShownOnComingBack());
    }
}
