/*
 * Builds collections that reject add and remove: zero or one element gets the shared empty or
 * singleton collection, and larger inputs fill a backing chosen by size, an androidx ArrayMap or
 * ArraySet up to 256 entries and a HashMap or HashSet with load factor 1.0 beyond, wrapped in an
 * unmodifiable view.
 */
package app.util2;

import androidx.collection.ArrayMap;
import androidx.collection.ArraySet;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class CollectionFactory {

    public static List singletonList(Object e) {
        return java.util.Collections.singletonList(e);
    }

    public static List listOf(Object... values) {
        final List result;
        int size = values.length;

        // Two or more values keep argument order, duplicates and nulls included.
        switch (size) {
            case 0:
                return Collections.emptyList();
            case 1:
                return Collections.singletonList(values[0]);
            default:
                result = Arrays.asList(values);
                return Collections.unmodifiableList(result);
        }
    }

    public static Map mapOfThree(Object key1, Object value1,
            Object key2, Object value2, Object key3, Object value3) {
        // Entries go in argument order, so a repeated key keeps its last value; keys a, b, a give
        // two entries, with a mapped to value3.
        Map<Object, Object> result = newArrayMap(3, false);

        result.put(key1, value1);
        result.put(key2, value2);
        result.put(key3, value3);

        return Collections.unmodifiableMap(result);
    }

    public static Map mapOfArrays(Object[] keys, Object[] values) {
        int keysLength = keys.length;

        int valuesLength = values.length;

        // Mismatched lengths fail at once; 2 keys and 3 values throw with a message ending "2 !=
        // 3".
        if (keysLength != valuesLength) {
            throw new IllegalArgumentException("Key and values array lengths not equal: " +
                    keysLength + " != " + valuesLength);
        }

        final Map result;

        switch (keysLength) {
            case 0:
                return Collections.emptyMap();
            case 1:
                return Collections.singletonMap(keys[0], values[0]);
            default:
                // Only this branch reaches the fill loop; zero and one entries return directly.
                result = newArrayMap(keysLength, false);
                break;
        }

        for (int index = 0; index < keys.length; index++) {
            result.put(keys[index], values[index]);
        }

        return Collections.unmodifiableMap(result);
    }

    public static Set setOfThree(Object e1, Object e2, Object e3) {
        Set result = newArraySet(3, false);
        // Duplicate elements collapse, so the set may hold fewer than three.
        result.add(e1);
        result.add(e2);
        result.add(e3);
        return Collections.unmodifiableSet(result);
    }

    public static Set setOf(Object... values) {
        int size = values.length;
        final Set result;

        switch (size) {
            case 0:
                return Collections.emptySet();
            case 1:
                return Collections.singleton(values[0]);
            case 2:
                Object first = values[0];
                Object second = values[1];

                result = newArraySet(2, false);
                result.add(first);
                result.add(second);
                return Collections.unmodifiableSet(result);
            case 3:
                return setOfThree(values[0], values[1], values[2]);
            case 4:
                Object e1 = values[0];
                Object e2 = values[1];
                Object e3 = values[2];
                Object e4 = values[3];

                result = newArraySet(4, false);
                result.add(e1);
                result.add(e2);
                result.add(e3);
                result.add(e4);
                return Collections.unmodifiableSet(result);
            // Five or more values go through newArraySet(size, false): 200 values get an ArraySet,
            // 300 a HashSet.
            default:
                result = newArraySet(size, false);
                Collections.addAll(result, values);
                return Collections.unmodifiableSet(result);
        }
    }

    private static Map newArrayMap(int size, boolean ignored) {
        // The boolean is not read, so the cut-off is always 256; with load factor 1.0 the HashMap
        // holds the requested size without resizing.
        return size <= 256 ? new ArrayMap(size) : new java.util.HashMap(size, 1.0f);
    }

    // Small sets use the array-backed set, larger ones a HashSet.
    private static Set newArraySet(int size, boolean defaultLoadFactor) {
        // Every caller here passes false, selecting 256 and load factor 1.0; true would give 128
        // and 0.75. Size 300 builds HashSet(300, 1.0f), whose table rounds up to 512 buckets.
        int maxSizeForArray = true != defaultLoadFactor ? 256 : 128;

        final Set result;
        if (size <= maxSizeForArray) {
            result = new ArraySet(size);
        } else {
            float loadFactor = true != defaultLoadFactor ? 1.0f : 0.75f;
            result = new java.util.HashSet(size, loadFactor);
        }
        return result;
    }
}
