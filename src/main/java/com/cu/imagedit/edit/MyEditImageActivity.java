/*
 * Shows the image from the launching intent's data URI and lets the user edit its colors. A filter
 * picked in FilterAdapter and six seekbars all write into one shared ColorAdjustments instance,
 * whose color filter is applied to the ImageView as a live preview. Before each change a copy of
 * that instance is pushed on undoHistory and redoHistory is cleared; undo and redo move snapshots
 * between the two stacks and push them back into the controls through syncControls. Done renders
 * the adjustments into a new bitmap on a background thread, saves it in the cache directory and
 * returns its FileProvider URI under the "resultUri" extra. Cancel, and any exception caught in
 * onClick, return the source URI instead.
 */
package com.cu.imagedit.edit;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.landerel.commons.customviews.CustomSeekbar;
import com.cu.imagedit.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.ColorAdjustments;
import unnamed.CommonR;
import unnamed.EditHistory;

public class MyEditImageActivity extends FragmentActivity implements View.OnClickListener {

    public ImageView imageView;
    /**
     * The one instance every control edits; syncControls and undo/redo update it in place, so the
     * seekbar and filter callbacks, which read this field, see the current values.
     */
    public ColorAdjustments adjustments;
    /**
     * Snapshots taken before each change; popping one restores the state from before that change.
     */
    public EditHistory undoHistory;
    /**
     * Filled only by undo and cleared by every new change, so redo is possible only right after
     * undo.
     */
    public EditHistory redoHistory;
    /**
     * FileProvider authority from the "auth" extra, used to turn cache files into URIs for the
     * caller.
     */
    public String authority;
    public Uri sourceUri;
    /**
     * Set only by the Done path; it names the cache file used by saveBitmapToCache and
     * getCroppedUri.
     */
    public String fileExtension;
    /**
     * Written on the background thread and read in onPostExecute; null there means the render or
     * save failed.
     */
    public Uri resultUri;
    public Bitmap.CompressFormat compressFormat;
    /**
     * The five panels are shown at most one at a time by showSecondBar.
     */
    public View firstPanel;
    public View secondPanel;
    public View thirdPanel;
    public View fourthPanel;
    public View fifthPanel;
    public CustomSeekbar brightnessSeekbar, contrastSeekbar, saturationSeekbar, hueSeekbar, warmthSeekbar, sharpnessSeekbar;
    public RecyclerView filterList;
    public FilterAdapter filterAdapter;

