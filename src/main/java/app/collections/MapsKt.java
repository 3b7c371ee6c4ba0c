/*
 * Gathers map helpers as static methods, each forwarding its arguments unchanged to PlatformMaps
 * or BasicMaps. The class is abstract and holds no logic, so copying and capacity behaviour live
 * in those two classes.
 */
package app.collections;

import java.util.Map;

import kotlin.Pair;

public abstract class MapsKt extends MapsJvmBase {

  public static <K,V> Map<K,V> optimizeReadOnlyMap(Map<K,V> map) {
    return PlatformMaps.optimizeReadOnlyMap(map);
  }

  public static <K,V> Map<K,V> emptyMap() {
    return PlatformMaps.emptyMap();
  }

  public static int mapCapacity(int expectedSize) {
    return PlatformMaps.mapCapacity(expectedSize);
  }

  public static <K, V> Map<K, V> createEmptyMap() {
    return BasicMaps.createEmptyMap();
  }

  /**
   * The result is typed Object rather than V, so callers must cast it.
   */
  public static <K, V> Object getValueOrFail(Map<K, V> map, K key) {
    return BasicMaps.getValueOrFail(map, key);
  }

  public static <K, V> Map<K, V> mapOf(Pair<? extends K, ? extends V>... pairs) {
    return BasicMaps.mapOf(pairs);
  }

  public static <K, V> Map<K, V> plusPair(Map<K, V> map, Pair<? extends K, ? extends V> pair) {
    return BasicMaps.plusPair(map, pair);
  }

  public static <K, V> Map<K, V> toMap(Iterable<? extends Pair<? extends K, ? extends V>> pairs) {
    return BasicMaps.toMap(pairs);
  }

  public static <K, V> Map<K, V> toMutableMap(Map<K, V> map) {
    return BasicMaps.toMutableMap(map);
  }
}
