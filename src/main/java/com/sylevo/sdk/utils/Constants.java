package com.sylevo.sdk.utils;

import android.Manifest;

public class Constants {

    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] READ_PHONE_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

    /** Legacy directory of the login file on external storage (read for transfer packages). */
    public static final String TanwanDirName = "tanwan";

    /** Flag file that marks the login file as already transferred. */
    public static final String TransferFlagFileName = "transferflag";

    public static boolean ISWEBPAY = false;

    public static boolean SyleVo_ISUPDATA_ACCOUNT = false;

    public static boolean ISPAYCALLBACK = false;

    public static boolean TWPAYDIALOGSHOWING = false;
}
