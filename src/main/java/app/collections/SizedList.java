package app.collections;

import java.util.AbstractList;
import java.util.List;

import markers.MutableMarker;

/**
 * Subclasses provide computeSize for size() and getElement for element access. size() is final.
 */
public abstract class SizedList extends AbstractList implements List, MutableMarker {
    protected SizedList() {}

    public abstract int computeSize();

    public abstract Object getElement(int index);

    @Override
    public final Object remove(int index) {
        return this.getElement(index);
    }

    @Override
    public final int size() {
        return this.computeSize();
    }
}