    /**
     * For content URIs the extension comes from the MIME type the resolver reports, so image/png
     * gives png; for other schemes it is taken from the end of the path. Any exception, such as a
     * URI with no scheme, is printed and yields null.
     */
    public static String getFileExtension(Context context, Uri uri) {
        String extension = null;
        try {
            if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
                final MimeTypeMap mime = MimeTypeMap.getSingleton();
                extension = mime.getExtensionFromMimeType(context.getContentResolver().getType(uri));
            } else {
                extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extension;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_edit_image);

        adjustments = new ColorAdjustments();
        undoHistory = new EditHistory();
        redoHistory = new EditHistory();

        authority = getIntent().getStringExtra("auth");
        imageView = findViewById(R.id.image_view);
        // May be null when the intent carries no data; sourceUri then stays null and Done falls
        // back to finishWithResult.
        Uri interestUri = getIntent().getData();
        imageView.setImageURI(interestUri);
        sourceUri = interestUri;
        firstPanel = findViewById(R.id.first_bar);
        filterList = findViewById(R.id.filter_list);

        filterAdapter = new FilterAdapter(new FilterAdapter.OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(int id) {
                // Choosing the filter already in effect returns before the snapshot, so it leaves
                // no empty undo step. The copy is pushed before adjustments.filter changes, so
                // undo restores the previous filter.
                try {
                    if (adjustments.filter == id)
                        return;
                    undoHistory.push(ColorAdjustments.copy(adjustments));
                    redoHistory.clear();
                    adjustments.filter = id;
                    ColorFilter filter = adjustments.getColorFilter();
                    imageView.setColorFilter(filter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        filterList.setAdapter(filterAdapter);
        // The full decoded image becomes every thumbnail; it is set during onCreate because
        // setPreviewBitmap does not refresh rows that are already bound.
        filterAdapter.setPreviewBitmap(loadBitmap(this, interestUri));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        filterList.setLayoutManager(layoutManager);


        secondPanel = findViewById(R.id.second_bar);
        thirdPanel = findViewById(R.id.third_bar);
        fourthPanel = findViewById(R.id.fourth_bar);
        fifthPanel = findViewById(R.id.fifth_bar);
        brightnessSeekbar = findViewById(R.id.brightness_seekbar);
        contrastSeekbar = findViewById(R.id.contrast_seekbar);
        saturationSeekbar = findViewById(R.id.saturation_seekbar);
        hueSeekbar = findViewById(R.id.hue_seekbar);
        warmthSeekbar = findViewById(R.id.warmth_seekbar);
        sharpnessSeekbar = findViewById(R.id.sharpness_seekbar);
        // Must follow the findViewById calls above and the creation of adjustments, since it reads
        // both.
        setupSeekbars();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
        imageView = null;
    }

    /**
     * Moves the controls and the preview to the given snapshot. Each field is compared with the
     * current adjustments and only differing controls are updated, so these checks must run before
     * adjustments.set below, which makes both sides equal. The filter highlight moves through
     * setSelectedIndexForId, which does not call the filter listener, so no undo entry is added.
     * Example: after brightness went from 0 to 40, undo passes a snapshot with 0, and only
     * brightnessSeekbar gets setValue(0).
     */
    public final void syncControls(ColorAdjustments colorAdjustments) {
        if (adjustments.filter != colorAdjustments.filter) {
            filterAdapter.setSelectedIndexForId(colorAdjustments.filter);
        }

        if (adjustments.brightness != colorAdjustments.brightness) {
            brightnessSeekbar.setValue(colorAdjustments.brightness);
        }
        if (adjustments.contrast != colorAdjustments.contrast) {
            contrastSeekbar.setValue(colorAdjustments.contrast);
        }
        if (adjustments.saturation != colorAdjustments.saturation) {
            saturationSeekbar.setValue(colorAdjustments.saturation);
        }
        if (adjustments.hue != colorAdjustments.hue) {
            hueSeekbar.setValue(colorAdjustments.hue);
        }
        if (adjustments.warmth != colorAdjustments.warmth) {
            warmthSeekbar.setValue(colorAdjustments.warmth);
        }
        if (adjustments.sharpness != colorAdjustments.sharpness) {
            sharpnessSeekbar.setValue(colorAdjustments.sharpness);
        }

        // The shared instance is updated in place rather than replaced, so the callbacks keep
        // acting on it; the preview is then redrawn once for all fields.
        adjustments.set(colorAdjustments);
        imageView.setColorFilter(colorAdjustments.getColorFilter());
    }

    /**
     * All six seekbars share one mapping, value = progress - 100, with toProgress as its inverse:
     * progress 0 is -100, 100 is 0 and 150 is 50. init receives the current value from
     * adjustments, so adjustments must exist before this runs.
     */
    public final void setupSeekbars() {
        brightnessSeekbar.init(adjustments.brightness);
        brightnessSeekbar.setCallback(new CustomSeekbar.Callback() {
            @Override
            public Integer fromProgress(int i) {
                return i - 100;
            }

            @Override
            public int toProgress(Integer value) {
                return value + 100;
            }

            @Override
            public String getLabel(Integer value) {
                return String.valueOf(value);
            }

            @Override
            public void onStartTracking() {
                // One snapshot per drag: it is taken when tracking starts, so undo reverts the
                // whole drag rather than each step of it.
                undoHistory.push(ColorAdjustments.copy(adjustments));
                redoHistory.clear();
            }

            @Override
            public void onValueChanged(Integer value, boolean userChange) {
                // Repeated values are ignored. The preview is redrawn only for user changes; for
                // values set from code the caller redraws, as syncControls does once itself.
                if (value == adjustments.brightness)
                    return;
                adjustments.brightness = value;
                if (userChange)
                    imageView.setColorFilter(adjustments.getColorFilter());
            }
        });
        brightnessSeekbar.setTintColor(getResources().getColor(CommonR.color.seekbar_tint));

        contrastSeekbar.init(adjustments.contrast);
        // Same progress mapping, undo snapshot and redraw rules as brightness.
        contrastSeekbar.setCallback(new CustomSeekbar.Callback() {
            @Override
            public Integer fromProgress(int i) {
                return i - 100;
            }

            @Override
            public int toProgress(Integer value) {
                return value + 100;
            }

            @Override
            public String getLabel(Integer value) {
                return String.valueOf(value);
            }

            @Override
            public void onStartTracking() {
                undoHistory.push(ColorAdjustments.copy(adjustments));
                redoHistory.clear();
            }

            @Override
            public void onValueChanged(Integer value, boolean userChange) {
                if (value == adjustments.contrast)
                    return;
                adjustments.contrast = value;
                if (userChange)
                    imageView.setColorFilter(adjustments.getColorFilter());
            }
        });
        contrastSeekbar.setTintColor(getResources().getColor(CommonR.color.seekbar_tint));

        hueSeekbar.init(adjustments.hue);
        // Same progress mapping, undo snapshot and redraw rules as brightness.
        hueSeekbar.setCallback(new CustomSeekbar.Callback() {
            @Override
            public Integer fromProgress(int i) {
                return i - 100;
            }

            @Override
            public int toProgress(Integer value) {
                return value + 100;
            }

            @Override
            public String getLabel(Integer value) {
                return String.valueOf(value);
            }

            @Override
            public void onStartTracking() {
                undoHistory.push(ColorAdjustments.copy(adjustments));
                redoHistory.clear();
            }

            @Override
            public void onValueChanged(Integer value, boolean userChange) {
                if (value == adjustments.hue)
                    return;
                adjustments.hue = value;
                if (userChange)
                    imageView.setColorFilter(adjustments.getColorFilter());
            }
        });
        hueSeekbar.setTintColor(getResources().getColor(CommonR.color.seekbar_tint));

        saturationSeekbar.init(adjustments.saturation);
        // Same progress mapping, undo snapshot and redraw rules as brightness.
        saturationSeekbar.setCallback(new CustomSeekbar.Callback() {
            @Override
            public Integer fromProgress(int i) {
                return i - 100;
            }

            @Override
            public int toProgress(Integer value) {
                return value + 100;
            }

            @Override
            public String getLabel(Integer value) {
                return String.valueOf(value);
            }

            @Override
            public void onStartTracking() {
                undoHistory.push(ColorAdjustments.copy(adjustments));
                redoHistory.clear();
            }

            @Override
            public void onValueChanged(Integer value, boolean userChange) {
                if (value == adjustments.saturation)
                    return;
                adjustments.saturation = value;
                if (userChange)
                    imageView.setColorFilter(adjustments.getColorFilter());
            }
        });
        // Unlike the other five, this seekbar is tinted plain black instead of the shared
        // seekbar_tint color.
        saturationSeekbar.setTintColor(Color.BLACK);

        warmthSeekbar.init(adjustments.warmth);
        // Same progress mapping, undo snapshot and redraw rules as brightness.
        warmthSeekbar.setCallback(new CustomSeekbar.Callback() {
            @Override
            public Integer fromProgress(int i) {
                return i - 100;
            }

            @Override
            public int toProgress(Integer value) {
                return value + 100;
            }

            @Override
            public String getLabel(Integer value) {
                return String.valueOf(value);
            }

            @Override
            public void onStartTracking() {
                undoHistory.push(ColorAdjustments.copy(adjustments));
                redoHistory.clear();
            }

            @Override
            public void onValueChanged(Integer value, boolean userChange) {
                if (value == adjustments.warmth)
                    return;
                adjustments.warmth = value;
                if (userChange)
                    imageView.setColorFilter(adjustments.getColorFilter());
            }
        });
        warmthSeekbar.setTintColor(getResources().getColor(CommonR.color.seekbar_tint));

        sharpnessSeekbar.init(adjustments.sharpness);
        // Same progress mapping, undo snapshot and redraw rules as brightness.
        sharpnessSeekbar.setCallback(new CustomSeekbar.Callback() {
            @Override
            public Integer fromProgress(int i) {
                return i - 100;
            }

            @Override
            public int toProgress(Integer value) {
                return value + 100;
            }

            @Override
            public String getLabel(Integer value) {
                return String.valueOf(value);
            }

            @Override
            public void onStartTracking() {
                undoHistory.push(ColorAdjustments.copy(adjustments));
                redoHistory.clear();
            }

            @Override
            public void onValueChanged(Integer value, boolean userChange) {
                if (value == adjustments.sharpness)
                    return;
                adjustments.sharpness = value;
                if (userChange)
                    imageView.setColorFilter(adjustments.getColorFilter());
            }
        });
        sharpnessSeekbar.setTintColor(getResources().getColor(CommonR.color.seekbar_tint));
    }

    /**
     * Dispatches every editor button by view id. Panel buttons toggle their panel; reset, undo and
     * redo record the state they replace before calling syncControls; cancel and done end the
     * activity. An exception from any branch is logged and the activity closes with the unedited
     * source URI.
     */
    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.first_bar_button) {
                showSecondBar(firstPanel);
            } else if (id == R.id.second_bar_button) {
                showSecondBar(secondPanel);
            } else if (id == R.id.third_bar_button) {
                showSecondBar(thirdPanel);
            } else if (id == R.id.fourth_bar_button) {
                showSecondBar(fourthPanel);
            } else if (id == R.id.fifth_bar_button) {
                showSecondBar(fifthPanel);
            } else if (id == R.id.reset_button) {
                ColorAdjustments defaultAdjustments = new ColorAdjustments();
                // Resetting an already default state would only add an identical undo entry, so it
                // is skipped.
                if (adjustments.equals(defaultAdjustments))
                    return;

                undoHistory.push(ColorAdjustments.copy(adjustments));
                redoHistory.clear();
                syncControls(defaultAdjustments);
            } else if (id == R.id.cancel_button) {
                finishWithResult();
            } else if (id == R.id.done_button) {
                // Rendering runs on a background thread. onPostExecute returns resultUri and
                // finishes, with RESULT_CANCELED when there is none.
                if (sourceUri != null) {
                    //Do the final processing
                    new AsyncTask<Object, Object, Object>() {
                        @Override
                        public Object doInBackground(Object... objects) {
                            try {
                                // Without any edits the source URI is returned as is and nothing
                                // is written.
                                if (adjustments.isDefault()) {
                                    resultUri = sourceUri;
                                    return null;
                                }

                                fileExtension = getFileExtension(MyEditImageActivity.this, sourceUri);
                                // The saved file keeps the source's format for PNG or WEBP; any
                                // other extension, including null, is saved as JPEG.
                                if ("png".equalsIgnoreCase(fileExtension))
                                    compressFormat = Bitmap.CompressFormat.PNG;
                                else if ("webp".equalsIgnoreCase(fileExtension)) {
                                    compressFormat = Bitmap.CompressFormat.WEBP;
                                } else
                                    compressFormat = Bitmap.CompressFormat.JPEG;
                                // If decoding fails, the getWidth call below throws. The catch
                                // then clears resultUri.
                                Bitmap bmpOriginal = loadBitmap(MyEditImageActivity.this, sourceUri);
                                Canvas canvas = new Canvas();
                                // The result has the original's size, e.g. 4000x3000 in gives
                                // 4000x3000 out; drawing through the identity matrix copies pixels
                                // one to one while the paint applies the adjustments.
                                Bitmap edited = Bitmap.createBitmap(bmpOriginal.getWidth(), bmpOriginal.getHeight(), Bitmap.Config.ARGB_8888);
                                canvas.setBitmap(edited);
                                Paint paint = new Paint();
                                adjustments.applyTo(paint);
                                Matrix identity = new Matrix();
                                canvas.drawBitmap(bmpOriginal, identity, paint);
                                resultUri = saveBitmapToCache(compressFormat, edited);
                            } catch (Throwable e) {
                                e.printStackTrace();
                                resultUri = null;
                            }

                            return null;
                        }

                        @Override
                        public void onPostExecute(Object o) {
                            super.onPostExecute(o);
                            Intent intent = getIntent();
                            intent.putExtra("resultUri", resultUri);
                            setResult(resultUri != null ? RESULT_OK : RESULT_CANCELED, intent);
                            finish();
                        }
                    }.execute();
                } else {
                    // No source to render, so the activity ends through the plain return path.
                    finishWithResult();
                }
            } else if (id == R.id.redo_button) {
                // The state being left goes onto undoHistory so the redo can itself be undone; a
                // null pop means there is nothing to redo.
                ColorAdjustments colorAdjustments = redoHistory.pop();
                if (colorAdjustments != null) {
                    undoHistory.push(ColorAdjustments.copy(adjustments));
                    syncControls(colorAdjustments);
                }
            } else if (id == R.id.undo_button) {
                // Mirror of redo: after brightness went from 0 to 40, undo pops the snapshot with
                // 0, pushes the current 40 onto redoHistory and moves the control back to 0.
                ColorAdjustments colorAdjustments = undoHistory.pop();
                if (colorAdjustments != null) {
                    redoHistory.push(ColorAdjustments.copy(adjustments));
                    syncControls(colorAdjustments);
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            finishWithResult();
        }
    }

    /**
     * Toggles one panel. Its visibility is read before all five are hidden, so tapping the button
     * of the open panel closes it, and tapping another leaves only that panel open.
     */
    public void showSecondBar(View v) {
        boolean selected = v.getVisibility() == View.VISIBLE;

        firstPanel.setVisibility(View.GONE);
        secondPanel.setVisibility(View.GONE);
        thirdPanel.setVisibility(View.GONE);
        fourthPanel.setVisibility(View.GONE);
        fifthPanel.setVisibility(View.GONE);
        if (!selected)
            v.setVisibility(View.VISIBLE);
    }

    /**
     * Writes the bitmap to "edited.<ext>" in the cache directory at quality 100, replacing any
     * earlier result, and returns a FileProvider URI for it. Failures while preparing the file are
     * only logged. Whether opening the stream and compressing succeed decides the outcome: a
     * bitmap that could not be written, or any Throwable there, returns null.
     */
    public final Uri saveBitmapToCache(Bitmap.CompressFormat format, Bitmap bitmap) {
        // The name depends only on fileExtension, so each save with the same extension overwrites
        // the previous result.
        File file = new File(getCacheDir(), "edited." + fileExtension);
        FileOutputStream outputStream = null;
        try {
            try {
                file.getParentFile().mkdirs();
                file.createNewFile();
                if (!file.canRead() || !file.canWrite()) {
                    try {
                        file.setReadable(true);
                        file.setWritable(true);
                    } catch (Exception crashyException) {
                        Crashlytics.logException(crashyException);
                    }
                }
            } catch (Exception crashyException) {
                Crashlytics.logException(crashyException);
            }
            outputStream = new FileOutputStream(file);
            if (!bitmap.compress(format, 100, outputStream))
                return null;
        } catch (Throwable bitmapException) {
            if (bitmap != null) {
                // Report the failure together with the number of files already in the cache directory
                int count;
                try {
                    count = file.getParentFile().listFiles().length;
                } catch (Throwable recordCrash) {
                    Crashlytics.logException(recordCrash);
                    count = 0;
                }
                // A count of 0 also covers a failed listing, and then the throwable is logged
                // unwrapped.
                if (count > 0) {
                    RuntimeException e = new RuntimeException(count + "files in dir",
                            bitmapException);
                    Crashlytics.logException(e);
                } else {
                    Crashlytics.logException(bitmapException);
                }
            }
            return null;
        } finally {
            // Runs on every path, including the early null returns, so an opened stream is flushed
            // and closed; close errors are ignored.
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException localCloseException) {
                }
            }
        }
        // Reached only when the bitmap was written without a Throwable.
        return FileProvider.getUriForFile(this, authority, file);
    }

    /**
     * Decodes the whole image at full size. A resolver that returns no stream, an IOException, or
     * data BitmapFactory cannot decode all give null, which callers must handle;
     * try-with-resources closes the stream on every path.
     */
    public Bitmap loadBitmap(Context context, Uri uri) {
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            if (input == null)
                return null;
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a FileProvider URI for "cropped.<ext>" in the cache directory without creating the
     * file; the extension is the one last set by the Done path.
     */
    public Uri getCroppedUri() {
        File file = new File(getCacheDir(), "cropped." + fileExtension);
        return FileProvider.getUriForFile(this, authority, file);
    }

    /**
     * Reports RESULT_OK with the unedited image: sourceUri, or the intent data when that is null.
     * The result is set before the activity closes so the caller receives it.
     */
    public void finishWithResult() {
        Uri uri = sourceUri;
        if (uri == null) {
            uri = getIntent().getData();
        }
        Intent intent = getIntent();
        intent.putExtra("resultUri", uri);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
        finish();
    }
}
