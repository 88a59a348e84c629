package unnamed;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keys are kept in ascending order in the first size slots, with values alongside. Removal marks a
 * slot DELETED and sets needsCompaction, and gc() squeezes those slots out later, so indices can
 * shift after any call that runs gc().
 */
public class SparseMap<E> implements Cloneable {
  /**
   * Tombstone for removed slots. It is compared by identity, so no stored value can ever equal it.
   */
  public static final Object DELETED = new Object();
  public boolean needsCompaction = false;
  public int[] keys;
  public Object[] values;
  public int size;

  public SparseMap() {
    this(10);
  }

  public SparseMap(int initialCapacity) {
    if (initialCapacity == 0) {
      keys = ArrayUtils.EMPTY_INTS;
      values = ArrayUtils.EMPTY_OBJECTS;
    } else {
      initialCapacity = ArrayUtils.idealIntArraySize(initialCapacity);
      keys = new int[initialCapacity];
      values = new Object[initialCapacity];
    }
  }

  public void setValueAt(int index, E value) {
    if (needsCompaction) {
      gc();
    }

    values[index] = value;
  }

  public int size() {
    if (needsCompaction) {
      gc();
    }

    return size;
  }

  public E valueAt(int index) {
    if (needsCompaction) {
      gc();
    }

    return (E) values[index];
  }

  public void append(int key, E value) {
    int size = this.size;

    // Only a key above the current last key can simply be placed at the end. Any other key goes
    // through put() so the order stays sorted.
    if (size != 0 && key <= keys[size - 1]) {
      put(key, value);
      return;
    }

    // Compact only when the arrays are full, since gc() may free room and avoid the copy below.
    if (needsCompaction && size >= keys.length) {
      gc();
    }

    int pos = this.size;
    if (pos >= keys.length) {
      int n = ArrayUtils.idealIntArraySize(pos + 1);

      int[] nkeys = new int[n];
      Object[] nvalues = new Object[n];

      System.arraycopy(keys, 0, nkeys, 0, keys.length);
      System.arraycopy(values, 0, nvalues, 0, values.length);

      keys = nkeys;
      values = nvalues;
    }

    keys[pos] = key;
    values[pos] = value;
    this.size = pos + 1;
  }

  public void clear() {
    int n = size;
    Object[] values = this.values;

    // Values are nulled so the map holds no references after clearing. Keys are left as they are
    // because size hides them.
    for (int i = 0; i < n; i++) {
      values[i] = null;
    }

    size = 0;
    needsCompaction = false;
  }

  @Override
  public SparseMap<E> clone() {
    SparseMap<E> clone = null;
    try {
      clone = (SparseMap<E>) super.clone();
      // Both arrays are copied, so later inserts and removals do not affect each other. The value
      // objects themselves stay shared.
      clone.keys = keys.clone();
      clone.values = values.clone();
    } catch (CloneNotSupportedException cnse) {
      throw new AssertionError(cnse);
    }
    return clone;
  }

  public boolean containsKey(int key) {
    return indexOfKey(key) >= 0;
  }

  public boolean containsValue(E value) {
    return indexOfValue(value) >= 0;
  }

  /** @deprecated Use {@link #deleteKey(int)} instead. */
  @Deprecated
  public void delete(int key) {
    deleteKey(key);
  }

  /** Garbage collect all removed items from this map. */
  public final void gc() {
    int n = size;
    int o = 0;
    int[] keys = this.keys;
    Object[] values = this.values;

    // Compacts in place while keeping key order. For example, keys [1,2,3] with 2 deleted become
    // [1,3] and size 2.
    for (int i = 0; i < n; i++) {
      Object val = values[i];

      if (val != DELETED) {
        if (i != o) {
          keys[o] = keys[i];
          values[o] = val;
          // Clears the vacated slot so the moved value is not referenced twice.
          values[i] = null;
        }

        o++;
      }
    }

    needsCompaction = false;
    size = o;
  }

  public @Nullable E get(int key) {
    return getOrDefault(key, null);
  }

  public E getOrDefault(int key, E defaultValue) {
    // No gc() here, so a hit may land on a tombstone. That case is treated as missing and returns
    // defaultValue.
    int i = ArrayUtils.binarySearch(keys, size, key);

    if (i >= 0) {
      Object value = values[i];

      if (value != DELETED) {
        defaultValue = (E) value;
      }
    }

    return defaultValue;
  }

  /**
   * Returns the index for which {@link #keyAt} would return the specified key, or a negative number
   * if the specified key is not mapped.
   */
  public int indexOfKey(int key) {
    if (needsCompaction) {
      gc();
    }

    return ArrayUtils.binarySearch(keys, size, key);
  }

  /**
   * Returns an index for which {@link #valueAt} would return the specified value, or a negative
   * number if no keys map to the specified value. Beware that this is a linear search, unlike
   * lookups by key, and that multiple keys can map to the same value and this will find only one of
   * them. Note also that unlike most collections' {@code indexOf} methods, this method compares
   * values using {@code ==} rather than {@code equals}.
   */
  public int indexOfValue(E value) {
    if (needsCompaction) {
      gc();
    }

    for (int i = 0; i < size; i++) {
      if (values[i] == value) {
        return i;
      }
    }
    return -1;
  }

