/*
 * Handles uncaught exceptions by writing a crash log to external storage and then ending the
 * process. The constructor works out the log directory from the external storage root and the
 * package name. uncaughtException prints the stack trace and calls saveCrashLog, which writes app
 * info lines followed by the trace. It then waits one second and calls System.exit(-1).
 */
package com.braranor.pixy.common.util;

import android.content.Context;
import android.os.Environment;

import com.obrilia.android.util.AZusLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Context context = null;
    /**
     * This field is static, so each new CrashHandler overwrites the directory that all instances
     * share; if building the path throws, the previous value, or null, stays.
     */
    private static String logDir ;
    
    public CrashHandler(Context context) {
        this.context = context;
        try {
            StringBuffer sb = new StringBuffer();
            sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
            sb.append(File.separator).append(context.getPackageName());
            sb.append("/log/");
            logDir = sb.toString();
        } catch (Exception e) {
            // ignore
        }
    }
 
    /** 
     * 保存错误日志 
     *  
     * @return the log file path, or null if nothing was written
     */
    private String saveCrashLog(Context ctx, Throwable ex) {
        Map<String, String> infos = HelperFunc.buildAppInfoMap(ctx);
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key);
            sb.append(" = ");
            sb.append(value);
            sb.append("\n");
        }
        
        sb.append(stackTraceToString(ex));
        String logPath = null;
        // The log is written only while external storage is mounted; otherwise null is returned
        // and nothing is saved. The file name is the current time formatted as yyyyMMdd_HHmmss_ in
        // the US locale, placed in the log directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File dir = new File(logDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss_", Locale.US);
                Date curDate = new Date(System.currentTimeMillis());
                logPath = dir.toString() + File.separator + formatter.format(curDate);
                
                
                FileOutputStream fos = new FileOutputStream(logPath);
                fos.write(sb.toString().getBytes());
                fos.flush();
                fos.close();
            } catch (Throwable e) {
                // something wrong when write log, ignore this exception
            }
        }
        return logPath;
    }
    
    private String stackTraceToString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        throwable.printStackTrace(pw);
        pw.close();
        return writer.toString();
    }
 
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        // If saving or the sleep throws, the error is logged and System.exit is not reached, so
        // the handler returns without ending the process.
        try {
            saveCrashLog(context, ex);
            Thread.sleep(1000);
            System.exit(-1);
        } catch (Throwable e) {
            AZusLog.e("PixyExceptionHandler", e);
        }
    }
}
