package app.collections;

import java.util.Map;

import markers.MappedMarker;

/**
 * Marker-tagged Map that adds removeKey alongside the standard Map methods.
 */
interface MutableMapBase extends Map, MappedMarker {
  Object removeKey(Object key);
}
