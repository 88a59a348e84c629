/*
 * Builds decorative shapes and frames for an Android Canvas. The add*Path methods append a closed
 * outline to a caller-supplied Path, sized from a box or from a drag segment. The draw* methods
 * paint borders straight onto a Canvas. The stars, heart and arrows are built around the start
 * point and then rotated to follow the drag direction, some through the shared
 * SharedMatrix.matrix, which is reset before each use. The bitmap frames hand each edge to a
 * TiledBitmapDrawer configured through a PatternParams, while the other frames draw rounded tiles
 * or lines themselves. Every method is static and the class keeps no fields.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.landerel.picsquarify.Dimens;

/**
 * Holds only static helpers; each one works from its arguments, plus the shared matrix where a
 * rotation is needed.
 */
public class DecorativeShapes {

    /**
     * Tiles the bitmap along the four border edges with a fresh TiledBitmapDrawer whose
     * PatternParams has only the item size set.
     */
    public static void drawBitmapFrame(
            int style,
            Canvas canvas,
            Bitmap bitmap,
            Paint paint,
            float borderLeft,
            float borderTop,
            float borderRight,
            float borderBot,
            int baseItemSize
    ) {
        TiledBitmapDrawer bitmapDrawer = new TiledBitmapDrawer(bitmap, false);

        PatternParams params = new PatternParams();
        params.itemSize = baseItemSize;
        // The params are attached and the paint set up before any edge is drawn, the same order
        // drawStyledFrame follows.
        bitmapDrawer.setParams(params);

        bitmapDrawer.setupPaint(paint);

        // Tiles the four edges clockwise from the top-left corner, as drawStyledFrame does.
        bitmapDrawer.drawAlong(canvas, null, borderLeft, borderTop, borderRight, borderTop);
        // Right edge, top to bottom; edges here get a null path, whereas drawStyledFrame passes
        // one Path to all four calls.
        bitmapDrawer.drawAlong(canvas, null, borderRight, borderTop, borderRight, borderBot);
        bitmapDrawer.drawAlong(canvas, null, borderRight, borderBot, borderLeft, borderBot);
        bitmapDrawer.drawAlong(canvas, null, borderLeft, borderBot, borderLeft, borderTop);
    }

    /**
     * Appends a closed four-sided shape spanning the box from (startX, startY) to (endX, endY).
     * Each side is a quadratic curve whose control point sits dist in from the side's midpoint, so
     * the side sags inward by dist / 2 at its middle. For a 60 by 30 box, dist is 5 and every side
     * sags 2.5 toward the centre.
     */
    public static void addLeafPath(Path path, float startX, float startY, float endX, float endY) {
        // Scaling from the shorter side keeps the combined sag of two opposite sides at a sixth of
        // that side.
        float dist = Math.min(endX - startX, endY - startY) / 6.0f;

        path.moveTo(startX, startY);
        path.quadTo((startX + endX) / 2.0f, startY + dist, endX, startY);
        path.quadTo(endX - dist, (startY + endY) / 2.0f, endX, endY);
        path.quadTo((startX + endX) / 2.0f, endY - dist, startX, endY);
        path.quadTo(startX + dist, (startY + endY) / 2.0f, startX, startY);
        path.close();
    }

    /**
     * Appends a closed rounded outline of twelve cubics. Each corner is one cubic that spans
     * radius along both adjoining sides. Each side is two cubics that meet on the edge at its
     * midpoint, with the control points next to the midpoint pulled radius into the box, so each
     * half of a side dips inward and rises back to a point at the middle.
     */
    public static void addBlobPath(Path path, float left, float top, float right, float bot) {
        // Example: a 120 by 60 box gives radius 10, so each corner takes 10 from both of its sides
        // and the midpoint control points sit 10 inside the edge.
        float radius = Math.min(right - left, bot - top) / 6.0f;

        // Starts radius in from the top-left corner, so the last corner cubic ends exactly at this
        // point before close.
        path.moveTo(left + radius, top);
        path.cubicTo(left + 2 * radius, top, (left + right) / 2.0f - radius, top + radius, (left + right) / 2.0f, top);
        path.cubicTo((left + right) / 2.0f + radius, top + radius, right - 2 * radius, top, right - radius, top);
        // Top-right corner: both control points sit half a radius from the corner, one along each
        // side.
        path.cubicTo(right - radius * 0.5f, top, right, top + radius * 0.5f, right, top + radius);
        path.cubicTo(right, top + 2 * radius, right - radius, (top + bot) / 2.0f - radius, right, (top + bot) / 2.0f);
        path.cubicTo(right - radius, (top + bot) / 2.0f + radius, right, bot - 2.0f * radius, right, bot - radius);
        path.cubicTo(right, bot - 0.5f * radius, right - radius * 0.5f, bot, right - radius, bot);
        path.cubicTo(right - 2 * radius, bot, (left + right) / 2.0f + radius, bot - radius, (left + right) / 2.0f, bot);
        path.cubicTo((left + right) / 2.0f - radius, bot - radius, left + 2 * radius, bot, left + radius, bot);
        path.cubicTo(left + 0.5f * radius, bot, left, bot - radius * 0.5f, left, bot - radius);
        path.cubicTo(left, bot - 2 * radius, left + radius, (top + bot) / 2.0f + radius, left, (top+ bot)/2.0f);
        path.cubicTo(left + radius, (top + bot) / 2.0f - radius, left, top + 2 * radius, left, top + radius);
        path.cubicTo(left, top + radius * 0.5f, left + radius * 0.5f, top, left + radius, top);
        path.close();
    }


