package com.braranor.pixy.common.util;

public class ImageUrlUtil {
    public static String getSizedImageUrl(String originUrl, int size) {
        if (originUrl == null) {
            return null;
        }
        
        if (!originUrl.startsWith("http://")) {
        	return originUrl;
        }
        
        // Only a dot in the last path segment marks an extension; a dot in the host is never cut
        // there.
        int iPos = originUrl.lastIndexOf(".");
        if (iPos != -1 && originUrl.indexOf("/", "http://".length()) != -1 && iPos > originUrl.lastIndexOf("/")) {
            return originUrl.substring(0, iPos) + "_" + size + "x" + size + ".jpg";
        }
        
        return originUrl;
    }
}
