/*
 * Reuses the whole user-grid screen and swaps only the empty-state view for one showing the
 * follow-list empty message.
 */
package com.braranor.pixy.application.talk.follow;

import com.braranor.pixy.R;
import com.braranor.pixy.application.talk.hot.HotFragment;
import com.braranor.pixy.common.widgets.EmptyResultView;

public class FollowFragment extends HotFragment {
    @Override
    protected EmptyResultView refreshAdapter() {
        return new EmptyResultView(getActivity(), -1, R.string.pixy_follow_empty);
    }
}