  public boolean isEmpty() {
    return size() == 0;
  }

  /**
   * Given an index in the range {@code 0...size()-1}, returns the key from the {@code index}th
   * key-value mapping that this {@code SparseMap} stores.
   */
  public int keyAt(int index) {
    if (needsCompaction) {
      gc();
    }

    return keys[index];
  }

  public void put(int key, E value) {
    int i = ArrayUtils.binarySearch(keys, size, key);

    if (i >= 0) {
      values[i] = value;
    } else {
      // A miss returns the bitwise complement of the insertion point. ~(-3) gives 2.
      i = ~i;

      int s = size;

      // The slot that would hold the key is a tombstone, so reuse it. Order still holds: with keys
      // [1,5,9] and 5 deleted, putting 4 overwrites index 1 and gives [1,4,9].
      if (i < s && values[i] == DELETED) {
        keys[i] = key;
        values[i] = value;
        return;
      }

      // Compact only if there is no room left. Otherwise tombstones stay until a later gc().
      if (needsCompaction && s >= keys.length) {
        gc();

        // Search again because indices may have changed.
        i = ~ArrayUtils.binarySearch(keys, size, key);
      }

      int pos = size;
      if (pos >= keys.length) {
        int n = ArrayUtils.idealIntArraySize(pos + 1);

        int[] nkeys = new int[n];
        Object[] nvalues = new Object[n];

        System.arraycopy(keys, 0, nkeys, 0, keys.length);
        System.arraycopy(values, 0, nvalues, 0, values.length);

        keys = nkeys;
        values = nvalues;
      }

      if (size - i != 0) {
        // Shifts the tail right by one to open index i.
        System.arraycopy(keys, i, keys, i + 1, size - i);
        System.arraycopy(values, i, values, i + 1, size - i);
      }

      keys[i] = key;
      values[i] = value;
      size++;
    }
  }

  public void putAll(@NotNull SparseMap<? extends E> map) {
    for (int i = 0, n = map.size(); i < n; i++) {
      put(map.keyAt(i), map.valueAt(i));
    }
  }

  public @Nullable E putIfAbsent(int key, E value) {
    E mapValue = get(key);
    // A stored null counts as absent, so it gets replaced.
    if (mapValue == null) {
      put(key, value);
    }
    return mapValue;
  }

  /**
   * Provides a representation of the mappings in this Map.
   */
  @Override
  public String toString() {
    if (size() <= 0) {
      return "{}";
    }
    // Initial capacity guess of 28 characters per entry.
    StringBuilder buffer = new StringBuilder(size * 28);
    buffer.append('{');
    for (int i = 0; i < size; i++) {
      if (i > 0) {
        buffer.append(", ");
      }
      int key = keyAt(i);
      buffer.append(key);
      buffer.append('=');
      Object value = valueAt(i);
      // A self-reference is printed as text, because appending the map into its own string would
      // recurse without end.
      if (value != this) {
        buffer.append(value);
      } else {
        buffer.append("(this Map)");
      }
    }
    buffer.append('}');
    return buffer.toString();
  }

  /** Removes the mapping from the specified key, if there was any. */
  public void deleteKey(int key) {
    int i = ArrayUtils.binarySearch(keys, size, key);

    if (i >= 0) {
      if (values[i] != DELETED) {
        values[i] = DELETED;
        needsCompaction = true;
      }
    }
  }

  /**
   * Removes the mapping for the key only if it is mapped to the given value.
   */
  public boolean removeEntry(int key, Object value) {
    int index = indexOfKey(key);
    if (index >= 0) {
      E mapValue = valueAt(index);
      // Compares with equals, unlike indexOfValue(), which uses ==.
      if (value == mapValue || value != null && value.equals(mapValue)) {
        removeAt(index);
        return true;
      }
    }

    return false;
  }

  /**
   * Removes the key-value mapping at the specified index.
   */
  public void removeAt(int index) {
    if (values[index] != DELETED) {
      values[index] = DELETED;
      needsCompaction = true;
    }
  }

  /**
   * Removes a range of key-value mappings from this SparseMap.
   */
  public void removeRange(int index, int size) {
    // Here size is the number of entries, not the field. The end is clamped to the stored count.
    // removeAt() does not compact, so indices stay fixed during the loop.
    final int end = Math.min(this.size, index + size);
    for (int i = index; i < end; i++) {
      removeAt(i);
    }
  }

  /**
   * Replaces the value of a mapped key and returns the previous value, or null if the key is not
   * mapped.
   */
  public @Nullable E replace(int key, E value) {
    int index = indexOfKey(key);
    if (index >= 0) {
      // indexOfKey() ran gc() first, so this slot never holds DELETED.
      Object oldValue = values[index];
      values[index] = value;
      return (E) oldValue;
    }

    return null;
  }

  /**
   * Replaces the value of the key only if it is currently mapped to the old value.
   */
  public boolean replaceEntry(int key, E oldValue, E newValue) {
    int index = indexOfKey(key);
    if (index >= 0) {
      Object mapValue = values[index];
      if (mapValue == oldValue || oldValue != null && oldValue.equals(mapValue)) {
        values[index] = newValue;
        return true;
      }
    }

    return false;
  }
}
