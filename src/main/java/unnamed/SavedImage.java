/*
 * Pairs a place for a new gallery image with an open stream into it. One constructor takes a
 * MediaStore URI and opens it through the content resolver; the other opens a file stream. A
 * failure is logged to Crashlytics and leaves outputStream null, so callers check it before
 * writing.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A new gallery image before its bytes are written: a MediaStore entry on API 30 and up, a file
 * on older versions (see ImageUtils.saveImageToGallery). The caller writes the image to
 * outputStream and closes it.
 */
public class SavedImage {

    /** The entry's URI or the file's path; null when nothing could be created. */
    public String location;

    /** Where the image bytes go; null when it could not be opened. */
    public OutputStream outputStream;

    /** The path shown to the user. */
    public String path;

    /** The image file on older versions; null for a MediaStore entry. */
    public File file;

    /** The MediaStore entry's content URI; stays null for a file. */
    public Uri uri;

    /**
     * An entry already inserted in MediaStore (null when the insert failed). path is its
     * relative path and name.
     */
    public SavedImage(Context context, Uri inserted, String path) {
        this.path = path;
        if (inserted == null) {
            return;
        }
        this.uri = inserted;
        this.location = inserted.toString();
        try {
            // If opening fails, uri and location stay set even though outputStream is null.
            this.outputStream = context.getContentResolver().openOutputStream(inserted);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * A file written directly. credit and suffix are not used: the app saves without a credit.
     */
    public SavedImage(Context context, File file, String credit, String suffix) {
        this.file = file;
        if (file == null) {
            return;
        }
        this.path = file.getAbsolutePath();
        try {
            // FileOutputStream creates the file or empties an existing one; location is set only
            // after it opens, so on failure it stays null while file and path are set.
            this.outputStream = new FileOutputStream(file);
            this.location = path;
        } catch (IOException e) {
            Crashlytics.logException(e);
        }
    }
}
