/*
 * Launches the app with AppTestRunner on a 360 by 720 dp, xhdpi screen, using native graphics. It
 * draws the activity's decor view into a bitmap and saves it as a PNG under target.
 */
package ee.britebex.android.dustlandsudoku;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as Android would and writes the screen it shows to target/main-menu.png. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class MainMenuShot {
    @Test
    public void writeScreen() throws Exception {
        View screen = AppTestRunner.launch().get().getWindow().getDecorView();
        // The bitmap takes the decor view's size after launch, so the view must already be laid
        // out; a zero size would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must exist, or FileOutputStream throws and the test fails.
        try (FileOutputStream out = new FileOutputStream("target/main-menu.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
