/*
 * One static Matrix borrowed instead of allocating one per draw; TiledBitmapDrawer resets it for
 * each tile.
 */
package unnamed;

import android.graphics.Matrix;

/**
 * One Matrix shared by the frame and shape code. It keeps whatever its last user left in it, so
 * every user resets it before building a transform.
 */
public class SharedMatrix {
    public static final Matrix matrix = new Matrix();
}
