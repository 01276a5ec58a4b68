/*
 * Lazily created singleton that owns one instance each of the SOMA config, VOIP config and photo
 * upload jobs and hands them to the user service's addResendListener. Config events with code 1
 * and checkConfigs re-queue the config jobs through checkHealth, and the file-error methods force
 * a fresh fetch.
 */
package com.braranor.pixy.biz.service.jobs;

import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.session.HandlerPool;

public class SyncJobManager {
    private static SyncJobManager instance;
    private SomaConfigJob somaConfigJob;
    private PhotoUploadJob photoUploadJob;
    private VoipConfigJob voipConfigJob;

    private SyncJobManager() {
        somaConfigJob = new SomaConfigJob();
        photoUploadJob = new PhotoUploadJob();
        voipConfigJob = new VoipConfigJob();

    }

    public synchronized static SyncJobManager getInstance() {
        if (instance == null) {
            instance = new SyncJobManager();
        }
        return instance;
    }

    /**
     * Only retCode 1 triggers the health checks; any other code is ignored.
     */
    public synchronized void onConfigEvent(int retCode) {
        if (1 == retCode) {
            if (somaConfigJob != null) {
                somaConfigJob.checkHealth();
            }

            if (voipConfigJob != null) {
                voipConfigJob.checkHealth();
            }
        }
    }


    public void scheduleUpload(boolean longPolling) {
        if (longPolling) {
            // The slow 60000 ms delay is never reset on this shared job, so later calls with false
            // keep it.
            photoUploadJob.setSlowDelay();
        }
        ServiceManager.getInstance().getUserService().addResendListener(photoUploadJob);
    }

    public void scheduleSomaConfig() {
        ServiceManager.getInstance().getUserService().addResendListener(somaConfigJob);
    }

    public void scheduleVoipConfig(){
        ServiceManager.getInstance().getUserService().addResendListener(voipConfigJob);
    }

    public void removePhotoUpload() {
        // The removal is posted to the work handler instead of run inline;
        // PhotoUploadJob.doResendWork calls this from within a queue run.
        HandlerPool.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                ServiceManager.getInstance().getUserService().removePendingMessage(photoUploadJob);
            }
        });
    }
    /**
     * Same health checks as onConfigEvent, without the return-code condition.
     */
    public synchronized void checkConfigs(){
        if (somaConfigJob != null) {
            somaConfigJob.checkHealth();

        }
        if (voipConfigJob != null) {
            voipConfigJob.checkHealth();
        }
    }

    /**
     * 在更新配置信息的时候,因为文件操作失败,重新发起更新SOMA配置
     */
    public synchronized void retrySomaConfigOnFileError(){
        if (somaConfigJob != null) {
            somaConfigJob.retryOnFileError();

        }
    }
    /**
     * 在更新配置信息的时候,因为文件操作失败,重新发起更新VOIP配置
     */

    public synchronized void retryVoipConfigOnFileError(){
        if (voipConfigJob != null) {
            voipConfigJob.retryOnFileError();
        }
    }



}
