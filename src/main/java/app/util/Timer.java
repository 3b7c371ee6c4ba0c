/*
 * Declares one method, stop, with no arguments and no result.
 */
package app.util;

/**
 * What a prompt shown during a game can stop: the game's timer.
 */
public interface Timer {
    void stop();
}
