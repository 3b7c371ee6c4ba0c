/*
 * Pairs an int position with any object value, possibly null, in an immutable holder; equality,
 * hashing and the text form all use both fields.
 */
package app.collections;

import kotlin.jvm.internal.Intrinsics;

public final class IndexedValue {
    private final int index;
    private final Object value;

    public IndexedValue(int index, Object value) {
        this.index = index;
        this.value = value;
    }

    public final int getIndex() {
        return this.index;
    }

    public final Object getValue() {
        return this.value;
    }

    @Override
    public boolean equals(Object other) {
        // Same instance is equal. Otherwise both the index and the value (compared through
        // Intrinsics.areEqual) must match.
        if (this != other) {
            if (other instanceof IndexedValue) {
                IndexedValue that = (IndexedValue)other;
                if (this.index == that.index && Intrinsics.areEqual(this.value, that.value)) {
                    return true;
                }

                return false;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // The hash is the index times 31 plus the value's hash, with null counting as 0. For
        // example, index 2 with a value hashing to 5 gives 62 + 5 = 67, so objects that are equal
        // by equals also hash equally.
        int result = this.index * 31;
        Object value = this.value;
        int valueHash;
        if (value != null) {
            valueHash = value.hashCode();
        } else {
            valueHash = 0;
        }

        return result + valueHash;
    }

    @Override
    public String toString() {
        return "IndexedValue(index=" + this.index + ", value=" + this.value + ")";
    }
}
