/*
 * Builds file paths for pictures and update APKs, either under a per-package Media root on
 * external storage or under the app's internal files directory. initMediaDirs must run first,
 * because it sets both static roots and creates the image, video and APK folders. Until then both
 * roots are null, so any path built from them starts with "null". After its first full run,
 * initMediaDirs returns at once, and the other methods only read the roots.
 */
package com.braranor.pixy.biz.service.download;

import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import com.obrilia.android.util.FileCacheStore;
import com.obrilia.android.util.FileStore;
import com.obrilia.android.util.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaPaths {
    private static String externalRoot;
    private static String internalRoot;

    public static String getNewPicturePath() {
        return createMediaFilePath("Zarlla Images/", "pic_", ".jpg");
    }

    public static String getSharePicturePath(String filename) {
        if (FileStore.isSDCardAvailable()) {
            // Naming the file by the filename's hashCode gives the same path for the same name, so
            // sharing one name twice reuses one file; without an SD card the result is null.
            return externalRoot + "Zarlla Images/picshare_" + filename.hashCode() + ".jpg";
        }
        return null;
    }

    /**
     * Returns the new APK path on success, or when the file is already there. Returns an empty
     * string if the source is missing, the SD card is absent or full, or the rename fails.
     */
    public static String moveToApkDir(String oldPath, String newFilename) {
        File f = new File(oldPath);
        if (!f.exists()) {
            return "";
        }
        if (!FileStore.isSDCardAvailable()) {
            return "";
        }
        if (FileStore.isSDCardFull()) {
            return "";
        }
        String apkPath = getApkPath(newFilename);
        if (apkPath.equals(oldPath)) {
            return apkPath;
        }
        boolean result = FileUtil.renameFile(oldPath, apkPath);
        if (result) {
            return apkPath;
        }
        return "";
    }

    private static boolean initialized;

    private static String createMediaFilePath(String subdir, String prefix, String postfix) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_", Locale.US);
        // The name joins a local timestamp, precise to the second, with milliseconds since boot,
        // so two calls in the same second still differ unless they land on the same millisecond.
        String filename = File.separator + timeFormat.format(new Date()) + SystemClock.elapsedRealtime();

        String destPath;
        if (subdir == null) subdir = "";

        // External storage is preferred. Internal storage is used only when the SD card is full
        // and internal storage is not; when both are full, the external path is returned anyway.
        if (!FileStore.isSDCardFull()) {
            destPath = externalRoot + subdir + filename;
        } else if (!FileStore.isInnerStorageFull()) {
            destPath = internalRoot + subdir + filename;
        } else {
            destPath = externalRoot + subdir + filename;
        }

        if (!TextUtils.isEmpty(postfix)) {
            destPath += postfix;
        }
        try {
            File f = new File(destPath);
            // Only the parent folder is created, not the file itself; a failure is printed and the
            // path is still returned.
            File dir = new File(f.getParent());
            dir.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return destPath;
    }


    public static void initMediaDirs(Context context) {

        if (initialized) return;
        String packageName = context.getPackageName();

        externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + packageName + "/Media/";
        internalRoot = context.getFilesDir().getAbsolutePath() + "/Media/";

        File internalRootDir = new File(internalRoot);
        if (!internalRootDir.exists()) {
            internalRootDir.mkdirs();
        }
        String subdir = internalRoot + "Zarlla Images/";
        File internalImageDir = new File(subdir);
        if (!internalImageDir.exists()) {
            internalImageDir.mkdirs();
        }

        subdir = internalRoot + "Zarlla Videos/";
        File internalVideoDir = new File(subdir);
        if (!internalVideoDir.exists()) {
            internalVideoDir.mkdirs();
        }

        // The APK folder is created only on external storage, which is where getApkPath and
        // moveToApkDir point.
        if (FileStore.isSDCardAvailable()) {
            File externalRootDir = new File(externalRoot);
            if (!externalRootDir.exists()) {
                externalRootDir.mkdirs();
            }
            subdir = externalRoot + "Zarlla Images/";
            File externalImageDir = new File(subdir);
            if (!externalImageDir.exists()) {
                externalImageDir.mkdirs();
            }

            subdir = externalRoot + "Zarlla Videos/";
            File externalVideoDir = new File(subdir);
            if (!externalVideoDir.exists()) {
                externalVideoDir.mkdirs();
            }

            subdir = externalRoot + "Zarlla Apks/";
            File externalApkDir = new File(subdir);
            if (!externalApkDir.exists()) {
                externalApkDir.mkdirs();
            }
        }

        initialized = true;
    }

    public static String getApkDir() {
        return externalRoot + "Zarlla Apks/";
    }

    public static String getApkPath(String filename) {
        return externalRoot + "Zarlla Apks/" + filename + ".apk";
    }

    public static String getCacheFilePath(String urlString) {
        return FileCacheStore.getCacheFilePathByUrl(urlString);
    }
}
