/*
 * Lets the user pick a rectangle of an image, then writes that part of the full-resolution image
 * to the cache and returns its URI through the starting intent. onCreate decodes the source twice,
 * once for its size and once subsampled for display, and hands both to CropView. CropView turns
 * touches into a selection in full-size pixel coordinates by inverting its image matrix and
 * scaling by full width over preview width. onClick copies that selection, and a background task
 * decodes the source again at full size, cuts out the rectangle and saves it; onPostExecute then
 * finishes on the main thread. Cancel, failure and success all end in finishWithResult.
 */
package com.cu.imagedit.crop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.crashlytics.android.Crashlytics;
import com.cu.imagedit.R;
import com.cu.imagedit.edit.MyEditImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the image given as intent data. The photo is shown in a CropView, where a drag marks the
 * area to keep. On done, that area of the full-size image is written as "cropped.<ext>" in the
 * cache directory and its URI is returned under the "resultUri" extra.
 */
public class MyCropImageActivity extends FragmentActivity implements View.OnClickListener {

    /** Longest side of the shown picture; larger photos are decoded subsampled for display. */
    public static final int PREVIEW_SIZE = 2048;

    /**
     * Set in onCreate; onClick reads its drawable and its selection.
     */
    public CropView cropView;
    /** Authority from the "auth" extra; FileProvider builds the result URI with it. */
    public String authority;
    /**
     * Comes from the intent's data and is opened again by each decode. It is handed back unchanged
     * on cancel or failure.
     */
    public Uri sourceUri;
    /**
     * Set by saveBitmapToCache from the source; it names the output file and chooses its format.
     */
    public String fileExtension;
    /**
     * The last URI passed to finishWithResult.
     */
    public Uri resultUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_crop_image);

        authority = getIntent().getStringExtra("auth");
        sourceUri = getIntent().getData();
        cropView = findViewById(R.id.crop_view);
        try {
            // The bounds pass gives the full size, which the selection is measured in.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, decodeStream only fills outWidth and outHeight and
            // returns no pixels, so the stream is opened a second time below for the real decode.
            decode(sourceUri, options);
            int width = options.outWidth, height = options.outHeight;
            options.inJustDecodeBounds = false;
            // Doubles the sample size until the longer side fits PREVIEW_SIZE. For example, with a
            // 5000x3000 photo, 5000/1 and 5000/2 are too large, but 5000/4 = 1250 fits, so the
            // preview is decoded at about 1250x750.
            options.inSampleSize = 1;
            while (Math.max(width, height) / options.inSampleSize > PREVIEW_SIZE)
                options.inSampleSize *= 2;
            Bitmap preview = decode(sourceUri, options);
            // If the preview cannot be decoded, the view keeps no drawable, and any later click
            // returns the source.
            if (preview != null)
                cropView.setSource(preview, width, height);
        } catch (Exception e) {
            // The failure is only logged; the activity stays open with an empty view.
            Crashlytics.logException(e);
        }
    }

    /**
     * Returns null when the stream cannot be opened or the data is no image.
     */
    public Bitmap decode(Uri uri, BitmapFactory.Options options) throws Exception {
        // try-with-resources closes the stream once decoding ends, whether it succeeds or throws.
        try (InputStream input = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(input, null, options);
        }
    }

    /**
     * Done crops in the background and returns the new file; cancel returns the source. Any
     * failure returns the source as well.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With no preview there is no selection to crop, so any click hands back the source
        // unchanged.
        if (id == R.id.cancel_button || cropView.getDrawable() == null) {
            finishWithResult(sourceUri);
        } else if (id == R.id.done_button) {
            // Copied on the main thread so that touches made while the task runs cannot change the
            // rectangle it crops.
            final Rect area = new Rect(cropView.selection);
            new AsyncTask<Object, Object, Uri>() {
                @Override
                public Uri doInBackground(Object... objects) {
                    try {
                        // Decoded again at full size because the selection is in full-size pixels,
                        // while the preview may be subsampled.
                        Bitmap full = decode(sourceUri, new BitmapFactory.Options());
                        // CropView clamps the selection to the image, so the area lies inside
                        // full. For example, a selection of (100, 50, 600, 450) yields a 500x400
                        // bitmap.
                        Bitmap cropped = Bitmap.createBitmap(full, area.left, area.top, area.width(), area.height());
                        return saveBitmapToCache(cropped);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        // On any exception the caller still gets a usable image, the untouched
                        // source.
                        return sourceUri;
                    }
                }

                @Override
                public void onPostExecute(Uri uri) {
                    // Runs on the main thread after the background work, so the activity is
                    // finished from there.
                    finishWithResult(uri);
                }
            }.execute();
        }
    }

    /**
     * Writes "cropped.<ext>" in the cache directory at quality 100, in the edit screen's format
     * for that extension, and returns its FileProvider URI.
     */
    public Uri saveBitmapToCache(Bitmap bitmap) throws Exception {
        // Recomputed from the source on every save; the result picks both the file name and the
        // encoder.
        fileExtension = MyEditImageActivity.getFileExtension(this, sourceUri);
        Bitmap.CompressFormat format;
        // The checks ignore case, so "PNG" also gives PNG. Any other extension, including jpg, is
        // written as JPEG.
        if ("png".equalsIgnoreCase(fileExtension))
            format = Bitmap.CompressFormat.PNG;
        else if ("webp".equalsIgnoreCase(fileExtension))
            format = Bitmap.CompressFormat.WEBP;
        else
            format = Bitmap.CompressFormat.JPEG;
        // The file name is fixed, so each crop overwrites the previous one in the cache.
        File file = new File(getCacheDir(), "cropped." + fileExtension);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // compress returns false when it cannot encode; that becomes an IOException, which
            // makes onClick fall back to the source.
            if (!bitmap.compress(format, 100, out))
                throw new IOException("could not write " + file);
        }
        // The authority comes from the caller's "auth" extra. If getUriForFile rejects it or the
        // file path, it throws, and the source is returned instead.
        return FileProvider.getUriForFile(this, authority, file);
    }

    public void finishWithResult(Uri uri) {
        resultUri = uri;
        // Reuses the starting intent, so every extra it arrived with goes back to the caller along
        // with resultUri.
        Intent intent = getIntent();
        intent.putExtra("resultUri", uri);
        // RESULT_OK is set on every path that reaches here, including cancel and failure.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Shows the picture and the selection rectangle. A drag from one corner to the other sets the
     * selection, kept in pixels of the full-size image and clamped to its edges. It starts as the
     * whole image.
     */
    public static class CropView extends ImageView {

        /**
         * Held in full-size pixel coordinates; right and bottom are exclusive, as Rect.width()
         * assumes.
         */
        public final Rect selection = new Rect();
        /**
         * The full image size from the bounds decode. Together with the preview's intrinsic width
         * it gives the scale between the two images.
         */
        public int sourceWidth, sourceHeight;
        /**
         * The full-size point where the current drag began. It stays null until the first
         * ACTION_DOWN, so moves that come before one are ignored.
         */
        public PointF dragStart;
        public final Paint paint = new Paint();

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setStyle(Paint.Style.STROKE);
            // 3 dp, converted to pixels using the screen density.
            paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
            paint.setColor(getResources().getColor(R.color.imagedit_crop_frame));
        }

        public void setSource(Bitmap preview, int width, int height) {
            sourceWidth = width;
            sourceHeight = height;
            // The selection starts as the whole image, so tapping done without dragging keeps
            // everything.
            selection.set(0, 0, width, height);
            setImageBitmap(preview);
        }

        /**
         * Maps a point of this view to the full-size image, clamped to the image.
         */
        public PointF toImage(float x, float y) {
            Matrix inverse = new Matrix();
            // The image matrix maps preview pixels into the view's content area, so its inverse
            // takes a touch back to preview pixels. Padding is subtracted first because the matrix
            // does not include it.
            getImageMatrix().invert(inverse);
            float[] p = {x - getPaddingLeft(), y - getPaddingTop()};
            inverse.mapPoints(p);
            // The scale uses widths only; subsampling shrinks both sides by the same factor. For
            // example, 4000 full-size over a 1000-wide preview gives 4.
            float scale = (float) sourceWidth / getDrawable().getIntrinsicWidth();
            // Clamping to 0..size means a drag that leaves the picture stops at its edge.
            return new PointF(Math.max(0, Math.min(sourceWidth, p[0] * scale)),
                    Math.max(0, Math.min(sourceHeight, p[1] * scale)));
        }

        /**
         * A drag that spans less than a pixel either way (a tap) keeps the old selection.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (getDrawable() == null)
                return false;
            // Every event is mapped, including ACTION_DOWN, which stores its point as the drag
            // start.
            PointF p = toImage(event.getX(), event.getY());
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                dragStart = p;
            } else if (dragStart != null && (event.getActionMasked() == MotionEvent.ACTION_MOVE
                    || event.getActionMasked() == MotionEvent.ACTION_UP)) {
                // min and max order the corners, so dragging up or to the left also works. For
                // example, a start of (800, 600) and a current point of (200, 100) give Rect(200,
                // 100, 800, 600).
                Rect r = new Rect(Math.round(Math.min(dragStart.x, p.x)), Math.round(Math.min(dragStart.y, p.y)),
                        Math.round(Math.max(dragStart.x, p.x)), Math.round(Math.max(dragStart.y, p.y)));
                if (r.width() > 0 && r.height() > 0) {
                    selection.set(r);
                    invalidate();
                }
            }
            // Returns true for every event so the view keeps receiving the rest of the gesture
            // after ACTION_DOWN.
            return true;
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (getDrawable() == null)
                return;
            // The inverse of toImage's scale: the full-size selection goes back to preview pixels,
            // then through the image matrix into view space.
            float scale = (float) getDrawable().getIntrinsicWidth() / sourceWidth;
            RectF r = new RectF(selection.left * scale, selection.top * scale,
                    selection.right * scale, selection.bottom * scale);
            getImageMatrix().mapRect(r);
            // Padding is added after mapping, matching its removal in toImage.
            r.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(r, paint);
        }
    }
}
