/*
 * Runs the start screen, which gets an image from the gallery or the camera and hands its Uri to
 * ImageActivity. Taps on the gallery and camera views start system activities with distinct
 * request codes, and onActivityResult routes on the code. A picked image's Uri is passed on as is.
 * For a camera shot, the Uri comes from the intent data, from the file recorded in photoPath, from
 * the newest file in the camera folder, or from the thumbnail bitmap saved to a new file. onCreate
 * also counts the distinct days the screen was opened.
 */
package com.landerel.picsquarify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.ImageUtils;

/**
 * The camera and gallery screen which can be navigated to before processing an image.
 */
public class MainActivity extends BaseActivity {
    public static final int REQUEST_PICK_IMAGE = 1;
    public static final int REQUEST_CAMERA_CAPTURE = 2;
    public static final String TAG2 = "com.landerel.picsquarify.MainActivity";

    /**
     * Absolute path of the last file created for a capture. createImageFile sets it, and
     * onActivityResult clears it once used. It is kept only in this object, so if the activity is
     * recreated while the camera is open it is null and the newest-file fallback runs.
     */
    public String photoPath;


    /**
     * Launches the camera and asks it to save the picture to a new file in the camera folder.
     */
    public void launchCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // save full image to output file
        File photoFile = createImageFile();
        //saving the photo uri
        Uri photoURI  = FileProvider.getUriForFile(this,
                "com.landerel.picsquarify.provider",
                photoFile);
        // EXTRA_OUTPUT asks the camera to write the full image to the file. The Uri goes through
        // the FileProvider authority, so that string must match the provider declared for the app.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                photoURI);
        startActivityForResult(cameraIntent, REQUEST_CAMERA_CAPTURE);
    }

    public final File createImageFile() {
        File file;
        File storageDir;
        // Chooses the public pictures folder when external storage is writable, and the app's
        // private files dir otherwise. onActivityResult repeats this choice to find the newest
        // file, so the two must stay in step.
        if (ImageUtils.isExternalStorageWritable(this)) {
            storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "CameraPicSquarify");
        } else {
            storageDir = new File(getFilesDir(), "CameraPicSquarify");
        }
        // The mkdirs result is not checked; it is also false when the folder already exists.
        storageDir.mkdirs();
        // The name is IMG_ plus a timestamp in ImageUtils's format. Two calls within that format's
        // resolution yield the same name, so an existing file of that name is deleted for the
        // camera to write afresh.
        String timeStamp = ImageUtils.TIMESTAMP_FORMAT.format(new Date());
        String fileName = "IMG_" + timeStamp;
        file = new File(storageDir, fileName + ".jpg");
        // Recorded before returning so onActivityResult can find the picture when the camera
        // returns no Uri.
        photoPath = file.getAbsolutePath();
        try {
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
        }
        return file;
    }


    public final void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,
                "Load Picture"),
                REQUEST_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("onActivityResult : "+data);
        // Cancelled or failed results are ignored, and photoPath keeps its value.
        if (resultCode == Activity.RESULT_OK) {
            File file = null;
            Uri photoUri;
            switch (requestCode) {
                case REQUEST_PICK_IMAGE:
                    // The picked Uri is forwarded to ImageActivity unchanged.
                    photoUri = data.getData();
                    Intent newIntentApply = new Intent(this, ImageActivity.class);
                    newIntentApply.setData(photoUri);
                    startActivity(newIntentApply);
                    break;
                case REQUEST_CAMERA_CAPTURE:
                    System.out.println("REQUEST_CAMERA_CAPTURE");
                    // data.getData() is the most useful Uri, but may be null.
                    // Otherwise, we use the images photoPath, even beside a thumbnail extra.
                    if (data == null || (data.getData() == null && (data.getExtras() == null
                            || photoPath != null && new File(photoPath).canRead()))) {
                        System.out.println("REQUEST_CAMERA_CAPTURE");
                        // photoPath is cleared after use so a later capture result cannot pick up
                        // the same file.
                        if (photoPath != null) {
                            file = new File(photoPath);
                            photoPath = null;
                        } else {
                            // With no recorded path, falls back to the newest file in the same
                            // folder that createImageFile chooses.
                            File storageDir;
                            if (ImageUtils.isExternalStorageWritable(this)) {
                                storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                                        "CameraPicSquarify");
                            } else {
                                storageDir = new File(getFilesDir(), "CameraPicSquarify");
                            }
                            if (storageDir.exists()) {
                                file = ImageUtils.getNewestFile(storageDir);
                            }
                        }
                        // Only a readable file yields a Uri. Otherwise photoUri stays null, and
                        // ImageActivity is still started with no data.
                        photoUri = file != null && file.canRead()
                                ? Uri.fromFile(file) : null;
                        if (photoUri != null) {
                            // Make the photo available
                            try {
                                // Scan failures are ignored; the Uri is passed on either way.
                                ImageUtils.scanFile(this, file);
                            } catch (Exception ignored) {
                            }
                        }
                    }else{
                        //catch case when tracking photo file fails
                        photoUri = data.getData();
                        System.out.println("photoUri : "+photoUri);
                        // With only extras and no photo at photoPath, the camera's "data"
                        // thumbnail bitmap is saved as JPEG to a new file.
                        if(photoUri==null){
                            // createImageFile makes a new file and records it in photoPath, then
                            // the "data" extra's bitmap is written to it as JPEG. If no file
                            // exists afterwards, the method returns without opening ImageActivity.
                            File output = createImageFile();
                            Bitmap bitMapThumbnail= (Bitmap) data.getExtras().get("data");
                            System.out.println("bitmap : "+bitMapThumbnail);
                            ImageUtils.saveBitmap(this,output,"Save",
                                    Bitmap.CompressFormat.JPEG,bitMapThumbnail,null);

                            if(!output.exists()){
                                return;
                            }
                            photoUri = Uri.fromFile(output);

                        }
                    }
                    Intent newIntentTake = new Intent(this, ImageActivity.class);
                    newIntentTake.setData(photoUri);
                    startActivity(newIntentTake);
                    break;
            }
        }

    }


    @Override
    public void onBackPressed() {
        // A back press first closes an open drawer and is consumed there; the default back runs
        // only when the drawer is already closed.
        if (closeDrawerIfOpen()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // super handles the shared follow, share and rate ids first. Then this method handles the
        // gallery, camera and addImage ids.
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == R.id.gallery) {
            pickImage();
        } else if (viewId == R.id.camera) {
            launchCamera();
        } else if (viewId == R.id.addImage1 || viewId == R.id.addImage2 ||
                viewId == R.id.addImage3 || viewId == R.id.addImage4
                ) {
            // The four addImage placeholders only show a hint toast asking the user to select an
            // image.
            ImageUtils.showToast(this,view,getResources().getString(R.string.select_image_toast));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.main);
        // Uses its own named private preferences file, not the injected preferences. Each day is
        // stored as a yyyyMMdd string in the default time zone. The counter rises only when
        // today's string differs from the stored one: the first open on a day adds one, and later
        // opens that day change nothing.
        SharedPreferences preferences = getSharedPreferences("com.landerel.picsquarify",
                Context.MODE_PRIVATE);
        String openNotifyDate = preferences.getString("open_notify_date",null);
        int numDaysUsed = preferences.getInt("num_days_app_used",0);
        Date today = new Date();
        String todayDateString = new SimpleDateFormat("yyyyMMdd").format(today);
        if(!todayDateString.equals(openNotifyDate)){
            SharedPreferences.Editor e = preferences.edit();
            e.putString("open_notify_date",todayDateString);
            e.putInt("num_days_app_used",numDaysUsed+1);
            e.apply();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed with no action; other items go to the default handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
