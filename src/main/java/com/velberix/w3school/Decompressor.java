/*
 * Extracts the w3school.zip asset into the app's files directory and tells the
 * SplashScreenActivity that created it when the w3school folder is ready. The constructor does all
 * the work synchronously on the calling thread, which is why it is built inside a background task.
 * Whether the w3school directory exists is the only marker of a finished extraction.
 */
package com.velberix.w3school;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Decompressor {

    /**
     * Files directory plus a trailing slash; zip entry names are appended to it directly.
     */
    private String PATH = "";
    private Context activity;
    public static String FILE_NAME = "w3school.zip";

    public Decompressor(Activity activity) {
        this.activity = activity;
        // Must be set before isExtracted and unzip run, because both build their paths from it.
        PATH = activity.getFilesDir() + "/";
        // The cast to SplashScreenActivity in either path requires the activity passed in to be
        // one.
        if (!isExtracted()) {
            unzip();
        } else {
            ((SplashScreenActivity) activity).filesExtractedCompleted();
        }
    }

    public void unzip() {
        try {
            // 15 * 1024 = 15360 bytes, used both as the read chunk and as the output buffer size.
            final int BUFFER = 15 * 1024;
            BufferedOutputStream bufferedOutputStream;
            InputStream inputStream = activity.getAssets().open(FILE_NAME);
            ZipInputStream zipInputStream = new ZipInputStream(inputStream);
            ZipEntry zipEntry;
            int size;
            byte[] buffer = new byte[BUFFER];
            // Entries are read in archive order. A file entry is written to PATH plus its name, so
            // its parent folder must already exist, for instance from an earlier directory entry.
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                if (zipEntry.isDirectory()) {
                    dirChecker(zipEntry.getName());
                    Log.e("Decompress", "");
                } else {
                    Log.e("File Path", PATH + zipEntry.getName());
                    FileOutputStream fileOutputStream = new FileOutputStream(
                            PATH + zipEntry.getName());
                    bufferedOutputStream = new BufferedOutputStream(
                            fileOutputStream, buffer.length);
                    // read returns -1 at the end of the current entry, not at the end of the whole
                    // archive.
                    while ((size = zipInputStream.read(buffer, 0, buffer.length)) != -1) {
                        bufferedOutputStream.write(buffer, 0, size);
                    }
                    bufferedOutputStream.flush();
                    bufferedOutputStream.close();
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    zipInputStream.closeEntry();
                }
            }
            zipInputStream.close();
        } catch (Exception e) {
            Log.e("Decompress", "unzip", e);
            // A partly extracted folder would count as finished on later launches.
            delete(new File(PATH + "w3school"));
        }

        // Completion is reported only if the folder exists afterwards. When extraction fails,
        // the folder is gone, so the splash screen stays and the next resume unzips again.
        if (isExtracted()) {
            ((SplashScreenActivity) activity).filesExtractedCompleted();
        }

    }

    private void dirChecker(String dir) {
        File f = new File(PATH + dir);
        if (!f.isDirectory()) {
            // mkdirs also creates any missing parent folders, so a nested directory entry works
            // even without entries for its parents.
            f.mkdirs();
        }
    }

    /**
     * Children are removed first because File.delete only removes an empty directory; failed
     * deletes are ignored.
     */
    private void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Only checks that the folder exists, not what it contains.
     */
    private boolean isExtracted() {
        File folder = new File(PATH + "w3school");
        return folder.isDirectory();
    }

    public interface OnDecompressorCompleted {
        void filesExtractedCompleted();
    }

}
