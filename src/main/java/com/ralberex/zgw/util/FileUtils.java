package com.ralberex.zgw.util;

import java.io.File;

/**
 * Deletes files and folders.
 */
public class FileUtils {

    /**
     * @return true if the path was a file and is gone
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        // A folder or a missing path gives false, and nothing is deleted.
        return file.isFile() && file.delete();
    }

    /**
     * Deletes the folder with everything in it (or a single file).
     */
    public static boolean deleteDir(File dir) {
        // listFiles is null for a plain file, so it is deleted directly.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDir(file);
            }
        }
        // A folder can only be deleted once it is empty, which is why the children go first. This
        // returns false if anything inside remained.
        return dir.delete();
    }
}
