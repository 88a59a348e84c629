/*
 * Runs the photo editing screen. onCreate takes an image from the launching intent and decodes it
 * into the static PhotoCanvas.sourceBitmap. It restores the last background and frame codes from
 * SharedPreferences into the static PhotoCanvas.currentEdit, builds a preview thumbnail for each
 * background choice and wires every panel and slider to the canvas. Clicks go through onClick,
 * which either maps a thumbnail id to an effect code or dispatches on the button id. Crop and edit
 * results restart the activity on the returned image. finish writes the current background and
 * frame back so the next start picks them up. Save, attach and share all go through saveImage, and
 * the exit paths end in exitApp.
 */
package com.landerel.picsquarify;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landerel.commons.customviews.MyToggleImageButton;
import com.landerel.commons.customviews.MyTopBar;
import com.landerel.picsquarify.views.PhotoCanvas;
import com.cu.imagedit.crop.MyCropImageActivity;
import com.cu.imagedit.edit.FilterAdapter;
import com.cu.imagedit.edit.MyEditImageActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import unnamed.CustomColorPicker;
import unnamed.EffectProcessor;
import unnamed.FrameAdapter;
import unnamed.ImageUtils;
import unnamed.SavedImage;

/**
 * Editor activity whose button ids, strings and layouts come from ResourceIds. Its fields are
 * assigned in onCreate, so the click and dialog methods assume onCreate has run.
 */
public  class ImageActivity extends BaseActivity {

    /**
     * The bitmap widget used to render the image.
     */
    public PhotoCanvas canvas;

    /**
     * Progress maps to canvas.brightness as progress - 10, so 10 is neutral; progress 15 gives
     * brightness 5 and progress 3 gives -7.
     */
    public SeekBar brightnessBar;
    /**
     * Progress is copied unchanged into canvas.zoomLevel.
     */
    public SeekBar intensityBar;

    /**
     * Panel for toggling all types of backgrounds
     */
    public View toolPanel;

    /**
     * The slider toggle and close buttons show and hide this panel. The tool and frame buttons
     * hide it, and the adjust button shows it again if the toggle is still checked.
     */
    public View sliderPanel;

    /**
     * Panel for toggling the adjustment controls.
     */
    public View adjustPanel;

    /**
     * Panel for toggling and adjusting aesthetic frames.
     */
    public View framePanel;

    /**
     * Its layout height sets thumbSize. It is hidden while the eyedropper is active.
     */
    public View previewContainer;

    /**
     * Edge length of every square thumbnail, read from previewContainer's layout height in
     * onCreate. It must be set before loadThumbnails runs.
     */
    public int thumbSize;
    /**
     * Horizontal list whose selected position becomes the canvas colour scheme.
     */
    public RecyclerView filterList;
    /**
     * Horizontal list whose selected position becomes the canvas frame.
     */
    public RecyclerView frameList;

    /**
     * Confirm and cancel bar shown only while the eyedropper is active. Its listener restores the
     * normal toolbar.
     */
    public MyTopBar topBar;

    /**
     * Holds the three tool panels. The eyedropper makes it INVISIBLE and
     * toggleVisibilityOfBottomBar makes it visible again.
     */
    public View bottomBar;

    /**
     * onActivityResult accepts this request code alongside REQUEST_CROP.
     */
    public static final int REQUEST_EDIT = 200;

    /**
     * Image being edited. It is passed as intent data to the crop and edit activities.
     */
    public Uri imageUri;


    /**
     * Maps each background thumbnail's view id to the effect code given to canvas.setEffectSimple.
     * Its key set also serves as the group of toggle buttons that selectOnly clears.
     */
    public Map<Integer, Integer> idToValue;

    public static final String ACTIVITY_NAME = "com.landerel.picsquarify.ImageActivity";

    public FilterAdapter filterAdapter;

    public FrameAdapter frameAdapter;


    /**
     * Request code used when launching both the crop and the edit activities.
     */
    public static final int REQUEST_CROP = 100;

    public ImageActivity() {
        imageUri = null;
    }

    /**
     * Persists the current background and frame codes so the next onCreate can restore them.
     * commit writes synchronously, so the values are stored before exitApp goes on to System.exit.
     */
    @Override
    public void finish() {
        SharedPreferences.Editor preferences = this.getSharedPreferences("com.landerel.picsquarify", Context.MODE_PRIVATE).edit();
        // Reads the static edit state shared with PhotoCanvas rather than a field of this
        // instance.
        int backgroundType = PhotoCanvas.currentEdit.effect;

        // Background types 19 and 20 are stored as type 5.
        preferences.putInt("bgTypeKey", (backgroundType == 20 || backgroundType == 19) ? 5 : backgroundType);
        preferences.putInt("frameTypeKey", PhotoCanvas.currentEdit.frame);
        preferences.commit();
        super.finish();
    }

