package com.braranor.pixy.common.util;

public class ImageUrlUtil {
    public static String getSizedImageUrl(String originUrl, int size) {
        if (originUrl == null) {
            return null;
        }
        
        if (!originUrl.startsWith("http://")) {
        	return originUrl;
        }
        
        // The last dot may fall in the host when the path has no extension, and the cut would then
        // be made there.
        int iPos = originUrl.lastIndexOf(".");
        if (iPos != -1) {
            return originUrl.substring(0, iPos) + "_" + size + "x" + size + ".jpg";
        }
        
        return originUrl;
    }
}
