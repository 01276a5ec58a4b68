/*
 * Keeps a size-bounded file cache split between external storage and the app cache directory. Each
 * root has sixteen numbered bucket directories, and a separate temp directory holds staging files.
 * An entry is located by hashing its key with MD5Util.md5 and using bucket abs(hashCode % 16), so
 * a key always maps to the same relative path on either root. Writers adjust static usage
 * counters, which a background Runnable started by Init loads from .usagemeta files, saves every
 * 30 seconds and reduces by deleting hour-old files once a budget is reached. All state is static
 * and unsynchronized, and Init must run before any path method.
 */
package com.obrilia.android.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * 数据缓存，多线程使用时需要注意同步.
 * <p>
 * 1、缓存文件保存在SDCARD,并且缓存容量较大时，缓存预留两部分空间，一部分在data分区，一部分在sdcard。
 * 2、缓存文件保存在非SDCARD时，只有data分区一部分。
 */
public class FileCacheStore {
	/**
	 * Floor for the data-partition budget; Init raises any smaller request to 256 MiB before
	 * capping it by free space.
	 */
	public static final long DEFAULT_DATACACHE_CAPACITY = 256 * 1024 * 1024; // available in data store for cache
	/**
	 * The L suffix keeps the product in long arithmetic, since 2 * 1024^3 does not fit in an int.
	 */
	public static final long DEFAULT_SDCARDCACHE_CAPACITY = 2L * 1024 * 1024 * 1024;

	/**
	 * Effective budgets after Init; saveCacheFile refuses writes that would push usage past them,
	 * and the clean thread trims once usage reaches them.
	 */
	private static long dataCacheCapacity = DEFAULT_DATACACHE_CAPACITY;
	private static long sdCacheCapacity = DEFAULT_SDCARDCACHE_CAPACITY;
	private static final int _1MB = 1024 * 1024; // in Bytes
	/**
	 * Stays null until Init builds it from the package name.
	 */
	private static String sdcarRootPath;
	private static String dataRootPath = Environment.getDataDirectory()
			.getAbsolutePath();
	private static String sdcarTempRootPath;
	private static String dataTempRootPath;
	/**
	 * Set by Init and cleared by UnInit; the clean thread loops only while it is true.
	 */
	private static boolean bInited = false;
	private static FileCacheStore cacheInstance;
	/**
	 * Byte totals adjusted arithmetically by save, migrate, delete and cleanup, and measured only
	 * when the clean thread scans a root because no stored value exists.
	 */
	private static long sdcarUsage = 0; // sdcard已用容量
	private static long dataStorageUsage = 0; // data存储器已用容量
	/**
	 * Changing the bucket count remaps every existing key to a different directory.
	 */
	private static int maxSubDirs = 16; // 缓存子目录数
	private static Thread cleanThread = null;

	public static String JEPG = ".jpg";
	public static String AMR = ".amr";
	public static String MP4 = ".mp4";

