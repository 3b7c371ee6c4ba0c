package app.collections;

import java.util.AbstractCollection;
import java.util.Collection;

import markers.MutableMarker;

/**
 * size() is final and forwards to computeSize, so subclasses give their count there.
 */
public abstract class SizedCollection extends AbstractCollection implements Collection, MutableMarker {
    protected SizedCollection() {}

    public abstract int computeSize();

    @Override
    public final int size() {
        return this.computeSize();
    }
}
