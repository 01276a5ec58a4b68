/*
 * Loads one user's video list for PersonalVideoAllActivity and maps the reply onto the view's
 * states. loadVideos always requests from offset 0, tagged with this instance's requestId; onEvent
 * handles event type 23, stops the view's spinner, drops replies whose source is another id, then
 * picks showVideos, showNoVideo, showNoNetwork or showLoadError.
 */
package com.braranor.pixy.application.person.video;

import com.braranor.pixy.app.video.proto.VideoListByUserResponse;
import com.braranor.pixy.application.common.BasePresenter;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.common.service.EventDispatcher;
import com.braranor.pixy.common.service.ServiceResult;

import java.util.UUID;

public class PersonalVideoPresenter extends BasePresenter<PersonalVideoContract.View2> implements PersonalVideoContract.Presenter, EventDispatcher.OnEventListener {

    private int offset;
    /**
     * Random per-instance tag sent with each request and compared with result.getSource(), so
     * presenters listening for the same event type ignore each other's replies.
     */
    private int requestId = UUID.randomUUID().toString().hashCode();
    private long userId;

    public PersonalVideoPresenter(PersonalVideoContract.View2 host, long userId) {
        super(host);
        this.userId = userId;
    }

    @Override
    protected int[] getEventTypes() {
        return new int[]{23};
    }

    public void loadVideos() {
        offset = 0;
        ServiceManager.getInstance().getFeedService().requestVideoList(userId, offset, requestId);
    }


    @Override
    public void onEvent(int aEventId, ServiceResult result) {
        if (host != null) {
            // Runs before the source check, so the spinner stops for any type-23 event, including
            // replies meant for other requesters.
            host.stopRefresh();
        }
        if (requestId != result.getSource()) {
            return;
        }
        switch (aEventId) {
            case 23:
                VideoListByUserResponse response = (VideoListByUserResponse) result.getResponse();
                if (response != null && response.ret.intValue() == 0) {
                    if (response.videoSimplePB != null && response.videoSimplePB.size() > 0) {
                        host.showVideos(response.videoSimplePB);
                    } else {
                        host.showNoVideo();
                    }
                } else {
                    // With no usable response, a negative ServiceResult ret selects the
                    // network-error state; zero or positive selects the load error.
                    if (result.getRet() < 0) {
                        host.showNoNetwork();
                    } else {
                        host.showLoadError();
                    }
                }
                break;
        }
    }

    @Override
    protected EventDispatcher.OnEventListener getEventListener() {
        return this;
    }

    @Override
    public void refresh() {
        super.refresh();
    }
}
