/*
 * One callback for code that changes drawn state and needs the view redrawn.
 */
package app.config;

/**
 * Asks for the next frame to be drawn.
 */
public interface RedrawListener {
    void requestRedraw();
}
