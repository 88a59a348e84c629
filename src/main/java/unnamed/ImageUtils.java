/*
 * Helpers for an Android image app that pick and create image files, decode a content Uri into a
 * bitmap scaled toward the screen, write bitmaps with an optional EXIF credit, register images in
 * the MediaStore or with the media scanner, and size and show dialogs, toasts and banners. Storage
 * choice goes through isExternalStorageWritable, which needs both a mounted volume and the write
 * permission. imageExists and createImageFile share one folder fallback: public Pictures, then the
 * external storage root, then the app's private files folder. saveImageToGallery names the file
 * with getImageFileName, then either inserts a MediaStore row (API 30 and later) or calls
 * createImageFile.
 */
package unnamed;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.landerel.picsquarify.R;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class ImageUtils {

    public static final String TAG = "AppUtils";

    public static final Random RANDOM = new Random();

    /**
     * Pattern gives year, month, day, an underscore, then hours, minutes and seconds, so names
     * sort by time to the second; two calls within the same second yield the same text.
     */
    public static final SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyyMMdd_HHmmss");
    public static final SimpleDateFormat IMAGE_NAME_FORMAT = new SimpleDateFormat("yyyyMMdd_HHmmss");

    /**
     * Returns a ".jpg" File in the public Pictures app folder when external storage is writable
     * and internal is false, otherwise in the private files folder. A null name becomes the
     * country_initials resource plus a timestamp. If the file already exists, an explicit name
     * with overwrite false yields null; in every other case the old file is deleted. The returned
     * file is not created here.
     */
    public static File getImageFile(Context context, String name, boolean overwrite, boolean internal) {
        File path;
        if (isExternalStorageWritable(context) && !internal) {
            path = new File(
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES),
                    context.getResources().getString(R.string.picsquarify_folder));
        } else {
            path = new File(context.getFilesDir(), context.getResources().getString(R.string.picsquarify_folder));
        }

        // The mkdirs result is ignored, since the folder may already exist; any failure shows up
        // later, when the caller writes the file.
        path.mkdirs();
        String fileName = name;
        if (name == null) {
            String suffix = TIMESTAMP_FORMAT.format(new Date());
            fileName = context.getResources().getString(R.string.country_initials) + suffix;
        }

        fileName += ".jpg";

        File imageFile = new File(path, fileName);
        try {
            if (imageFile.exists()) {
                // Only explicit names can be refused; a timestamped default name is always cleared
                // for reuse.
                if (name != null && !overwrite) {
                    imageFile = null;
                } else
                    imageFile.delete();
            }
        } catch (Exception e) {
        }
        return imageFile;
    }

    /**
     * Resolves the folder with the same three-step fallback as createImageFile and creates it on
     * the way, then checks for the name built by getImageFileName. A null name therefore tests a
     * fresh timestamped name, which exists only if a file was saved within the same second.
     */
    public static boolean imageExists(Context context, String name, Bitmap.CompressFormat format) {

        File path = null;

        boolean notWritable = !isExternalStorageWritable(context);

        boolean test = true;
        if (notWritable) {
            test = false;
        } else {
            path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getResources().getString(R.string.picsquarify_folder));
            // If the public Pictures folder can't be prepared, the app folder is tried directly
            // under the external storage root.
            test = StorageUtils.prepareDirectory(path);
            if (test == false) {
                //try exdir
                path = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.picsquarify_folder));
                test = StorageUtils.prepareDirectory(path);
            }
        }

        // Reached when storage is not writable or both external folders failed; the private files
        // folder is the last choice.
        if (test == false) {
            //try private dir
            path = new File(context.getFilesDir(), context.getResources().getString(R.string.picsquarify_folder));
            test = StorageUtils.prepareDirectory(path);
        }
        String where = getImageFileName(context, name, format);

        File imageFile = new File(path, where);
        try {
            if (imageFile.exists()) return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * True if any of seven legacy network types reports CONNECTED. getNetworkInfo gives null for a
     * type the device lacks, and the null checks count that type as not connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mobilenetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo mobiledunetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_DUN);
        NetworkInfo mobilehipriinetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI);
        NetworkInfo mobilemmsnetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_MMS);
        NetworkInfo mobilesnetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_SUPL);
        NetworkInfo wifinetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo wimnetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);

        return (mobilenetInfo != null && mobilenetInfo.getState() == NetworkInfo.State.CONNECTED) ||
                (mobiledunetInfo != null && mobiledunetInfo.getState() == NetworkInfo.State.CONNECTED) ||
                (mobilehipriinetInfo != null && mobilehipriinetInfo.getState() == NetworkInfo.State.CONNECTED) ||
                (mobilemmsnetInfo != null && mobilemmsnetInfo.getState() == NetworkInfo.State.CONNECTED) ||
                (mobilesnetInfo != null && mobilesnetInfo.getState() == NetworkInfo.State.CONNECTED) ||
                (wifinetInfo != null && wifinetInfo.getState() == NetworkInfo.State.CONNECTED) ||
                (wimnetInfo != null && wimnetInfo.getState() == NetworkInfo.State.CONNECTED);
    }


    /**
     * Creates the dialog from the builder and lets both the back key and a touch outside it cancel
     * it.
     */
    public static void showDialog(AlertDialog.Builder builder) {

        // true in both cases = cancel on back and touch.
        final Dialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);

        alertDialog.show();
    }

    /**
     * Like showDialog, but centres the window, sets the fullscreen flag and, when a view is given,
     * calls unbindView on that view tree once the dialog is cancelled by back, an outside touch or
     * cancel(). Closing through a plain dismiss does not fire the listener, so the view is then
     * left bound.
     */
    public static void showDialogUnbindingOnCancel(AlertDialog.Builder builder, final View view) {

        // true in both cases = cancel on back and touch.
        final Dialog alertDialog = builder.create();

        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        alertDialog.setCancelable(true);
        if (view != null)
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ImageUtils.unbindView(view);

                }
            });

        alertDialog.setCanceledOnTouchOutside(true);

        alertDialog.show();
    }

    /**
     * Width is 90% of the screen width converted from pixels to density units, e.g. 1080 px at
     * density 3 gives 972 / 3 = 324; the height is always 80.
     */
    public static Point getDialogSize(Context context, int density) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        DisplayMetrics dm = new DisplayMetrics();

        display.getMetrics(dm);
        double x = dm.widthPixels;
        x = x * .9f;
        double density_x = x / dm.density;

        return new Point((int) (density_x), 80);
    }

    /**
     * A null name becomes a fixed prefix plus a timestamp. JPEG maps to ".jpeg", WEBP to ".webp",
     * and every other format to ".png". The extension is always appended, so "photo" with JPEG
     * gives "photo.jpeg" and "a.png" with PNG gives "a.png.png". getImageFile uses ".jpg", so
     * names from the two methods differ.
     */
    public static String getImageFileName(Context context, String imageFileName, Bitmap.CompressFormat format) {

        if (imageFileName == null) {
            String sTimeStamp = IMAGE_NAME_FORMAT.format(new Date());

            imageFileName = "picsquarify" + sTimeStamp;
        }
        String ext = ".png";
        switch (format) {
            case JPEG:
                ext = ".jpeg";
                break;
            case WEBP:
                ext = ".webp";
                break;
        }

        imageFileName += ext;

        return imageFileName;
    }


    /**
     * Opens the Uri once and decodes it twice: first only the bounds, to pick a sample size from
     * the image-to-screen ratio, then the pixels. Returns null when the Uri can't be opened or
     * decoding fails.
     */
    public static Bitmap decodeScaledBitmap(Activity activity,
                                            ContentResolver cr, Uri uri) {
        AssetFileDescriptor fd = null;

        Bitmap mBitmap = null;
        try {
            fd = cr.openAssetFileDescriptor(uri, "r");
        } catch (Exception e) {
            e.printStackTrace();
        }

        BitmapFactory.Options bopts = new BitmapFactory.Options();
        // Bounds-only mode fills outWidth and outHeight without allocating pixels.
        bopts.inJustDecodeBounds = true;

        bopts.inMutable = true;

        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();

        Point displaySize = new Point();
        display.getSize(displaySize);
        int screenWidth = displaySize.x;
        int screenHeight = displaySize.y;

        float ratio_x, ratio_y;
        float ratio = 1;
        int outWidth = 0, outHeight = 0;

        try {
            BitmapFactory.decodeFileDescriptor(fd != null ? fd
                    .getFileDescriptor() : null, null, bopts);
            outWidth = bopts.outWidth;
            outHeight = bopts.outHeight;

            // For a 4000x3000 image on a 1080x1920 screen, ratio_x is about 3.70 and ratio_y about
            // 1.56, so ratio is 3.70 and inSampleSize becomes 3. BitmapFactory rounds that down to
            // the power of two 2, which gives 2000x1500.
            ratio_x = (float) outWidth / screenWidth;
            ratio_y = (float) outHeight / screenHeight;

            // An image that fits the screen keeps ratio 1, so it is decoded at full size and never
            // upscaled.
            if (ratio_x > 1 || ratio_y > 1)
                ratio = Math.max(ratio_x, ratio_y);

        } catch (Exception e) {
        }
        // The cast truncates, so a ratio of 1.9 still samples at 1.
        bopts.inSampleSize = (int) (ratio);
        bopts.inJustDecodeBounds = false;
        bopts.inMutable = true;

        try {
            mBitmap = BitmapFactory.decodeFileDescriptor(fd != null ? fd
                    .getFileDescriptor() : null, null, bopts);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The descriptor is closed whether decoding succeeded or not.
            try {
                if (fd != null)
                    fd.close();
            } catch (IOException ignored) {
            }
        }

        return mBitmap;
    }

    /**
     * Returns the first of three standard banner sizes whose width, converted to pixels, fits the
     * screen. At 1080 px and density 3, 728 and 468 are too wide (2184, 1404) and 320 gives
     * 960x150.
     */
    public static Point getBannerSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        DisplayMetrics dm = new DisplayMetrics();

        display.getMetrics(dm);
        double density = dm.density;
        double width = dm.widthPixels;

        // largest standard banner size that fits the screen width
        int[][] sizes = {{728, 90}, {468, 60}, {320, 50}};
        for (int i = 0; i < 3; i++) {
            int[] size = sizes[i];
            if (size[0] * density <= width) {
                return new Point((int) (size[0] * density), (int) (size[1] * density));
            }
        }
        // When even the smallest size is too wide, 320x50 is returned anyway, so the result can
        // exceed the screen width.
        return new Point((int) (320.0 * density), (int) (density * 50.0));
    }

    /**
     * A null bitmap is skipped, so callers can pass one that was never created.
     */
    public static void recycleBitmap(Bitmap bm) {
        if (bm != null) {
            bm.recycle();
        }
    }

    /**
     * Rounds the bitmap's corners in place: pixels outside a rounded rectangle of the given
     * corner radius become transparent. A null bitmap (e.g. no drawing cache yet) is left alone.
     */
    public static void roundCorners(Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return;
        }
        Path outside = new Path();
        outside.addRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, Path.Direction.CW);
        // The inverse fill type makes the path cover everything outside the rounded rectangle, so
        // CLEAR erases only the four corner areas.
        outside.setFillType(Path.FillType.INVERSE_WINDING);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Drawing goes straight into the bitmap, so it must be mutable; Canvas throws for an
        // immutable bitmap.
        new Canvas(bitmap).drawPath(outside, paint);
    }

    /**
     * Compresses the bitmap into the file, then reopens the file by its canonical path to add EXIF
     * tags. Returns the failed_save resource when compress reports false or anything throws.
     * Otherwise it returns defaultPositiveResponse followed by the path, which is empty if
     * getCanonicalPath failed.
     */
    public static String saveBitmap(Context context, File file, String defaultPositiveResponse, Bitmap.CompressFormat format, Bitmap bitmap, String credit) {
        String path = "";
        try {
            path = file.getCanonicalPath();
        } catch (Exception e) {
        }

        boolean problem = false;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 means the least lossy JPEG or WEBP output; PNG ignores it.
            problem = !bitmap.compress(format, 100, out);

            // EXIF tags are written only when a credit is given, and only to the file at path;
            // before API 30 ExifInterface can save them only to JPEG.
            if (credit != null && (format == Bitmap.CompressFormat.JPEG || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)) {
                ExifInterface exif = new ExifInterface(path);

                String version = "";
                PackageInfo pInfo = null;
                try {
                    pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    // Gives text such as " (v1.0)" built from the installed versionName; it stays
                    // empty if the package lookup fails.
                    version = " (v" + pInfo.versionName + ")";
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                exif.setAttribute(ExifInterface.TAG_SOFTWARE, "PicSquarify" + version);
                exif.setAttribute(ExifInterface.TAG_ARTIST, credit);
                exif.saveAttributes();
            }
        } catch (Throwable e) {
            problem = true;
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
            }
        }

        return problem ? context.getResources().getString(R.string.failed_save) : defaultPositiveResponse + path;
    }

    public static void scanMediaUri(Context context, Uri file) {
        // The broadcast asks the media scanner to index the given Uri, so the image appears in
        // gallery apps.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(file);
        context.sendBroadcast(mediaScanIntent);

    }

    public static void scanFile(Context context, File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        final Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);

    }

    /**
     * Shows a short toast above and to the left of the view: x moves left by msg.length() / 2 * 12
     * pixels using integer division (an 11-character message gives 5 * 12 = 60), and y moves up
     * 128 pixels. A null or empty message shows nothing.
     */
    public static void showToastAt(Context context, View view, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            int[] loc = new int[2];
            view.getLocationOnScreen(loc);
            Toast tst = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            tst.setGravity(Gravity.LEFT | Gravity.TOP, loc[0] - (msg.length() / 2 * 12), loc[1] - 128);
            tst.show();

        }
    }

    /**
     * Shows a short toast at the default position; a null or empty message shows nothing.
     */
    public static void showToast(Context context, View view, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            int[] loc = new int[2];
            view.getLocationOnScreen(loc);
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns fixed text regardless of context; saveImageToGallery adds it to the MediaStore album
     * name or passes it to SavedImage.
     */
    public static String getVersionSuffix(Context context) {
        return " (v2.2.0)";
    }

    /**
     * On API 30 and later, inserts a MediaStore row with name, MIME type, the relative folder
     * Pictures/<app folder>, artist, date added, album and optional size, and wraps the returned
     * Uri in a SavedImage; no pixels are written here. Earlier versions create an empty file with
     * createImageFile instead. Returns null when the SavedImage has no location.
     */
    @TargetApi(Build.VERSION_CODES.R)
    public static SavedImage saveImageToGallery(Context context, String imageFileName, Bitmap.CompressFormat format, String credit, int w, int h) {
        String suffix = getVersionSuffix(context);
        SavedImage newImage = null;
        imageFileName = getImageFileName(context, imageFileName, format);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            String folder = Environment.DIRECTORY_PICTURES;
            String appFolder = context.getResources().getString(R.string.picsquarify_folder);

            String imgPath = folder + "/" + appFolder;
            String mimeType = "image/png";
            // Maps formats the same way as getImageFileName's extension switch, so the display
            // name and MIME type agree; any format other than JPEG or WEBP is treated as PNG.
            switch (format) {
                case JPEG:
                    mimeType = "image/jpeg";
                    break;
                case WEBP:
                    mimeType = "image/webp";
                    break;
            }
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            ContentValues cv = new ContentValues();
            cv.put(MediaStore.Images.Media.DISPLAY_NAME, imageFileName); // name of the file
            cv.put(MediaStore.Images.Media.MIME_TYPE, mimeType); // type of the file
            cv.put(MediaStore.Images.Media.RELATIVE_PATH, imgPath);
            cv.put(MediaStore.Images.Media.ARTIST, credit);
            cv.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
            cv.put(MediaStore.Images.Media.ALBUM, "Paintastic " + suffix);

            // Width and height are stored only when both are positive.
            if (w > 0 && h > 0) {
                cv.put(MediaStore.Images.Media.WIDTH, w);
                cv.put(MediaStore.Images.Media.HEIGHT, h);
            }

            // insert returns null when the provider rejects the row, and that null Uri is passed
            // on to SavedImage.
            Uri inserted = context.getContentResolver().insert(uri, cv);
            String path = imgPath + "/" + imageFileName;

            newImage = new SavedImage(context, inserted, path);

        } else {
            File f = createImageFile(context, imageFileName);
            newImage = new SavedImage(context, f, credit, suffix);
        }

        if (newImage.location != null)
            return newImage;
        else return null;
    }

    /**
     * Creates an empty image file in the app folder, replacing any existing one.
     */
    public static File createImageFile(Context context, String imageFileName) {

        File path = null;

        // Uses the same folder fallback as imageExists: public Pictures, then the external storage
        // root, then the private files folder.
        boolean notWritable = !isExternalStorageWritable(context);

        boolean test = true;
        if (notWritable) {
            test = false;
        } else {
            path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getResources().getString(R.string.picsquarify_folder));
            test = StorageUtils.prepareDirectory(path);
            if (test == false) {
                //try exdir
                path = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.picsquarify_folder));
                test = StorageUtils.prepareDirectory(path);
            }
        }

        if (test == false) {
            //try private dir
            path = new File(context.getFilesDir(), context.getResources().getString(R.string.picsquarify_folder));
            test = StorageUtils.prepareDirectory(path);
        }

        File image = new File(path, imageFileName);
        try {
            // An existing file is removed first, because createNewFile does nothing when the file
            // already exists and the caller expects an empty one.
            if (image.exists()) image.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Creates the folders again in case none of the prepareDirectory calls succeeded.
            image.getParentFile().mkdirs();
            image.createNewFile();
            if (!image.canRead() || !image.canWrite()) {
                try {
                    image.setReadable(true);
                    image.setWritable(true);
                } catch (Exception e) {

                    // Errors while changing permissions are reported to Crashlytics, and the File
                    // is still returned.
                    Crashlytics.logException(e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The File is returned even when creating it failed, so callers get a path that may not
        // exist.
        return image;
    }

    /**
     * Need to grant permissions to the intent handlers!
     */
    public static void grantUriToIntentHandlers(Context context, Intent intent, Uri uri) {

        List<ResolveInfo> resInfoList = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            // Only activities that accept the intent by default are granted access. Each package
            // gets read and write access to the Uri; a failure for one package is logged and the
            // loop moves on to the next.
            resInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                if (resolveInfo != null) {
                    try {
                        context.grantUriPermission(resolveInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks that external storage is mounted and the write permission is granted.
     */
    public static boolean isExternalStorageWritable(Context context) {
        String state = Environment.getExternalStorageState();
        return
                Environment.MEDIA_MOUNTED.equals(state)
                        && hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    public static boolean hasPermission(Context context, String permission) {
        int res = context.getPackageManager().checkPermission(
                permission, context.getPackageName());
        // Any result other than PERMISSION_GRANTED, including a denied permission, gives false.
        if (res == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the most recently modified regular file directly in dir, ignoring subfolders.
     * Returns null when dir can't be listed or holds no files. Starting at Long.MIN_VALUE lets a
     * file whose time reads 0 still be picked. On equal times, the strict comparison keeps the
     * file listed first.
     */
    public static File getNewestFile(File dir) {
        File[] files = dir.listFiles(new FileFilter() {
            public boolean accept(File file) {
                return file.isFile();
            }
        });
        long lastMod = Long.MIN_VALUE;
        File choice = null;
        if (files != null)
            for (File file : files) {
                if (file.lastModified() > lastMod) {
                    choice = file;
                    lastMod = file.lastModified();
                }
            }
        return choice;
    }

    /**
     * Detaches each background drawable's callback down the tree, so drawables stop pointing back
     * at the views, then empties each group once its children are done. Views that are not groups
     * only lose their background callback.
     */
    public static void unbindView(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindView(((ViewGroup) view).getChildAt(i));
            }

            // AdapterView throws UnsupportedOperationException from removeAllViews, so its
            // children are left in place.
            if (!(view instanceof AdapterView)) {
                ((ViewGroup) view).removeAllViews();
            }

            return;
        }
    }


}
