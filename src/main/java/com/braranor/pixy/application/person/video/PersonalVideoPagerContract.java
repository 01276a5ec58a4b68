/*
 * Contract between PersonalVideoListView and VideoListByUserPresenter: the view shows a list or
 * one of three placeholder states, and the presenter side combines Refreshable with
 * RefreshContracts.LoadStateListener for the load-start, load-empty, load-end and page calls.
 */
package com.braranor.pixy.application.person.video;

import com.braranor.pixy.app.video.proto.VideoSimplePB;
import com.braranor.pixy.application.common.Attachable;
import com.braranor.pixy.application.common.Refreshable;
import com.braranor.pixy.application.common.RefreshContracts;

import java.util.List;

public class PersonalVideoPagerContract {
    public interface View2 extends Attachable<Presenter> {
        void showVideoList(List<VideoSimplePB> list);

        void showNoResult();

        void showNetworkError();

        void showLoadFail();
    }

    public interface Presenter extends Refreshable, RefreshContracts.LoadStateListener {
    }
}
