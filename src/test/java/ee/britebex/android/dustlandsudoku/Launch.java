/*
 * Runs MainMenuShot through JUnit from a main method. Each failure's stack trace goes to standard
 * error and one line of outcome goes to standard output. The process exits with status 0 on
 * success and 1 otherwise.
 */
package ee.britebex.android.dustlandsudoku;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** The start command: runs the app under Robolectric and writes what its screen shows (see MainMenuShot). */
public final class Launch {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(MainMenuShot.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.out.println(result.wasSuccessful() ? "Wrote target/main-menu.png" : "The app did not start");
        // The exit status lets a script check whether the app started.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
