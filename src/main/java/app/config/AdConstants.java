package app.config;

public abstract class AdConstants {
    /**
     * Public and not final, so any code can reassign this value at runtime.
     */
    public static float DEFAULT_THRESHOLD = -0.18F;

}