    /**
     * Appends a twelve-lobed outline centred on (startX, startY). The on-curve points lie on a
     * circle of radius 0.6 times the drag length, 30° apart. Each cubic between two of them takes
     * its control points from the full-length circle at the same two angles, so every segment
     * bulges outward. path.transform then rotates the whole Path, so any contours already in it
     * turn along with the star.
     */
    public static void addTwelvePointStarPath(Path path, float startX, float startY, float endX, float endY) {
        // hyp is the drag length; for example, a drag from (0, 0) to (0, 100) gives a = 100 for
        // the control circle and b = 60 for the on-curve circle.
        float hyp = (float) Math.hypot(endY - startY, endX - startX);
        float a = 1.0f * hyp;
        float b = 0.6f * hyp;
        int sides = 12;
        double cx = startX;
        double cy = startY;
        // π / 6 is 30° per segment, so twelve segments complete the circle.
        float increment = (float) Math.PI / (sides / 2.0f);

        // Starts at angle 0 on the inner circle, where the y term is zero. The last segment ends
        // at 2π on the same spot, so close adds no visible edge.
        path.moveTo((float)(cx + b * Math.cos(0)), (float)(cy - a / 2.0f * Math.sin(0)));
        for (int i = 0; i < sides; i++) {
            path.cubicTo(
                    (float) (cx + a * Math.cos(increment * i)),
                    (float) (cy + a * Math.sin(increment * i)),

                    (float) (cx + a * Math.cos(increment * (i + 1))),
                    (float) (cy + a * Math.sin(increment * (i + 1))),

                    (float) (cx + b * Math.cos(increment * (i + 1))),
                    (float) (cy + b * Math.sin(increment * (i + 1)))
            );
        }
        path.close();

        // rotate star
        float radians = (float)Math.atan2(endY - startY, endX - startX);
        // The shared matrix is reset first so that no transform left by an earlier caller carries
        // into this rotation.
        Matrix m = SharedMatrix.matrix;
        m.reset();
        // Subtracting 90° means a drag straight down (atan2 of 90°) leaves the star unrotated,
        // while a drag to the right (0°) rotates it by -90° about the start point.
        m.postRotate(radians * 180.f / (float) Math.PI - 90, startX, startY);
        path.transform(m);
    }


    /**
     * Built the same way as the twelve-point version but with six 60° segments. The control angles
     * are moved 5° in from each segment's two ends, toward its middle.
     */
    public static void addSixPointStarPath(Path path, float startX, float startY, float endX, float endY) {
        float hyp = (float) Math.hypot(endY - startY, endX - startX);
        float a = 1.0f * hyp;
        float b = 0.6f * hyp;
        int sides = 6;
        double cx = startX;
        double cy = startY;
        // 2π / 6, so each segment spans 60°.
        float increment = (float) Math.PI * 2.0f / sides;

        // π / 36 is 5°.
        float offset = (float) Math.PI / 36.0f;

        path.moveTo((float)(cx + b * Math.cos(0)), (float)(cy - a / 2.0f * Math.sin(0)));
        for (int i = 0; i < sides; i++) {
            path.cubicTo(
                    (float) (cx + a * Math.cos(increment * i + offset)),
                    (float) (cy + a * Math.sin(increment * i + offset)),

                    (float) (cx + a * Math.cos(increment * (i + 1) -offset)),
                    (float) (cy + a * Math.sin(increment * (i + 1) -offset)),

                    (float) (cx + b * Math.cos(increment * (i + 1))),
                    (float) (cy + b * Math.sin(increment * (i + 1)))
            );
        }
        path.close();

        // rotate star
        float radians = (float)Math.atan2(endY - startY, endX - startX);
        // The shared matrix is reset before this rotation, as in the twelve-point star.
        Matrix m = SharedMatrix.matrix;
        m.reset();
        m.postRotate(radians * 180.f / (float) Math.PI - 90, startX, startY);
        path.transform(m);
    }


