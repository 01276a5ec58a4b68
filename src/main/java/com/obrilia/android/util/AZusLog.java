/*
 * Logging facade that hands every call to one background HandlerThread, which writes to logcat
 * when enabled and appends a formatted line to a debug file on external storage while file writing
 * is on. initLog or initLogWithCallback must run first, because it creates the handler that every
 * level method posts to. It also reads a stored debug command and either starts an upload or
 * schedules one. openDebugWriteFile turns file writing on and schedules the zip runnable, which
 * appends app info and request counts, zips the log, posts the upload and reopens the writer. All
 * state is static; gWriteFile and debugBean are also set from the caller's thread.
 */
package com.obrilia.android.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.obrilia.android.http.AsyncHttpRequestBase;
import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.biz.notify.DebugBean;
import com.braranor.pixy.biz.notify.RequestCountManager;
import com.braranor.pixy.biz.service.session.SessionStorage;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.SharedPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.UUID;

/**
 * 调试日志在本地保存为一个文件，如果有上传需求，要先用ZIP压缩这个文件
 * 
 * 本地的日志文件存储在sd:/<包名>/dbg/dbg.log
 * 
 */
public class AZusLog {

	/**
	 * Guards initLogWithCallback so the handler thread is created only once, even if init is
	 * called again.
	 */
	private static boolean gBInited = false;
	private static boolean gbLogcatEnable = false;
	/**
	 * Gate checked by LogFile; set true by openDebugWriteFile or by init when the upload time is
	 * still ahead, and set false while the log is being zipped.
	 */
	private static boolean gWriteFile = false;

	/**
	 * Null until init runs, so any level method called before init fails on the post call.
	 */
	private static Handler gHandler;

	public static boolean isLogEnable() {
		return gbLogcatEnable;
	}

	private static String gLogFileName;
	private static String gLogZipFilePath;
	private static String sdcarRootPath;

	static {
		// Paths resolve to <external storage>/<package name>/dbg/. If building them throws, the
		// exception is swallowed and all three paths stay null.
		try {
			sdcarRootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
					+ PixyApplication.getAppContext().getPackageName() + "/dbg/";

			gLogFileName = sdcarRootPath + "dbg.log";
			gLogZipFilePath = sdcarRootPath + "dbg.zip";
		} catch (Exception e) {
		}

	}

	/**
	 * Opened in append mode on the handler thread, then closed and reopened around each zip.
	 */
	private static FileOutputStream logWriter;

	static void LogFile(String logLevel, String tag, String message) {
		LogFile(logLevel, tag, message, null);
	}

	/**
	 * Active debug command: time (seconds) and uploadpath are checked by openDebugWriteFile, and
	 * uploadTime comes from the stored JSON; it is nulled after a finished upload.
	 */
	private static DebugBean debugBean;

