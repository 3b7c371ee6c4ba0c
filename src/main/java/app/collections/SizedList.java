package app.collections;

import java.util.AbstractList;
import java.util.List;

import kotlin.jvm.internal.markers.KMutableList;

/**
 * Subclasses provide computeSize for size() and removeAt for removal by index. size() is final.
 */
public abstract class SizedList extends AbstractList implements List, KMutableList {
    protected SizedList() {}

    public abstract int computeSize();

    public abstract Object removeAt(int index);

    @Override
    public final Object remove(int index) {
        return this.removeAt(index);
    }

    @Override
    public final int size() {
        return this.computeSize();
    }
}
