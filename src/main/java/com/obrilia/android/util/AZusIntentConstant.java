/*
 * Holds shared string constants for intents: broadcast action names for screen on and off, app
 * foreground and background, network change, certificate and bitmap memory events, plus one
 * database-table operation action with its extra keys and two component-name strings. The screen
 * and app-state actions are plain static fields and can be reassigned at run time; every other
 * value is final.
 */
package com.obrilia.android.util;

public class AZusIntentConstant {

	/**
	 * These two values are the same strings the platform uses for its own screen off and screen on
	 * broadcasts.
	 */
	public static String ACTION_SCREEN_OFF = "android.intent.action.SCREEN_OFF";
	public static String ACTION_SCREEN_ON = "android.intent.action.SCREEN_ON";
	public static String ACTION_APP_BRINGTO_FOREGROUND = "com.obrilia.android.ACTION_APP_BRINGTO_FOREGROUND";
	public static String ACTION_APP_BRINGTO_BACKGROUND = "com.obrilia.android.ACTION_APP_BRINGTO_BACKGROUND";
	public static String ACTION_NETWORK_CHANGE = "com.obrilia.android.ACTION_NETWORK_CHANGE";

	/**
	 * A name starting with a dot is the Android form of a class name relative to a package, while
	 * the camera entry is fully qualified.
	 */
	public static final String LOCK_GARRERY_NAME = ".app.Gallery";
	public static final String LOCK_CAMERA_NAME = "com.android.camera.Camera";
	
	/**
	 * The keys below all start with this action's string, so each one stays unique within the
	 * app's namespace.
	 */
	public final static String ACTION_DBTABLE_OPERATION = "com.obrilia.android.ACTION_DBTABLE_OPERATION";
	
	public final static String ACTION_DBTABLE_OPERATION_EXTRATYPE = "com.obrilia.android.ACTION_DBTABLE_OPERATION_EXTRATYPE";
	
	public final static String ACTION_DBTABLE_OPERATION_EXTRAROWADD = "com.obrilia.android.ACTION_DBTABLE_OPERATION_EXTRAROWADD";
	
	public final static String ACTION_DBTABLE_OPERATION_EXTRAROWADDS = "com.obrilia.android.ACTION_DBTABLE_OPERATION_EXTRAROWADDS";
	
	public final static String ACTION_DBTABLE_OPERATION_EXTRAROWUPDATE = "com.obrilia.android.ACTION_DBTABLE_OPERATION_EXTRAROWUPDATE";
	
	public final static String ACTION_DBTABLE_OPERATION_EXTRAROWUPDATES = "com.obrilia.android.ACTION_DBTABLE_OPERATION_EXTRAROWUPDATES";
	
	public final static String ACTION_DBTABLE_OPERATION_EXTRAROWREPLACE = "com.obrilia.android.ACTION_DBTABLE_OPERATION_EXTRAROWREPLACE";
	
	public final static String ACTION_DBTABLE_OPERATION_EXTRAROWREPLACES = "com.obrilia.android.ACTION_DBTABLE_OPERATION_EXTRAROWREPLACES";
	
	public final static String ACTION_DBTABLE_OPERATION_EXTRAROWDEL = "com.obrilia.android.ACTION_DBTABLE_OPERATION_EXTRAROWDEL";
	
	public final static String ACTION_DBTABLE_OPERATION_EXTRAROWDELS = "com.obrilia.android.ACTION_DBTABLE_OPERATION_EXTRAROWDELS";
		
	public final static String ACTION_DBTABLE_OPERATION_EXTRATABLEROW = "com.obrilia.android.ACTION_DBTABLE_OPERATION_EXTRATABLEROW";
	
	public final static String ACTION_DBTABLE_OPERATION_EXTRATABLEROWS = "com.obrilia.android.ACTION_DBTABLE_OPERATION_EXTRATABLEROWS";
	
	/**
	 * Unlike the other values, these two carry no package prefix.
	 */
	public final static String ACTION_CERTINVALID_EVT = "ACTION_CERTINVALID_EVT";
	
	public final static String  ACTION_BITMAPSYSTEM_OUTOF_MEMORY = "ACTION_BITMAPSYSTEM_OUTOF_MEMORY";
}
