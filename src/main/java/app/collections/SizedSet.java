/*
 * Set base whose final size() returns computeSize, so subclasses cannot override size directly.
 */
package app.collections;

import java.util.AbstractSet;
import java.util.Set;

import kotlin.jvm.internal.markers.KMutableSet;

public abstract class SizedSet extends AbstractSet implements Set, KMutableSet {
    protected SizedSet() {}

    public abstract int computeSize();

    @Override
    public final int size() {
        return this.computeSize();
    }
}
