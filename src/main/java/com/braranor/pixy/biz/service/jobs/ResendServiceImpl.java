/*
 * Keeps a queue of ResendWork jobs keyed by rowid and runs them on a LooperThread timer.
 * addResendListener stores a job with a fire time on the session's server clock and can pull the
 * next tick earlier. Each tick first drops expired RTC chat messages, then runs due items and sets
 * the next tick from the smallest positive resend delay, capped at ten minutes. Access to the item
 * map is synchronized on this instance.
 */
package com.braranor.pixy.biz.service.jobs;

import android.support.v4.util.LongSparseArray;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.biz.service.api.ListenerRegistry;
import com.braranor.pixy.biz.service.api.ResendWork;
import com.braranor.pixy.biz.service.session.SessionManager;
import com.braranor.pixy.common.util.LooperThread;
import com.braranor.pixy.dao.model.RtcChatMessage;

import java.util.ArrayList;

public class ResendServiceImpl implements ListenerRegistry {

    private LooperThread timer;
    /**
     * Milliseconds until the next tick; starts at the cap, is recomputed by runResend and lowered
     * by addResendListener.
     */
    private long nextDelay = 10 * 60 * 1000;
    private long CHECK_TIME_MAX = 10 * 60 * 1000;

    /**
     * Keyed by ResendWork.getRowid(), so registering a rowid already present updates that entry
     * instead of adding a second one.
     */
    private LongSparseArray<ResendItem> items;

    public ResendServiceImpl() {
        items = new LongSparseArray<>();
        timer = new LooperThread("resendService");
        // resendRunnable is a field initializer, which runs before this constructor body, so it is
        // already set here.
        timer.postDelayed(resendRunnable, nextDelay);
    }

    private Runnable resendRunnable = new Runnable() {
        public void run() {
            // The repost is inside the try, so an exception from runResend skips it and the timer
            // stays idle until addResendListener posts again.
            try {
                AZusLog.d("ResendServiceImpl", "on time out=============");
                runResend();
                AZusLog.d("ResendServiceImpl", "post next resendRunable:" + nextDelay);
                timer.postDelayed(resendRunnable, nextDelay);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private final class ResendItem {
        private boolean running;
        private long fireTime;
        private long addedTime;
        private ResendWork job;

        private void setJob(ResendWork job) {
            this.job = job;
        }

        private void setRunning(boolean running) {
            this.running = running;
        }

        private void setFireTime(long fireTime) {
            this.fireTime = fireTime;
        }

        private boolean isRunning() {
            return running;
        }

        private long getFireTime() {
            return fireTime;
        }

        private ResendWork getJob() {
            return job;
        }

        public long getAddedTime() {
            return addedTime;
        }

        public void setAddedTime(long addedTime) {
            this.addedTime = addedTime;
        }
    }

    private void runResend() {
        ArrayList<ResendItem> remove = new ArrayList<ResendItem>();
        // Expired items are collected first and removed after the scan, since removing while
        // iterating by index would shift the remaining entries.
        synchronized (this) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                ResendItem item = items.valueAt(i);
                if(isExpired(item)){
                    remove.add(item);
                }
            }
            for(ResendItem item: remove){
                ResendWork job = item.getJob();
                items.remove(job.getRowid());
            }
        }
        synchronized (this) {
            // Fire times are compared against the server time, the same clock
            // addResendListener and isExpired use.
            long current = SessionManager.getInstance().getServerTime();
            int size = items.size();
            if (size > 0) {
                long minDelay = -1;
                AZusLog.d("ResendServiceImpl", "in method resend runable, cout: " + size);
                for (int index = 0; index < size; index++) {
                    ResendItem item = items.valueAt(index);
                    // RTC messages run on every due tick, other jobs only while not already running
                    if (item.getFireTime() <= current && (item.getJob() instanceof RtcChatMessage || !item.isRunning())) {
                        item.setRunning(true);
                        ResendWork runnable = item.getJob();
                        if (runnable != null) {
                            runnable.doResendWork();
                            AZusLog.d("ResendServiceImpl", "do resend work, index: " + index +" rowid:"+runnable.getRowid());
                            // RTC messages ignore the running flag, so their fire time is pushed
                            // forward by their own delay, e.g. current 1000 and delay 5000 give
                            // 6000.
                            if(item.getJob() instanceof RtcChatMessage){
                                item.setFireTime(current+item.getJob().getResendDelay());
                            }
                        }
                    }

                    // The minimum covers every item, due or not and running or not, so one job
                    // with a short delay keeps the timer ticking at that rate.
                    long tempDelay = item.getJob().getResendDelay();
                    if (tempDelay > 0 && (minDelay == -1 || minDelay > tempDelay)) {
                        minDelay = tempDelay;
                    }
                }
                // Example: delays 3000 and 600000 give 3000; no positive delay, or a minimum above
                // 600000, gives the cap.
                nextDelay = (minDelay <= 0 || minDelay > CHECK_TIME_MAX) ? CHECK_TIME_MAX : minDelay;
            }else{
                nextDelay = CHECK_TIME_MAX;
            }
        }
    }

    /**
     * An RTC message expires after 60 seconds in the queue or more than 20 retries.
     * @return true if the item should be removed
     */
    private boolean isExpired(ResendItem item){
        ResendWork resendable = item.getJob();
        if (resendable instanceof RtcChatMessage) {
            RtcChatMessage chatMessage = (RtcChatMessage) resendable;
            long now = SessionManager.getInstance().getServerTime();
            long addedTime = item.getAddedTime();

            // Example: an item added at server time 100000 expires once now passes 160000, or
            // sooner after more than 20 retries.
            if(now - addedTime > 60000L||chatMessage.getRetryCount()> 20){
                return true;
            }else{
                return false;
            }

        } else {

            return false;
        }



    }

    @Override
    public void addResendListener(ResendWork job) {
        int resendDelay = job.getResendDelay();

        if(resendDelay<=0){
            resendDelay = 5000;
        }
        long resendTime = SessionManager.getInstance().getServerTime() + resendDelay;
        synchronized (this) {
            // An existing entry keeps its original job object; only its fire time is reset and its
            // running flag cleared so it can run again.
            ResendItem preRemove = items.get(job.getRowid());
            if (preRemove != null) {
                preRemove.setFireTime(resendTime);
                preRemove.setRunning(false);
            } else {
                ResendItem item = new ResendItem();
                item.setJob(job);
                item.setFireTime(resendTime);
                item.setAddedTime(SessionManager.getInstance().getServerTime());
                item.setRunning(false);
                items.put(job.getRowid(), item);
            }
            // Pulls the timer in when this job is due sooner, e.g. nextDelay 600000 and
            // resendDelay 5000 repost the runnable for 5000 ms; a longer delay leaves the pending
            // tick.
            if (resendDelay < nextDelay) {
                nextDelay = resendDelay;
                timer.removeCallbacks(resendRunnable);
                timer.postDelayed(resendRunnable, nextDelay);
            }
        }
    }

    @Override
    public void removePendingMessage(ResendWork job) {
        synchronized (this) {
            items.remove(job.getRowid());
        }
    }

}