    /**
     * Must run before anything calls onClick or selectOnly. onCreate calls it before performClick
     * on the adjust button, and onClick reads idToValue at once.
     */
    public void initIdToValueMap() {
        idToValue = new HashMap<Integer, Integer>() {{
            // The nineteen entries hold codes 0 to 18, each used once. Codes 19 and 20 are not in
            // the map; they are set only by the eyedropper confirm and the colour picker.
            put(ResourceIds.Drawables.filteredThumb, 1);
            put(ResourceIds.Drawables.processedThumb, 2);
            put(ResourceIds.Drawables.originalThumb, 0);
            put(ResourceIds.Drawables.gradientThumb, 10);
            put(ResourceIds.Drawables.gradientAltThumb, 9);
            put(ResourceIds.Drawables.gradientMode0Thumb, 11);
            put(ResourceIds.Drawables.gradientMode1Thumb, 12);
            put(ResourceIds.Drawables.mosaicThumb, 3);
            put(ResourceIds.Drawables.patternThumb, 4);
            put(ResourceIds.Drawables.diagonalStripesThumb, 5);
            put(ResourceIds.Drawables.reverseDiagonalStripesThumb, 6);
            put(ResourceIds.Drawables.stripesThumb, 7);
            put(ResourceIds.Drawables.stripesAltThumb, 8);

            // onClick also resets brightness for these last five ids: the two solid thumbs and the
            // three palette colour thumbs.
            put(ResourceIds.Drawables.dottedGridThumb, 13);
            put(ResourceIds.Drawables.solidThumb1, 14);
            put(ResourceIds.Drawables.solidThumb2, 15);
            put(ResourceIds.Drawables.paletteColorThumb1, 16);
            put(ResourceIds.Drawables.paletteColorThumb2, 17);
            put(ResourceIds.Drawables.paletteColorThumb3, 18);
        }};
    }

    /**
     * Calls the superclass back handling directly, which skips this class's dialogs. Android
     * throws IllegalStateException from back handling in some states, such as after the instance
     * state has been saved. Ignoring that exception lets finish, which saves preferences, and
     * System.exit still run.
     */
    public void exitApp() {
        try {
            super.onBackPressed();
        } catch(IllegalStateException ex) {

        }
        this.finish();
        System.exit(0);
    }

    /**
     * Returns false, so the exit-without-saving button in showSaveAndExitDialog always exits.
     */
    public boolean isExitBlocked() {
        return false;
    }

