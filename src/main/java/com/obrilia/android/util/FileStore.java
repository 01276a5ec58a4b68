/*
 * Hands out random, unique file paths for persistent app data across sixteen numbered buckets
 * under an external root and an internal files-directory root. Init builds both roots, their
 * buckets and a .nomedia marker in each. Init must run before genNewFilePath, since both roots
 * start null. Each new path's root is chosen from current free space.
 */
package com.obrilia.android.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * 文本数据存储管理，多线程使用时需要注意同步.
 * <p>
 * 1、数据文件保存在SDCARD，目录为：外部存储器/$PKG_NAME/data/。
 * 2、在SD卡挂载的情况下，如果SDCARD无可用空间,使用内部存储器files目录下的 $PKG_NAME/data/。
 * 3、在SD卡挂载的情况下，如果SDCARD和内部存储器均无可用空间，使用SD目录
 * 4、在SD卡未挂载的情况下，使用内部存储目录
 */
public class FileStore {

	private static String sdcarRootPath;
	private static String dataRootPath;
	private static int maxSubDirs = 16; // FileStore子目录数
	private static boolean bInited = false;

	public static void Init(Context context) {
		if (bInited)
			return;
		String pkgName = context.getPackageName();

		// 定义缓存路径
		sdcarRootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + pkgName + "/data/";
		dataRootPath = context.getFilesDir().getAbsolutePath() + "/" + pkgName + "/data/";

		// 创建缓存目录
		File cachePath = new File(dataRootPath);
		if (!cachePath.exists())
			cachePath.mkdirs();
		// The empty .nomedia file tells media scanners to skip this directory.
		File noMediaInDataDir = new File(dataRootPath + ".nomedia");
		if (!noMediaInDataDir.exists()) {
			try {
				noMediaInDataDir.createNewFile();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		for (int i = 0; i < maxSubDirs; i++) {
			String subPath = dataRootPath + String.valueOf(i);
			File file = new File(subPath);
			if (!file.exists())
				file.mkdirs();
		}
		// External directories are created only if storage is mounted at Init, but genNewFilePath
		// can still choose that root later.
		if (isSDCardAvailable()) {
			File sdcachePath = new File(sdcarRootPath);
			if (!sdcachePath.exists())
				sdcachePath.mkdirs();
			File noMediaFile = new File(sdcarRootPath + ".nomedia");
			if (!noMediaFile.exists()) {
				try {
					noMediaFile.createNewFile();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}

			for (int i = 0; i < maxSubDirs; i++) {
				String subPath = sdcarRootPath + String.valueOf(i);
				File file = new File(subPath);
				if (!file.exists())
					file.mkdirs();
			}
		}

		bInited = true;
	}

	/**
	 * 创建保存本地文件的完整路径，如果目录不存在则创建
	 *
	 * @return
	 */
	public static String genNewFilePath() {
		return genNewFilePath("");
	}

	/**
	 * 创建保存本地文件的完整路径，如果目录不存在则创建
	 *
	 * @return
	 */
	public static String genNewFilePath(String suffix) {
		// abs(hashCode) % 16 is always 0 to 15, even for Integer.MIN_VALUE, whose remainder is 0.
		String md5Url = MD5Util.md5(UUID.randomUUID().toString());
		String subPath = String.valueOf(Math.abs(md5Url.hashCode()) % maxSubDirs) + File.separator + md5Url;
		String path;
		// isSDCardFull reports true when storage is unmounted, so such paths go to internal
		// storage unless it has 64 MiB or less free. Example: genNewFilePath(".jpg") with roomy
		// mounted storage gives sdcard root + "7/" + md5 + ".jpg".
		if (!isSDCardFull())
			path = sdcarRootPath + subPath;
		else if (!isInnerStorageFull())
			path = dataRootPath + subPath;
		else
			path = sdcarRootPath + subPath;
		if (!TextUtils.isEmpty(suffix)) {
			path = path + suffix;
		}
		try {
			File file = new File(path);
			File parent = new File(file.getParent());
			parent.mkdirs();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return path;
	}

	public static String getSdcarRootPath() {
		return sdcarRootPath;
	}

	/**
	 * 内存是否已满
	 *
	 * @return
	 */
	public static boolean isInnerStorageFull() {
		StatFs stat = new StatFs(dataRootPath);
		// Internal storage counts as full at 64 MiB or less of free space.
		long avail = (long) stat.getAvailableBlocks() * stat.getBlockSize();
		if (avail <= 64 * 1024 * 1024)
			return true;
		else
			return false;
	}

	public static boolean isSDCardAvailable() {
		boolean isExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? true : false;
		return isExist;
	}

	/**
	 * SDCARD是否已满
	 *
	 * @return
	 */
	public static boolean isSDCardFull() {
		if (!isSDCardAvailable())
			return true;
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
		// Full means one free block or fewer.
		if ((long) stat.getAvailableBlocks() <= 1)
			return true;
		else
			return false;

	}

}