	/**
	 * Returns at once when already initialised, so later calls with other capacities are ignored.
	 */
	public static void Init(Context context, long dataCacheCapacity,
	                        long sdCacheCapacity) {
		if (bInited)
			return;
		String pkgName = context.getPackageName();

		// 定义缓存路径
		sdcarRootPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + pkgName + "/cache/";
		sdcarTempRootPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + pkgName + "/.temp/";
		try {
			dataRootPath = context.getCacheDir().getAbsolutePath() + "/"
					+ pkgName + "/";
			dataTempRootPath = context.getCacheDir().getAbsolutePath() + "/"
					+ pkgName + ".temp/";
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 创建缓存目录
		File dataTempPath = new File(dataTempRootPath);
		if (!dataTempPath.exists())
			dataTempPath.mkdirs();
		File cachePath = new File(dataRootPath);
		if (!cachePath.exists())
			cachePath.mkdirs();
		// Pre-creates buckets 0 to 15 under the internal root.
		for (int i = 0; i < maxSubDirs; i++) {
			String subPath = dataRootPath + String.valueOf(i);
			File file = new File(subPath);
			if (!file.exists())
				file.mkdirs();
		}

		if (isSDCardAvailable()) {
			File sdTempPath = new File(sdcarTempRootPath);
			if (!sdTempPath.exists())
				sdTempPath.mkdirs();

			File sdcachePath = new File(sdcarRootPath);
			if (!sdcachePath.exists())
				sdcachePath.mkdirs();

			for (int i = 0; i < maxSubDirs; i++) {
				String subPath = sdcarRootPath + String.valueOf(i);
				File file = new File(subPath);
				if (!file.exists())
					file.mkdirs();
			}
		}

		// 定义data分区的可用缓存
		long dataAvailBlocks;
		StatFs dataStat = new StatFs(dataRootPath);
		if (dataCacheCapacity <= DEFAULT_DATACACHE_CAPACITY)
			dataCacheCapacity = DEFAULT_DATACACHE_CAPACITY;
		// Free bytes are block size times available blocks, and above 40 MiB a 10 MiB reserve is
		// held back. Example: a 100 MiB request is raised to 256 MiB, and with 1 GiB free the
		// budget is min(256, 1014) = 256 MiB; with 30 MiB free the budget is the whole 30 MiB.
		dataAvailBlocks = (long) dataStat.getBlockSize()
				* dataStat.getAvailableBlocks();
		if (dataAvailBlocks > (40 * _1MB))
			dataAvailBlocks = dataAvailBlocks - (10 * _1MB);
		FileCacheStore.dataCacheCapacity = Math.min(dataCacheCapacity,
				dataAvailBlocks);

		// 定义sdcard的可用缓存
		if (isSDCardAvailable()) {
			long sdcarAvailBlocks;
			StatFs sdcardStat = new StatFs(Environment.getExternalStorageDirectory()
					.getAbsolutePath());
			// Same rule for external storage: requests below 2 GiB are raised to 2 GiB, then
			// capped at free space less the reserve.
			if (sdCacheCapacity <= DEFAULT_SDCARDCACHE_CAPACITY)
				sdCacheCapacity = DEFAULT_SDCARDCACHE_CAPACITY;
			sdcarAvailBlocks = (long) sdcardStat.getBlockSize()
					* sdcardStat.getAvailableBlocks();
			if (sdcarAvailBlocks > (40 * _1MB))
				sdcarAvailBlocks -= 10 * _1MB;
			FileCacheStore.sdCacheCapacity = Math.min(sdCacheCapacity,
					sdcarAvailBlocks);
		}
		// The clean thread is created here and started once bInited is set.
		cleanThread = new Thread(new MyCleanDiskThread());
		// run() loops only while bInited is true, so the flag must be set before start() or the
		// loop could see false and end at once.
		bInited = true;
		cleanThread.start();
	}

	/**
	 * Needs a prior Init because it dereferences cleanThread. Clearing the flag ends the loop, and
	 * interrupt wakes the thread from its sleep.
	 */
	public static void UnInit(Context context) {
		bInited = false;
		cleanThread.interrupt();
		cleanThread = null;
	}

	/**
	 * Each root is recreated right after removal so its .usagemeta file can be written with a zero
	 * count.
	 */
	public static void cleanCache() {
		cleanTempDir();
		if (isSDCardAvailable()) {
			FileUtil.removeDir(sdcarRootPath);
			String sdcardMetaPath = sdcarRootPath + "/.usagemeta";
			new File(sdcardMetaPath).getParentFile().mkdirs();
			sdcarUsage = 0;
			FileUtil.writeFile(sdcardMetaPath, String.valueOf(sdcarUsage));
		}

		FileUtil.removeDir(dataRootPath);
		String dataMetaPath = dataRootPath + "/.usagemeta";
		new File(dataMetaPath).getParentFile().mkdirs();
		dataStorageUsage = 0;
		FileUtil.writeFile(dataMetaPath, String.valueOf(dataStorageUsage));

	}

	/**
	 * 删除缓存临时目录内的文件
	 */
	public static void cleanTempDir() {
		if (isSDCardAvailable())
			cleanTempDir(sdcarTempRootPath);
		cleanTempDir(dataTempRootPath);
	}

	// 释放超过30秒没修改的临时缓存文件。
	static void cleanTempDir(String rootPath) {
		File tempRoot = new File(rootPath);
		// listFiles returns null for a missing or unreadable directory, which is treated as
		// nothing to delete.
		File[] tempFiles = tempRoot.listFiles();
		if (tempFiles == null)
			return;
		long current = System.currentTimeMillis();
		for (int i = 0; i < tempFiles.length; i++) {
			File file = tempFiles[i];
			if ((current - file.lastModified()) >= 30 * 1000)
				file.delete();
		}
	}

	/**
	 * 删除缓存中的文件
	 *
	 * @param filePath
	 */
	public static void deleteCacheFile(String filePath) {
		// Deletes the entry from both roots and subtracts the reported lengths from the matching
		// counters.
		String md5Url = MD5Util.md5(filePath);
		String subPath = String.valueOf(Math.abs(md5Url.hashCode() % maxSubDirs))
				+ File.separator + md5Url;
		if (isSDCardAvailable()) {
			long length = FileUtil.deleteFile(sdcarRootPath + subPath);
			sdcarUsage -= length;
		}
		long length = FileUtil.deleteFile(dataRootPath + subPath);
		dataStorageUsage -= length;
	}

	/**
	 * 创建保存缓存文件的完整路径，如果目录不存在则创建
	 *
	 * @param filePath
	 * @return
	 */
	public static String genCacheFilePath(String filePath) {
		// Uses the external root when it is mounted and has more than one free block. Example: a
		// hash of -37 gives abs(37 % 16) = 5, so the path is root + "5/" + md5; the bucket
		// directory is not created here.
		String md5Url = MD5Util.md5(filePath);
		String subPath = String.valueOf(Math.abs(Math.abs(md5Url.hashCode()) % maxSubDirs))
				+ File.separator + md5Url;
		String path;

		if (isSDCardAvailable() && !isSDCardFull()) {
			path = sdcarRootPath + subPath;
		} else {
			path = dataRootPath + subPath;
		}
		return path;
	}

	/**
	 * 生成发下来的新文件路径
	 *
	 * @return
	 */
	public static String genNewCacheFile() {
		return genTempCacheFile();
	}

	public static String genTempCacheFile() {
		// The MD5 of a random UUID gives a fresh name placed flat in the temp root, where
		// cleanTempDir removes it after 30 seconds without changes.
		String md5Url = MD5Util.md5(UUID.randomUUID().toString());
		String subPath = md5Url;
		String path;
		if (isSDCardAvailable() && !isSDCardFull())
			path = sdcarTempRootPath + subPath;
		else
			path = dataTempRootPath + subPath;
		File file = new File(path);
		File parent = file.getParentFile();
		parent.mkdirs();
		return path;
	}

	/**
	 * 读取缓存文件的全部数据
	 *
	 * @param filePath 唯一的文件识别标记
	 * @return 缓存文件的数据
	 */
	public static byte[] getCacheFileData(String filePath) throws IOException {
		InputStream is = openCacheFile(filePath);
		if(is == null) {
			throw new FileNotFoundException();
		}
		// The buffer is sized from available() and filled by a single read; FileNotFoundException
		// is thrown when openCacheFile returns null.
		byte[] data = new byte[is.available()];
		is.read(data);
		is.close();
		return data;
	}

	/**
	 * get meta file path of a cached file
	 *
	 * @param filePath
	 * @return
	 */
	public static String getCacheFileMetaPath(String filePath) {
		// The .meta sibling sits on whichever root genCacheFilePath picks at call time.
		String path = genCacheFilePath(filePath);
		path += ".meta";
		File file = new File(path);
		File parent = file.getParentFile();
		parent.mkdirs();
		return path;
	}

	/**
	 * 返回保存下来的路径
	 *
	 * @param filePath
	 * @return
	 */
	public static String getCacheFilePath(String filePath) {
		// Null and non-http keys come back unchanged, so a local path can be passed straight
		// through.
		if (filePath == null)
			return filePath;
		if(!filePath.startsWith("http"))
			return filePath;
		String md5Url = MD5Util.md5(filePath);
		String subPath = String.valueOf(Math.abs(md5Url.hashCode() % maxSubDirs))
				+ File.separator + md5Url;
		String path;

		// An existing external copy wins; otherwise the internal path is returned even when that
		// file is also absent, so callers must check existence.
		if (isSDCardAvailable()) {
			path = sdcarRootPath + subPath;
			if (!new File(path).exists())
				path = dataRootPath + subPath;
		} else
			path = dataRootPath + subPath;
		File file = new File(path);
        File parent = file.getParentFile();
        parent.mkdirs();
		return path;
	}

	public static String getCacheFilePathByUrl(String filePath) {
		// Yields "" when no cached file exists. Null or empty keys also end as "":
		// getCacheFilePath passes them through, and new File("") does not exist.
		if (!TextUtils.isEmpty(filePath) && !filePath.startsWith("http"))
			return filePath;
		String path = getCacheFilePath(filePath);
		if (path != null && new File(path).exists())
			return path;
		return "";

	}

	/**
	 * 产生保存文件的临时目录名
	 *
	 * @param filePath
	 * @return
	 */
	public static String getCacheFileTempPath(String filePath) {
		// The staging path is the entry path plus .tmp, with the same root choice as
		// genCacheFilePath.
		String path = genCacheFilePath(filePath);
		path += ".tmp";
		File file = new File(path);
		File parent = file.getParentFile();
		parent.mkdirs();
		return path;
	}

	/**
	 * 返回data分区已用的存储空间数
	 *
	 * @return
	 */
	public static long getDataStorageUsage() {
		return dataStorageUsage;
	}

	/**
	 * Lazy singleton; every member is static, so the instance holds no state.
	 */
	public static FileCacheStore getInstance() {
		if (null == cacheInstance)
			cacheInstance = new FileCacheStore();
		return cacheInstance;
	}

	/**
	 * 返回sdcard已用的存储空间数
	 *
	 * @return
	 */
	public static long getSdcarUsage() {
		return sdcarUsage;
	}

	/**
	 * Unlike genCacheFilePath, this picks the external root whenever it is mounted, regardless of
	 * free space.
	 */
	public static String getTargetCacheFilePath(String filePath) {
		String path;
		if (TextUtils.isEmpty(filePath) || !filePath.startsWith("http"))
			return filePath;
		String md5Url = MD5Util.md5(filePath);
		String subPath = String.valueOf(Math.abs(md5Url.hashCode() % maxSubDirs))
				+ File.separator + md5Url;
		if (isSDCardAvailable())
			path = sdcarRootPath + subPath;
		else
			path = dataRootPath + subPath;
		File file = new File(path);
        File parent = file.getParentFile();
		parent.mkdirs();
		return path;
	}

	/**
	 * 内存是否已满
	 *
	 * @return
	 */
	public static boolean isInnerStorageFull() {
		// Full means one free block or fewer, not a byte threshold.
		StatFs stat = new StatFs(dataRootPath);
		if ((long) stat.getAvailableBlocks() <= 1)
			return true;
		else
			return false;
	}

	public static boolean isSDCardAvailable() {
		boolean isExist = Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED) ? true : false;
		return isExist;
	}

