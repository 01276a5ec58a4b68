/*
 * Periodic job that refreshes the SOMA config through SomaConfigManager, pacing itself by the
 * last-success time stored in device info. Each run picks a new delay from that time, the network
 * and the charging state, then either starts a fetch and returns or re-registers itself through
 * the user service's addResendListener. checkHealth re-registers it with a 5000 ms delay when the
 * config is missing or older than twelve hours, and retryOnFileError always does after clearing
 * the stored time.
 */
package com.braranor.pixy.biz.service.jobs;

import android.net.ConnectivityManager;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.base.SomaConfigManager;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.api.ResendWork;
import com.braranor.pixy.biz.service.session.SessionStorage;
import com.braranor.pixy.common.service.NetworkBroadcastReceiver;
import com.braranor.pixy.common.service.PowerConnectionReceiver;

public class SomaConfigJob implements ResendWork {
    private int delay = 600000;

    public SomaConfigJob() {

        long lastSuccess = SessionStorage.getInstance().getDeviceInfo().getLong("prefernce_coco_config_check_successtime", -1l);
        // Initial delay: 5000 ms if no success is stored, 10000 ms if the last success is over 12
        // hours (43200000 ms) old, otherwise 600000 ms.
        if (lastSuccess <= 0) {
            delay = 5000;
        } else if ((System.currentTimeMillis() - lastSuccess) > 43200000L) {
            delay = 10000;
        } else {
            delay = 600000;
        }

        AZusLog.d("SomaJobScheduler", "SomaConfigSyncJob create: " + delay);
    }
    public void checkHealth(){
        long lastSuccess = SessionStorage.getInstance().getDeviceInfo().getLong("prefernce_coco_config_check_successtime", -1l);
            // A fresh config registers nothing here; only a missing or stale one is queued with a
            // 5000 ms delay.
            if(lastSuccess>0){
                if ((System.currentTimeMillis() - lastSuccess) > 43200000L) {
                    delay = 5000;
                    ServiceManager.getInstance().getUserService().addResendListener(this);
                    AZusLog.d("SomaJobScheduler", "in health state, somaconfig retry delay:"+delay);
                }else{
                    AZusLog.d("SomaJobScheduler", "in health state, NOT REACH TIME, dealy:"+delay);
                }
            }else{
                delay =5000;
                ServiceManager.getInstance().getUserService().addResendListener(this);
            }
    }

    /**
     * 文件操作失败后,删除掉配置成功时间,标记为没有成功更新过配置信息.再重新发起一次请求.
     */
    public void retryOnFileError(){
        AZusLog.d("SomaJobScheduler", "somaconfig retry because file error:");
        // Storing -1 sends the next doResendWork into the never-succeeded branch, which fetches on
        // any available network instead of waiting for Wi-Fi or charging.
        SessionStorage.getInstance().getDeviceInfo().putLong("prefernce_coco_config_check_successtime", -1l);
        delay =5000;
        ServiceManager.getInstance().getUserService().addResendListener(this);
    }

    @Override
    public void doResendWork() {
        long lastSuccess = SessionStorage.getInstance().getDeviceInfo().getLong("prefernce_coco_config_check_successtime", -1l);
        AZusLog.d("SomaJobScheduler", "soma config do resend work");
        if (lastSuccess > 0) {
            if ((System.currentTimeMillis() - lastSuccess) > 43200000L) {
                boolean isWifi = NetworkBroadcastReceiver.getNetworkTypeCode() == ConnectivityManager.TYPE_WIFI;
                // A stale config is only fetched on Wi-Fi or while charging; otherwise it waits
                // 600000 ms and checks again.
                if (isWifi || PowerConnectionReceiver.isCharging()) {
                    AZusLog.d("SomaJobScheduler", "soma config do resend work, download soma config time reach");
                    delay = 30000;
                    SomaConfigManager.getInstance().fetchConfig();
                    // Returns without re-registering, so the next run waits for another
                    // addResendListener call such as checkHealth or retryOnFileError.
                    return;
                } else {
                    delay = 600000;
                    AZusLog.d("SomaJobScheduler", "soma config do resend work, not wifi, add wait next delay:" + delay);
                }

            } else {
                // Config younger than 12 hours: check again in an hour.
                delay = 3600000;
                AZusLog.d("SomaJobScheduler", "soma config do resend work, time not reach, add wait next delay:" + delay);
            }
        } else {
            AZusLog.d("SomaJobScheduler", "soma config do resend work, last sync success time 0");
            if (NetworkBroadcastReceiver.isNetworkAvailable()) {
                delay = 30000;
                SomaConfigManager.getInstance().fetchConfig();
                return;
            }else{

                delay = 300000;
            }
        }
        ServiceManager.getInstance().getUserService().addResendListener(this);
    }

    @Override
    public int getResendDelay() {
        return delay;
    }

    @Override
    public long getRowid() {
        return Long.MAX_VALUE - 1;
    }
}
