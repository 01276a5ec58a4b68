/*
 * Compact sorted map from extensions to their values for one extendable message type, backed by a
 * single Object array. Keys sit in sorted order at [0, size), matching values at [size, 2*size),
 * and any spare slots at the end. Lookups binary-search the key half, so the extensions must be
 * mutually comparable.
 */
package com.braranor.wire;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class ExtensionMap<T extends ExtendableMessage<?>> {
    
    private static final int INITIAL_SIZE = 1;
    
    private Object[] data;
    private int size;

    /**
     * Starts with one entry in a two-slot array; the first later insert doubles the array.
     */
    public <E> ExtensionMap(Extension<T, E> extension, E value) {
        data = new Object[INITIAL_SIZE * 2];
        data[0] = extension;
        data[1] = value;
        size = 1;
    }
    
    @SuppressWarnings("unchecked")
    public ExtensionMap(ExtensionMap<T> map) {
        // clone copies the array itself but shares the extension and value objects.
        data = map.data.clone();
        size = map.size;
    }

    /**
     * Trace: inserting B at index 1 into [A,C,a,c] grows the array to length 8 and copies A. It
     * then moves c two slots right and shifts C and a one slot right. Finally it sets B at 1 and b
     * at 4, giving [A,B,C,a,b,c,-,-].
     */
    private <E> void insert(Extension<T, E> extension, E value, int index) {
        Object[] temp = data;
        if (data.length < (size + 1) * 2) {
            temp = new Object[data.length * 2];
            System.arraycopy(data, 0, temp, 0, index);
        }
        if (index < size) {
            System.arraycopy(data, size + index, temp, size + index + 2, size - index);
            System.arraycopy(data, index, temp, index + 1, size);
        } else {
            System.arraycopy(data, size, temp, size + 1, size);
        }
        ++size;
        data = temp;
        data[index] = extension;
        data[size + index] = value;
    }

    public boolean equals(Object that) {
        if (!(that instanceof ExtensionMap))
            return false;
        if (size != ((ExtensionMap<?>) that).size)
            return false;
        for (int i = 0; i < size * 2; ++i) {
            if (!data[i].equals(((ExtensionMap<?>) that).data[i]))
                return false;
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    public <E> E get(Extension<T, E> extension) {
        // Returns null both when the extension is absent and when its stored value is null.
        int i = Arrays.binarySearch(data, 0, size, extension);
        return i < 0 ? null : (E) data[size + i];
    }

    @SuppressWarnings("unchecked")
    public Extension<T, ?> getExtension(int index) {
        if (index < 0 || index >= size)
            throw new IndexOutOfBoundsException("" + index);
        return (Extension<T, ?>) data[index];
    }

    public Object getExtensionValue(int index) {
        if (index < 0 || index >= size)
            throw new IndexOutOfBoundsException("" + index);
        return data[size + index];
    }

    @SuppressWarnings("unchecked")
    public List<Extension<T, ?>> getExtensions() {
        List<Extension<T, ?>> result = new ArrayList<Extension<T, ?>>(size);
        for (int i = 0; i < size; ++i)
            result.add((Extension<T, ?>) data[i]);
        // The returned list is an unmodifiable copy in key order; later puts do not change it.
        return Collections.unmodifiableList(result);
    }

    public int hashCode() {
        int hash = 0;
        for (int i = 0; i < size * 2; ++i)
            hash = hash * 37 + data[i].hashCode();
        return hash;
    }

    public <E> void put(Extension<T, E> extension, E value)
    {
        // A negative result encodes the insertion point as -(point+1), which -(i+1) recovers. An
        // existing key just has its value replaced.
        int i = Arrays.binarySearch(data, 0, size, extension);
        if (i >= 0) {
            data[size + i] = value;
        } else {
            insert(extension, value, -(i + 1));
        }

    }

    public int size() {
        return size;
    }

    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("{");
        String sep = "";
        for (int i = 0; i < size; ++i) {
            result.append(sep);
            result.append(((Extension<?,?>) data[i]).getTag());
            result.append("=");
            result.append(data[size + i]);
            sep = ", ";
        }
        result.append("}");
        return result.toString();
    }

}
