/*
 * Measures and empties the app's cache folders: the internal one always, and the external one when
 * the context has it. getCacheSize adds up file lengths over both folders recursively and formats
 * the total. cleanCache deletes each entry inside them through FileUtils.deleteDir.
 */
package com.ralberex.zgw.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Size and cleaning of the app's internal and external cache folders.
 */
public class FileCleanUtils {

    public static String getCacheSize(Context context) {
        long size = 0;
        for (File dir : cacheDirs(context)) {
            size += sizeOf(dir);
        }
        return formatSize(size);
    }

    /**
     * Deletes what the cache folders hold and keeps the folders.
     */
    public static void cleanCache(Context context) {
        for (File dir : cacheDirs(context)) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    FileUtils.deleteDir(file);
                }
            }
        }
    }

    /**
     * 1536 gives "1.5KB"; 0 gives "0.0B".
     */
    public static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        // Division stops at GB, so very large sizes stay in GB: 3 * 1024^4 bytes gives "3072.0GB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }

    private static File[] cacheDirs(Context context) {
        File external = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable, so only the
        // internal folder is used then.
        return external == null ? new File[]{context.getCacheDir()} : new File[]{context.getCacheDir(), external};
    }

    private static long sizeOf(File file) {
        File[] files = file.listFiles();
        // listFiles gives null for a plain file, so a plain file's own length is the base case.
        if (files == null) return file.length();
        long size = 0;
        for (File f : files) {
            size += sizeOf(f);
        }
        return size;
    }
}