	private static Runnable zipAndUploadRunable = new Runnable() {
		@Override
		public void run() {
			if (debugBean == null) {
				return;
			}

			// 保存AppInfo
			try {
				// File writing is switched off before the summary lines are written; these go
				// straight to logWriter, and only openDebugWriteFile or init turns logging to the
				// file back on.
				gWriteFile = false;
				Map<String, String> infos = HelperFunc.buildAppInfoMap(PixyApplication.getAppContext());
				for (Map.Entry<String, String> entry : infos.entrySet()) {
					StringBuffer sb = new StringBuffer();
					sb.append(entry.getKey());
					sb.append(" = ");
					sb.append(entry.getValue()).append("\n");
					logWriter.write(sb.toString().getBytes());
				}
				for (Map.Entry<String, Long> entry : RequestCountManager.getInstance().getRequestCounts().entrySet()) {
					StringBuffer sb = new StringBuffer();
					sb.append(entry.getKey());
					sb.append(" = ");
					sb.append(entry.getValue()).append("\n");
					logWriter.write(sb.toString().getBytes());
				}
				RequestCountManager.getInstance().stop();
				if (logWriter != null) {
					logWriter.close();
				}

			} catch (Throwable e) {
				e.printStackTrace();
			}

			// 先压缩成zip
			File logFile = new File(gLogFileName);
			// With a missing or empty log nothing is zipped or uploaded, but the writer is still
			// reopened below.
			if (logFile.exists() && logFile.length() > 0)
				try {
					// 更改文件名，压缩
					File newFile = new File(gLogFileName + UUID.randomUUID().toString());
					logFile.renameTo(newFile);
					File zipFile = new File(gLogZipFilePath);
					if (zipFile.exists()) {
						zipFile.delete();
					}
					CompressUtil.zipFolder(newFile.getAbsolutePath(), gLogZipFilePath);
					newFile.delete();

					// 上传
					gHandler.post(uploadZipRunable);

				} catch (Throwable e) {
					e.printStackTrace();
				}

			try {
				// Because dbg.log was renamed away, append mode here starts a new empty file.
				logWriter = FileUtil.openFile4Write(gLogFileName, true);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	};

	private static Runnable uploadZipRunable = new Runnable() {

		@Override
		public void run() {
			// Returns early with no command, an upload already running, or no zip, so repeated
			// posts never start two uploads at once.
			if (debugBean == null || debugBean.isUploading())
				return;

			if (!new File(gLogZipFilePath).exists()) {
				return;
			}

			DefaultExceptionLogUploadRequest logUploadRequest = new DefaultExceptionLogUploadRequest(
					PixyApplication.getAppContext(), gLogZipFilePath, debugBean.uploadpath) {
				// Cancel and failure only reset the flag; the stored command is kept, so a later
				// post or the next init retries the upload.
				public void processCanceled() {
					super.processCanceled();
					debugBean.setIsUploading(false);
				};

				public void processFailed(AsyncHttpRequestBase.EFailType efailtype, int errorCode, String errorInfo) {
					super.processFailed(efailtype, errorCode, errorInfo);

					// 上传失败
					debugBean.setIsUploading(false);

				}

				// Finish and result both remove the stored command and clear debugBean, which
				// stops later zip and upload runs.
				public void processFinish() {
					super.processFinish();

					getPackageSharedPref().remove("kDebugCommand");
					debugBean = null;
				}

				public void processResult(byte[] data) {
					super.processResult(data);
					// 上传完成，清除调试命令
					getPackageSharedPref().remove("kDebugCommand");
					debugBean = null;
				};
			};

			debugBean.setIsUploading(true);
			logUploadRequest.aPostFile("dbgfile", gLogZipFilePath, null);

		}
	};

	/**
	 * Runs on the handler thread. Example line: "[DEBUG] [date] [tag] [msg] " then a newline,
	 * followed by the stack trace if one is given. Any failure, including a null writer, is
	 * printed and swallowed.
	 */
	static void LogFile(String logLevel, String tag, String message, Throwable e) {
		if (!gWriteFile)
			return;
		try {
			StringBuffer log = new StringBuffer();
			log.append("[").append(logLevel).append("] ");
			log.append("[").append(DateUtil.getSystemDateall()).append("] ");
			log.append("[").append(tag).append("] ");
			log.append("[").append(message).append("] ");
			log.append("\n");

			if (e != null) {
				String s = Log.getStackTraceString(e);
				log.append("[StackTrace] ").append("\t").append(s);
			}

			logWriter.write(log.toString().getBytes());
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Posting keeps file I/O off the caller's thread, and the single looper writes entries in call
	 * order.
	 */
	public static void d(final String tag, final String msg) {

		gHandler.post(new Runnable() {
			public void run() {
				if (gbLogcatEnable) {
					Log.d(tag, msg);
				}

				LogFile("DEBUG", tag, msg);
			}
		});
	}

	public static void d(final String tag, final String msg, final Throwable tr) {

		gHandler.post(new Runnable() {
			public void run() {
				if (gbLogcatEnable) {
					Log.d(tag, msg, tr);
				}
				LogFile("DEBUG", tag, msg, tr);
			}
		});
	}

	public static void d(String tag, Throwable tr) {
		d(tag, "", tr);
	}

	public static void e(final String tag, final String msg) {

		gHandler.post(new Runnable() {
			public void run() {
				if (gbLogcatEnable) {
					Log.e(tag, msg);
				}
				LogFile("ERROR", tag, msg);
			}
		});
	}

	public static void e(final String tag, final String msg, final Throwable tr) {

		gHandler.post(new Runnable() {
			public void run() {
				if (gbLogcatEnable) {
					Log.e(tag, msg, tr);
				}
				LogFile("ERROR", tag, msg, tr);
			}
		});

	}

	public static void e(String tag, Throwable tr) {
		e(tag, "", tr);
	}

	/**
	 * The debug command is kept under "kDebugCommand" in the session's device info preferences.
	 */
	private static SharedPrefs getPackageSharedPref() {
		return SessionStorage.getInstance().getDeviceInfo();
	}

	public static void i(final String tag, final String msg) {

		gHandler.post(new Runnable() {
			public void run() {
				if (gbLogcatEnable) {
					Log.i(tag, msg);
				}
				LogFile("INFO", tag, msg);
			}
		});

	}

	public static void i(final String tag, final String msg, final Throwable tr) {

		gHandler.post(new Runnable() {
			public void run() {
				if (gbLogcatEnable) {
					Log.i(tag, msg, tr);
				}
				LogFile("INFO", tag, msg, tr);
			}
		});

	}

	public static void i(String tag, Throwable tr) {
		i(tag, "", tr);
	}

	public static void initLog(Context ctx, boolean bLogcatEnable) {
		initLogWithCallback(ctx, null, bLogcatEnable);
	}

	public static void initLogWithCallback(Context ctx, UploadExceptionLogCallback call, final boolean bLogcatEnable) {

		if (gBInited) {
			return;
		}

		gBInited = true;
		// 启动异步线程
		gbLogcatEnable = bLogcatEnable;
		HandlerThread th = new HandlerThread("logexception");
		th.start();
		gHandler = new Handler(th.getLooper());
		// 获取文件
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File sdcar = new File(sdcarRootPath);
			if (!sdcar.exists()) {
				sdcar.mkdir();
			}

			String debugJson = getPackageSharedPref().getString("kDebugCommand", "");
			if (!TextUtils.isEmpty(debugJson)) {
				try {
					debugBean = JSONUtils.fromJson(debugJson, DebugBean.class);
					debugBean.setIsUploading(false);
					// uploadTime is compared with milliseconds since boot. Example: uploadTime
					// 600000 and now 550000 gives 550000 > 540000, so the upload runs at once;
					// with now 100000 the zip is delayed 500000 ms.
					if (SystemClock.elapsedRealtime() > (debugBean.uploadTime - 1 * 60 * 1000)) {
						gWriteFile = false;
						// An existing zip is uploaded as it is; otherwise the raw log is zipped
						// first.
						if (new File(gLogZipFilePath).exists()) {
							gHandler.post(uploadZipRunable);
						} else if (new File(gLogFileName).exists()) {
							gHandler.post(zipAndUploadRunable);
						}
					} else {
						gWriteFile = true;
						gHandler.postDelayed(zipAndUploadRunable, (debugBean.uploadTime - SystemClock.elapsedRealtime()));
					}

				} catch (Throwable e) {

				}
			}

			// Posted after any upload work above, so on the single thread it runs only after that
			// work.
			gHandler.post(new Runnable() {
				@Override
				public void run() {
					logWriter = FileUtil.openFile4Write(gLogFileName, true);
				}
			});

		}
	}

	public static void openDebugWriteFile(DebugBean debugBean) {
		// Rejects a null command, a delay under 20 seconds, or an empty upload path. Example: time
		// 60 schedules the zip after 60000 ms. The command is not stored here.
		if (debugBean == null || debugBean.time < 20 || TextUtils.isEmpty(debugBean.uploadpath)) {
			return;
		}

		gWriteFile = true;
		AZusLog.debugBean = debugBean;

		if (gWriteFile) {
			gHandler.postDelayed(zipAndUploadRunable, 1000L * (AZusLog.debugBean.time));
		}

	}

	/**
	 * This overload writes to logcat only and never to the file.
	 */
	public static void v(final String tag, final String msg) {

		gHandler.post(new Runnable() {
			public void run() {
				if (gbLogcatEnable) {
					Log.v(tag, msg);
				}
			}
		});
	}

	public static void v(final String tag, final String msg, final Throwable tr) {

		gHandler.post(new Runnable() {
			public void run() {
				if (gbLogcatEnable) {
					Log.v(tag, msg, tr);
				}

				LogFile("VERBOSE", tag, msg, tr);

			}
		});
	}

	public static void v(String tag, Throwable tr) {
		v(tag, "", tr);
	}

	public static void w(final String tag, final String msg) {

		gHandler.post(new Runnable() {
			public void run() {
				if (gbLogcatEnable) {
					Log.w(tag, msg);
				}
				LogFile("WARNING", tag, msg);
			}
		});

	}

	public static void w(final String tag, final String msg, final Throwable tr) {

		gHandler.post(new Runnable() {
			public void run() {
				if (gbLogcatEnable) {
					Log.w(tag, msg, tr);
				}
				LogFile("WARNING", tag, msg, tr);
			}
		});

	}

	public static void w(String tag, Throwable tr) {
		w(tag, "", tr);
	}

	/**
	 * Logs at the platform's "what a terrible failure" level and writes a WTF entry to the file.
	 */
	public static void wtf(final String tag, final String msg, final Throwable tr) {

		gHandler.post(new Runnable() {
			public void run() {
				if (gbLogcatEnable) {
					Log.wtf(tag, msg, tr);
				}

				LogFile("WTF", tag, msg, tr);
			}
		});

	}

	public static void wtf(String tag, Throwable tr) {
		wtf(tag, "", tr);
	}
}
