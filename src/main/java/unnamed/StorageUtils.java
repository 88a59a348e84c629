/*
 * Makes sure a folder exists and can be written before files go in it.
 */
package unnamed;

import java.io.File;

public class StorageUtils {

    /**
     * Makes the folder and its parents if they are missing. True when it is then a writable
     * directory.
     */
    public static boolean prepareDirectory(File dir) {
        if (!dir.exists()) {
            // The mkdirs result is not checked; the test below decides.
            dir.mkdirs();
        }
        return dir.isDirectory() && dir.canWrite();
    }
}
