/*
 * Runs one process-wide call timer that, once started with a call start time, sends a local
 * broadcast every second carrying the formatted call duration. The idle flag ties start and stop
 * together, so a start while already ticking is ignored, and stop sends an end broadcast and
 * cancels the schedule.
 */
package com.braranor.pixy.application.voip;

import android.content.Intent;

import com.braranor.pixy.common.util.LocalBroadcast;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class VoipRunningTimer {
	private static VoipRunningTimer instance;

	long startTime;
	
    private Timer timer;
	private TimerTask tickTask;
	/**
	 * True while no schedule is active; start only records the time and schedules when this is
	 * true.
	 */
	AtomicBoolean idle = new AtomicBoolean(true);
	private VoipRunningTimer() {
	}

	public synchronized static VoipRunningTimer getInstance() {
		if (instance == null) {
			instance = new VoipRunningTimer();
		}
		return instance;
	}

	private void startTicking() {
		idle.set(false);
		timer = new Timer();
		tickTask = new TimerTask() {
			@Override
			public void run() {
				// Guards a tick that was already queued when stop set idle back to true.
				if (idle.get()) {
					return;
				}
				int duration = VoipManager2.getElapsedSeconds(startTime) ;
				// Shows one second less than reported, floored at zero: 5 shows 4, and 0 shows 0.
				int showedTime = duration > 0 ? duration - 1 : 0;

				String text = VoipManager2.formatDuration(showedTime);
				Intent intent = new Intent("voip_running_action");

				intent.putExtra("voip_running_time_key", text);
				LocalBroadcast.send(intent);
			}
		};
		// First tick fires immediately, then every 1000 ms on the Timer's own thread.
		timer.schedule(tickTask, 0, 1000);
	}

	public void start(long startTime) {
		if(idle.get()){
			this.startTime = startTime;
			startTicking();
		}

	}

	public void stop() {
		// Sent even when no timer was running.
		LocalBroadcast.send(new Intent("voip_end_action"));
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (tickTask != null) {
			tickTask.cancel();
			tickTask = null;
		}
		idle.set(true);
	}
}
