/*
 * A one-shot signal with no result: signal sets a ready flag once, and waiters block on the
 * instance's monitor in slices of at most 5000 ms, rechecking the flag after each wake. Timed
 * waits use an absolute deadline and return the flag when it passes. Because signal calls notify
 * rather than notifyAll, only one blocked thread is woken at once. The others see the flag when
 * their current slice ends.
 */
package com.obrilia.android.tcplogin;

import java.util.concurrent.TimeUnit;

/**
 * a wait future,user wait and signal
 *
 */
public class WaitObject {

	private int DEAD_LOCK_CHECK_INTERVAL = 5000;
	private final Object lock = this;
	private boolean ready;
	private int waiters = 0;
	
	 /**
	  * Package-private, so only code in this package can create instances.
	  */
	 WaitObject() {}
	
	public void await() throws InterruptedException {
		
		synchronized (lock) {
			while (!ready) {
				waiters++;
				try {
					lock.wait(DEAD_LOCK_CHECK_INTERVAL);
				} finally {
					waiters--;
				}
			}
		}

	}

	public boolean await(long timeout) throws InterruptedException {
		return await0(timeout, true);
	}

	public boolean await(long timeout, TimeUnit unit)
			throws InterruptedException {
		return await(unit.toMillis(timeout));
	}

	private boolean await0(long timeout, boolean interruptable)
			throws InterruptedException {
		
		long startTime = (timeout <= 0) ? 0 : System.currentTimeMillis();
		long waitTime = timeout;
		
		long endTime = 0;
		endTime = (startTime + timeout);
		// If now plus the timeout overflows, as with Long.MAX_VALUE, the negative sum is clamped
		// to Long.MAX_VALUE.
		if (endTime < 0)
			endTime = Long.MAX_VALUE;//juse a long time
		
		synchronized (lock) {
			if (ready)
				return ready;
			else if (waitTime <= 0)
				return ready;
			waiters++;
		
			try {
				for (;;) {
					try {
						// The slice is capped at 5000 ms from the remaining time, and the
						// deadline is rechecked after each wake.
						long timeOutStep = Math.min(waitTime,DEAD_LOCK_CHECK_INTERVAL);
						lock.wait(timeOutStep);
						
					} catch (InterruptedException e) {
						// With interruptable false the interrupt is dropped and waiting resumes
						// toward the same deadline.
						if (interruptable)
							throw e;
					}
					if (ready)
						return true;
					else {
						waitTime = (endTime - System.currentTimeMillis());
						
						if (waitTime <= 0) {
							return ready;
						}
					}
				}
				
			} finally {
				waiters--;
			}
		}
	}

	public void awaitUninterruptibly() {
		try {
			await0(Long.MAX_VALUE, false);
		} catch (InterruptedException ie) {
		}
	}

	public boolean awaitUninterruptibly(long timeout) {
		try {
			return await0(timeout, false);
		} catch (InterruptedException ie) {

		}
		throw new InternalError();
	}

	public boolean awaitUninterruptibly(long timeout, TimeUnit unit) {
		return awaitUninterruptibly(unit.toMillis(timeout));
	}

	public boolean isDone() {
		synchronized (lock) {
			return ready;
		}
	}

	public void signal() {
		synchronized (lock) {
			// Once ready, later signals return without notifying again.
			if (ready) {
				return;
			}
			ready = true;
			if (waiters > 0)
				lock.notify();
		}
		
	}

}
