/*
 * Exposes a static float-to-int entry point that forwards straight to the superclass method.
 */
package j9;

public abstract class a_2 extends c_2 {
    public static int a(float f) {
        return c_2.a(f);
    }
}