    /**
     * Builds a heart-like outline from two half-ellipse arcs centred on the start point, then
     * rotates it about that point. Unlike the other add methods, this one resets a non-null path
     * first, so any contours already in it are lost.
     */
    public static void addHeartPath(Path path, float startX, float startY, float endX, float endY) {
        if (path == null) {
            path = new Path();
        } else {
            path.reset();
        }

        // length is the drag distance and r = length / √3. For example, length 100 gives r ≈ 57.7,
        // so the first oval is about 115.5 wide and 200 tall, and the second about 200 wide and
        // 115.5 tall.
        float length = (float) Math.hypot(endY - startY, endX - startX);
        float angle = (float) Math.atan2(endY - startY, endX - startX);

        float r = length / (float) Math.sqrt(3);
        // Android angles run clockwise from the +x axis. The first arc goes from 150° to 330°. At
        // 150° its point is (startX - length/2, startY + length/2), because r·cos 30° equals
        // length/2; at 330° it is (startX + length/2, startY - length/2).
        path.arcTo(new RectF(startX - r, startY - length, startX + r, startY + length), 150.f, 180.f);
        // The second arc starts at 300°, where r·sin 60° equals length/2, which puts it exactly
        // where the first arc ended. It sweeps to 480° (that is, 120°), landing back on the first
        // arc's start, so the two lobes meet in points on that diagonal and arcTo adds no joining
        // line.
        path.arcTo(new RectF(startX - length, startY - r, startX + length, startY + r), 300.f, 180.f);
        path.close();

        //rotate heart
        Matrix m = new Matrix();
        // Rotates by 225° plus the drag angle in degrees; a drag straight to the right (0°) turns
        // the heart by 225°.
        m.postRotate((float) (225.0f + (angle * 180) / Math.PI), startX, startY);
        path.transform(m);
    }


    /**
     * Appends a lens along the box diagonal from start to end. The outbound curve uses the (endX,
     * startY) corner as its control point and the return curve uses (startX, endY), so the two
     * halves bow to opposite sides of the diagonal.
     */
    public static void addPetalPath(Path path, float startX, float startY, float endX, float endY) {
        path.moveTo(startX, startY);
        path.quadTo(endX, startY, endX, endY);
        path.quadTo(startX, endY, startX, startY);
        path.close();
    }



    /**
     * Draws the same lens on the other diagonal, from (startX, endY) to (endX, startY), with
     * control points at the (startX, startY) and (endX, endY) corners.
     */
    public static void addFlippedPetalPath(Path path, float startX, float startY, float endX, float endY) {
        path.moveTo(startX, endY);
        path.quadTo(startX, startY, endX, startY);
        path.quadTo(endX, endY, startX, endY);
        path.close();
    }


    /**
     * Paints a border of rounded tiles around the box, clockwise from the top-left. Each corner
     * gets a square r-sized tile inside the box. Between the corners, tiles r thick are centred on
     * the edge line. A running counter cycles the fill through three colours, so tiles drawn one
     * after another differ. The paint is left holding the last tile's colour.
     */
    public static void drawTiledBorder(Canvas canvas, Paint p, float left, float top, float right, float bottom, float r) {

        int[] colors = new int[] {Color.parseColor("#eeeeee"), Color.parseColor("#e9e5e0"), Color.parseColor("#dedede")};

        RectF rectF = new RectF();

        rectF.left = left;
        rectF.right = left + r;
        rectF.top = top;
        rectF.bottom = top + r;
        p.setColor(colors[0]);
        canvas.drawRoundRect(rectF, r / 3, r / 3, p);

        // horizontal runs use a fractional node count, vertical runs a whole one
        float rectAreaWidth = (right - left - r * 2);
        // numNodes keeps its fraction, so nodeSep comes out as r and the loop runs once for each
        // whole or partial node. For example, left 0, right 450 and r 100 give 2.5 nodes and three
        // 100-wide tiles from 100 to 400. The last tile passes right - r (350) and is overlapped
        // by the top-right corner square drawn next.
        float numNodes = rectAreaWidth / r;

        float nodeSep = rectAreaWidth / numNodes;

        // Starts at 1 because the first corner used colors[0]; it advances after every tile,
        // corners included.
        int counter = 1;

        for (int i = 0; i < numNodes; i++) {
            p.setColor(colors[counter % colors.length]);
            rectF.left = left + r + i * nodeSep;
            rectF.right = left + r + (i + 1) * nodeSep;
            // Edge tiles straddle the edge line by r / 2 on each side, while the corner squares
            // lie wholly inside the box.
            rectF.top = top - r / 2;
            rectF.bottom = top + r / 2;
            canvas.drawRoundRect(rectF, r / 3, r / 3, p);
            counter++;
        }


        // Top-right corner square, drawn after the top run.
        rectF.left = right - r;
        rectF.right = right;
        rectF.top = top;
        rectF.bottom = top + r;
        p.setColor(colors[counter % colors.length]);
        canvas.drawRoundRect(rectF, r / 3, r / 3, p);
        counter++;

        float rectAreaHeight = (bottom - top - r * 2);
        // Vertical runs truncate to a whole count and stretch nodeSepY so the tiles fill the gap
        // exactly. For example, height 450 and r 100 give 250 / 100, which truncates to 2 tiles of
        // 125 each. When the count is 0, nodeSepY is not finite, but both vertical loops then draw
        // nothing.
        int numNodesY = (int) (rectAreaHeight / r);

        float nodeSepY = rectAreaHeight / numNodesY;

        for (int i = 0; i < numNodesY; i++) {
            p.setColor(colors[counter % colors.length]);
            rectF.left = right - r / 2;
            rectF.right = right + r / 2;
            rectF.top = top + r + i * nodeSepY;
            rectF.bottom = top + r + (i + 1) * nodeSepY;
            canvas.drawRoundRect(rectF, r / 3, r / 3, p);
            counter++;
        }


        rectF.left = right - r;
        rectF.right = right;
        rectF.top = bottom - r;
        rectF.bottom = bottom;
        p.setColor(colors[counter % colors.length]);
        canvas.drawRoundRect(rectF, r / 3, r / 3, p);
        counter++;

        // Runs right to left from the bottom-right corner; the bottom-left corner drawn after it
        // paints over any overshoot.
        for (int i = 0; i < numNodes; i++) {
            p.setColor(colors[counter % colors.length]);
            rectF.left = right - r - (i + 1) * nodeSep;
            rectF.right = right - r - i * nodeSep;
            rectF.top = bottom - r / 2;
            rectF.bottom = bottom + r / 2;
            canvas.drawRoundRect(rectF, r / 3, r / 3, p);
            counter++;
        }

        rectF.left = left;
        rectF.right = left + r;
        rectF.top = bottom - r;
        rectF.bottom = bottom;
        p.setColor(colors[counter % colors.length]);
        canvas.drawRoundRect(rectF, r / 3, r / 3, p);
        counter++;
        // Left edge, stepping upward from the bottom-left corner.
        for (int i = 0; i < numNodesY; i++) {
            p.setColor(colors[counter % colors.length]);
            rectF.left = left - r / 2;
            rectF.right = left + r / 2;
            // Bottom is set before top because the tiles step upward from bottom - r.
            rectF.bottom = bottom - r - i * nodeSepY;
            rectF.top = bottom - r - (i + 1) * nodeSepY;
            canvas.drawRoundRect(rectF, r / 3, r / 3, p);
            counter++;
        }

    }



