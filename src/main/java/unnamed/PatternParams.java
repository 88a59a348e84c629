package unnamed;

/**
 * Settings for TiledBitmapDrawer. The defaults give a plain run of touching, untinted tiles.
 */
public class PatternParams {
    /** Length of one tile along the run, in pixels, before scale. */
    public int itemSize = 0;
    /** Gap between neighbouring tiles, in pixels. */
    public float spacing = 0;
    /** Multiplies itemSize, so a tile is itemSize*scale long. */
    public float scale = 1.0f;
    /** Tint colours for drawColoredAlong; null leaves the tiles untinted. */
    public int[] colors = null;
    /** 0 draws every tile the same way; 2 mirrors every other tile end for end. */
    public int drawMode = 0;
    /** drawColoredAlong moves to the next colour every gradientLength pixels along a run. */
    public float gradientLength = 0;
}
