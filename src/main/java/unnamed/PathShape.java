/*
 * Abstract base for shapes that build a Path inside given bounds; both constructors do nothing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

public abstract class PathShape {
    public PathShape (final Context context, final AttributeSet attrs) { }
    public PathShape () { }

    abstract public Path buildPath(final float minX, final float minY, final float maxX, final float maxY);
}