    /**
     * Appends a closed outline of the box, drawn clockwise from the top-left. Each edge alternates
     * straight runs with semicircular notches of diameter bumpParam, centred on the edge line and
     * cut into the box. The leftover length of each edge is split evenly between its two ends so
     * the pattern sits centred.
     */
    public static void addBumpyRectPath(Path path, float left, float top, float right, float bottom, float bumpParam) {

        path.moveTo(left, top);
        float wid = right - left;
        float hei = bottom - top;

        // The count is forced odd so every edge starts and ends with a straight slot (even index),
        // with notches in the odd slots. For example, width 100 and bumpParam 15 give 6, reduced
        // to 5 slots with two notches, and a leftover of 25, so 12.5 of plain line sits at each
        // end.
        int numBumps = (int) (wid / bumpParam);
        if (numBumps % 2 == 0) {
            numBumps--;
        }

        float xRes = wid - (int) (numBumps * bumpParam);
        float halfxRes = xRes / 2;


        path.rLineTo(halfxRes, 0);
        RectF rectF = new RectF();
        for (int i = 0; i < numBumps; i++) {
            if (i % 2 == 0) {
                path.rLineTo(bumpParam, 0);
            } else {
                rectF.left = left + halfxRes + i * bumpParam;
                rectF.right = left + halfxRes + (i + 1) * bumpParam;
                rectF.top = top - bumpParam / 2;
                rectF.bottom = top + bumpParam / 2;

                // A negative sweep from 180° passes 90°, the lowest point of the oval, so the
                // half-circle dips into the box. With forceMoveTo false, the arc joins the current
                // point, which is already the arc's start.
                path.arcTo(rectF, 180, -180, false);
            }
        }

        // Covers the trailing half of the leftover so the pen reaches the corner exactly.
        path.lineTo(right, top);

        int numBumpsy = (int) (hei / bumpParam);
        if (numBumpsy % 2 == 0) {
            numBumpsy--;
        }

        float yRes = hei - (int) (numBumpsy * bumpParam);
        float halfyRes = yRes / 2;
        float xResHalf = 0;

        // Moves down half the vertical leftover; xResHalf is 0 here, so the move is purely
        // vertical.
        path.rLineTo(xResHalf, halfyRes);

        for (int i = 0; i < numBumpsy; i++) {
            if (i % 2 == 0) {
                path.rLineTo(0, bumpParam);
            } else {
                rectF.left = right - bumpParam / 2;
                rectF.right = right + bumpParam / 2;
                rectF.top = top + halfyRes + i * bumpParam;
                rectF.bottom = top + halfyRes + (i + 1) * bumpParam;
                // Starting at -90° (the top of the oval) and sweeping -180° passes 180°, the
                // leftmost point, so the notches on the right edge also point into the box.
                path.arcTo(rectF, -90, -180, false);
            }
        }

        path.lineTo(right, bottom);
        xResHalf = xRes / 2;
        // The bottom edge runs right to left and starts with half the horizontal leftover.
        path.rLineTo(-xResHalf, 0);

        for (int i = 0; i < numBumps; i++) {
            if (i % 2 == 0) {
                path.rLineTo(-bumpParam, 0);
            } else {
                rectF.left = right - halfxRes - bumpParam * (i + 1);
                rectF.right = right - halfxRes - bumpParam * i;
                rectF.top = bottom - bumpParam / 2;
                rectF.bottom = bottom + bumpParam / 2;
                // Sweeps from 0° back through -90°, the top of the oval, so these notches also
                // point inward.
                path.arcTo(rectF, 0, -180, false);
            }
        }

        path.lineTo(left, bottom);

        // Recomputes the same vertical leftover that was used for the right edge.
        yRes = hei - (int) (numBumpsy * bumpParam);
        halfyRes = yRes / 2;
        xResHalf = 0;

        path.rLineTo(xResHalf, -halfyRes);

        for (int i = 0; i < numBumpsy; i++) {
            if (i % 2 == 0) {
                path.rLineTo(0, -bumpParam);
            } else {
                rectF.left = left - bumpParam / 2;
                rectF.right = left + bumpParam / 2;
                rectF.bottom = bottom - halfyRes - i * bumpParam;
                rectF.top = bottom - halfyRes - (i + 1) * bumpParam;
                // Sweeps from 90° through 0°, the rightmost point, so the left-edge notches face
                // inward too. close then joins the last straight run back to (left, top).
                path.arcTo(rectF, 90, -180, false);
            }

        }

        path.close();
    }


