/*
 * Closes a resource after work that may have failed. A null resource is skipped. With no earlier
 * failure, an exception from close propagates; with one, the close exception is added to it as
 * suppressed, so the original failure is not lost.
 */
package app.io;

import kotlin.ExceptionsKt;

import java.io.Closeable;

public abstract class Closeables {
    public static final void closeQuietly(Closeable closeable, Throwable cause) {
        try {
            if (closeable == null) {
                return;
            }
            if (cause == null) {
                closeable.close();
                return;
            }
            try {
                closeable.close();
            } catch (Throwable closeException) {
                ExceptionsKt.addSuppressed(cause, closeException);
            }
        } catch (Throwable thrown) {
            // Whatever escaped, including a checked IOException from close, is rethrown unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception from close() without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
