package app.util;

/**
 * What a prompt shown during a game can stop: the game's timer. Nothing to do by default.
 */
public interface Timer {
    default void stop() {
    }
}