    /**
     * Each button stores a rated_status value and then exits the app: 2 for rate now, 1 for later
     * and 0 for never. Cancelling exits without storing anything.
     */
    public void showRatingPrompt() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(ResourceIds.Strings.rateMessage);
        // The title is the rateTitle string with a fixed app name appended.
        dialog.setTitle(getResources().getString(ResourceIds.Strings.rateTitle) + "PicSquarify");
        final SharedPreferences preferences = this.getSharedPreferences("com.landerel.picsquarify", Context.MODE_PRIVATE);
        dialog.setPositiveButton(ResourceIds.Strings.rateNow, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("rated_status", 2);
                editor.apply();
                // Opens a fixed web address through ACTION_VIEW before the app exits.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.landerel.picsquarify")));
                exitApp();
            }
        });
        dialog.setNeutralButton(ResourceIds.Strings.rateLater, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("rated_status", 1);
                editor.apply();
                exitApp();
            }
        });
        dialog.setNegativeButton(ResourceIds.Strings.rateNever, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("rated_status", 0);
                editor.apply();
                exitApp();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                exitApp();
            }
        });
        dialog.show();
        dialog.setCancelable(false);
    }

    /**
     * Reads the "resultUri" extra only when data is present. If the request was a crop or edit,
     * the result is OK and a uri came back, this instance finishes and a new ImageActivity starts
     * with that uri as its data, so onCreate decodes the new image. Because finish runs first, the
     * new instance restores the same background and frame. Any other outcome, such as a cancelled
     * crop or missing data, leaves the current editor open.
     */
    @Override
    public void onActivityResult (int requestCode,
                                     int resultCode,
                                     Intent data) {

        Uri resultUri = null;
        if (data != null) {
            resultUri = data.getParcelableExtra("resultUri");
        }

        if ((requestCode == REQUEST_CROP || requestCode == REQUEST_EDIT)
                && resultCode == RESULT_OK && resultUri != null) {
            this.finish();
            Intent intent = new Intent(this, ImageActivity.class);
            intent.setData(resultUri);
            this.startActivity(intent);
        }
    }

    /**
     * Checks in a fixed order: an open drawer is closed first, then eyedropper mode is cancelled,
     * then unsaved changes prompt a save dialog. Only when none of these apply does a plain exit
     * confirmation appear.
     */
    @Override
    public void onBackPressed() {
        if (this.closeDrawerIfOpen()) {
            return;
        }
        // A visible eyedropper overlay means eyedropper mode is active, so back is handed to the
        // eyedropper top bar's cancel instead of exiting.
        if (this.findViewById(ResourceIds.Drawables.eyedropperOverlay).getVisibility() == View.VISIBLE) {
            this.topBar.cancel();
        } else if (canvas != null && !canvas.matchesSavedState()) {
            System.gc();
            this.showSaveAndExitDialog(ResourceIds.Strings.unsavedChangesMessage);
        } else {
            this.showExitDialog(ResourceIds.Strings.exitConfirmMessage);
        }
    }


    /**
     * The superclass sees every click first. Background thumbnails are recognised by membership in
     * idToValue; every other id falls through to the chain of button checks below.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (idToValue.containsKey(view.getId()) ) {
            // Solid and palette colour choices set brightness back to 0 and move the bar to 10,
            // its neutral position. This happens in code, so the bar's listener ignores the change
            // because fromUser is false.
            if(view.getId() == ResourceIds.Drawables.solidThumb1 || view.getId() == ResourceIds.Drawables.solidThumb2 ||
                    view.getId() == ResourceIds.Drawables.paletteColorThumb1 || view.getId() == ResourceIds.Drawables.paletteColorThumb2 ||
                    view.getId() == ResourceIds.Drawables.paletteColorThumb3) {
                canvas.brightness = 0;
                brightnessBar.setProgress(10);
            }
            selectOnly(idToValue.keySet(), view);
            // Applies the mapped code; for example, clicking stripesThumb sets effect 7.
            canvas.setEffectSimple(idToValue.get(view.getId()), true);
        } else {

            // Opening the tools panel also hides the slider panel. The slider toggle keeps its
            // checked state, so the adjust button can reopen the panel later.
            if (view.getId() == ResourceIds.Drawables.toolsButton) {
                this.setMainToggleButtonChecked(view);
                this.toggleVisibilityOfBottomBar(toolPanel);
                sliderPanel.setVisibility(View.GONE);
            } else if (view.getId() == ResourceIds.Drawables.undoButton) {
                // undo and redo return false when their history is empty, and a toast is then
                // shown next to the button.
                if (!canvas.undo()) {
                    ImageUtils.showToastAt(this, view, getResources().getString(ResourceIds.Strings.nothingToUndo));
                }
            } else if (view.getId() == ResourceIds.Drawables.redoButton) {
                if (!canvas.redo()) {
                    ImageUtils.showToastAt(this, view, getResources().getString(ResourceIds.Strings.nothingToRedo));
                }
            } else if (view.getId() == ResourceIds.Drawables.backButton) {
                this.onBackPressed();
            } else if (view.getId() == ResourceIds.Drawables.sliderToggleButton) {
                if (findViewById(ResourceIds.Drawables.sliderPanel).getVisibility() == View.GONE) {
                    findViewById(ResourceIds.Drawables.sliderPanel).setVisibility(View.VISIBLE);
                } else {
                    findViewById(ResourceIds.Drawables.sliderPanel).setVisibility(View.GONE);
                }

            } else if (view.getId() == ResourceIds.Drawables.sliderCloseButton) {
                if (findViewById(ResourceIds.Drawables.sliderPanel).getVisibility() == View.VISIBLE) {
                    findViewById(ResourceIds.Drawables.sliderPanel).setVisibility(View.GONE);
                }

                MyToggleImageButton sliderToggleButton = findViewById(ResourceIds.Drawables.sliderToggleButton);
                sliderToggleButton.setChecked(false);

            }  else if (view.getId() == ResourceIds.Drawables.adjustButton) {


                // Because the adjust panel hosts the slider toggle, a still-checked toggle brings
                // back the slider panel that the tools or frame button had hidden.
                this.setMainToggleButtonChecked(view);
                this.toggleVisibilityOfBottomBar(adjustPanel);

                MyToggleImageButton sliderToggleButton = findViewById(ResourceIds.Drawables.sliderToggleButton);

                if (sliderToggleButton.isChecked()) {
                    sliderPanel.setVisibility(View.VISIBLE);
                }
            }  else if(view.getId() == ResourceIds.Drawables.colorPickerButton) {
                // Passing null unchecks every background thumbnail and checks none, since a colour
                // chosen here matches no thumbnail.
                selectOnly(idToValue.keySet(), null);
                System.out.println("picsquarify " + "ColorsPreferenceStore : " + tracker);
                CustomColorPicker customColorPicker = new CustomColorPicker(tracker, new CustomColorPicker.Listener() {
                    @Override
                    public void onColorSelected() {
                        // A chosen colour applies effect code 20.
                        canvas.setEffectSimple(20, true);
                    }
                });

                customColorPicker.show(this);

                if(findViewById(ResourceIds.Drawables.sliderPanel).getVisibility() == View.VISIBLE) {
                    // Clicking the close button rather than hiding the panel directly also
                    // unchecks the slider toggle.
                    findViewById(ResourceIds.Drawables.sliderCloseButton).performClick();
                }

            } else if(view.getId() == ResourceIds.Drawables.eyedropperButton) {
                // Starts eyedropper mode, which lasts until the top bar's confirm or cancel, or
                // until back is pressed.
                canvas.startEyedropper();
                if(findViewById(ResourceIds.Drawables.sliderPanel).getVisibility() == View.VISIBLE) {
                    findViewById(ResourceIds.Drawables.sliderCloseButton).performClick();
                }

                // INVISIBLE keeps the bar's layout space, unlike GONE, which is used for the
                // toolbar below.
                bottomBar.setVisibility(View.INVISIBLE);

                findViewById(ResourceIds.Drawables.previewContainer).setVisibility(View.INVISIBLE);
                findViewById(ResourceIds.Drawables.mainToolbar).setVisibility(View.GONE);
                findViewById(ResourceIds.Drawables.eyedropperTopBar).setVisibility(View.VISIBLE);
                findViewById(ResourceIds.Drawables.eyedropperOverlay).setVisibility(View.VISIBLE);

            } else if (view.getId() == ResourceIds.Drawables.frameButton) {
                this.setMainToggleButtonChecked(view);
                this.toggleVisibilityOfBottomBar(framePanel);
                sliderPanel.setVisibility(View.GONE);
            } else if (view.getId() == ResourceIds.Drawables.transformButton) {
                // A flipped image gets a full transform reset. An unflipped but rotated image gets
                // only its angle reset; for example, rotation 90 with no flip calls resetAngle.
                // Otherwise the full reset runs.
                if (canvas.transformController.state.flipped) {
                    canvas.resetTransformWithHistory(true);
                } else if (canvas.transformController.state.rotation != 0) {
                    canvas.resetAngle(true);
                } else {
                    canvas.resetTransformWithHistory(true);
                }

                canvas.refresh();

            } else if (view.getId() == ResourceIds.Drawables.resetButton) {
                // Returns to frame 0 and effect 9, the same defaults onCreate uses when no
                // preferences are stored, then resets the transform.
                canvas.setFrame(0, false, false);
                canvas.setEffect(9, false, false);
                canvas.resetTransformWithHistory(true);
                canvas.refresh();
            } else if (view.getId() == ResourceIds.Drawables.saveButton) {
                this.saveImage(true);
            } else if (view.getId() == ResourceIds.Drawables.attachButton) {
                attachImage();
            } else if (view.getId() == ResourceIds.Drawables.shareButton) {
                sendImage();
            } else if (view.getId() == ResourceIds.Drawables.cropButton) {
                // The crop activity receives the current image and a FileProvider authority string
                // under "auth". Its result comes back through onActivityResult.
                Intent intent = new Intent(this, MyCropImageActivity.class);
                intent.setData(this.imageUri);
                intent.putExtra("auth", "com.landerel.picsquarify.provider");
                startActivityForResult(intent, REQUEST_CROP);
            } else if (view.getId() == ResourceIds.Drawables.editButton) {
                // Launched the same way as crop, and onActivityResult handles its result in the
                // same way.
                Intent intent = new Intent(this, MyEditImageActivity.class);
                intent.setData(this.imageUri);
                intent.putExtra("auth", "com.landerel.picsquarify.provider");
                startActivityForResult(intent, REQUEST_CROP);
            }
        }
    }

    /**
     * The order matters here. The image must be decoded and currentEdit restored before the layout
     * is built. idToValue must exist before the adjust button's performClick. thumbSize and
     * filterAdapter must be set before loadThumbnails.
     */
    @Override
    public void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        SharedPreferences preferences = this.getSharedPreferences("com.landerel.picsquarify", Context.MODE_PRIVATE);

        // These defaults, effect 9 and frame 0, apply the first time the app runs, before finish
        // has ever saved values.
        int savedBgType = preferences.getInt("bgTypeKey", 9);
        int savedFrameType = preferences.getInt("frameTypeKey", 0);
        // Get the intent and the image it contains.

        this.imageUri = this.getIntent().getData();

        if (this.imageUri == null) {
            // Falls back to EXTRA_STREAM, where a shared image arrives when the intent carries no
            // data uri.
            this.imageUri = (Uri)this.getIntent().getExtras().get(Intent.EXTRA_STREAM);
        }

        // Stored statically; loadThumbnails later scales this same bitmap.
        PhotoCanvas.sourceBitmap = ImageUtils.decodeScaledBitmap(this, getContentResolver(), this.imageUri);

        // Restore the saved background and frame types.
        PhotoCanvas.currentEdit.effect = savedBgType;

        // The colour scheme is not persisted and always starts at 0.
        PhotoCanvas.currentEdit.colorScheme = 0;
        PhotoCanvas.currentEdit.frame = savedFrameType;

        // Set the UI layout.
        this.inflateContent(ResourceIds.Layouts.activityImage);

        // Must come before the performClick below, because onClick reads idToValue immediately.
        initIdToValueMap();

        // Reference global widgets.
        this.canvas = findViewById(ResourceIds.Drawables.photoCanvas);
        this.adjustPanel = findViewById(ResourceIds.Drawables.adjustPanel);
        this.framePanel = findViewById(ResourceIds.Drawables.framePanel);
        this.toolPanel = findViewById(ResourceIds.Drawables.toolPanel);
        this.bottomBar = findViewById(ResourceIds.Drawables.bottomBar);
        this.previewContainer = findViewById(ResourceIds.Drawables.previewContainer);
        // Thumbnails are square, so only this height is used as their size.
        this.thumbSize = this.previewContainer.getLayoutParams().height;

        this.filterList = this.findViewById(ResourceIds.Drawables.filterList);

        filterAdapter = new FilterAdapter(new FilterAdapter.OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(int pos) {
                // The list position becomes the colour scheme, with history recorded.
                canvas.setColorSchemeSimple(pos, true);
            }
        });

        filterList.setAdapter(filterAdapter);
        LinearLayoutManager filterLayoutManager = new LinearLayoutManager(this);
        // Both lists scroll horizontally.
        filterLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterList.setLayoutManager(filterLayoutManager);

        this.frameList = this.findViewById(ResourceIds.Drawables.frameList);

        frameAdapter = new FrameAdapter(new FrameAdapter.OnFrameSelectedListener() {
            @Override
            public void onFrameSelected (int pos) {
                // The list position becomes the frame index.
                canvas.setFrame(pos, true, true);
            }
        });

        frameList.setAdapter(frameAdapter);

        LinearLayoutManager frameLayoutManager = new LinearLayoutManager(this);
        frameLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        frameList.setLayoutManager(frameLayoutManager);

        // Simulates a tap so the screen opens with the adjust panel shown and its button checked.
        findViewById(ResourceIds.Drawables.adjustButton).performClick();

        // Needs canvas, thumbSize and filterAdapter, all assigned above.
        this.loadThumbnails();

        this.sliderPanel = findViewById(ResourceIds.Drawables.sliderPanel);


        this.brightnessBar = findViewById(ResourceIds.Drawables.brightnessBar);
        // Handed to the canvas so it holds the same bar this listener drives.
        canvas.brightnessSeekBar = brightnessBar;
        brightnessBar.setProgress(10);
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar,
                                          int progress, boolean fromUser) {
                // Only user drags change brightness. Code that calls setProgress, such as the
                // reset to 10 on a solid colour click, does not trigger a refresh here.
                if(fromUser) {
                    canvas.brightness = progress - 10;
                    canvas.refresh();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        this.intensityBar = findViewById(ResourceIds.Drawables.intensityBar);
        canvas.secondarySeekBar = intensityBar;
        intensityBar.setProgress(0);
        intensityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar,
                                          int progress, boolean fromUser) {
                if(fromUser) {
                    // Progress is used directly; for example, progress 4 sets zoomLevel 4 and
                    // redraws.
                    canvas.zoomLevel = progress;
                    canvas.refresh();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        canvas.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        this.topBar = findViewById(ResourceIds.Drawables.eyedropperTopBar);
        this.topBar.setClickListener(new MyTopBar.OnActionListener() {
            @Override
            public void onConfirm() {
               // Confirming clears the thumbnail selection and stores the colour of pixel (0, 0)
               // of canvas.workBitmap as the effect colour. It then resets brightness and restores
               // the normal toolbar, previews and bottom bar.
               selectOnly(idToValue.keySet(), null);
                canvas.touchMode = 0;
                canvas.effectConfig.color = canvas.workBitmap.getPixel(0, 0);
                canvas.brightness = 0;
                brightnessBar.setProgress(10);
                findViewById(ResourceIds.Drawables.previewContainer).setVisibility(View.VISIBLE);

                // Show the toolbar again.
                bottomBar.setVisibility(View.VISIBLE);
                findViewById(ResourceIds.Drawables.mainToolbar).setVisibility(View.VISIBLE);
                findViewById(ResourceIds.Drawables.eyedropperTopBar).setVisibility(View.GONE);
                findViewById(ResourceIds.Drawables.eyedropperOverlay).setVisibility(View.GONE);

                // Applies effect code 19. finish later stores 19 as 5.
                canvas.setEffectSimple(19, true);
                canvas.refresh();
                canvas.showCursor = false;
                canvas.refresh();

                canvas.invalidate();
            }

            @Override
            public void onCancel() {
                canvas.touchMode = 0;
                findViewById(ResourceIds.Drawables.previewContainer).setVisibility(View.VISIBLE);

                // Show the toolbar again.
                bottomBar.setVisibility(View.VISIBLE);
                findViewById(ResourceIds.Drawables.mainToolbar).setVisibility(View.VISIBLE);
                findViewById(ResourceIds.Drawables.eyedropperTopBar).setVisibility(View.GONE);
                findViewById(ResourceIds.Drawables.eyedropperOverlay).setVisibility(View.GONE);

                canvas.showCursor = false;

                canvas.setEffectSimple(PhotoCanvas.currentEdit.effect, true);
                canvas.refresh();
                canvas.invalidate();
            }
        });
    }

    /**
     * Writes the canvas as a JPEG through a SavedImage from ImageUtils, which supplies an output
     * stream, a path, and either a file or a uri to media-scan. The SavedImage is returned whether
     * or not the bitmap write succeeded, and attach and share check only that it and its uri are
     * non-null.
     */
    public SavedImage saveImage(boolean exitAfterAction) {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

        // The size stays 0 by 0 if reading workBitmap throws, for example when it is null.
        int width = 0;
        int height = 0;
        try {
          width = this.canvas.workBitmap.getWidth();
          height = this.canvas.workBitmap.getHeight();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        SavedImage saved = ImageUtils.saveImageToGallery(this, null, format, null, width, height);
        // result is the saved path on success and null on failure.
        String result = canvas.saveBitmap(saved.outputStream, format) ? saved.path : null;

        if (saved.file != null) {
            ImageUtils.scanFile(this, saved.file);
        } else if(saved.uri != null) {
            ImageUtils.scanMediaUri(this, saved.uri);
        }
        String message;
        // When true, a dialog reports the saved path or the failure. The method itself never exits
        // the activity.
        if(exitAfterAction) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if (result == null) {
                message = getResources().getString(ResourceIds.Strings.saveFailed);
                builder.setMessage(message);
            } else {
                message = getResources().getString(ResourceIds.Strings.savedTo) + " " + result;
                builder.setMessage(message);
            }
            ImageUtils.showDialog(builder);

        }

        return saved;
    }

    /**
     * Builds every background preview from PhotoCanvas.sourceBitmap at thumbSize by thumbSize.
     */
    public void loadThumbnails() {
        Bitmap srcNativeImage = PhotoCanvas.sourceBitmap;
        // The three palettes must be ready before the stripe, gradient, grid and solid thumbnails
        // below read them.
        canvas.loadPalette12();
        canvas.loadPalette6();
        canvas.loadPalette3();

        // Scaled to a square regardless of the source's aspect ratio, so non-square images are
        // stretched.
        Bitmap previewBmp = Bitmap.createScaledBitmap(srcNativeImage, this.thumbSize, this.thumbSize, true);

        // The same preview is shared by the filter list and the original thumbnail.
        this.filterAdapter.setPreviewBitmap(previewBmp);
        ((MyToggleImageButton)findViewById(ResourceIds.Drawables.originalThumb)).setImageBitmap(previewBmp);

        Paint paint = new Paint();
        Bitmap vignette = previewBmp.copy(Bitmap.Config.ARGB_8888, true);
        Canvas cv = new Canvas(vignette);
        PhotoCanvas.setRadialVignette(vignette, this.thumbSize/2, this.thumbSize/2, Color.RED, paint);
        cv.drawRect(0, 0, this.thumbSize, this.thumbSize, paint);
        paint.reset();

        Bitmap filterDst= Bitmap.createScaledBitmap(srcNativeImage, this.thumbSize,
                this.thumbSize, true);

        // A separate copy gets effect 5 for the filtered thumbnail.
        EffectProcessor.applyEffect(filterDst, this, 5);
        ((MyToggleImageButton)findViewById(ResourceIds.Drawables.filteredThumb)).setImageBitmap(filterDst);
        // The processed thumbnail is rendered on its own copy in a background task, so the bitmap
        // already shown by the filtered thumbnail is not changed while it is displayed.
        filterDst = filterDst.copy(Bitmap.Config.ARGB_8888, true);
        ThumbnailTask task = new ThumbnailTask(filterDst, 0, (MyToggleImageButton)findViewById(ResourceIds.Drawables.processedThumb));
        task.execute();

        // Mosaic preview: the image drawn into each quarter.
        Bitmap mosaicThumbnail = Bitmap.createBitmap(this.thumbSize, this.thumbSize, Bitmap.Config.ARGB_4444);
        Canvas mosaicCanvas = new Canvas(mosaicThumbnail);
        Rect mosaicBlitRect = new Rect(0, 0, previewBmp.getWidth(), previewBmp.getHeight());
        Rect mosaicBlitRectDst = new Rect(0, 0, previewBmp.getWidth()/2, previewBmp.getHeight()/2);
        mosaicCanvas.drawBitmap(previewBmp, mosaicBlitRect, mosaicBlitRectDst, null);
        mosaicBlitRectDst.top = previewBmp.getHeight()/2;
        mosaicBlitRectDst.bottom = previewBmp.getHeight();
        mosaicCanvas.drawBitmap(previewBmp, mosaicBlitRect, mosaicBlitRectDst, null);
        mosaicBlitRectDst.left = previewBmp.getWidth()/2;
        mosaicBlitRectDst.right = previewBmp.getWidth();
        mosaicCanvas.drawBitmap(previewBmp, mosaicBlitRect, mosaicBlitRectDst, null);
        mosaicBlitRectDst.top = 0;
        mosaicBlitRectDst.bottom = previewBmp.getHeight()/2;
        mosaicCanvas.drawBitmap(previewBmp, mosaicBlitRect, mosaicBlitRectDst, null);
        ((MyToggleImageButton)findViewById(ResourceIds.Drawables.mosaicThumb)).setImageBitmap(mosaicThumbnail);

        Bitmap diagonalStripesThumbnail = Bitmap.createBitmap(this.thumbSize, this.thumbSize, Bitmap.Config.ARGB_4444);
        // Same helper and palette for both diagonal thumbnails; the final flag differs, true here
        // and false for the reverse one.
        PhotoCanvas.drawDiagonalStripes(new Canvas(diagonalStripesThumbnail), canvas.palette12, this.thumbSize, true);
        ((MyToggleImageButton)findViewById(ResourceIds.Drawables.diagonalStripesThumb)).setImageBitmap(diagonalStripesThumbnail);
        Bitmap reverseDiagonalStripesThumbnail = Bitmap.createBitmap(this.thumbSize, this.thumbSize, Bitmap.Config.ARGB_4444);
        PhotoCanvas.drawDiagonalStripes(new Canvas(reverseDiagonalStripesThumbnail), canvas.palette12, this.thumbSize, false);
        ((MyToggleImageButton)findViewById(ResourceIds.Drawables.reverseDiagonalStripesThumb)).setImageBitmap(reverseDiagonalStripesThumbnail);

        Bitmap stripesThumbnail = Bitmap.createBitmap(this.thumbSize, this.thumbSize, Bitmap.Config.ARGB_4444);
        // Stripe direction follows the source's shape: true when the image is wider than it is
        // tall.
        PhotoCanvas.drawStripes(new Canvas(stripesThumbnail), canvas.palette12, srcNativeImage.getWidth() > srcNativeImage.getHeight());
        ((MyToggleImageButton)findViewById(ResourceIds.Drawables.stripesThumb)).setImageBitmap(stripesThumbnail);

        Bitmap stripesAltThumbnail = Bitmap.createBitmap(this.thumbSize, this.thumbSize, Bitmap.Config.ARGB_4444);
        PhotoCanvas.drawStripes(new Canvas(stripesAltThumbnail), canvas.palette6, srcNativeImage.getWidth() > srcNativeImage.getHeight());
        ((MyToggleImageButton)findViewById(ResourceIds.Drawables.stripesAltThumb)).setImageBitmap(stripesAltThumbnail);

        Bitmap gradientThumbnail = Bitmap.createBitmap(this.thumbSize, this.thumbSize, Bitmap.Config.ARGB_4444);
        // All four gradient thumbnails use fillGradient and differ only in the palette and the
        // mode argument (-1, -1, 0 and 1).
        PhotoCanvas.fillGradient(new Canvas(gradientThumbnail), canvas.palette12, this.thumbSize, this.thumbSize, -1);
        ((MyToggleImageButton)findViewById(ResourceIds.Drawables.gradientThumb)).setImageBitmap(gradientThumbnail);

        Bitmap gradientAltThumbnail = Bitmap.createBitmap(this.thumbSize, this.thumbSize, Bitmap.Config.ARGB_4444);
        PhotoCanvas.fillGradient(new Canvas(gradientAltThumbnail), canvas.palette6, this.thumbSize, this.thumbSize, -1);
        ((MyToggleImageButton)findViewById(ResourceIds.Drawables.gradientAltThumb)).setImageBitmap(gradientAltThumbnail);

        Bitmap gradientMode0Thumbnail = Bitmap.createBitmap(this.thumbSize, this.thumbSize, Bitmap.Config.ARGB_4444);
        PhotoCanvas.fillGradient(new Canvas(gradientMode0Thumbnail), canvas.palette12, this.thumbSize, this.thumbSize, 0);
        ((MyToggleImageButton)findViewById(ResourceIds.Drawables.gradientMode0Thumb)).setImageBitmap(gradientMode0Thumbnail);

        Bitmap gradientMode1Thumbnail = Bitmap.createBitmap(this.thumbSize, this.thumbSize, Bitmap.Config.ARGB_4444);
        PhotoCanvas.fillGradient(new Canvas(gradientMode1Thumbnail), canvas.palette12, this.thumbSize, this.thumbSize, 1);
        ((MyToggleImageButton)findViewById(ResourceIds.Drawables.gradientMode1Thumb)).setImageBitmap(gradientMode1Thumbnail);

        Bitmap dottedGridThumbnail = Bitmap.createBitmap(this.thumbSize, this.thumbSize, Bitmap.Config.ARGB_4444);
        // The last argument scales with the thumbnail: a 120-pixel thumbSize gives 20.
        PhotoCanvas.drawDottedGrid(new Canvas(dottedGridThumbnail), canvas.palette12, 4, 3, this.thumbSize, this.thumbSize/6);
        ((MyToggleImageButton)findViewById(ResourceIds.Drawables.dottedGridThumb)).setImageBitmap(dottedGridThumbnail);

        Bitmap paletteColorThumbnail1 = Bitmap.createBitmap(this.thumbSize, this.thumbSize, Bitmap.Config.ARGB_4444);
        // Uses the first three entries of palette3, one per solid thumbnail.
        PhotoCanvas.fillSolid(new Canvas(paletteColorThumbnail1), canvas.palette3[0], this.thumbSize, this.thumbSize);
        ((MyToggleImageButton)findViewById(ResourceIds.Drawables.paletteColorThumb1)).setImageBitmap(paletteColorThumbnail1);

        Bitmap paletteColorThumbnail2 = Bitmap.createBitmap(this.thumbSize, this.thumbSize, Bitmap.Config.ARGB_4444);
        PhotoCanvas.fillSolid(new Canvas(paletteColorThumbnail2), canvas.palette3[1], this.thumbSize, this.thumbSize);
        ((MyToggleImageButton)findViewById(ResourceIds.Drawables.paletteColorThumb2)).setImageBitmap(paletteColorThumbnail2);

        Bitmap paletteColorThumbnail3 = Bitmap.createBitmap(this.thumbSize, this.thumbSize, Bitmap.Config.ARGB_4444);
        PhotoCanvas.fillSolid(new Canvas(paletteColorThumbnail3), canvas.palette3[2], this.thumbSize, this.thumbSize);
        ((MyToggleImageButton)findViewById(ResourceIds.Drawables.paletteColorThumb3)).setImageBitmap(paletteColorThumbnail3);

    }

    /**
     * Saves without a result dialog, then offers the saved uri to ACTION_ATTACH_DATA handlers.
     * Read access is granted to those handlers before the chooser opens. A null SavedImage or uri
     * shows a failure dialog and stops.
     */
    public void attachImage() {
        SavedImage saved = this.saveImage(false);
        if(saved == null || saved.uri == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(ResourceIds.Strings.attachFailed);
            ImageUtils.showDialog(builder);
            return;
        }


        Intent shareIntent = new Intent(Intent.ACTION_ATTACH_DATA);
        shareIntent.setType("image/jpg");
        Uri uri = saved.uri;
        ImageUtils.grantUriToIntentHandlers(this, shareIntent, uri);
        shareIntent.setDataAndType(uri, "image/jpg");
        shareIntent.putExtra("mimeType", "image/jpg");

        // nextInt(10) returns 0 to 9, so this is true for 8 of the 10 values and onRateCancelled
        // runs about 80% of the time.
        if(ImageUtils.RANDOM.nextInt(10) < 8) {
            this.onRateCancelled();
        }

        startActivity(Intent.createChooser(shareIntent, getResources().getString(ResourceIds.Strings.attachChooserTitle)));
    }

    /**
     * Builds an ACTION_SEND intent with share text plus a fixed web address, then saves and
     * attaches the image uri as EXTRA_STREAM. The intent is created before the save result is
     * checked, but nothing is started if saving gives no uri.
     */
    public void sendImage() {
        SavedImage saved = this.saveImage(false);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(ResourceIds.Strings.shareText)
                + " https://photo-app.example");

        if(saved == null || saved.uri == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(ResourceIds.Strings.shareFailed);
            ImageUtils.showDialog(builder);
            return;
        }

        Uri uri = saved.uri;

        ImageUtils.grantUriToIntentHandlers(this, shareIntent, uri);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        // True for 8 of the 10 possible values.
        if(ImageUtils.RANDOM.nextInt(10) < 8) {
            this.onRateCancelled();
        }

        startActivity(shareIntent);
    }

    /**
     * Makes the adjust, frame and tools buttons behave like a radio group: all three are
     * unchecked, then the given one is checked. Switching panels also resets canvas.touchMode to
     * 0.
     */
    public void setMainToggleButtonChecked(View button) {
        ((MyToggleImageButton)findViewById(ResourceIds.Drawables.adjustButton)).setChecked(false);
        ((MyToggleImageButton)findViewById(ResourceIds.Drawables.frameButton)).setChecked(false);
        ((MyToggleImageButton)findViewById(ResourceIds.Drawables.toolsButton)).setChecked(false);
        canvas.touchMode = 0;

        ((MyToggleImageButton)button).setChecked(true);
    }

    /**
     * Three choices. Save and exit saves without a result dialog, since the app exits straight
     * after. Cancel keeps editing and, for 6 of the 10 values of nextInt(10), calls
     * onRateCancelled. Exit without saving exits unless isExitBlocked returns true.
     */
    public void showSaveAndExitDialog(int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(message)
                .setPositiveButton(ResourceIds.Strings.saveAndExit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveImage(false);
                        exitApp();
                    }
                })
                .setNegativeButton(ResourceIds.Strings.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(ImageUtils.RANDOM.nextInt(10) < 6) {
                            onRateCancelled();
                        }
                    }
                }).setNeutralButton(ResourceIds.Strings.exitWithoutSaving, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isExitBlocked()) {
                            exitApp();
                        }
                    }
                });

        builder.show();
    }

    /**
     * Shows exactly one of the three tool panels by hiding all three first. The bottom bar is made
     * visible in case the eyedropper left it INVISIBLE.
     */
    public void toggleVisibilityOfBottomBar(View panel) {
        this.bottomBar.setVisibility(View.VISIBLE);

        this.adjustPanel.setVisibility(View.GONE);
        this.framePanel.setVisibility(View.GONE);
        this.toolPanel.setVisibility(View.GONE);

        panel.setVisibility(View.VISIBLE);
    }

    /**
     * Yes exits the app. No keeps editing and calls onRateCancelled for 6 of the 10 values of
     * nextInt(10).
     */
    public void showExitDialog(int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setPositiveButton(ResourceIds.Strings.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                exitApp();
            }
        }).setNegativeButton(ResourceIds.Strings.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(ImageUtils.RANDOM.nextInt(10) < 6) {
                    onRateCancelled();
                }
            }
        });

        builder.show();
    }

    /**
     * Every id in elements must find a MyToggleImageButton in the layout. After all are unchecked,
     * the given view is checked only if it is a MyToggleImageButton, so null leaves every button
     * unchecked.
     */
    public void selectOnly(Set<Integer> elements, View excluded) {

        for (Integer elem : elements) {
            MyToggleImageButton button = findViewById(elem);
            button.setChecked(false);
        }

        if(excluded instanceof MyToggleImageButton) {
            ((MyToggleImageButton)excluded).setChecked(true);
        }
    }

    /**
     * Renders an effect into its own bitmap off the main thread and then shows the result on a
     * button. It is an inner class because renderEffect needs the enclosing activity.
     */
    public class ThumbnailTask extends AsyncTask<Void, Integer, Void> {
        public Bitmap bitmap;
        public final int mode;
        public final MyToggleImageButton button;

        public ThumbnailTask(Bitmap bitmap, int mode, MyToggleImageButton button) {
            this.mode = mode;
            this.bitmap = bitmap;
            this.button = button;
        }

        @Override
        public Void doInBackground(Void... arguments) {
            // Changes the bitmap in place; nothing else refers to this copy while the task runs.
            EffectProcessor.renderEffect(bitmap, ImageActivity.this, mode);
            return null;
        }

        @Override
        public void onPostExecute(Void x) {
            // AsyncTask runs this on the main thread, where updating the view is allowed.
            button.setImageBitmap(bitmap);
        }
    }
}
