/*
 * Holds the outcome of an upload: a result code, the url, and a new server key. mediaAesKey is the
 * only mutable field and is filled in after construction.
 */
package com.braranor.pixy.biz.tcpupload;

import java.util.Arrays;

public class UploadResult {
    public final int rv;
    public final String url;
    /**
     * Package-private, so it is readable only inside tcpupload.
     */
    final byte[] newSrvKey;
    public String mediaAesKey;

    public UploadResult(int rv , String url , byte[] newSrvKey){
        this.rv = rv;
        this.url = url;
        this.newSrvKey = newSrvKey;
    }

    @Override
    public String toString() {
        return "UploadResult{" +
                "rv=" + rv +
                ", url='" + url + '\'' +
                ", newsrvkey=" + Arrays.toString(newSrvKey) +
                ", mediaaeskey='" + mediaAesKey + '\'' +
                '}';
    }
}
