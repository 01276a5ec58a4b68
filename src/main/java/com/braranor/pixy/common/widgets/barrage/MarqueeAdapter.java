/*
 * Creates a reusable marquee slot view and refills it with each message.
 */
package com.braranor.pixy.common.widgets.barrage;

import android.view.View;

public interface MarqueeAdapter<T> {

    View createView();

    View updateView(View slot, T data);

}
