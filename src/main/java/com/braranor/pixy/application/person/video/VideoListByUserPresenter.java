/*
 * Presenter for the video page of VideoPagerAdapter, driving PersonalVideoListView. Both
 * onLoadStart and onLoadEmpty request the user's videos from offset 0, tagged with this instance's
 * requestId; onEvent keeps only type-23 replies carrying that id and turns them into
 * showVideoList, showNoResult, showNetworkError or showLoadFail.
 */
package com.braranor.pixy.application.person.video;

import com.braranor.pixy.app.video.proto.VideoListByUserResponse;
import com.braranor.pixy.application.common.BasePresenter;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.common.service.EventDispatcher;
import com.braranor.pixy.common.service.ServiceResult;

import java.util.UUID;

public class VideoListByUserPresenter extends BasePresenter<PersonalVideoPagerContract.View2> implements PersonalVideoPagerContract.Presenter, EventDispatcher.OnEventListener {

    private int offset;
    private int requestId = UUID.randomUUID().toString().hashCode();
    private long userId;

    public VideoListByUserPresenter(PersonalVideoPagerContract.View2 host, long userId) {
        super(host);
        this.userId = userId;
    }

    @Override
    protected EventDispatcher.OnEventListener getEventListener() {
        return this;
    }

    @Override
    public void setPage(int pageIndex) {

    }

    @Override
    protected int[] getEventTypes() {
        return new int[]{23};
    }

    @Override
    public void onLoadStart() {
        offset = 0;
        ServiceManager.getInstance().getFeedService().requestVideoList(userId, offset, requestId);
    }

    @Override
    public void onLoadEnd() {

    }

    @Override
    public void onEvent(int aEventId, ServiceResult result) {
        // Unlike PersonalVideoPresenter there is no spinner call; replies from other requesters
        // are dropped before the view is touched.
        if (requestId != result.getSource()) {
            return;
        }
        switch (aEventId) {
            case 23:
                VideoListByUserResponse response = (VideoListByUserResponse) result.getResponse();
                if (response != null && response.ret.intValue() == 0) {
                    if (response.videoSimplePB != null && response.videoSimplePB.size() != 0) {
                        host.showVideoList(response.videoSimplePB);
                    } else {
                        host.showNoResult();
                    }
                } else {
                    // A negative ret on the ServiceResult maps to the network-error view, any
                    // other failure to the retry view.
                    if (result.getRet() < 0){
                        host.showNetworkError();
                    }else{
                        host.showLoadFail();
                    }
                }
                break;
        }
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public void onLoadEmpty() {
        // VideoPagerAdapter calls this to start the first load and again on each retry.
        onLoadStart();
    }
}
