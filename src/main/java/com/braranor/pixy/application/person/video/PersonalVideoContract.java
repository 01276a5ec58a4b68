/*
 * Pairs the callbacks PersonalVideoAllActivity implements with the presenter type
 * PersonalVideoPresenter fulfils; the presenter side adds nothing beyond Refreshable.
 */
package com.braranor.pixy.application.person.video;

import com.braranor.pixy.app.video.proto.VideoSimplePB;
import com.braranor.pixy.application.common.Attachable;
import com.braranor.pixy.application.common.Refreshable;

import java.util.List;

public class PersonalVideoContract {


    public interface View2 extends Attachable<Presenter> {
        void showVideos(List<VideoSimplePB> videos);

        void showNoVideo();

        void showNoNetwork();

        void showLoadError();

        void stopRefresh();
    }

    public interface Presenter extends Refreshable {

    }
}
