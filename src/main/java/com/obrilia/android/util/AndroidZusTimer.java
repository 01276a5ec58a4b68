/*
 * A Timer whose two fixed-rate scheduling overloads wrap each task. A run that starts a full
 * period or more after its scheduled time is dropped. An Exception thrown by the task is printed
 * rather than reaching the timer thread, where an uncaught exception would end the timer. The
 * overloads differ only in taking a delay or a start date.
 */
package com.obrilia.android.util;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class AndroidZusTimer extends Timer
{
    public void scheduleAtFixedRate(final TimerTask task, long delay, final long period) {
        super.scheduleAtFixedRate(new TimerTask() {

            public void run() {
                // Skip the catch-up runs that fire a period or more after their time (a later one is due)
                long startTime = System.currentTimeMillis();
                // scheduledExecutionTime is the wrapper's own slot. Example: with period 1000, a
                // run due at 5000 that starts at 6200 has a gap of 1200 and is skipped, while one
                // starting at 5900 runs.
                long timeGap = startTime - scheduledExecutionTime();
                if (timeGap >= period) {
                    return;
                }

                try {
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
                // Uses the same skip rule and exception handling as the delay overload, for tasks
                // that first run at a given date.
                long startTime = System.currentTimeMillis();
                long timeGap = startTime - scheduledExecutionTime();
                if (timeGap >= period) {
                    return;
                }
                try
                {
                    task.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, date, period);
    }
}
