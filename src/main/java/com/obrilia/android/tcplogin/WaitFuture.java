/*
 * A one-shot latch that carries a result: setValue stores the first value, marks the future ready
 * and wakes every waiter, and later calls change nothing. Waiters block on the object's own
 * monitor in slices of at most 5000 ms and recheck the ready flag after each wake. Timed waits
 * turn the timeout into an absolute deadline and return the flag once it passes. The waiters count
 * lets setValue skip notifyAll when nobody is blocked.
 */
package com.obrilia.android.tcplogin;

import java.util.concurrent.TimeUnit;

/**
 * a wait future,user wait and signal
 *
 */
public class WaitFuture {

	private static final long DEAD_LOCK_CHECK_INTERVAL = 5000;
	/**
	 * The monitor is the instance itself, so outside code that synchronizes on this object shares
	 * it with the waiters.
	 */
	private final Object lock = this;
	private boolean ready;
	private Object result;
	/**
	 * Incremented only while a thread is inside wait, so it is zero whenever no thread is blocked.
	 */
	private int waiters;
	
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
		
		// A non-positive timeout leaves startTime at 0, and the early return below fires. If now
		// plus the timeout overflows, as with Long.MAX_VALUE from awaitUninterruptibly, the
		// negative sum is clamped to Long.MAX_VALUE.
		long startTime = (timeout <= 0) ? 0 : System.currentTimeMillis();
		long waitTime = timeout;
		
		long endTime = 0;
		endTime = (startTime + timeout);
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
						// The slice uses the time left, capped at the check interval. For example, a
						// 12000 ms timeout waits 5000, 5000, 2000 and returns false at the deadline.
						long timeOutStep = Math.min(waitTime,DEAD_LOCK_CHECK_INTERVAL);
						lock.wait(timeOutStep);
						
					} catch (InterruptedException e) {
						// When not interruptable, the interrupt is swallowed and the loop keeps
						// waiting toward the same deadline.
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

	protected Object getValue() {
		synchronized (lock) {
			return result;
		}
	}

	public boolean isDone() {
		synchronized (lock) {
			return ready;
		}
	}

	public void setValue(Object newValue) {
		synchronized (lock) {
			// First value wins; a second setValue neither overwrites the result nor notifies
			// again.
			if (ready) {
				return;
			}
			result = newValue;
			ready = true;
			if (waiters > 0)
				lock.notifyAll();
		}
		
	}

}
