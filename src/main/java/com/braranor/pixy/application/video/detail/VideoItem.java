/*
 * Mutable per-video state: protobuf data, like and comment counts, liked and playable flags, and
 * uploader, all updated in place by the presenter.
 */
package com.braranor.pixy.application.video.detail;

import com.braranor.pixy.app.video.proto.VideoPB;
import com.braranor.pixy.dao.model.UserModel;

public class VideoItem{

    public VideoPB videoPb;
    public Long zanCount;
    public Long commentCount;
    public Boolean isZan;
    public Boolean isPlay;
    public UserModel user;
}
