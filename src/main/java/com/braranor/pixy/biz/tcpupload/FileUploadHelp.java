/*
 * Exposes native socket functions from the "fileuploadhelp" library, which the static block loads
 * once when the class loads. canUseNativeUploader reports whether that load succeeded. getSocket
 * wraps connect, and connect's int handle is what close, write and read take.
 */
package com.braranor.pixy.biz.tcpupload;

import android.util.Log;

public class FileUploadHelp {

    private static final String TAG = FileUploadHelp.class.getSimpleName();
    private static boolean initSucess = false;

    public static boolean canUseNativeUploader(){
        return initSucess;
    }

    /**
     * Returns connect's handle, or -1 when connect throws, including when the library is not
     * loaded.
     */
    public static int getSocket(String host, int port) {
        int socket = -1;
        try {
            socket = connect(host, port);
            Log.e(TAG ,""+ socket);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return socket;
    }

    public static native int connect(final String host, final int port);

    public static native int close(final int socket);

    public static native int write(final int socket , byte [] data );

    public static native byte [] read(final int socket  );


    static {
        try{
            System.loadLibrary("fileuploadhelp");
            initSucess = true  ;
        }catch ( java.lang.UnsatisfiedLinkError e){
            e.printStackTrace();
            initSucess = false  ;
        }

    }

}
