/*
 * Declares a view interface attachable to a presenter, with scroll-to-top and item-selection
 * callbacks, and a presenter interface adding nothing to Refreshable.
 */
package com.braranor.pixy.application.live;

import com.braranor.pixy.application.common.Attachable;
import com.braranor.pixy.application.common.Refreshable;

public class LiveContract2 {

    interface LiveView extends Attachable<LivePresenter> {

        void scrollToTop();

        void onSelectedItem(int position);
    }

    interface LivePresenter extends Refreshable {

    }

}