    /**
     * Appends a five-pointed star, drawn as a pentagram of five strokes centred on (left, top),
     * then rotates it about that point to follow the drag direction.
     */
    public static void addArrowPath(Path path, float left, float top, float right, float bottom) {
        float angle = (float) Math.atan2(bottom - top, right - left);
        double hyp = Math.hypot(bottom - top, right - left);
        // Each stroke is twice the drag length. The star's points lie on a circle of radius width
        // / (2·cos 18°), the radius at which a chord that skips one point has length width. For
        // example, a drag of 100 gives strokes of 200 and points about 105.1 from the centre.
        float width = (float) hyp * 2.0f;

        // The first point lies straight above the centre.
        path.moveTo(left, (float)(top - (double)width / (2 * Math.cos(Math.PI / 10))));
        // Each stroke turns 144° from the last: down-right at 72° below horizontal, up-left at
        // 36°, straight right, and down-left at 36°; close then runs up-right back to the top
        // point.
        path.rLineTo((float) (width * Math.sin(Math.PI / 10)), (float) (width * Math.cos(Math.PI / 10)));
        path.rLineTo(-(float) (width * Math.cos(2 * Math.PI / 10)), -(float) (width * Math.sin(2 * Math.PI / 10)));
        path.rLineTo(width, 0);
        path.rLineTo(-(float) (width * Math.cos(2 * Math.PI / 10)), (float) (width * Math.sin(2 * Math.PI / 10)));


        path.close();

        Matrix m = new Matrix();
        m.reset();
        // Uses the same -90° offset as the stars, so a drag straight down leaves the first point
        // facing up.
        m.postRotate(angle * 180.f / (float) Math.PI - 90, left, top);
        path.transform(m);

    }


    /**
     * Uses the same five points and rotation as addArrowPath, but each stroke is a quadratic curve
     * whose control point lies ch from the stroke's start at a different angle, so every stroke
     * bends.
     */
    public static void addLeafArrowPath(Path path, float left, float top, float right, float bottom) {
        float angle = (float) Math.atan2(bottom - top, right - left);
        double hyp = Math.hypot(bottom - top, right - left);
        float width = (float) hyp * 2.0f;

        // ch = width / (2·cos 30°), which equals width / √3; for example, width 200 gives ch ≈
        // 115.5.
        float ch = (float) ((double) width / (2 * Math.cos(Math.PI / 6)));

        path.moveTo(left, (float)(top - (double)width / (2 * Math.cos(Math.PI / 10))));
        path.rQuadTo(
                (float)(ch * Math.sin(Math.PI / 15 * 4)),
                (float)(ch * Math.cos(Math.PI / 15 * 4)),
                (float)(width * Math.sin(Math.PI / 10)),
                (float)(width * Math.cos(Math.PI / 10))
        );

        path.rQuadTo(
                (float)(-ch * Math.cos(Math.PI / 30)),
                (float)(-ch * Math.sin(Math.PI / 30)),
                -(float) (width * Math.cos(2 * Math.PI / 10)),
                -(float)(width * Math.sin(2 * Math.PI / 10))
        );

        path.rQuadTo(
                ch,
                (float)(-ch * Math.sin(Math.PI / 6)),
                width,
                0
        );

        path.rQuadTo(
                (float)(-ch * Math.cos(Math.PI / 30 * 11)),
                (float)(ch * Math.sin(Math.PI / 30 * 11)),
                -(float) (width * Math.cos(2 * Math.PI / 10)),
                (float)(width * Math.sin(2 * Math.PI / 10))
        );

        path.rQuadTo(
                (float)(ch * Math.sin(-Math.PI / 15)),
                (float)(-ch * Math.cos(-Math.PI / 15)),
                (float)(width * Math.sin(Math.PI / 10)),
                (float)(-width * Math.cos(Math.PI / 10))
        );
        path.close();

        // The shared matrix is reset before use, as in the star methods.
        Matrix m = SharedMatrix.matrix;
        m.reset();
        m.postRotate(angle * 180.f / (float)Math.PI - 90, left, top);
        path.transform(m);

    }

