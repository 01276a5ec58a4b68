/*
 * Resend job that uploads pending photos: each run asks SyncJobManager to remove its photo upload
 * job from the queue, then starts the upload through the message service. Its delay is 3000 ms
 * until setSlowDelay raises it to 60000.
 */
package com.braranor.pixy.biz.service.jobs;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.api.ResendWork;

public class PhotoUploadJob implements ResendWork {
    private int delay = 3000;

    @Override
    public void doResendWork() {
        AZusLog.d("SomaJobScheduler", "UploadPhotoJob do Real UPLOAD JOB");
        SyncJobManager.getInstance().removePhotoUpload();
        ServiceManager.getInstance().getMessageService().uploadPendingPhotos();

    }

    /**
     * 设置比较长的轮询时间
     */
    public void setSlowDelay() {
        delay = 60000;
    }

    @Override
    public int getResendDelay() {
        return delay;
    }

    @Override
    public long getRowid() {
        return Long.MAX_VALUE - 3;
    }
}
