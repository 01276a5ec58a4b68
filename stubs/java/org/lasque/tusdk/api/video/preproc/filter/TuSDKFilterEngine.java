/*
 * Stand-in for TuSDK's TuSDKFilterEngine (org.lasque.tusdk.api.video.preproc.filter): the camera
 * filter renderer. There is no renderer here; switching filters hands the delegate the new
 * filter, as the engine does once the filter is in place.
 */
package org.lasque.tusdk.api.video.preproc.filter;

import android.graphics.Bitmap;

import org.lasque.tusdk.core.seles.tusdk.FilterWrap;
import org.lasque.tusdk.core.struct.TuSdkSize;

import java.nio.IntBuffer;

public class TuSDKFilterEngine {

    public interface TuSDKFilterEngineDelegate {
        void onFilterChanged(FilterWrap filterWrap);

        void onPreviewScreenShot(Bitmap bitmap);

        void onPictureDataCompleted(IntBuffer intBuffer, TuSdkSize size);
    }

    private TuSDKFilterEngineDelegate delegate;
    private FilterWrap filter;

    public void setDelegate(TuSDKFilterEngineDelegate delegate) {
        this.delegate = delegate;
    }

    /** Puts the filter of that code in place and tells the delegate; the same code again does nothing. */
    public boolean switchFilter(String code) {
        if (code == null || (filter != null && code.equals(filter.getCode()))) {
            return false;
        }
        filter = new FilterWrap(code);
        if (delegate != null) {
            delegate.onFilterChanged(filter);
        }
        return true;
    }
}
