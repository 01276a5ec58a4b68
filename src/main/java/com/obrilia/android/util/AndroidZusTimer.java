package com.obrilia.android.util;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A Timer whose fixed-rate tasks skip any run less than one period after the last one. lastRunTime
 * is shared by every task on this timer.
 */
public class AndroidZusTimer extends Timer
{
    private long lastRunTime = 0;;
    
    public void scheduleAtFixedRate(final TimerTask task, long delay, final long period) {
        super.scheduleAtFixedRate(new TimerTask() {

            public void run() {
                // Skip runs that fire sooner than one period after the last one
                long startTime = System.currentTimeMillis();
                long timeGap = startTime - lastRunTime;
                // This drops the catch-up bursts that fixed-rate scheduling fires after a delay.
                if (timeGap < period) {
                    return;
                }

                try {
                    // Set before running, so a task that throws still counts as run. The exception
                    // is caught so the Timer thread keeps going.
                    lastRunTime=startTime;
                    task.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, delay, period);
    }

    public void scheduleAtFixedRate(final TimerTask task, Date date,  final  long period)
    {
        super.scheduleAtFixedRate(new TimerTask()
        {
            public void run() {
                long startTime = System.currentTimeMillis();
                long timeGap = startTime - lastRunTime;
                if (timeGap < period) {
                    return;
                }
                try
                {
                    lastRunTime=startTime;
                    task.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, date, period);
    }
}
