/*
 * Each field copies an R.drawable ID when the class loads. The fields are not final, so they can
 * be reassigned at run time.
 */
package com.landerel.picsquarify;

/**
 * Drawable IDs of the tiles the bitmap frames (34 to 39) repeat along their edges.
 */
public final class Dimens{

    public static int edgePaintingTile=R.drawable.tile_edge_painting;
    public static int circlesTile=R.drawable.tile_circles;
    public static int quiltTile=R.drawable.tile_quilt;
    public static int textTile=R.drawable.tile_text;
    public static int vinesTile=R.drawable.tile_vines;
}// class Dimens
