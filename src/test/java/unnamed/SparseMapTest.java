/*
 * Exercises SparseMap, a map from int keys to values kept in parallel arrays sorted by key. A
 * delete leaves a tombstone in its slot, and the size field keeps counting it until compaction.
 * Calling size() compacts, so keys() and the assertions that go through size() see only live
 * entries, while direct reads of the size, keys, values and needsCompaction fields look at the raw
 * arrays. Tests cover inserts in and out of order, tombstone reuse, growth and compaction when
 * full, cloning, and the conditional update methods.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SparseMapTest {

    /** Keys of the map in index order, read the way a caller iterates. */
    private static String keys(SparseMap<?> map) {
        StringBuilder sb = new StringBuilder();
        // size() compacts before keyAt is read, so tombstones never show up in the joined keys.
        for (int i = 0; i < map.size(); i++) {
            sb.append(i == 0 ? "" : ",").append(map.keyAt(i));
        }
        return sb.toString();
    }

    @Test
    public void callerBuildsLooksUpAndRemoves() {
        SparseMap<String> map = new SparseMap<>();
        map.put(30, "c");
        map.put(10, "a");
        // append with a key below the largest stored key (30) still lands in sorted position.
        map.append(20, "b");
        map.put(40, "d");
        map.delete(40);

        assertEquals("{10=a, 20=b, 30=c}", map.toString());
        assertEquals("b", map.get(20));
        assertNull(map.get(40));
        assertEquals("x", map.getOrDefault(99, "x"));
        // 30 sits at index 2 once 40 is gone: 10, 20, 30.
        assertEquals(2, map.indexOfKey(30));
        assertTrue(map.indexOfKey(25) < 0);
        assertEquals(0, map.indexOfValue("a"));
        assertEquals("c", map.valueAt(2));

        SparseMap<String> copy = map.clone();
        copy.put(15, "e");
        map.clear();
        assertEquals("{}", map.toString());
        // Clearing the original leaves the clone's entries intact, so the two do not share
        // storage.
        assertEquals("{10=a, 15=e, 20=b, 30=c}", copy.toString());
    }

    @Test
    public void putReusesTombstoneAtInsertionPoint() {
        SparseMap<String> map = new SparseMap<>();
        map.put(1, "a");
        map.put(5, "b");
        map.put(9, "c");
        map.deleteKey(5);

        // Key 4's insertion point is index 1, the slot 5 vacated, so it is written there in place.
        map.put(4, "d");
        assertEquals(3, map.size); // no shift: the tombstone slot was overwritten
        assertNull(map.get(5));
        assertEquals("1,4,9", keys(map));
        assertEquals("{1=a, 4=d, 9=c}", map.toString());
    }

    @Test
    public void deletesLeaveTombstonesUntilGc() {
        SparseMap<String> map = new SparseMap<>();
        String[] values = {"a", "b", "c", "d", "e", "f"};
        for (int k = 1; k <= 6; k++) {
            map.put(k * 10, values[k - 1]);
        }
        map.deleteKey(20);
        // Keys 10..60 occupy indexes 0..5, so index 3 is 40.
        map.removeAt(3); // 40
        map.removeRange(4, 10); // 50, 60; the end is clamped to the stored count
        // The size field still counts the four tombstones.
        assertEquals(6, map.size);
        assertEquals("gone", map.getOrDefault(20, "gone")); // a tombstone reads as missing

        assertEquals(2, map.size()); // compacts
        assertEquals("10,30", keys(map));
        assertFalse(map.needsCompaction);
        // After compaction the live entries are 10 and 30, so slot 2, which held 30's value, is
        // emptied.
        assertNull(map.values[2]); // vacated slots hold no reference
        assertEquals(1, map.indexOfValue("c"));
        assertEquals(-1, map.indexOfValue("b"));
        assertFalse(map.containsKey(20));
    }

    @Test
    public void appendOutOfOrderKeepsKeysSorted() {
        SparseMap<String> map = new SparseMap<>();
        map.append(10, "a");
        map.append(30, "c");
        map.append(20, "b");
        map.append(5, "z");
        map.append(30, "C");
        assertEquals("{5=z, 10=a, 20=b, 30=C}", map.toString());
    }

    @Test
    public void growsPastCapacityAndCompactsWhenFull() {
        SparseMap<Integer> map = new SparseMap<>(0);
        // Descending keys force every put to insert at index 0, shifting the arrays and growing
        // them from capacity 0.
        for (int k = 49; k >= 0; k--) {
            map.put(k, k);
        }
        for (int k = 50; k < 60; k++) {
            map.append(k, k);
        }
        assertEquals(60, map.size());
        for (int i = 0; i < 60; i++) {
            assertEquals(i, map.keyAt(i));
            assertEquals(Integer.valueOf(i), map.get(i));
        }

        // Full arrays with a tombstone: put compacts instead of growing.
        SparseMap<Integer> full = new SparseMap<>(2);
        // The test reads the real length instead of assuming 2, because the initial array may be
        // larger than asked.
        int capacity = full.keys.length;
        for (int k = 0; k < capacity; k++) {
            full.put(k, k);
        }
        full.deleteKey(0);
        // With the arrays full and a tombstone at index 0, compaction frees a slot, so key 100
        // ends up last with no growth.
        full.put(100, 100);
        assertEquals(capacity, full.keys.length);
        assertEquals(capacity, full.size());
        assertEquals(100, full.keyAt(capacity - 1));
        assertEquals(1, full.keyAt(0));
    }

    @Test
    public void conditionalUpdatesMatchStoredValue() {
        SparseMap<String> map = new SparseMap<>();
        map.put(1, "a");
        map.put(2, null);

        assertEquals("a", map.putIfAbsent(1, "x"));
        assertNull(map.putIfAbsent(2, "b")); // a stored null counts as absent
        assertEquals("b", map.get(2));
        assertNull(map.replace(3, "c"));
        assertFalse(map.containsKey(3));
        assertEquals("a", map.replace(1, "A"));
        assertFalse(map.replaceEntry(1, "a", "z"));
        assertTrue(map.replaceEntry(1, new String("A"), "B")); // equals, not ==
        assertFalse(map.removeEntry(2, "x"));
        assertTrue(map.removeEntry(2, "b"));

        SparseMap<String> other = new SparseMap<>();
        other.put(0, "0");
        other.put(1, "one");
        // putAll overwrites key 1 and adds key 0; key 2 was removed just before.
        map.putAll(other);
        assertEquals("{0=0, 1=one}", map.toString());
    }
}
