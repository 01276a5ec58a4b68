/*
 * A serializable progress snapshot for one download URL: bytes downloaded and total size, both
 * starting at zero and set by the caller, so it can travel in Intent extras.
 */
package com.braranor.pixy.biz.service.download;

import java.io.Serializable;

public class DownloadHolder implements Serializable {
    public long fileSize = 0;
    public long downedSize = 0;
    public String urlString;

    public DownloadHolder(String urlString) {
        this.urlString = urlString;
    }

    @Override
    public String toString() {
        return "DownloadHolder{" +
                "urlString='" + urlString + '\'' +
                ", fileSize=" + fileSize +
                ", downedSize=" + downedSize +
                '}';
    }
}