	/**
	 * SDCARD是否已满
	 *
	 * @return
	 */
	public static boolean isSDCardFull() {
		// Any StatFs failure counts as not full.
		try {
			StatFs stat = new StatFs(Environment
					.getExternalStorageDirectory().getAbsolutePath());
			if ((long) stat.getAvailableBlocks() <= 1)
				return true;
		} catch (Throwable e) {
		}
		return false;
	}

	/**
	 * 迁移保存的文件到缓存目录
	 *
	 * @param tempPath   文件的临时路径
	 * @param targetPath 缓存包括sdcard和手机内存的相对路径, uniqueness目前用的是md5
	 * @return
	 */
	public static String migrateFile(String tempPath, String targetPath) {
		// The length is read before the move because the source path is gone after a rename.
		// Returns "" when the temp file is missing or the internal rename fails.
		File file = new File(tempPath);
		if (!file.exists())
			return "";
		long filelen = file.length();
		String md5Url = MD5Util.md5(targetPath);
		String subPath = String.valueOf(Math.abs(Math.abs(md5Url.hashCode()) % maxSubDirs))
				+ File.separator + md5Url;
		String real_path;

		// If the external rename fails, control falls through to the internal root. The early
		// return when source equals destination avoids counting the same bytes twice.
		if (isSDCardAvailable() && !isSDCardFull()) {
			real_path = sdcarRootPath + subPath;
			if (tempPath.equals(real_path))
				return real_path;
			if (FileUtil.renameFile(tempPath, real_path)) {
				sdcarUsage += filelen;
				return real_path;
			}
		}

		real_path = dataRootPath + subPath;
		if (tempPath.equals(real_path))
			return real_path;
		file = new File(real_path);
        File parent = file.getParentFile();
		parent.mkdirs();

		if (FileUtil.renameFile(tempPath, real_path)) {
			dataStorageUsage += filelen;
			return real_path;
		} else {
			return "";
		}
	}