    /**
     * Draws numStripes stripes of full-length lines inside a band width wide along each edge. The
     * lines run the whole height or width of the box, so stripes cross at the corners. Colours
     * cycle through three values by stripe index, and the paint is left holding the last one.
     */
    public static void drawStripedFrame(
            Canvas canvas,
            Paint paint,
            float left,
            float top,
            float right,
            float bottom,
            float width,
            int numStripes
    ) {
        // sw is half the stroke, so the centre line of stripe i sits sw + 2·i·sw outward from the
        // band's inner edge. For example, width 30, stroke 10 and three stripes put the left lines
        // at left + 25, 15 and 5, which fills the band exactly.
        float sw = paint.getStrokeWidth() / 2;

        int[] colors = new int[] {Color.parseColor("#CA8E4E"),  Color.parseColor("#966f33"), Color.parseColor("#663300")};

        // Runs from the outermost stripe inward, so inner stripes are drawn last and lie on top
        // where lines cross.
        for (int i = numStripes - 1; i >= 0; i--) {
            paint.setColor(colors[i % colors.length]);
            canvas.drawLine(left + width - sw - 2 * i * sw, top, left + width - sw - 2 * i * sw, bottom, paint); // left
            canvas.drawLine(left, top + width - sw - 2 * i * sw, right, top + width - sw - 2 * i * sw, paint); // top
            canvas.drawLine(right - width + sw + 2 * i * sw, top, right - width + sw + 2 * i * sw, bottom, paint); // right
            canvas.drawLine(left, bottom - width + sw + 2 * i * sw, right, bottom - width + sw + 2 * i * sw, paint); // bottom
        }
    }

    /**
     * Uses the same slot layout as addBumpyRectPath, but each odd slot is a V-shaped notch: a line
     * to a point bumpParam / 2 inside the edge at the slot's centre, then back out to the slot's
     * end. For example, bumpParam 20 gives notches 20 wide and 10 deep.
     */
    public static void addTriangleRectPath(Path path, float left, float top, float right, float bottom, float bumpParam) {

        path.moveTo(left, top);
        float wid = right - left;
        float hei = bottom - top;

        int numBumps = (int) (wid / bumpParam);
        if (numBumps % 2 == 0) {
            numBumps--;
        }

        float xRes = wid - (int) (numBumps * bumpParam);
        float halfxRes = xRes / 2;


        path.rLineTo(halfxRes, 0);
        RectF rectF = new RectF();
        for (int i = 0; i < numBumps; i++) {
            if (i % 2 == 0) {
                path.rLineTo(bumpParam, 0);
            } else {
                // The apex sits at the slot centre, half a slot below the top edge.
                path.lineTo(left + halfxRes + (0.5f + i) * bumpParam, top + bumpParam / 2);
                path.lineTo(left + halfxRes + (i + 1) * bumpParam, top);

                rectF.left = left + halfxRes + i * bumpParam;
                rectF.right = left + halfxRes + (i + 1) * bumpParam;
                rectF.top = top - bumpParam / 2;
                rectF.bottom = top + bumpParam / 2;
            }
        }

        path.lineTo(right, top);

        int numBumpsy = (int) (hei / bumpParam);
        if (numBumpsy % 2 == 0) {
            numBumpsy--;
        }

        float yRes = hei - (int) (numBumpsy * bumpParam);
        float halfyRes = yRes / 2;
        float xResHalf = 0;

        path.rLineTo(xResHalf, halfyRes);

        for (int i = 0; i < numBumpsy; i++) {
            if (i % 2 == 0) {
                path.rLineTo(0, bumpParam);
            } else {
                // On the right edge, the apex sits bumpParam / 2 left of the edge.
                path.lineTo(right - bumpParam / 2, top + halfyRes + (i + 0.5f) * bumpParam);
                path.lineTo(right, top + halfyRes + (i + 1) * bumpParam);

                rectF.left = right - bumpParam / 2;
                rectF.right = right + bumpParam / 2;
                rectF.top = top + halfyRes + i * bumpParam;
                rectF.bottom = top + halfyRes + (i + 1) * bumpParam;
            }
        }

        path.lineTo(right, bottom);
        xResHalf = xRes / 2;
        path.rLineTo(-xResHalf, 0);

        for (int i = 0; i < numBumps; i++) {
            if (i % 2 == 0) {
                path.rLineTo(-bumpParam, 0);
            } else {
                // Bottom-edge apexes sit above the edge, and the V ends at the slot's left end
                // because this edge runs right to left.
                path.lineTo(right - halfxRes - (0.5f + i) * bumpParam, bottom - bumpParam / 2);
                path.lineTo(right - halfxRes - (i + 1) * bumpParam, bottom);

                rectF.left = right - halfxRes - bumpParam * (i + 1);
                rectF.right = right - halfxRes - bumpParam * i;
                rectF.top = bottom - bumpParam / 2;
                rectF.bottom = bottom + bumpParam / 2;
            }
        }

        path.lineTo(left, bottom);

        yRes = hei - (int) (numBumpsy * bumpParam);
        halfyRes = yRes / 2;
        xResHalf = 0;

        path.rLineTo(xResHalf, -halfyRes);

        for (int i = 0; i < numBumpsy; i++) {
            if (i % 2 == 0) {
                path.rLineTo(0, -bumpParam);
            } else {
                // Left-edge apexes sit right of the edge, and each V ends at the slot's upper end.
                path.lineTo(left + bumpParam / 2, bottom - halfyRes - (i + 0.5f) * bumpParam);
                path.lineTo(left, bottom - halfyRes - (i + 1) * bumpParam);

                rectF.left = left - bumpParam / 2;
                rectF.right = left + bumpParam / 2;
                rectF.bottom = bottom - halfyRes - i * bumpParam;
                rectF.top = bottom - halfyRes- (i + 1) * bumpParam;
            }

        }

        path.close();

    }

