/*
 * Abstract raw Collection base, marked with KMappedMarker, declaring no members.
 */
package app.collections;

import java.util.Collection;

import kotlin.jvm.internal.markers.KMappedMarker;

public abstract class ReadOnlyCollection implements Collection, KMappedMarker {
}
