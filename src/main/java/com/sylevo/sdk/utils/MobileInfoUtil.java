/*
 * Reads device hardware facts: CPU maximum frequency, name, hardware string and core count, RAM
 * and data-partition sizes, and screen size in pixels. Most values come from /proc or /sys files
 * and fall back to an empty string or zero when reading fails. Memory and storage figures are
 * bytes divided by unit_size.
 */
package com.sylevo.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class MobileInfoUtil {

    /**
     * Divisor for memory and storage sizes: 1024 up to Android N, 1000 after it. Example:
     * 2,048,000 bytes gives 2000 on N and 2048 later.
     */
    private static final int unit_size = Build.VERSION.SDK_INT <= Build.VERSION_CODES.N ? 1024 : 1000;
    public static String getCpuMaxFrep(){
        String result = "";
        try {
            String[] args = {
                    "/system/bin/cat",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"
            };

            ProcessBuilder cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] buffer = new byte[24];
            // cpuinfo_max_freq holds kHz, so dividing by 1000 gives MHz, for example "2000000"
            // becomes "2000". On an exception, the trimmed text read so far is returned.
            while (in.read(buffer) != -1){
                result = result + new String(buffer);
            }
            in.close();
            if(!TextUtils.isEmpty(result))
                result = String.valueOf((int)(Double.parseDouble(result)/1000));
        } catch (Exception ex){

        }
        return result.trim();
    }
    public static String getCpuName() {
        try (BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            // Takes the text after the first colon and its spaces on the first line, so "Processor
            // : AArch64 rev 4" gives "AArch64 rev 4". Only IOException is caught, so a first line
            // without a colon and space lets the index error reach the caller.
            String text = br.readLine();
            String[] array = text.split(":\\s+", 2);
            return array[1];
        } catch (IOException e) {
        }
        return "";
    }

    public static String getCpuHardWare(){
        return Build.HARDWARE;
    }

    public static int getCpuCores(){
        int result = 0;
        // If the listing fails, listFiles gives null, and the caught exception leaves the result
        // at 0.
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(CPU_FILTER);
            result = files.length;
        }catch (Exception e){

        }
        return result;
    }

    public static String getRamTotalMemory(){
        /* 系统内存信息文件 */
        String str;
        String[] fields;
        long totalMemory = 0;
        try {
            FileReader localFileReader = new FileReader("/proc/meminfo");
            BufferedReader reader = new BufferedReader(localFileReader,
                    8192);
            str = reader.readLine();// 读取meminfo第一行，系统总内存大小

            // The first line looks like "MemTotal: 3844112 kB". Field 1 in kB becomes bytes and is
            // then divided by unit_size, for example 3844112 × 1024 / 1000 = 3936370. Any failure
            // gives "0".
            fields = str.split("\\s+");
            totalMemory = Long.parseLong(fields[1]) * 1024;// 获得系统总内存，单位是KB，乘以1024转换为Byte
            reader.close();
        }catch (Exception e){
        }

        return String.valueOf(totalMemory / unit_size);
    }

    public static String getRamAvailableMemory(Context context){
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        if (am != null) {
            am.getMemoryInfo(mi);
        }
        // Without an ActivityManager, availMem stays 0 and "0" is returned.
        return String.valueOf(mi.availMem/unit_size);
    }

    public static String getRomTotalMemory(){
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();

        // Total bytes of the data partition are block count times block size, then divided by
        // unit_size.
        return String.valueOf((totalBlocks * blockSize)/unit_size);
    }
    public static String getRomAvailableMemory(){
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocksLong();

        return String.valueOf((availableBlocks * blockSize)/unit_size);
    }

    public static String getScreenResolution(Context ctx){
        DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();

        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // Width then height in pixels from the current DisplayMetrics, for example "1080x2340".
        return width + "x" + height;
    }

    private static final FileFilter CPU_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            // The whole name must match, so cpufreq, cpuidle and cpu10 are excluded, and at most
            // ten entries, cpu0 to cpu9, are counted.
            return Pattern.matches("cpu[0-9]", pathname.getName());
        }
    };
}
