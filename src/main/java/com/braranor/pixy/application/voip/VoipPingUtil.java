/*
 * Runs a repeating ping for the current call on a dedicated HandlerThread. start stores the bean
 * and schedules message 1, which uploads the ping and reschedules itself at the bean's interval
 * while running is true. stop cancels the loop and queues message 2 for a last upload or to drop
 * the bean. addVoipData and isUploaded synchronize on the instance; the handler thread reads
 * pingBean without that lock.
 */
package com.braranor.pixy.application.voip;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.session.UserSession;

import java.util.concurrent.atomic.AtomicBoolean;

public class VoipPingUtil {
    private static final String TAG = "n";
    private static VoipPingUtil instance;

    private VoipPingBean pingBean;

    private AtomicBoolean running = new AtomicBoolean(false);
    private Handler handler;

    private VoipPingUtil() {
        HandlerThread handlerThread = new HandlerThread("VoipPingUtilThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Re-checked on each message because stop may clear running after this
                        // message was queued.
                        if (running.get() && pingBean != null) {
                            uploadPing(pingBean);
                            handler.removeMessages(1);
                            handler.sendEmptyMessageDelayed(1, pingBean.getPingInterval());
                        }
                        break;
                    // Message 2 is the final step after stop: one more upload if data is still
                    // pending, otherwise the bean is dropped unless pinging has started again.
                    case 2:
                        if (!isUploaded()) {
                            uploadPing(pingBean);
                        } else if (!running.get()) {
                            pingBean = null;
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    public static VoipPingUtil getInstance() {
        if (instance == null) {
            instance = new VoipPingUtil();
        }
        return instance;
    }

    /**
     * The time counter advances even when no user is signed in, so timeCount keeps growing while
     * sends are skipped. Only the room id is sent.
     */
    private void uploadPing(VoipPingBean bean){
        if (bean == null) {
            return;
        }
        bean.addTimeCount();
        if (!(UserSession.getCurrentUser()!= null)) {
            return;
        }

        ServiceManager.getInstance().getLocationService().sendVoipPing(bean.roomId);
    }

    public synchronized void addVoipData(long newData) {
        if (pingBean == null) {
            return;
        }
        pingBean.voipData += newData;
    }

    public void start(VoipPingBean bean) {
        // A restart of the same call keeps the existing bean and its accumulated voipData and
        // timeCount. A different room, created time, peer or type replaces it.
        if(pingBean == null || !TextUtils.equals(pingBean.roomId, bean.roomId) || pingBean.created != bean.created
                || pingBean.partUid != bean.partUid || pingBean.type != bean.type) {
            pingBean = bean;
        }
        running.set(true);
        handler.removeMessages(1);
        // The first ping comes one interval after start, not immediately. Removing pending
        // messages first keeps a single loop.
        handler.sendEmptyMessageDelayed(1, pingBean.getPingInterval());
    }

    public synchronized boolean isUploaded() {
        if (pingBean == null) {
            return true;
        }
        // Data counts as pending while voipData differs from uploaded. With no bean there is
        // nothing pending.
        return pingBean.voipData == pingBean.uploaded;
    }

    public void stop() {
        AZusLog.e(TAG, "STOP");

        // Pending pings are removed and running is cleared before message 2 is queued, so the
        // final pass runs after any ping already in flight.
        handler.removeMessages(1);
        running.set(false);
        handler.sendEmptyMessage(2);
    }
}
