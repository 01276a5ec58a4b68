/*
 * Periodic job that refreshes the VOIP config through VoipConfigManager, timing its runs by the
 * last-success time kept in device info under prefernce_voip_config_check_successtime. On each run
 * it chooses the next delay from that age, Wi-Fi and charging state, and either starts a fetch and
 * stops or re-registers itself with the user service. checkHealth queues it again after 5000 ms
 * when the stored config is absent or more than twelve hours old, and retryOnFileError always
 * does.
 */
package com.braranor.pixy.biz.service.jobs;

import android.net.ConnectivityManager;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.base.VoipConfigManager;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.api.ResendWork;
import com.braranor.pixy.biz.service.session.SessionStorage;
import com.braranor.pixy.common.service.NetworkBroadcastReceiver;
import com.braranor.pixy.common.service.PowerConnectionReceiver;

public class VoipConfigJob implements ResendWork {
    private int delay = 600000;

    public VoipConfigJob() {

        long lastSuccess = SessionStorage.getInstance().getDeviceInfo().getLong("prefernce_voip_config_check_successtime", -1l);
        // Startup delay: 5000 ms with no stored success, 10000 ms when it is older than 43200000
        // ms (12 hours), else 600000 ms.
        if (lastSuccess <= 0) {
            delay = 5000;
        } else if ((System.currentTimeMillis() - lastSuccess) > 43200000L) {
            delay = 10000;
        } else {
            delay = 600000;
        }

        AZusLog.d("SomaJobScheduler", "SomaConfigSyncJob create: " + delay);
    }

    public void checkHealth() {
        long lastSuccess = SessionStorage.getInstance().getDeviceInfo().getLong("prefernce_voip_config_check_successtime", -1l);
        // When the config is under 12 hours old nothing is queued and delay keeps its last value.
        if (lastSuccess > 0) {
            if ((System.currentTimeMillis() - lastSuccess) > 43200000L) {
                delay = 5000;
                ServiceManager.getInstance().getUserService().addResendListener(this);
                AZusLog.d("SomaJobScheduler", "in health state, somaconfig retry delay:" + delay);
            } else {
                AZusLog.d("SomaJobScheduler", "in health state, NOT REACH TIME, dealy:" + delay);
            }
        } else {
            delay = 5000;
            ServiceManager.getInstance().getUserService().addResendListener(this);
        }
    }

    /**
     * 文件操作失败后，删除掉配置成功时间，标记为没有成功更新过配置信息，再重新发起一次请求
     */
    public void retryOnFileError() {
        AZusLog.d("SomaJobScheduler", "somaconfig retry because file error:");
        // Resetting the time to -1 makes the next run treat the config as never fetched, so it
        // downloads on any available network.
        SessionStorage.getInstance().getDeviceInfo().putLong("prefernce_voip_config_check_successtime", -1l);
        delay = 5000;
        ServiceManager.getInstance().getUserService().addResendListener(this);
    }

    @Override
    public void doResendWork() {
        long lastSuccess = SessionStorage.getInstance().getDeviceInfo().getLong("prefernce_voip_config_check_successtime", -1l);
        AZusLog.d("SomaJobScheduler", "soma config do resend work");
        if (lastSuccess > 0) {
            if ((System.currentTimeMillis() - lastSuccess) > 43200000L) {
                boolean isWifi = NetworkBroadcastReceiver.getNetworkTypeCode() == ConnectivityManager.TYPE_WIFI;
                // Stale config downloads only on Wi-Fi or while charging; on other networks the
                // job retries in 600000 ms.
                if (isWifi || PowerConnectionReceiver.isCharging()) {
                    AZusLog.d("SomaJobScheduler", "soma config do resend work, download soma config time reach");
                    delay = 30000;
                    VoipConfigManager.getInstance().fetchConfig();
                    // No re-registration after a fetch; another addResendListener call is needed
                    // to run this job again.
                    return;
                } else {
                    delay = 600000;
                    AZusLog.d("SomaJobScheduler", "soma config do resend work, not wifi, add wait next delay:" + delay);
                }

            } else {
                delay = 3600000;
                AZusLog.d("SomaJobScheduler", "soma config do resend work, time not reach, add wait next delay:" + delay);
            }
        } else {
            AZusLog.d("SomaJobScheduler", "soma config do resend work, last sync success time 0");
            // Never fetched: download at once if any network is up, otherwise check again in
            // 300000 ms.
            if (NetworkBroadcastReceiver.isNetworkAvailable()) {
                delay = 30000;
                VoipConfigManager.getInstance().fetchConfig();
                return;
            } else {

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
