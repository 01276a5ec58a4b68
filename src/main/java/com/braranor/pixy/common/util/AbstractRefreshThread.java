/*
 * Runs a subclass's doRefresh on its own thread, at most once per interval, and only when a
 * refresh was requested since the last run. requestRefresh starts the thread on first use and
 * stamps lastUpdateTime. The loop compares that stamp with the last one it saw, so many requests
 * within one interval produce a single extra refresh. destroy clears running and wakes the loop so
 * it exits.
 */
package com.braranor.pixy.common.util;

import com.obrilia.android.util.AZusLog;

import java.util.concurrent.atomic.AtomicLong;

public abstract class AbstractRefreshThread extends Thread{
	private static String TAG="AbstractRefreshUIThread";
	
	private AtomicLong lastUpdateTime = new AtomicLong(0);
	private boolean running=false;
	private int interval=1000; 
	
	abstract protected void doRefresh();

    public void setInterval(int interval){
        this.interval = interval;
    }
	
	public synchronized void requestRefresh(){
		notifyRefresh(false);
	}
	
	public synchronized void destroy(){
		running=false;
		notifyRefresh(true);
	}
	
	private void notifyRefresh(boolean stopping) {
		if(!stopping && running == false){
			running = true;
			// A Thread can be started only once; the catch keeps a repeated start from escaping
			// this method.
			try{
				start();
			}catch(Throwable e){
				e.printStackTrace();
			}
		}
		
		synchronized (lastUpdateTime) {
			final long time = System.currentTimeMillis();
			lastUpdateTime.set(time);
			lastUpdateTime.notify();
		}
	}

	@Override
	public void run() {
		long timer = 0;
		
		synchronized (lastUpdateTime) {
			timer = lastUpdateTime.get();
		}
		
		while(running){
			try {
				try {
					doRefresh();
				} catch (Exception e) {
					AZusLog.e(TAG, e);
				}

				sleep(interval);

				// wait until a new refresh has been requested
				synchronized (lastUpdateTime) {
					// Waits only if no request arrived during doRefresh or the sleep; the notify
					// in notifyRefresh ends the wait.
					if (timer == lastUpdateTime.get()) {
						lastUpdateTime.wait();
					}
					timer = lastUpdateTime.get();
				}

                if(!running){
                    break;
                }
			} catch (Exception e) {
				try {
					sleep(interval);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
	
}
