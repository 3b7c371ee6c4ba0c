/*
 * Collection base whose final size() returns the subclass's computeSize; AbstractCollection
 * methods such as isEmpty rely on that value.
 */
package app.collections;

import java.util.AbstractCollection;
import java.util.Collection;

import kotlin.jvm.internal.markers.KMutableCollection;

public abstract class SizedCollection extends AbstractCollection implements Collection, KMutableCollection {
    protected SizedCollection() {}

    public abstract int computeSize();

    @Override
    public final int size() {
        return this.computeSize();
    }
}
