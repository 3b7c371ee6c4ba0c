/*
 * Returns the current process name, cached in a static field once found: API 28 and up ask
 * Application.getProcessName, older releases read the first line of /proc/<pid>/cmdline.
 */
package app.util2;

import android.app.Application;
import android.os.Build;
import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public abstract class ProcessNames {

    private static int cachedPid = 0;
    private static String cachedProcessName;

    public static String getProcessName() {
        if (cachedProcessName == null) {
            if (Build.VERSION.SDK_INT >= 28) {
                cachedProcessName = Application.getProcessName();
            } else {
                // The pid has its own cache, with 0 meaning not read yet.
                int pid = cachedPid != 0 ? cachedPid : (cachedPid = android.os.Process.myPid());

                // Older platforms: read the name from /proc/<pid>/cmdline.
                BufferedReader reader = null;
                String name = null;
                try {
                    if (pid > 0) {
                        String cmdlinePath = "/proc/" + pid + "/cmdline";
                        // StrictMode permits disk reads only while the reader opens; the prior
                        // policy returns even if opening throws.
                        StrictMode.ThreadPolicy original = StrictMode.allowThreadDiskReads();
                        try {
                            reader = new BufferedReader(new FileReader(cmdlinePath));
                        } finally {
                            StrictMode.setThreadPolicy(original);
                        }

                        String nulPaddedAppName = reader.readLine();
                        r3.n_2.k(nulPaddedAppName);
                        // trim removes leading and trailing characters up to U+0020, which covers
                        // the NUL padding.
                        name = nulPaddedAppName.trim();
                    }
                } catch (IOException e) {
                    // ignored
                } finally {
                    l_2.a(reader);
                }
                // A failed read or non-positive pid stores null, so the next call tries again.
                cachedProcessName = name;
            }
        }
        return cachedProcessName;
    }
}
