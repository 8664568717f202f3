package com.sylevo.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class EnvironmentUtils {

    public static boolean isSdkVersion(int api) {
        return Build.VERSION.SDK_INT >= api;
    }

    /**
     * External storage is mounted and may be written: WRITE_EXTERNAL_STORAGE granted, and on API
     * 30+ all-files access.
     */
    public static boolean isWrite(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        if (isSdkVersion(Build.VERSION_CODES.R)) {
            return Environment.isExternalStorageManager();
        }
        return granted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * External storage is mounted and may be read.
     */
    public static boolean isRead(Context context) {
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return false;
        }
        if (isSdkVersion(Build.VERSION_CODES.R)) {
            return Environment.isExternalStorageManager();
        }
        return granted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Path of dirName under the external storage root, or under the app's own external files
     * directory when appPrivate is true.
     */
    public static String getOutDir(Context context, String dirName, boolean appPrivate) {
        File root = null;
        if (appPrivate && context != null) {
            root = context.getExternalFilesDir(null);
        }
        if (root == null) {
            root = Environment.getExternalStorageDirectory();
        }
        return new File(root, dirName).getAbsolutePath();
    }

    private static boolean granted(Context context, String permission) {
        if (!isSdkVersion(Build.VERSION_CODES.M)) {
            return true;
        }
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
