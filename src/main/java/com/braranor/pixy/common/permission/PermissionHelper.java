/*
 * Requests Android runtime permission groups from an Activity. When a permission that was asked
 * before can no longer be prompted for, it shows a dialog that offers the app's settings page
 * instead. Each request method stores one static callback and collects the missing permissions. It
 * then either shows that dialog or starts a system prompt with a request code from 1 to 4. The
 * activity passes the result to onPermissionsResult, which rechecks the group tied to that code,
 * records each asked permission, runs the callback if the group is granted, and clears it.
 */
package com.braranor.pixy.common.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.R;
import com.braranor.pixy.base.SomaConfigManager;
import com.braranor.pixy.base.VoipConfigManager;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.widgets.dialog.AlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
	
	/**
	 * Invoked at most once per stored request, and only when onPermissionsResult finds the group
	 * tied to the returned request code granted.
	 */
	public interface PermissionCallback {
		void onGranted();
	}

	/**
	 * One pending callback is shared by all request methods. Each request overwrites it and every
	 * onPermissionsResult call clears it, so of two overlapping requests only the later callback
	 * survives.
	 */
	private static PermissionCallback callback;


	public static View createRationaleView(Context context, int icon1, int icon2, String message) {
		return new PermissionRationaleView(context, icon1, icon2, message);
	}

	/**
	 * Codes map to groups: 1 storage, 2 camera and audio, 3 location, 4 camera and storage. The
	 * outcome comes from rechecking the current grant state, not from grantResults. For an unknown
	 * code the result stays false, but permissions are still recorded and the callback cleared.
	 */
	public static void onPermissionsResult(Activity activity, int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
		boolean result = false;

		switch (requestCode) {
			case 1:
				result = hasStoragePermission(activity);
				if (result) {
					// The Soma and Voip config fetches run only when a code 1 result finds storage
					// readable.
					SomaConfigManager.getInstance().fetchConfig();
					VoipConfigManager.getInstance().fetchConfig();
				}
				handleStorageResult(activity, permissions, grantResults);
				break;
			case 2:
				result = hasCameraAudioPermission(activity);
				handleCameraAudioResult(activity, permissions, grantResults);
				break;
			case 3:
				result = hasLocationPermission(activity);
				handleAudioCameraResult(activity, permissions, grantResults);
				break;
			case 4:
				result = hasCameraStoragePermission(activity);
				handleCameraStorageResult(activity, permissions, grantResults);
				break;
		}

		// remember that these permissions have been asked for once
		if (permissions != null) {
			// Keyed by the permission string itself. The request methods read this flag, so the
			// settings dialog is only offered for permissions that were asked before.
			for (String p : permissions) {
				PixyApplication.getSettings().putBoolean(p, true);
			}
		}
		
		if (result && callback != null) {
			callback.onGranted();
		}
		// Cleared whether or not the group was granted, so a stale callback cannot fire on a later
		// result.
		callback = null;
	}

	// Storage

	private static void handleStorageResult(Activity activity, @NonNull String permissions[], @NonNull int[] grantResults) {
		// Each grant result is passed as the request code. A denied entry is -1
		// (PERMISSION_DENIED), the value showPermissionRationale checks for, so a denied
		// permission the system will no longer prompt for opens the settings dialog. The loop
		// stops after the first dialog, so at most one appears.
		for (int i = 0, n = permissions.length; i < n; ++i) {
			if (showStorageRationale(activity, permissions[i], grantResults[i])) break;
		}
	}

	public static boolean needsRuntimePermission() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}
	
	/**
	 * Only READ_EXTERNAL_STORAGE is checked. The empty list means granted, which holds on every
	 * device below API 23.
	 */
	public static boolean hasStoragePermission(Activity parent) {
		List<String> permissions = new ArrayList<>();
		if (needsRuntimePermission()) {
			if (ActivityCompat.checkSelfPermission(parent, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			}
		}

		return permissions.isEmpty();
	}

	/**
	 * Returns true when a settings dialog or a system prompt was shown. Returns false when nothing
	 * is missing or the device is below API 23; then no result arrives, so the callback is not run
	 * for this call.
	 */
	public static boolean requestStoragePermission(Activity activity, PermissionCallback callback) {
		if (needsRuntimePermission()) {
			PermissionHelper.callback = callback;
			List<String> permissions = new ArrayList<>();
			// WRITE_EXTERNAL_STORAGE is not checked on its own; it is added with READ only when
			// READ is missing.
			if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
				permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			
			if (permissions.isEmpty()) {
				return false;
			}

			for(String permission:permissions){
				// A permission never asked before skips the dialog and goes straight to the system
				// prompt. Passing -1 makes showPermissionRationale run its check, and a true
				// return ends the call without a prompt.
				boolean hasRequested = PixyApplication.getSettings().getBoolean(permission, false);
				if(hasRequested && showStorageRationale(activity, permission, -1)) {
					return true;
				}
			}

			return requestPermissions(activity, permissions, 1);
		}

		return false;

	}

	private static boolean showStorageRationale(Activity activity,String permission, int requestCode) {
		return showPermissionRationale(activity, permission, requestCode, R.mipmap.file_permission, 0, HelperFunc.getString(R.string.prince_permission_storage));
	}

	/**
	 * Shows a non-cancelable dialog only when requestCode is -1 and
	 * shouldShowRequestPermissionRationale is false. For a permission already asked, that means
	 * the system will not prompt for it again. Returns true when the dialog was shown; Cancel only
	 * dismisses it, and Settings opens the app details page.
	 */
	public static boolean showPermissionRationale(Activity activity, String permission, int requestCode, int icon1, int icon2, String message) {
		if (-1 == requestCode && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
			AlertDialogBuilder.createBuilder(activity)
					.setView(createRationaleView(activity, icon1, icon2, message))
					.setCancelable(false)
					.setNegativeButton(R.string.pixy_common_cancel, null)
					.setPositiveButton(R.string.pixy_common_settings, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							openAppSettings(activity);
						}
					})
					.create().show();
			return true;
		}
		return false;
	}


	/**
	 * Returns false for an empty list. Otherwise the system prompt runs asynchronously and its
	 * result reaches the activity, not this method.
	 */
	private static boolean requestPermissions(Activity parent, List<String> permissions, int requestCode) {
		if (permissions.isEmpty()) return false;

		ActivityCompat.requestPermissions(parent, permissions.toArray(new String[permissions.size()]), requestCode);
		return true;
	}

	private static void handleCameraStorageResult(Activity activity, @NonNull String permissions[], @NonNull int[] grantResults) {
		for (int i = 0, n = permissions.length; i < n; ++i) {
			if (showCameraStorageRationale(activity, permissions[i], grantResults[i])) break;
		}
	}

	/**
	 * True only when both CAMERA and READ_EXTERNAL_STORAGE are granted, or below API 23.
	 */
	public static boolean hasCameraStoragePermission(Activity parent) {
		List<String> permissions = new ArrayList<>();
		if (needsRuntimePermission()) {
			if (ActivityCompat.checkSelfPermission(parent, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.CAMERA);
			}
			if(ActivityCompat.checkSelfPermission(parent, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
				permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			}
		}

		return permissions.isEmpty();
	}

	/**
	 * Builds its list from storage permissions only, shows the storage rationale and uses request
	 * code 1, so onPermissionsResult judges the outcome with hasStoragePermission.
	 */
	public static boolean requestCameraStoragePermission(Activity activity, PermissionCallback callback) {
		if (needsRuntimePermission()) {
			PermissionHelper.callback = callback;
			List<String> permissions = new ArrayList<>();
			if(ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
				permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
				permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if (permissions.isEmpty()) {
				return false;
			}
			for(String permission:permissions){
				boolean hasRequested = PixyApplication.getSettings().getBoolean(permission, false);
				if(hasRequested && showStorageRationale(activity, permission, -1)) {
					return true;
				}
			}

			return requestPermissions(activity, permissions, 1);
		}

		return false;

	}

	private static boolean showCameraStorageRationale(Activity activity, String permission, int requestCode) {
		return showPermissionRationale(activity, permission, requestCode, R.mipmap.camera_permission, 0, HelperFunc.getString(R.string.prince_permission_live));
	}

	private static void handleCameraAudioResult(Activity activity, @NonNull String permissions[], @NonNull int[] grantResults) {
		for (int i = 0, n = permissions.length; i < n; ++i) {
			if (showCameraAudioRationale(activity, permissions[i], grantResults[i])) break;
		}
	}

	/**
	 * True only when both CAMERA and RECORD_AUDIO are granted, or below API 23.
	 */
	public static boolean hasCameraAudioPermission(Activity parent) {
		List<String> permissions = new ArrayList<>();
		if (needsRuntimePermission()) {
			if (ActivityCompat.checkSelfPermission(parent, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.CAMERA);
			}
			if (ActivityCompat.checkSelfPermission(parent, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.RECORD_AUDIO);
			}
		}

		return permissions.isEmpty();
	}

	/**
	 * Asks for CAMERA plus READ and WRITE storage under request code 4, so onPermissionsResult
	 * judges the outcome with hasCameraStoragePermission. RECORD_AUDIO is not part of this
	 * request.
	 */
	public static boolean requestCameraAudioPermission(Activity activity, PermissionCallback callback) {
		if (needsRuntimePermission()) {
			PermissionHelper.callback = callback;
			List<String> permissions = new ArrayList<>();
			if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.CAMERA);
			}
			if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
				permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if (permissions.isEmpty()) {
				return false;
			}
			for(String permission:permissions){
				boolean hasRequested = PixyApplication.getSettings().getBoolean(permission, false);
				if(hasRequested && showCameraStorageRationale(activity, permission, -1)) {
					return true;
				}
			}

			return requestPermissions(activity, permissions, 4);
		}
		return false;
	}

	private static boolean showCameraAudioRationale(Activity activity, String permission, int requestCode) {
		// Passing both the camera and microphone icons makes PermissionRationaleView show its plus
		// sign too.
		return showPermissionRationale(activity, permission, requestCode, R.mipmap.camera_permission, R.mipmap.microphone_permission, HelperFunc.getString(R.string.prince_permission_live));
	}

	/**
	 * Used for request code 3, so denied location permissions lead to the location rationale
	 * through showAudioCameraRationale.
	 */
	private static void handleAudioCameraResult(Activity activity, @NonNull String permissions[], @NonNull int[] grantResults) {
		for (int i = 0, n = permissions.length; i < n; ++i) {
			if (showAudioCameraRationale(activity, permissions[i], grantResults[i])) break;
		}
	}

	public static boolean hasLocationPermission(Activity parent) {
		List<String> permissions = new ArrayList<>();
		if (needsRuntimePermission()) {
			if (android.support.v4.app.ActivityCompat.checkSelfPermission(parent, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}
		}

		return permissions.isEmpty();
	}

	/**
	 * Asks for RECORD_AUDIO and CAMERA under request code 2, which onPermissionsResult judges with
	 * hasCameraAudioPermission.
	 */
	public static boolean requestAudioCameraPermission(Activity activity, PermissionCallback callback) {
		if (needsRuntimePermission()) {
			PermissionHelper.callback = callback;
			List<String> permissions = new ArrayList<>();
			if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.RECORD_AUDIO);
			}
			if(ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
				permissions.add(Manifest.permission.CAMERA);
			}
			if(permissions.isEmpty()){
				return false;
			}
			for(String permission:permissions) {
				boolean hasRequested = PixyApplication.getSettings().getBoolean(permission, false);
				if (hasRequested && showCameraAudioRationale(activity, permission, -1)) {
					return true;
				}
			}
			return requestPermissions(activity, permissions, 2);
		}
		return false;
	}

	/**
	 * Shows the location icon and message; both location paths call it.
	 */
	private static boolean showAudioCameraRationale(Activity activity, String permission, int requestCode) {
		return showPermissionRationale(activity, permission, requestCode, R.mipmap.location_permission, 0, HelperFunc.getString(R.string.prince_permission_Location));
	}

	public static void openAppSettings(Activity activity) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The package URI built from this app's package name opens this app's details page; any
		// result returns to the activity under request code 50.
		intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivityForResult(intent, 50);
	}

	public static boolean requestLocationPermission(Activity activity, PermissionCallback callback) {
		if (needsRuntimePermission()) {
			PermissionHelper.callback = callback;
			List<String> permissions = new ArrayList<>();
			// ACCESS_COARSE_LOCATION is added only when FINE is missing and is never checked on
			// its own.
			if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
				permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
			}
			if (permissions.isEmpty()) return false;

			for(String permission:permissions){
				boolean hasRequested = PixyApplication.getSettings().getBoolean(permission, false);
				if(hasRequested && showAudioCameraRationale(activity, permission, -1)){
					return true;
				}
			}

			return requestPermissions(activity, permissions, 3);
		}

		return false;
	}


}
