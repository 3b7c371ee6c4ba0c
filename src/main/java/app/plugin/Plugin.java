/*
 * Joins Lifecycle and Sink into one plugin type with no members of its own.
 */
package app.plugin;

import app.core.Sink;

public interface Plugin extends Lifecycle, Sink {

}
