/*
 * Sizes array growth and finds keys in sorted int arrays.
 */
package unnamed;

/**
 * Array sizing and search used by SparseMap.
 */
public class ArrayUtils {
    public static final int[] EMPTY_INTS = new int[0];
    public static final Object[] EMPTY_OBJECTS = new Object[0];

    /**
     * Rounds need up so that an int array of that length takes (2^n - 12) bytes, leaving room for the
     * array header in a power-of-two allocation.
     */
    public static int idealIntArraySize(int need) {
        // Works in bytes, at four per int. For example, need 10 gives 40 bytes; 2^4-12 = 4 and
        // 2^5-12 = 20 are too small, 2^6-12 = 52 fits, so the result is 52/4 = 13.
        need *= 4;
        for (int i = 4; i < 32; i++) {
            if (need <= (1 << i) - 12) {
                need = (1 << i) - 12;
                break;
            }
        }
        // When no power of two up to 2^31 fits, the byte count is left as it was and converted
        // back.
        return need / 4;
    }

    /**
     * Binary search over the first size entries of a sorted array. Returns the index of key, or the
     * bitwise complement (~) of the index where it would be inserted.
     */
    public static int binarySearch(int[] array, int size, int key) {
        int lo = 0;
        int hi = size - 1;

        while (lo <= hi) {
            // The unsigned shift keeps the midpoint correct even when lo + hi overflows int.
            int mid = (lo + hi) >>> 1;
            int midVal = array[mid];

            if (midVal < key) {
                lo = mid + 1;
            } else if (midVal > key) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        // ~lo is negative even when lo is 0, so a miss can never be mistaken for index 0. For
        // example, a key smaller than every entry gives ~0 = -1.
        return ~lo;
    }
}
