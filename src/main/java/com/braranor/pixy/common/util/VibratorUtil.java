/*
 * Wraps the system Vibrator obtained from the application context. Each vibrate call cancels any
 * running vibration first, so the newest request replaces it.
 */
package com.braranor.pixy.common.util;

import android.app.Service;
import android.os.Vibrator;

import com.obrilia.android.core.ApplicationHelper;

public class VibratorUtil {
	/*
	 * stop vibration
	 */
	public static void cancel(){
		Vibrator vibrator=((Vibrator)ApplicationHelper.getContext().getSystemService(Service.VIBRATOR_SERVICE));
		vibrator.cancel();
	}

	/*
	 * vibrate phone
	 */
	public static void vibrate(long milliseconds){
		Vibrator vibrator=((Vibrator)ApplicationHelper.getContext().getSystemService(Service.VIBRATOR_SERVICE));
		vibrator.cancel();
		vibrator.vibrate(milliseconds);
	}


	public static void vibrateDefaultPattern(boolean repeat){
		// Starts at once, vibrates 1000 ms, then pauses 500 ms; with repeat set, this cycle runs
		// until cancel is called.
		long[] pattern={0,1000,500};
		vibratePattern(pattern, repeat);
	}
	
	/*
	 * vibrate pattern phone
	 */
	public static void vibratePattern(long[] pattern,boolean repeat){
		Vibrator vibrator=((Vibrator)ApplicationHelper.getContext().getSystemService(Service.VIBRATOR_SERVICE));
		vibrator.cancel();
		// Repeat index 0 loops the whole pattern until cancel; -1 plays it once.
		vibrator.vibrate(pattern, repeat ? 0 : -1);
	}
}
