/*
 * Raw map contract that adds removeKey, which returns an Object.
 */
package app.collections;

import java.util.Map;

import kotlin.jvm.internal.markers.KMappedMarker;

interface MutableMapBase extends Map, KMappedMarker {
  Object removeKey(Object key);
}