    /**
     * Uses the same slot layout again, but each odd slot draws a line to the inward point at the
     * slot's centre and then returns to the slot's start instead of its end.
     */
    public static void addSawtoothRectPath(Path path, float left, float top, float right, float bottom, float bumpParam) {

        path.moveTo(left, top);
        float wid = right - left;
        float hei = bottom - top;

        int numBumps = (int) (wid / bumpParam);
        if (numBumps % 2 == 0) {
            numBumps--;
        }

        float xRes = wid - (int) (numBumps * bumpParam);
        float halfxRes = xRes / 2;


        path.rLineTo(halfxRes, 0);
        RectF rectF = new RectF();
        for (int i = 0; i < numBumps; i++) {
            if (i % 2 == 0) {
                path.rLineTo(bumpParam, 0);
            } else {
                path.lineTo(left + halfxRes + (0.5f + i) * bumpParam, top + bumpParam / 2);
                // Returning to the slot's start leaves the pen one slot behind after each odd
                // slot. With five slots, the pen ends the loop at halfxRes + 4·bumpParam.
                path.lineTo(left + halfxRes + i * bumpParam, top);

                rectF.left = left + halfxRes + i * bumpParam;
                rectF.right = left + halfxRes + (i + 1) * bumpParam;
                rectF.top = top - bumpParam / 2;
                rectF.bottom = top + bumpParam / 2;
            }
        }

        // Covers the slot lost to that return plus the trailing leftover.
        path.lineTo(right, top);

        int numBumpsy = (int) (hei / bumpParam);
        if (numBumpsy % 2 == 0) {
            numBumpsy--;
        }

        float yRes = hei - (int) (numBumpsy * bumpParam);
        float halfyRes = yRes / 2;
        float xResHalf = 0;

        path.rLineTo(xResHalf, halfyRes);

        for (int i = 0; i < numBumpsy; i++) {
            if (i % 2 == 0) {
                path.rLineTo(0, bumpParam);
            } else {
                path.lineTo(right - bumpParam / 2, top + halfyRes + (i + 0.5f) * bumpParam);
                // Right edge: the pen returns to the slot's top, so the vertical run also falls
                // one slot short per tooth, and the lineTo below makes up the difference.
                path.lineTo(right, top + halfyRes + (i) * bumpParam);

                rectF.left = right - bumpParam / 2;
                rectF.right = right + bumpParam / 2;
                rectF.top = top + halfyRes + (i) * bumpParam;
                rectF.bottom = top + halfyRes + (i + 1) * bumpParam;
            }
        }

        path.lineTo(right, bottom);
        xResHalf = xRes / 2;
        path.rLineTo(-xResHalf, 0);

        for (int i = 0; i < numBumps; i++) {
            if (i % 2 == 0) {
                path.rLineTo(-bumpParam, 0);
            } else {
                path.lineTo(right - halfxRes - (0.5f + i) * bumpParam, bottom - bumpParam / 2);
                // The pen returns to the slot's right end, since the bottom edge runs right to
                // left.
                path.lineTo(right - halfxRes - (i) * bumpParam, bottom);

                rectF.left = right - halfxRes - bumpParam * (i + 1);
                rectF.right = right - halfxRes - bumpParam * i;
                rectF.top = bottom - bumpParam / 2;
                rectF.bottom = bottom + bumpParam / 2;
            }
        }

        path.lineTo(left, bottom);

        yRes = hei - (int) (numBumpsy * bumpParam);
        halfyRes = yRes / 2;
        xResHalf = 0;

        path.rLineTo(xResHalf, -halfyRes);

        for (int i = 0; i < numBumpsy; i++) {
            if (i % 2 == 0) {
                path.rLineTo(0, -bumpParam);
            } else {
                path.lineTo(left + bumpParam / 2, bottom - halfyRes - (i + 0.5f) * bumpParam);
                // The pen returns to the slot's lower end; close then joins back to (left, top).
                path.lineTo(left, bottom - halfyRes - (i) * bumpParam);

                rectF.left = left - bumpParam / 2;
                rectF.right = left + bumpParam / 2;
                rectF.bottom = bottom - halfyRes - i * bumpParam;
                rectF.top = bottom - halfyRes- (i + 1) * bumpParam;
            }

        }

        path.close();

    }


