package com.obrilia.android.util;

/**
 * Handed to AZusLog.initLogWithCallback by an app that wants to hear of the debug log uploads.
 */
public interface UploadExceptionLogCallback {
}
