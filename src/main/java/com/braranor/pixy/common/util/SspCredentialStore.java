package com.braranor.pixy.common.util;

import com.obrilia.android.util.FileUtil;
import com.braranor.pixy.PixyApplication;

import java.io.File;

/**
 * File-based storage for device key and login credentials.
 */
public class SspCredentialStore {

    private static String loginDataPath = null;
    private static String devKeyPath = null;
    private static String baseDir = null;

    static {
        try {
            // If the application context is not ready, the paths stay null and every read and
            // write receives a null path.
            baseDir = PixyApplication.getAppContext().getFilesDir().getAbsolutePath()
                    + File.separator;
            loginDataPath = baseDir + "ssplogindata";
            devKeyPath = baseDir + "sspdevkey";
        } catch (Throwable throwable) {
        }
    }

    /**
     * Login data and the device key use separate locks, so access to one file never waits on the
     * other.
     */
    private static final Object readLock = new Object();
    private static final Object devKeyLock = new Object();

    /**
     * Read login data from file storage.
     */
    public static String readLoginData() {
        synchronized (readLock) {
            return FileUtil.readFileContent(loginDataPath);
        }
    }

    /**
     * Write login data to file storage.
     */
    public static void writeLoginData(String loginDataJson) {
        synchronized (readLock) {
            // A null value is ignored, leaving any earlier file untouched; use deleteLoginData to
            // clear it.
            if (loginDataJson != null) {
                FileUtil.writeFile(loginDataPath, loginDataJson);
            }
        }
    }

    /**
     * Delete login data file.
     */
    public static void deleteLoginData() {
        synchronized (readLock) {
            FileUtil.deleteFile(loginDataPath);
        }
    }

    /**
     * Write device key to file storage.
     */
    public static void writeDevKey(String devKey) {
        synchronized (devKeyLock) {
            if (devKey != null) {
                FileUtil.writeFile(devKeyPath, devKey);
            }
        }
    }

    /**
     * Read device key from file storage.
     */
    public static String readDevKey() {
        synchronized (devKeyLock) {
            return FileUtil.readFileContent(devKeyPath);
        }
    }
}