    /**
     * Picks a tile bitmap and pattern settings by style, then has a TiledBitmapDrawer draw the
     * four edges clockwise. It uses plain tiling when the params carry no colours and coloured
     * drawing otherwise, handing one Path to all four edge calls.
     */
    public static void drawStyledFrame(
            Context context,
            int style,
            Canvas canvas,
            Paint paint,
            float left,
            float top,
            float right,
            float bottom,
            int baseItemSize
    ) {

        // Clears whatever the caller had set on the paint before the drawer configures it.
        paint.reset();

        PatternParams params = new PatternParams();
        params.itemSize = baseItemSize;

        // each style picks its tile bitmap and pattern settings; unknown styles get no bitmap
        Bitmap bitmap = null;

        // Only style 34 sets colors, so it alone takes the coloured branch below; styles 34 and 39
        // also set drawMode 2.
        switch (style) {
            case 34:
                params.spacing = 50;
                params.scale = 0.6f;
                params.colors = new int[]{
                        Color.parseColor("#560410"),
                        Color.parseColor("#8C000E"),
                        Color.parseColor("#D31522"),
                        Color.parseColor("#FF4417"),
                        Color.parseColor("#FF6E00"),
                        Color.parseColor("#FFA600")
                };
                params.drawMode = 2;
                params.gradientLength = 150;
                // A new Bitmap is decoded from resources on every call.
                bitmap = BitmapFactory.decodeResource(context.getResources(), Dimens.edgePaintingTile);
                break;
            case 35:
                // The item size is cut to 60% and truncated; for example, 55 becomes 33.
                params.itemSize = (int) (baseItemSize * 0.6f);
                params.scale = 1.1f;
                bitmap = BitmapFactory.decodeResource(context.getResources(), Dimens.circlesTile);
                break;
            case 36:
                params.scale = 1.0f;
                bitmap = BitmapFactory.decodeResource(context.getResources(), Dimens.quiltTile);
                break;
            case 37:
                params.scale = 1.0f;
                bitmap = BitmapFactory.decodeResource(context.getResources(), Dimens.textTile);
                break;
            case 39:
                params.drawMode = 2;
                bitmap = BitmapFactory.decodeResource(context.getResources(), Dimens.vinesTile);
                break;
        }

        // For a style outside the switch, the bitmap stays null and params carries only itemSize.
        TiledBitmapDrawer bitmapDrawer = new TiledBitmapDrawer(bitmap, false);

        bitmapDrawer.setParams(params);

        bitmapDrawer.setupPaint(paint);

        Path p = new Path();

        // colors is non-null only for style 34.
        if (params.colors == null) {
            bitmapDrawer.drawAlong(canvas, p, left, top, right, top);
            bitmapDrawer.drawAlong(canvas, p, right, top, right, bottom);
            bitmapDrawer.drawAlong(canvas, p, right, bottom, left, bottom);
            bitmapDrawer.drawAlong(canvas, p, left, bottom, left, top);
        } else {
            bitmapDrawer.drawColoredAlong(p, paint, null, 255, canvas, left, top, right, top);
            bitmapDrawer.drawColoredAlong(p, paint, null,255, canvas, right, top, right, bottom);
            bitmapDrawer.drawColoredAlong(p, paint,null,255,  canvas, right, bottom, left, bottom);
            bitmapDrawer.drawColoredAlong(p, paint, null, 255, canvas, left, bottom, left, top);
        }
    }
}
