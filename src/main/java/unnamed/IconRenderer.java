/*
 * Draws picture frames and shape masks onto a square canvas of side size, with a width-by-height
 * photo centred in it. setTarget stores the canvas, bitmap and dimensions that every other method
 * reads, so it has to run first. drawAndMeasure paints what some frame types need under the photo
 * and returns the frame thickness in pixels. drawIcon paints the frame or mask for a type, handing
 * cut-out shapes to drawShape and plate frames to drawBeveledCross. Nearly every case derives the
 * same inner rectangle, scaling both photo sides by 1 - 2*frame/size and centring them at size/2,
 * and all methods share one Paint and one Path.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import com.landerel.picsquarify.R;

public class IconRenderer {
	/**
	 * Only drawIcon's type 1 uses the target bitmap directly, passing it to
	 * ImageUtils.roundCorners.
	 */
	public Bitmap bitmap;
	/**
	 * Reused by every drawing call; its shader, mask filter, xfermode and colour persist between
	 * calls unless a case resets it.
	 */
	public Paint paint = new Paint();
	public Canvas canvas;
	/**
	 * Reused by every shape; drawShape restores its normal fill type after drawing, and resetPath
	 * also clears any inverse fill.
	 */
	public Path path = new Path();
	/**
	 * Side of the square canvas; every frame and shape is centred on (size/2, size/2).
	 */
	public float size;
	/**
	 * Photo dimensions inside the canvas; scaling them by the frame gives the inner rectangle the
	 * frame surrounds.
	 */
	public int width;
	public int height;
	/**
	 * Colour used to cover areas whenever the caller does not ask for clearing (shapeType or
	 * customFrameSize not 1).
	 */
	public int fillColor = Color.parseColor("#DDDDDD");

	/**
	 * Sets the bitmap that we are working on.
	 * This method must be called before the draw and measure methods are called.
	 */
	public void setTarget(Canvas c, Bitmap b, float s, int w, int h)
	{
		canvas = c;
		bitmap = b;
		size = s;
		width = w;
		height = h;
	}

	/**
	 * Draws a beveled frame made of four plates.
	 */
	public final void drawBeveledCross(float frameSize, float borderWidth, LinearGradient g1, LinearGradient g2)
	{
		// The emboss (light from 1,1,1) and anti-aliasing apply to all four plates; only the
		// shader changes, g1 for the top and bottom plates and g2 for the right and left plates.
		paint.reset();
		paint.setStyle(Paint.Style.FILL);
		paint.setMaskFilter(new EmbossMaskFilter(new float[] {1, 1 , 1}, 0.5f, 8, 5f));
		paint.setShader(g1);
		paint.setAntiAlias(true);

		// Inner rectangle example: size 800, width 800, height 600 and frameSize 40 give wdiff
		// 0.1, right 720 and bottom 540, so it spans (40,130) to (760,670). scaleY and scaleX hold
		// the same value, and scaleY scales the width here.
		float wdiff = (2*frameSize)/size;

		float scaleY = 1-wdiff;
		float right = width*scaleY;

		float scaleX = 1-wdiff;
		float bottom = height*scaleX;

		// top plate
		resetPath();
		// Each plate is a trapezoid. It starts at an outer corner lying borderWidth*frameSize
		// beyond the inner corner on both axes, runs along the outer edge, jumps to the matching
		// inner corner, runs back along the inner edge and closes. With frameSize 48 and
		// borderWidth 0.8333333, the outer edge sits 40 px out.
		path.moveTo((size/2f)-(right/2)-borderWidth*frameSize, (size/2f)-(bottom/2)-borderWidth*frameSize);
		path.rLineTo(right+(borderWidth*2*frameSize), 0);
		path.lineTo((size/2f)+(right/2), (size/2f)-(bottom/2f));
		path.rLineTo(-right, 0);
		path.close();
		canvas.drawPath(path, paint);
		
		// right plate
		paint.setShader(g2);
		// Path.reset keeps the fill type, but resetPath above already cleared any inverse fill, so
		// a plain reset is enough for the remaining plates.
		path.reset();
		// The right plate's outer edge is vertical at the inner right plus the border offset and
		// spans the full outer height, then the path returns along the inner right edge.
		path.moveTo((size/2f)+(right/2f)+borderWidth*frameSize, (size/2f)-(bottom/2f)-borderWidth*frameSize);
		path.rLineTo(0, bottom+(borderWidth*2*frameSize));
		path.lineTo((size/2f)+(right/2f), (size/2f)+(bottom/2f));
		path.rLineTo(0, -bottom);
		path.close();
		canvas.drawPath(path, paint);
		
		// bottom plate
		paint.setShader(g1);
		path.reset();
		path.moveTo((size/2f)-(right/2)-borderWidth*frameSize, (size/2f)+(bottom/2)+borderWidth*frameSize);
		path.rLineTo(right+(borderWidth*2*frameSize), 0);
		path.lineTo((size/2f)+(right/2), (size/2f)+(bottom/2f));
		path.rLineTo(-right, 0);
		path.close();
		canvas.drawPath(path, paint);
		
		// left plate
		path.reset();
		// The shader is swapped after the reset here, unlike the other plates; path and paint are
		// independent, so the order makes no difference.
		paint.setShader(g2);
		path.moveTo((size/2f)-(right/2f)-borderWidth*frameSize, (size/2f)-(bottom/2f)-borderWidth*frameSize);
		path.rLineTo(0, bottom+(borderWidth*2*frameSize));
		path.lineTo((size/2f)-(right/2f), (size/2f)+(bottom/2f));
		path.rLineTo(0, -bottom);
		path.close();
		canvas.drawPath(path, paint);
	}
    
	/**
	 * Draws a shape of size and type specified by the given parameters and covers everything outside of it.
	 * @param shape The border type that selects the shape.
	 * @param frameSize The size of the frame of the photo, used to find out how much room we have in the canvas
	 * for drawing in order to properly center the shape in the frame
	 * @param shapeType 1 to clear the area outside the shape, otherwise it is filled with the fill color.
	 */
	public final void drawShape(int shape, float frameSize, float shapeType)
	{
		//Draw the shape
		float scaleY = 1-(2*frameSize)/size;
		// Same inner rectangle as drawBeveledCross. maxPageDimension is the shorter of its two
		// sides; the heart, arrow and star calls scale one of their offsets from it.
		float right = width*scaleY;
		float scaleX = 1-(2*frameSize)/size;
		float bottom = height*scaleX;
		resetPath();
		float maxPageDimension = Math.min(right,bottom);
		// These ids match the ones drawIcon forwards (9, 10, 15, 24 to 31), so the default branch
		// is not reached from there and would leave the path empty.
		switch(shape)
		{
		case 9:
			// Ellipse inscribed in the inner rectangle, with the bounds truncated to whole pixels;
			// the example numbers give bounds (40,130) to (760,670).
			RectF r = new RectF((int) ((size/2f)-(right/2f)),(int) ((size/2f)-(bottom/2f)),(int) ((size/2f)+(right/2f)), (int) ((size/2f)+(bottom/2f)));
			path.addOval(r, Path.Direction.CW);
			break;
		case 10:
			DecorativeShapes.addHeartPath(path, size/2f, size/2f+(maxPageDimension*0.05f), size/2f, size/2f+(maxPageDimension*0.67f));
			break;
		case 15:
			// The last argument is size/20, e.g. 40 for size 800.
			DecorativeShapes.addTriangleRectPath(path, (int) ((size/2f)-(right/2f)),(int) ((size/2f)-(bottom/2f)),(int) ((size/2f)+(right/2f)), (int) ((size/2f)+(bottom/2f)), ((size/20f)));
			break;
		case 24:
			DecorativeShapes.addArrowPath(path, size/2f, size/2f+(size*0.02f), size/2f, size/2f+(maxPageDimension*0.52f));
			break;
		case 25:
			DecorativeShapes.addLeafArrowPath(path, size/2f, size/2f+(size*0.02f), size/2f, size/2f+(maxPageDimension*0.52f));
			break;
		case 26:
			DecorativeShapes.addTwelvePointStarPath(path, size/2f, size/2f, size/2f, size/2f+(maxPageDimension*0.55f));
			break;
		case 27:
			DecorativeShapes.addSixPointStarPath(path, size/2f, size/2f, size/2f, size/2f+(maxPageDimension*0.62f));
			break;
		case 28:
			// The petal, blob and leaf shapes receive the inner rectangle's float bounds
			// untruncated, unlike the oval and triangle.
			DecorativeShapes.addPetalPath(path, size/2f-(right/2f), size/2f-(bottom/2f), size/2f+(right/2f), size/2f+(bottom/2f));
			break;
		case 29:
			DecorativeShapes.addFlippedPetalPath(path, size/2f-(right/2f), size/2f-(bottom/2f), size/2f+(right/2f), size/2f+(bottom/2f));
			break;
		case 30:
			DecorativeShapes.addBlobPath(path, size/2f-(right/2f), size/2f-(bottom/2f), size/2f+(right/2f), size/2f+(bottom/2f));
			break;
		case 31:
			DecorativeShapes.addLeafPath(path, size/2f-(right/2f), size/2f-(bottom/2f), size/2f+(right/2f), size/2f+(bottom/2f));
			break;
		default:
			break;
		}
		// Inverting the fill makes drawPath paint everything outside the shape instead of inside
		// it, so the surroundings are covered and the shape itself is left untouched.
		path.toggleInverseFillType();
		// Drops any shader, mask filter or xfermode left by earlier frames before the cover is
		// drawn.
		resetPaint();
		paint.setStyle(Paint.Style.FILL);
		// This is an exact float comparison; CLEAR makes the covered pixels transparent instead of
		// coloured.
		if (shapeType == 1.0f)
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));		
		else
			paint.setColor(fillColor);
		canvas.drawPath(path, paint);
		// Restores the normal fill type so the next user of the shared path is not inverted.
		path.toggleInverseFillType();
	}

	/**
	 * Draws the parts of the frame that are drawn before the photo (for some border types)
	 * and returns how much space the frame takes (in pixels) in the photo.
	 */
	public float drawAndMeasure(int border, int customFrameSize)
	{
		// The result is mostly customFrameSize*size divided by a per-type constant; e.g.
		// customFrameSize 2 and size 800 give 40 for types 3, 4, 5 and 12. Types with no case
		// return 0.
		paint.reset();
		switch (border)
		{
		case 2:
		{
			// dashed lines along the two long sides
			float ratio = (float) width / height;
			// The dash period splits the longer photo side into 8 steps and derives the other step
			// through the aspect ratio; a square photo takes the else branch.
			int stepX;
			int stepY;
			// Example: width 800, height 600 and size 800 give ratio 1.333, stepX 100 and stepY
			// 75.
			if (ratio > 1f)
			{
				stepX = (int) ((float) width / 8);
				stepY = (int) (stepX / ratio);
			}
			else
			{
				stepY = (int) ((float) height / 8);
				stepX = (int) (stepY / ratio);
			}
			// The whole canvas is painted dark first; the dashes are then drawn over it in
			// fillColor or cut out as transparent.
			canvas.drawColor(Color.parseColor("#1b110c"));
			paint.setStyle(Paint.Style.STROKE);
			if (customFrameSize == 1)
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			else
				paint.setColor(fillColor);
			int step = 0;
			if (ratio > 1f)
			{
				// A landscape photo leaves its margin above and below. lineOffset is a quarter of
				// the total vertical margin, which is the middle of each margin band, and it is
				// also the stroke width; the example gives a margin of 200 and lineOffset 50.
				float lineOffset = (size - height) / 4f;
				paint.setStrokeWidth(lineOffset);
				// Each step draws one dash from step*stepX+gap to (step+1)*stepX-gap, so roughly
				// the middle third of each period is inked. With the example, gap 33 gives dashes
				// at 33-67, 133-167 and so on, 8 per side for count 8.
				float count = size / stepX;
				while (step < count)
				{
					int gap = stepX / 3;
					float start = step * stepX + gap;
					step++;
					float end = step * stepX - gap;
					canvas.drawLine(start, lineOffset, end, lineOffset, paint);
					canvas.drawLine(start, size - lineOffset, end, size - lineOffset, paint);
				}
			}
			else
			{
				// For a portrait or square photo, the same dashes run down the left and right
				// margins, stepping by stepY.
				float lineOffset = (size - width) / 4f;
				paint.setStrokeWidth(lineOffset);
				float count = size / stepY;
				while (step < count)
				{
					int gap = stepY / 3;
					float start = step * stepY + gap;
					step++;
					float end = step * stepY - gap;
					canvas.drawLine(lineOffset, start, lineOffset, end, paint);
					canvas.drawLine(size - lineOffset, start, size - lineOffset, end, paint);
				}
			}
			// The thickness is a fixed size/80 whatever customFrameSize is, e.g. 10 for size 800.
			return size / 80f;
		}
		case 3:
		case 13:
		{
			// Types 3 and 13 both fill the frame area in white.
			float w = customFrameSize*size/40;
			fillSquare(Color.WHITE, w);
			return w;
		}
		case 4:
		{
			float w = customFrameSize*size/40;
			fillSquare(Color.BLACK, w);
			return w;
		}
		case 5:
		{
			float w = customFrameSize*size/40;
			fillSquare(Color.DKGRAY, w);
			return w;
		}
		case 6:
		{
			// A bumpy rectangle extends 0.8*w beyond the inner rectangle on each side and carries
			// a centred dark-gray shadow of radius w/6; its corner coordinates are truncated to
			// ints.
			float w = customFrameSize*size/14;
			paint.reset();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.parseColor("#e4e5df"));
			paint.setShadowLayer(w/6, 0.0f, 0.0f, Color.DKGRAY);

			resetPath();

			float wdiff = (2*w)/size;

			float scaleY = 1-wdiff;
			float right = width*scaleY;

			float scaleX = 1-wdiff;
			float bottom = height*scaleX;

			DecorativeShapes.addBumpyRectPath(path, (int) ((size/2f)-(right/2)-(.8f*w)),(int) ((size/2f)-(bottom/2)-(.8f*w)),(int) ((size/2f)+(right/2)+(.8f*w)), (int) ((size/2f)+(bottom/2)+(.8f*w)), size/21f);
			canvas.drawPath(path, paint);
			return w;
		}
		case 7:
		{
			// DecorativeShapes draws a striped frame around the inner rectangle grown by 3w/4 per
			// side, using a stroke of w/6 with rounded caps.
			float w = customFrameSize*size/12;
			paint.reset();
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeWidth(w/6);
			paint.setMaskFilter(new EmbossMaskFilter(new float[] {1, 1 , 1}, 0.5f, 8, 5f));
			paint.setColor(Color.parseColor("#663300"));
			paint.setAntiAlias(true);

			float wdiff = (w*2)/size;

			float scaleY = 1-wdiff;
			float right = width*scaleY;

			float scaleX = 1-wdiff;
			float bottom = height*scaleX;

			resetPath();

			DecorativeShapes.drawStripedFrame(canvas, paint, (int) ((size/2f)-(right/2)-((3*w)/4)),(int) ((size/2f)-(bottom/2)-((3*w)/4)),(int) ((size/2f)+(right/2)+((3*w)/4)), (int) ((size/2f)+(bottom/2)+((3*w)/4)), size/16, 3);
			return w;
		}
		case 9:
		case 10:
		case 15:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 31:
			// These types draw nothing here and return only a small fixed thickness (4 for size
			// 800); the masks themselves come from drawIcon through drawShape.
			return size/200;
		case 11:
		{
			// A dark-gray rectangle exactly covers the inner rectangle. Its shadow, of radius 2w/3
			// and shifted w/2 right and down, is what shows around the photo.
			float w = customFrameSize * size / 80;
			paint.reset();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.DKGRAY);
			paint.setShadowLayer((w*2)/3, w/2, w/2, Color.DKGRAY);
			float scaleY = 1-((w*2)/size);
			float right = width*scaleY;
			float scaleX = 1-((w*2)/size);
			float bottom = height*scaleX;
			canvas.drawRect(
					(size/2f)-(right/2f),
					(size/2f)-(bottom/2f),
					(size/2f)+(right/2f),
					(size/2f)+(bottom/2f)
					, paint);
			return w;
		}
		case 12:
		{
			// Same outer rectangle as fillSquare, but black and embossed with light from (1,1,1).
			float w = customFrameSize*size/40;
			paint.reset();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLACK);
			paint.setMaskFilter(new EmbossMaskFilter(new float[] {1, 1 , 1}, 0.5f, 8, 5f));
			float scaleY = 1-((w*2)/size);
			float right = width*scaleY;
			float scaleX = 1-((w*2)/size);
			float bottom = height*scaleX;
			canvas.drawRect(
					(size/2f)-(right/2f)-w,
					(size/2f)-(bottom/2f)-w,
					(size/2f)+(right/2f)+w,
					(size/2f)+(bottom/2f)+w
					, paint);
			return w;
		}
		case 14:
		{
			// A sawtooth rectangle extends w/2 beyond the inner rectangle, where w =
			// customFrameSize*size/16.
			float w = customFrameSize*size/16;
			paint.reset();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.parseColor("#e4e5df"));
			paint.setShadowLayer(w/6, 0.0f, 0.0f, Color.DKGRAY);

			resetPath();

			float wdiff = (w*2)/size;

			float scaleY = 1-wdiff;
			float right = width*scaleY;

			float scaleX = 1-wdiff;
			float bottom = height*scaleX;

			DecorativeShapes.addSawtoothRectPath(path, (int) ((size/2f)-(right/2)-(w/2)),(int) ((size/2f)-(bottom/2)-(w/2)),(int) ((size/2f)+(right/2)+(w/2)), (int) ((size/2f)+(bottom/2)+(w/2)), size/21f);
			canvas.drawPath(path, paint);
			return w;
		}
		case 16:
			// These types draw nothing here and return only their thickness; drawIcon paints them.
			return customFrameSize * size / 20;
		case 18:
			return customFrameSize * size / 10;
		case 19:
			return customFrameSize * size / 16;
		case 21:
			return customFrameSize * size / 14;
		case 22:
			return customFrameSize * size / 12;
		case 32:
		{
			// Two overlapping green rectangles, each the inner rectangle grown by w/5, form the
			// frame. The first stops 5w above the inner bottom and the second 5w left of the inner
			// right, so their union leaves a notch at the bottom-right corner, where drawIcon's
			// type 32 draws a corner bitmap.
			float w = customFrameSize*size/15;
			paint.reset();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.parseColor("#73BD00"));
			float scaleY = 1-((w*2)/size);
			float right = width*scaleY;
			float scaleX = 1-((w*2)/size);
			float bottom = height*scaleX;
			canvas.drawRect(((size/2f)-(right/2f))-w/5,((size/2f)-(bottom/2f))-w/5,((size/2f)+(right/2f))+w/5,((size/2f)+(bottom/2f))-5*w , paint);
			canvas.drawRect(((size/2f)-(right/2f))-w/5,((size/2f)-(bottom/2f))-w/5,((size/2f)+(right/2f))-5*w,((size/2f)+(bottom/2f))+w/5, paint);
			return w;
		}
		case 8:
		case 17:
		case 20:
		case 23:
		case 33:
		case 34:
		case 35:
		case 36:
		case 37:
		case 39:
			// Frame types drawn entirely by drawIcon share a thickness of size/15 per unit of
			// customFrameSize.
			return customFrameSize * size / 15;
		default:
			return 0;
		}
	}



	/**
	 * Fills the frame area around the photo with a solid color.
	 */
	public final void fillSquare(int fillColor, float w)
	{				
		// The fillColor parameter shadows the field of the same name; the field is not read here.
		paint.reset();			
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fillColor);

		// The rectangle is the inner rectangle grown by w on each side, so a photo side equal to
		// size reaches the canvas edge exactly. Example: width 800, size 800 and w 40 give right
		// 720 and a left edge of 400 - 360 - 40 = 0.
		float wdiff = (2*w)/size;

		float scaleX = 1-wdiff;
		float bottom = height*scaleX;

		float scaleY = 1-wdiff;
		float right = width*scaleY;

		canvas.drawRect(
				(size/2f)-(right/2f)-w,
				(size/2f)-(bottom/2f)-w,
				(size/2f)+(right/2f)+w,
				(size/2f)+(bottom/2f)+w
				, paint);
	}


	/**
	 * Draws a frame of the type and size specified by the given parameters.
	 * @param border The border type.
	 * @param frameSize The width of the frame in pixels.
	 * @param shapeType 1 to clear the covered area instead of filling it with the fill color.
	 */
	public void drawIcon(Context context, int border, float frameSize, float shapeType)
	{
		// Each case works around the inner rectangle derived from frameSize; border values without
		// a case return without drawing.
		switch(border)
		{
		case 1:
		{
			// Type 1 does not reset the paint, so a shader or mask filter from an earlier call
			// remains. The rectangle is the photo area shrunk by 2*size/60 per side, and width/2
			// and height/2 are integer divisions.
			float roundingSize = size/60;

			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);
			if (shapeType == 1.0f)
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));		
			else
				paint.setColor(fillColor);
			canvas.drawRect(((size/2f)-(width/2)) + 2f*roundingSize, ((size/2f)-(height/2)) + 2f*roundingSize, ((size/2f)+(width/2)) - 2f*roundingSize, ((size/2f)+(height/2)) - 2f*roundingSize, paint);

			// Rounds the target bitmap's corners with the value 20, after the rectangle is drawn.
			ImageUtils.roundCorners(bitmap,20);
			break;
		}
		case 9:
		case 10:
		case 15:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 31:
			// All cut-out shapes go to drawShape, which covers the area outside them.
			drawShape(border,frameSize,shapeType);
			break;
		case 8:
		{
			paint.reset();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.parseColor("#eeeeee"));
			// The emboss radius grows with the canvas (size/125). Tiles of size/15 are drawn
			// around the inner rectangle grown by 0.4*frameSize.
			paint.setMaskFilter(new EmbossMaskFilter(new float[] {1, 1 , 1}, 0.5f, 8, size/125));
			//Tiled border
			float wdiff = (frameSize*2)/size;
			float scaleX = 1-wdiff;
			float right = width*scaleX;
			float scaleY = 1-wdiff;
			float bottom = height*scaleY;
			resetPath();
			DecorativeShapes.drawTiledBorder(canvas, paint, (int) ((size/2f)-(right/2f)-(0.4f*frameSize)),(int) ((size/2f)-(bottom/2f)-(0.4f*frameSize)),(int) ((size/2f)+(right/2f)+(0.4f*frameSize)), (int) ((size/2f)+(bottom/2f)+(0.4f*frameSize)), size/15f);
			break;
		}
		case 12:
		case 13:
		{
			// quarter circles in the corners; type 12 embosses each one from another side
			float radius = frameSize*2;
			// radius is 2*frameSize, so scale is the usual 1 - 2*frameSize/size and the inner
			// rectangle matches the other frames. Each corner centre lies frameSize/3 outside its
			// inner corner, truncated to ints.
			float scale = 1-radius/size;
			float right = width*scale;
			float bottom = scale*height;
			float halfRight = right/2f;
			float inset = frameSize/3f;
			float halfBottom = bottom/2f;

			float cornerX = (int) ((size/2f)+halfRight+inset);
			float cornerY = (int) ((size/2f)+halfBottom+inset);
			// Android measures angles clockwise from the positive x axis, so start 180 with sweep
			// 90 covers this circle's upper-left quarter. That makes a pie wedge (useCenter true)
			// pointing from the bottom-right corner into the photo; the other calls mirror it. The
			// paint is not reset in this case, so this first wedge uses whatever mask filter and
			// colour it holds on entry.
			canvas.drawArc(new RectF((int) (cornerX-radius), (int) (cornerY-radius), (int) (cornerX+radius), (int) (cornerY+radius)), 180, 90, true, paint);
			// For type 12, the emboss light direction changes after each wedge, so each later
			// corner is lit from another side; type 13 keeps the entry paint for all four.
			if (border == 12)
				paint.setMaskFilter(new EmbossMaskFilter(new float[] {-1, -1, 1}, 0.5f, 8, 5f));

			cornerX = (int) ((size/2f)-halfRight-inset);
			cornerY = (int) ((size/2f)-halfBottom-inset);
			canvas.drawArc(new RectF((int) (cornerX-radius), (int) (cornerY-radius), (int) (cornerX+radius), (int) (cornerY+radius)), 0, 90, true, paint);
			if (border == 12)
				paint.setMaskFilter(new EmbossMaskFilter(new float[] {1, -1, 1}, 0.5f, 8, 5f));

			cornerX = (int) ((size/2f)+halfRight+inset);
			cornerY = (int) ((size/2f)-halfBottom-inset);
			canvas.drawArc(new RectF((int) (cornerX-radius), (int) (cornerY-radius), (int) (cornerX+radius), (int) (cornerY+radius)), 180, -90, true, paint);
			if (border == 12)
				paint.setMaskFilter(new EmbossMaskFilter(new float[] {-1, 1, 1}, 0.5f, 8, 5f));

			cornerX = (int) ((size/2f)-halfRight-inset);
			cornerY = (int) ((size/2f)+halfBottom+inset);
			canvas.drawArc(new RectF((int) (cornerX-radius), (int) (cornerY-radius), (int) (cornerX+radius), (int) (cornerY+radius)), 0, -90, true, paint);
			break;
		}
		case 16:
		{
			// wooden planks
			paint.reset();
			// Planks are drawn in three passes: horizontal, then vertical, then a second
			// horizontal set drawn last so it lies over the vertical planks.
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeWidth(frameSize/4);
			paint.setMaskFilter(new EmbossMaskFilter(new float[] {1, 1 , 1}, 0.5f, 8, 5f));
			paint.setColor(Color.parseColor("#663300"));
			paint.setAntiAlias(true);
			float w = frameSize*2;
			float scale = 1-w/size;
			float right = width*scale;
			float bottom = scale*height;
			// Example: size 800 and frameSize 40 give (int)15 - 1 = 14, offset 373.33, plankWidth
			// 13.33, margin 6.67 and a row step of w/3 = 26.67. The overlay pass then starts at
			// 26.67, exactly 14 steps before the centre line.
			float offset = ((int) (size*3/(frameSize*4)) - 1) * 2 * frameSize / 3f;
			float plankWidth = frameSize/3f;
			float margin = frameSize/6f;
			int[] woodColors = {
					Color.parseColor("#CA8E4E"),
					Color.parseColor("#966f33")
			};

			int horizontalIndex = 0;
			// horizontalIndex grows by 2, so every plank in this pass takes the first wood colour.
			// The start is truncated to an int, giving 13 in the example.
			for(float y = (int) ((size/2f)-offset-plankWidth); y < size-margin; y += w/3f)
			{
				paint.setColor(woodColors[horizontalIndex%2]);
				horizontalIndex += 2;
				// Inside the photo's vertical span (top+margin to bottom-margin), a line splits
				// into the pieces left and right of the photo, each overlapping the photo edge by
				// margin; elsewhere it spans the canvas.
				if (!(y < (size/2f)-(bottom/2f)+margin) && !(y > (size/2f)+(bottom/2f)-margin))
				{
					canvas.drawLine(margin, y, (size/2f)-(right/2f)+margin, y, paint);
					canvas.drawLine((size/2f)+(right/2f)-margin, y, size-margin, y, paint);
				}
				else
					canvas.drawLine(margin, y, size-margin, y, paint);
			}

			int verticalIndex = 0;
			// Vertical planks step by plankWidth and alternate the two colours.
			for(float x = (int) ((size/2f)-offset-plankWidth); x <= size-margin; x += plankWidth)
			{
				paint.setColor(woodColors[verticalIndex%2]);
				verticalIndex++;
				if (!(x <= (size/2f)-(right/2f)+margin) && !(x > (size/2f)+(right/2f)-margin))
				{
					canvas.drawLine(x, margin, x, (size/2f)-(bottom/2f)+margin, paint);
					canvas.drawLine(x, (size/2f)+(bottom/2f)-margin, x, size-margin, paint);
				}
				else
					canvas.drawLine(x, margin, x, size-margin, paint);
			}

			int overlayIndex = 1;
			// This pass starts about plankWidth after the first (26.67 against 13 in the example),
			// so its lines fall between the earlier rows. overlayIndex stays odd, so all of them
			// take the second colour.
			for(float y = (size/2f)-offset; y <= size-margin; y += w/3f)
			{
				paint.setColor(woodColors[overlayIndex%2]);
				overlayIndex += 2;
				if (!(y < (size/2f)-(bottom/2f)+margin) && !(y > (size/2f)+(bottom/2f)-margin))
				{
					canvas.drawLine(margin, y, (size/2f)-(right/2f)+margin, y, paint);
					canvas.drawLine((size/2f)+(right/2f)-margin, y, size-margin, y, paint);
				}
				else
					canvas.drawLine(margin, y, size-margin, y, paint);
			}
			break;
		}
		case 23:
		{
			float w = frameSize;
			paint.reset();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeCap(Paint.Cap.SQUARE);
			paint.setColor(0xff9c5e25);
			paint.setMaskFilter(new EmbossMaskFilter(new float[] {1, 1 , 1}, 0.5f, 8, size/125));
			paint.setStrokeWidth(frameSize/4);
			float wdiff = (w*2)/size;
			float scaleX = 1-wdiff;
			float right = width*scaleX;
			float scaleY = 1-wdiff;
			float bottom = height*scaleY;
			resetPath();
			int i = 0;
			int colors[] = {
					Color.parseColor("#C6720F"),
					Color.parseColor("#B66917"),
					Color.parseColor("#A25C07")
			};
			// One stroke is drawn per stroke width along the top and bottom inner edges; square
			// caps extend each line by half the stroke at its ends.
			for(float x = (size/2f)-(right/2f); x <= (size/2f)+(right/2f); x += paint.getStrokeWidth())
			{
				paint.setColor(colors[i%3]);
				// modifier runs 4, 3, 2, 1, 0, 1, 2, 3 and repeats, forming a triangular wave.
				// With frameSize 40 the extra length is 8, 6, 4, 2, 0, 2, 4, 6 px, added both into
				// the photo and outward past the frameSize/2 band.
				float modifier = Math.abs((i%8)-4);
				float sawtoothSize = modifier*frameSize/20f;
				canvas.drawLine(x, (size/2f)-(bottom/2f)+sawtoothSize, x, (size/2f)-(bottom/2f)-(frameSize/2f)-sawtoothSize, paint);
				canvas.drawLine(x, (size/2f)+(bottom/2f)-sawtoothSize, x, (size/2f)+(bottom/2f)+(frameSize/2f)+sawtoothSize, paint);
				i++;
			}			
			// i keeps counting from the top and bottom pass, so the wave and the colour cycle
			// continue along the sides instead of restarting.
			for(float y = (size/2f)-(bottom/2f); y <= (size/2f)+(bottom/2f); y += paint.getStrokeWidth())
			{				
				float modifier = Math.abs((i%8)-4);
				float sawtoothSize = modifier*frameSize/20f;
				paint.setColor(colors[i%3]);
				canvas.drawLine((size/2f)-(right/2f)+sawtoothSize, y, (size/2f)-(right/2f)-(frameSize/2f)-sawtoothSize, y, paint);
				canvas.drawLine((size/2f)+(right/2f)-sawtoothSize, y, (size/2f)+(right/2f)+(frameSize/2f)+sawtoothSize, y, paint);
				i++;

			}			
			break;
		}
		case 17:
		{
			float w = frameSize;
			paint.reset();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setColor(Color.parseColor("#eeeeee"));
			paint.setMaskFilter(new EmbossMaskFilter(new float[] {1, 1 , 1}, 0.5f, 8, size/125));
			// Round caps with a stroke of frameSize/2 make each drawPoint a round dot of that
			// diameter. The dots sit on the inner edge and frameSize/2 further out.
			paint.setStrokeWidth(frameSize/2);
			float wdiff = (w*2)/size;
			float scaleX = 1-wdiff;
			float right = width*scaleX;
			float scaleY = 1-wdiff;
			float bottom = height*scaleY;
			resetPath();
			int colors2[] = {
					Color.WHITE, Color.WHITE, Color.LTGRAY, Color.LTGRAY
			};
			int i = 0;
			// i advances by 3 per step, so the colours repeat every 4 steps. The inner/outer pairs
			// go white/light gray, white/white, light gray/white, light gray/light gray, and both
			// passes restart at i 0.
			for(float x = (size/2f)-(right/2f); x <= (size/2f)+(right/2f); x += frameSize/2f)
			{
				if (i%2==0)
				{
					paint.setColor(colors2[(i+1)%4]);
				}
				else
					paint.setColor(colors2[(i+2)%4]);
				canvas.drawPoint(x, (size/2f)-(bottom/2f),paint);
				canvas.drawPoint(x, (size/2f)+(bottom/2f),paint);	
				i++;

				if (i%2==0)
				{
					paint.setColor(colors2[(i+1)%4]);
				}
				else
					paint.setColor(colors2[(i+2)%4]);

				canvas.drawPoint(x, (size/2f)-(bottom/2f)-(frameSize/2f),paint);
				canvas.drawPoint(x, (size/2f)+(bottom/2f)+(frameSize/2f),paint);	
				i += 2;	
			}			
			i = 0;
			for(float y = (size/2f)-(bottom/2f); y <= (size/2f)+(bottom/2f); y += frameSize/2f)
			{
				if (i%2==0)
				{
					paint.setColor(colors2[(i+1)%4]);
				}
				else
					paint.setColor(colors2[(i+2)%4]);
				canvas.drawPoint((size/2f)-(right/2f), y,paint);
				canvas.drawPoint((size/2f)+(right/2f), y,paint);	
				i++;

				if (i%2==0)
				{
					paint.setColor(colors2[(i+1)%4]);
				}
				else
					paint.setColor(colors2[(i+2)%4]);

				canvas.drawPoint((size/2f)-(right/2f)-(frameSize/2f), y,paint);
				canvas.drawPoint((size/2f)+(right/2f)+(frameSize/2f), y,paint);	
				i += 2;	
			}			
			break;
		}
		case 18:
		{
			int[] colors = {Color.parseColor("#663300"), Color.parseColor("#CA8E4E")};
			// Both gradients span gradientSize and mirror, so the two colours alternate in bands;
			// g1 varies vertically for the top and bottom plates and g2 horizontally for the
			// sides. The second argument is how far beyond the inner rectangle the plates reach,
			// as a fraction of frameSize.
			float gradientSize = frameSize * 0.8333333f;
			drawBeveledCross(frameSize, 0.8333333f,
					new LinearGradient(0.0f, 0.0f, 0.0f, gradientSize, colors, null, Shader.TileMode.MIRROR),
					new LinearGradient(0.0f, 0.0f, gradientSize, 0.0f, colors, null, Shader.TileMode.MIRROR)
					);
			break;
		}
		case 19:
		{
			int[] colors = {Color.parseColor("#222222"), Color.parseColor("#777777")};
			// Same plate frame in gray tones, with gradients over 2*frameSize and a larger border
			// fraction.
			float gradientSize = frameSize * 2f;
			drawBeveledCross(frameSize, 0.8888889f,
					new LinearGradient(0.0f, 0.0f, 0.0f, gradientSize, colors, null, Shader.TileMode.MIRROR),
					new LinearGradient(0.0f, 0.0f, gradientSize, 0.0f, colors, null, Shader.TileMode.MIRROR)
					);
			break;
		}
		case 20:
		{
			int[] colors = {Color.parseColor("#333333"), Color.parseColor("#AAAAAA")};
			float gradientSize = frameSize * 2f;
			drawBeveledCross(frameSize, 0.875f,
					new LinearGradient(0.0f, 0.0f, 0.0f, gradientSize, colors, null, Shader.TileMode.MIRROR),
					new LinearGradient(0.0f, 0.0f, gradientSize, 0.0f, colors, null, Shader.TileMode.MIRROR)
					);
			break;
		}
		case 21:
		{
			int[] colors = {Color.parseColor("#6A3C24"), Color.parseColor("#FFDC73")};
			float gradientSize = frameSize * 2f;
			drawBeveledCross(frameSize, 0.85714287f,
					new LinearGradient(0.0f, 0.0f, 0.0f, gradientSize, colors, null, Shader.TileMode.MIRROR),
					new LinearGradient(0.0f, 0.0f, gradientSize, 0.0f, colors, null, Shader.TileMode.MIRROR)
					);
			break;
		}
		case 22:
		{
			float w = frameSize;
			float wdiff = (w*2)/size;
			float scaleX = 1-wdiff;
			float right = width*scaleX;
			float scaleY = 1-wdiff;
			float bottom = height*scaleY;
			paint.reset();
			paint.setColor(Color.LTGRAY);
			paint.setStyle(Paint.Style.STROKE);
			// Three stroked rectangles with a stroke of w/4 are centred w/8, 3w/8 and 5w/8 outside
			// the inner rectangle. Their bands therefore cover 0 to w/4, w/4 to w/2 and w/2 to
			// 3w/4 without gaps.
			paint.setStrokeWidth(w/4);
			paint.setMaskFilter(new EmbossMaskFilter(new float[] {1, 1 , 1}, 2, 8, 5f));
			int[] colors3 = {
					Color.GRAY, Color.DKGRAY, Color.BLACK
			};

			for(int multiple = 1; multiple < 6; multiple += 2)
			{			
				// multiple 1, 3 and 5 map to index 0, 1 and 2, giving gray, dark gray and black
				// from the inside out.
				paint.setColor(colors3[((multiple+1)/2-1)%3]);
				canvas.drawRect(
						(size/2f)-(right/2f)-multiple*paint.getStrokeWidth()/2,
						(size/2f)-(bottom/2f)-multiple*paint.getStrokeWidth()/2,
						(size/2f)+(right/2f)+multiple*paint.getStrokeWidth()/2,
						(size/2f)+(bottom/2f)+multiple*paint.getStrokeWidth()/2,
						paint);
			}			
			break;
		}
		case 32:
		{
			float wdiff = (frameSize*2)/size;
			float scaleX = 1-wdiff;
			float right = width*scaleX;
			float scaleY = 1-wdiff;
			float bottom = height*scaleY;

			// The corner bitmap is decoded from resources on every call.
			Bitmap frame = BitmapFactory.decodeResource(context.getResources(), R.drawable.corner_bottom_right);

			Matrix matrix = SharedMatrix.matrix;
			// The matrix is cleared first so no earlier transform carries over; scaling before
			// translating keeps the translation in canvas pixels.
			matrix.reset();
			// The image is scaled to 8*frameSize wide, with its top-left 7*frameSize up and left
			// of the inner bottom-right corner, so it reaches frameSize past that corner. With
			// frameSize 40 it is 320 px wide and offset by 280.
			float scalingfactor = frameSize*8/frame.getWidth();
			matrix.postScale(scalingfactor, scalingfactor);
			matrix.postTranslate((size/2f)+(right/2f)-frameSize*7, (size/2f)+(bottom/2f)-frameSize*7);
			canvas.drawBitmap(frame, matrix, null);
			break;
		}
		case 33:
		{
			float wdiff = (frameSize*2)/size;
			float scaleX = 1-wdiff;
			float right = width*scaleX;
			float scaleY = 1-wdiff;
			float bottom = height*scaleY;

			Bitmap frame = BitmapFactory.decodeResource(context.getResources(), R.drawable.corner_top_left);

			Matrix matrix = SharedMatrix.matrix;
			matrix.reset();
			// The image is scaled to 2.5*frameSize wide, with its top-left frameSize above and
			// left of the inner top-left corner.
			float scalingfactor = 2.5f*frameSize/frame.getWidth();
			matrix.postScale(scalingfactor, scalingfactor);
			matrix.postTranslate((size/2f)-(right/2f)-frameSize, (size/2f)-(bottom/2f)-frameSize);
			canvas.drawBitmap(frame, matrix, null);

			// red lines along the top and left edges
			paint.setStrokeWidth(0.2f*frameSize);
			// The paint is not reset, so it keeps any mask filter or shader left earlier. Both
			// lines start frameSize/4 inside the inner top-left corner and run to the inner right
			// and bottom edges.
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.parseColor("#DE0000"));
			float inset = frameSize*0.25f;
			canvas.drawLine((size/2f)-(right/2f)+inset, (size/2f)-(bottom/2f)+inset, (size/2f)+(right/2f), (size/2f)-(bottom/2f)+inset, paint);
			canvas.drawLine((size/2f)-(right/2f)+inset, (size/2f)-(bottom/2f)+inset, (size/2f)-(right/2f)+inset, (size/2f)+(bottom/2f), paint);
			break;
		}
		case 34:
		case 35:
		case 36:
		case 37:
		case 39:
		{
			float w = frameSize*2;
			float scale = 1-w/size;
			float right = width*scale;
			float bottom = scale*height;
			// DecorativeShapes draws these frames from the inner rectangle, using a frame width of
			// 2*frameSize truncated to an int.
			DecorativeShapes.drawStyledFrame(context, border, canvas, paint, (size/2f)-(right/2f), (size/2f)-(bottom/2f), (size/2f)+(right/2f), (size/2f)+(bottom/2f), (int) w);
			break;
		}
		default: 			
			return;
		}
	}

	public final void resetPath() {
		// Leaves an empty path with normal fill. Path.reset alone keeps an inverse fill type,
		// which would make the next shape cover its outside.
		if (path == null)
		{
			path = new Path();
		}
		else {
			path.reset();
			if (path.isInverseFillType())
				path.toggleInverseFillType();
		}
	}

	public final void resetPaint() {
		// Leaves a fresh paint with anti-aliasing, dithering and bitmap filtering on; the reset
		// clears any shader, mask filter, xfermode or shadow from earlier cases.
		if (paint == null)
		{
			paint = new Paint();
		}
		else {
			paint.reset();
		}
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFilterBitmap(true);
	}
}