	/**
	 * 打开文件输入流
	 *
	 * @param filePath
	 * @return
	 */
	public static FileInputStream openCacheFile(String filePath) {
		// getCacheFilePath gives null only for a null key.
		String path = getCacheFilePath(filePath);
		if (path == null)
			return null;
		return FileUtil.openFile(path);
	}

	/**
	 * 将指定文件缓存起来
	 *
	 * @param filePath 唯一的文件识别标记
	 * @param data     byte数组
	 * @return 返回本地缓存的绝对路径
	 */
	public static String saveCacheFile(String filePath, byte[] data) {
		// Example with a 2 MiB payload: external usage of 2047 MiB against a 2048 MiB budget would
		// overflow, so the internal root is tried, and null is returned if that budget would also
		// be exceeded.
		if (filePath == null || data == null)
			return null;
		String path;
		boolean isSdCard = false;
		String md5Url = MD5Util.md5(filePath);
		String subPath = String.valueOf(Math.abs(Math.abs(md5Url.hashCode()) % maxSubDirs))
				+ File.separator + md5Url;
		if (FileCacheStore.isSDCardAvailable()) {
			path = sdcarRootPath + subPath;
			if (data.length + sdcarUsage > sdCacheCapacity)// sdcard放不下，则转向使用手机内存。
			{
				// 检索内存
				isSdCard = false;
				path = dataRootPath + subPath;
				if (data.length + dataStorageUsage > dataCacheCapacity)// 内存也放不下，则不缓存
					return null;
			} else
				isSdCard = true;
		} else {
			// 检索内存
			isSdCard = false;
			if (data.length + dataStorageUsage > dataCacheCapacity)// 内存放不下，则不缓存
				return null;
			path = dataRootPath + subPath;
		}
		File file = new File(path);
        File parent = file.getParentFile();
        parent.mkdirs();
		String tmpPath = path + ".tmp";
		File tmpFile = new File(tmpPath);
		// A leftover .tmp is deleted, and its size is subtracted from the counter of the root
		// chosen now.
		if (tmpFile.exists()) {
			long oldlen = 0;
			try {
				oldlen = FileUtil.getFileSize(tmpFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (isSdCard)
				sdcarUsage -= oldlen;
			else
				dataStorageUsage -= oldlen;
			tmpFile.delete();
		}
		FileOutputStream fio = null;
		boolean bWriteok = false;
		try {
			// Writing to .tmp and then renaming keeps readers of the final path from seeing a
			// partly written file.
			fio = new FileOutputStream(tmpFile);
			fio.write(data);
			fio.flush();
			bWriteok = true;
			if (isSdCard)
				sdcarUsage += data.length;
			else
				dataStorageUsage += data.length;
		} catch (java.io.FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException msg) {
			msg.printStackTrace();
		} finally {
			if (fio != null) {
				try {
					fio.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (bWriteok) {
			if (FileUtil.renameFile(tmpPath, path))
				return path;
			else
				return null;
		} else {
			tmpFile.delete();
			return null;
		}
	}

	public static void setDataStorageUsage(long dataStorageUsage) {
		FileCacheStore.dataStorageUsage = dataStorageUsage;
	}

	public static void setSdcarUsage(long sdcarUsage) {
		FileCacheStore.sdcarUsage = sdcarUsage;
	}

	/**
	 * Seeds the usage counters, then every 30 seconds saves them and trims any root that has
	 * reached its budget.
	 */
	public static class MyCleanDiskThread implements Runnable {
		/**
		 * Values last written to .usagemeta, kept so unchanged totals are not rewritten.
		 */
		long lastSdcarUsage = 0;
		long lastDataStorageUsage = 0;

		/**
		 * Only bucket subdirectories are visited. In each, files last modified an hour or more ago
		 * are deleted in the order FileUtil.listFilesSortByModify returns, stopping once more than
		 * 4 MiB is freed. Example: with four stale 2 MiB files the loop stops after the third, at
		 * 6 MiB.
		 */
		private int cleanupDiskCache(String dirPath) {
			long current, elapsedtime;
			int cleanSize = 0, filesize = 0;
			// Time is in seconds, so lastModified is divided by 1000 to match.
			current = System.currentTimeMillis() / 1000;
			File rootDir = new File(dirPath);
			File[] subFiles = rootDir.listFiles();
			if (subFiles == null)
				return 0;
			for (int i = 0; i < subFiles.length; i++) {
				File subdir = subFiles[i];
				if (subdir.isDirectory()) {
					File files[] = FileUtil.listFilesSortByModify(subdir
							.getAbsolutePath());
					if (files == null)
						continue;
					filesize = 0;
					for (int j = 0; j < files.length; j++) {
						File file = files[j];
						// 停留超过一小时
						elapsedtime = (current - file.lastModified() / 1000);
						if (elapsedtime >= 3600) {
							filesize += file.length();
							file.delete();

							if (filesize > 4 * _1MB)
								break;
						}
					}
					cleanSize += filesize;
				}
			}
			return cleanSize;
		}

		// 对内存进行缓存释放
		private void cleanupDiskDataCache() {
			int cleanSize = cleanupDiskCache(dataRootPath);
			dataStorageUsage -= cleanSize;
		}

		// 对sdcard进行缓存释放
		private void cleanupDiskSdCardCache() {
			if (!isSDCardAvailable())
				return;
			int cleanSize = cleanupDiskCache(sdcarRootPath);
			sdcarUsage -= cleanSize;
		}

		void checkAndCleanDisk() {
			if (lastSdcarUsage != sdcarUsage) {
				lastSdcarUsage = sdcarUsage;
				FileUtil.writeFile(sdcarRootPath + "/.usagemeta",
						String.valueOf(lastSdcarUsage));
			}
			if (lastDataStorageUsage != dataStorageUsage) {
				lastDataStorageUsage = dataStorageUsage;
				FileUtil.writeFile(dataRootPath + "/.usagemeta",
						String.valueOf(lastDataStorageUsage));
			}
			// Trimming runs only at or above the budget and removes only hour-old files, so usage
			// may stay over budget until more files age.
			if (FileCacheStore.getDataStorageUsage() >= dataCacheCapacity) {
				try {
					cleanupDiskDataCache();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			if (FileCacheStore.getSdcarUsage() >= sdCacheCapacity) {
				try {
					cleanupDiskSdCardCache();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Missing, empty or unparsable content yields 0, which run treats as unknown.
		 */
		long loadUsageMeta(String filePath) {
			String usagestr = FileUtil.readFileContent(filePath);
			if (TextUtils.isEmpty(usagestr)) {
				return 0;
			}
			long usage = 0;
			try {
				usage = Long.valueOf(usagestr);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return usage;
		}

		@Override
		public void run() {
			cleanTempDir();
			if (isSDCardAvailable()) {
				String sdcardMetaPath = sdcarRootPath + "/.usagemeta";
				long datausage = loadUsageMeta(sdcardMetaPath);
				// A stored 0 triggers a full size scan whose result is written back. The values
				// are added to the current counters rather than replacing them.
				if (0 == datausage) {
					sdcarUsage += FileUtil.getFileSize(sdcarRootPath);
					FileUtil.writeFile(sdcardMetaPath, String.valueOf(sdcarUsage));
				} else {
					sdcarUsage += datausage;
				}
			}
			String dataMetaPath = dataRootPath + "/.usagemeta";
			long datausage = loadUsageMeta(dataMetaPath);
			if (0 == datausage) {
				dataStorageUsage += FileUtil.getFileSize(dataRootPath);
				FileUtil.writeFile(dataMetaPath, String.valueOf(dataStorageUsage));
			} else {
				dataStorageUsage += datausage;
			}
			lastSdcarUsage = sdcarUsage;
			lastDataStorageUsage = dataStorageUsage;
			// InterruptedException is caught inside the loop, so an interrupt only cuts the sleep
			// short; the thread ends when bInited is false at the next check.
			while (bInited) {
				try {
					Thread.sleep(30 * 1000);
					checkAndCleanDisk();
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}

		}

	}

}
