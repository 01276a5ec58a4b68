/*
 * Static helpers for an Android app: dp, sp and pixel conversion, bitmap rotation and scaling,
 * number and size formatting, network, telephony and Bluetooth state queries, keyboard and view
 * helpers, and request metadata such as the user-agent string and a MobRequestBase. The static
 * block runs on first use of the class and fills the shared density, screenSize, baseTimeMillis
 * and statusBarHeight fields from the application context. Several helpers build on others.
 * getNetworkType uses networkSubtypeName to name mobile subtypes and feeds isWifiConnected and
 * buildRequestBase. buildUserAgent combines getHttpAgent, getAppVersionCode and getLanguageTag.
 */
package com.braranor.pixy.common.util;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.image.ImageUtil;
import com.obrilia.android.util.AZusLog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.R;
import com.braranor.pixy.application.main.MaintabActivity;
import com.braranor.pixy.biz.service.follow.ContributionItem;
import com.braranor.pixy.biz.service.session.SessionManager;
import com.braranor.pixy.biz.service.session.SessionStorage;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.service.NetworkBroadcastReceiver;
import com.braranor.pixy.common.widgets.dialog.ToastUtil;
import com.braranor.pixy.dao.model.CurrentUser;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import zus.im.tcplogin.proto.MobRequestBase;

public class HelperFunc {
	
	/**
	 * Elapsed-realtime stamp of the last click that isFastClick accepted. Every caller shares it,
	 * so a click accepted in one screen also blocks a click in another within the window.
	 */
	private static long lastClickTime;
	/**
	 * Read once in the static block and used by dpToPx, dpToPxFloat, dpToPxInt and
	 * scaleIntMinDensity, so a later density change is not seen. The 1.0f initial value only holds
	 * until the static block runs.
	 */
	public static float density = 1.0f;
	/**
	 * updateScreenSize fills this in place, so code keeping this reference sees later updates. x
	 * holds the portrait width and y the portrait height.
	 */
	public static Point screenSize = new Point();
	/**
	 * Stays 0 when the platform has no status_bar_height dimension.
	 */
	public static int statusBarHeight;
	public static long baseTimeMillis;
	
	static {
		// Needs both PixyApplication.getAppContext() and ApplicationHelper.getContext() to return
		// a context when the class is first touched. An exception here aborts class
		// initialization, and every later use of HelperFunc then fails.
		density = PixyApplication.getAppContext().getResources().getDisplayMetrics().density;
		updateScreenSize();
		// baseTimeMillis comes from a fixed calendar point in the default time zone. Calendar
		// months passed to set() are zero-based.
		GregorianCalendar calendar = new GregorianCalendar(Locale.ENGLISH);
		calendar.set(2018, 10, 2, 0, 0, 0);
		HelperFunc.baseTimeMillis = calendar.getTimeInMillis();
        // getIdentifier returns 0 when the name is not found, so the resourceId > 0 check leaves
        // statusBarHeight at 0 instead of reading a missing resource.
        int resourceId = ApplicationHelper.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
        {
        	statusBarHeight = ApplicationHelper.getContext().getResources().getDimensionPixelSize(resourceId);
        }
	}
	
    /**
     * Rounds up. With a density of 1.5, dpToPx(10.1f) gives ceil(15.15) = 16, while dipToPx
     * truncates the same product to 15.
     */
    public static final int dpToPx(float dp) {
        return (int) Math.ceil(density * dp);
    }
    /**
     * Returns exactly -1, 0 or 1 by comparison, so it cannot overflow the way subtracting two
     * far-apart longs would.
     */
    public static int compareLongs(final long n1, final long n2) {
        return (n1 < n2) ? -1 : ((n1 == n2) ? 0 : 1);
    }
    
    /**
     * Uses the given context's display metrics rather than the cached density, and the int cast
     * truncates toward zero.
     */
    public static int dipToPx(final Context context, final float dip) {
        return (int)TypedValue.applyDimension(1, dip, context.getResources().getDisplayMetrics());
    }
    
	/**
	 * A zero angle returns src itself. Otherwise src is recycled once the rotated copy exists, so
	 * the caller must switch to the returned bitmap and stop using src. If createBitmap returns
	 * null, null is returned and src stays unrecycled. On an exception, src is returned
	 * unrecycled.
	 */
	public static Bitmap rotateBitmap(final Bitmap src, final int degree) {
		if (degree == 0) {
			return src;
		}
		try {
			Matrix matrix = new Matrix();
            // Positive degrees turn clockwise in screen coordinates. For 90 or 270 the result
            // swaps width and height.
            matrix.postRotate(degree);
            Bitmap bitmap = ImageUtil.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
            if (bitmap != null) {
            	src.recycle();
            }
            return bitmap;
		} catch (Exception e) {
			AZusLog.e("HelperFunc", e);
		}
        return src;
	}
	
	/**
	 * Stretches to exactly w by h with separate x and y factors, so the aspect ratio is not kept.
	 * A 200x100 source scaled to 50x50 uses factors 0.25 and 0.5.
	 */
	private static Bitmap scaleBitmap(Bitmap orginalBitmap, int w, int h){
		float sx = w;
		float sy = h;

		float srcWidth = orginalBitmap.getWidth();
		float srcHeight = orginalBitmap.getHeight();

		Matrix matrix = new Matrix();
		matrix.postScale(sx / srcWidth, sy / srcHeight);
		return Bitmap.createBitmap(orginalBitmap, 0, 0, (int) srcWidth,
				(int) srcHeight, matrix, true);
	}
	
	/**
	 * Decodes the whole file at full resolution before scaling, so memory use follows the source
	 * size, not the target size. Each of these returns null: a null or missing file, a file
	 * BitmapFactory cannot decode, any exception, and OutOfMemoryError.
	 */
	public static final Bitmap decodeScaledBitmap(final File file, final int wScaled, final int hScaled) {
        if (file == null || !file.exists()) {
            return null;
        }
        try {
        	final Bitmap orginalBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        	if (orginalBitmap == null)
        	{
        		return null;
        	}
        	return scaleBitmap(orginalBitmap, wScaled, hScaled);
        } 
        catch (Exception ex) {
        }
        catch (OutOfMemoryError ooex) {
        }
        return null;
    }
    
	public static Toast makeToast(final Context context, final int resId, final
			int duration) {
		return ToastUtil.makeText(context, resId, duration);
	}
	
	public static Toast makeToast(final Context context, final CharSequence text, final int duration) {
		return ToastUtil.makeText(context, text, duration);
	}
	

	/**
	 * The shared pattern has no fraction digits, so DecimalFormat's default half-even rounding
	 * applies. For example, 1234.56 becomes "1,235" and 2.5 becomes "2".
	 */
	public static String formatDouble(final double dbl) {
        return HelperFunc.groupingFormat.format(dbl);
    }
	
	public static String getString(int resID) {
		return PixyApplication.getAppContext().getString(resID);
	}
	
	public static String getString(int resID, final Object... paramVarArgs) {
		return PixyApplication.getAppContext().getString(resID, paramVarArgs);
	}
	
	public static String formatLong(final long longNumber) {
	        return String.format(Locale.ENGLISH, Long.toString(longNumber));
	}
	
	public static String openAppStore(final Context context, final String url2Open) {
		// Empty or null input is returned as is, before any parsing.
		if (TextUtils.isEmpty(url2Open)) {
			return url2Open;
		}
		Uri uri = Uri.parse(url2Open);
		boolean bOpenInMarket = ("market".equals(uri.getScheme()));
		if (!bOpenInMarket)
		{
			if (url2Open.indexOf("play.google.com/store/apps/details") != -1)
			{
				String appid = uri.getQueryParameter("id");
				if (!TextUtils.isEmpty(appid))
				{
					bOpenInMarket = true;
					uri = Uri.parse("market://details?id=" + appid);
				}
			}
		}
		// The two store package names are probed in order. If neither is installed, the web store
		// URL is launched instead.
		if (bOpenInMarket) {
			String marketPackageName = null;
			if (HelperFunc.isPackageInstalled("com.google.market")) {
				marketPackageName = "com.google.market";
			} else if (HelperFunc.isPackageInstalled("com.android.vending")) {
				marketPackageName = "com.android.vending";
			}
			if (TextUtils.isEmpty(marketPackageName)) {
				final String str = "http://play.google.com/store/apps/details?" + uri.getQuery();
				try {
					final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
					intent.putExtra("com.android.browser.application_id", context.getPackageName());
					context.startActivity(intent);
					return null;
				}
				catch (ActivityNotFoundException ex) {
					return str;
				}
			}
			try {
				final Intent localIntent = new Intent("android.intent.action.VIEW");
				// The explicit intent carries url2Open as passed in, and setPackage limits
				// resolution to the chosen store. If no activity matches,
				// ActivityNotFoundException makes the method return the web store URL for the
				// caller to open.
				localIntent.setData(Uri.parse(url2Open));
				localIntent.setPackage(marketPackageName);
				context.startActivity(localIntent);
				return null;
			}
			catch (ActivityNotFoundException ex2) {
				return "http://play.google.com/store/apps/details?" + uri.getQuery();
			}
		}
		return url2Open;
	}
	
	/**
	 * The deprecated year, month and day accessors work in the default time zone, so the result is
	 * local midnight of the same calendar day.
	 */
	public static Date stripTime(final Date d) {
		return new Date(d.getYear(), d.getMonth(), d.getDate());
	}
	
	/**
	 * Removes only the first item whose id matches and returns the same, mutated list. The break
	 * right after list.remove keeps the iterator from advancing over a structurally changed list,
	 * which would throw ConcurrentModificationException.
	 */
	public static List<ContributionItem> removeItemById(
			final List<ContributionItem> list, final long id) {
		Iterator<ContributionItem> iterator = list.iterator();
		while (iterator.hasNext()) {
			final ContributionItem author = iterator.next();
			if (author.id == id) {
				list.remove(author);
				break;
			}
		}
		return list;
	}
	
	/**
	 * Mutates list1 and returns it, removing every element of list1 that equals some element of
	 * list2, duplicates included. For [a, b, b, c] and [b], segment is [b, b] and list1 becomes
	 * [a, c]. list2 is not changed.
	 */
	public static <T> List<T> removeCommonElements(final List<T> list1,
			final List<T> list2) {
		List<T> segment = new ArrayList<T>(list1);
		segment.retainAll(list2);
		list1.removeAll(segment);
		return list1;
	}
	
	/**
	 * Builds a fresh map on each call with the app's versionName and versionCode and the device
	 * model, SDK level and product. The SVN and URLINDEX entries are fixed strings.
	 */
	public static Map<String, String> buildAppInfoMap(final Context context) {
		Map<String, String> appInfoDictionary = new HashMap<String, String>();
		final PackageManager mpackagemanager = context.getPackageManager();
		PackageInfo mpackageinfo = null;
		try {
			mpackageinfo = mpackagemanager.getPackageInfo(
					context.getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		appInfoDictionary.put("versionName", mpackageinfo.versionName);
		appInfoDictionary.put("versionCode", mpackageinfo.versionCode + "");
		appInfoDictionary.put("MODEL", Build.MODEL + "");
		appInfoDictionary.put("SDK_INT", Build.VERSION.SDK_INT + "");
		appInfoDictionary.put("PRODUCT", Build.PRODUCT + "");

		appInfoDictionary.put("SVN", "9517");
		appInfoDictionary.put("URLINDEX", "1");
		return appInfoDictionary;
	}
	
	/**
	 * Does nothing for a null view or when the input method manager reports no active input.
	 * Otherwise it hides the keyboard bound to the view's window token.
	 */
	public static void hideKeyboard(final View v) {
        if (v == null) {
            return;
        }
        final InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService("input_method");
        if (!imm.isActive()) {
            return;
        }
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

	/**
	 * Focuses the field first so the keyboard targets it, then toggles the soft keyboard only when
	 * hardKeyboardHidden equals 2. toggleSoftInput flips the current state, so calling this while
	 * the keyboard is already up hides it.
	 */
	public static void showKeyboard(final EditText editText) {
        if (editText == null) {
            return;
        }
        editText.requestFocus();
        if (PixyApplication.getAppContext().getResources().getConfiguration().hardKeyboardHidden == 2) {
            final InputMethodManager inputManager = (InputMethodManager) PixyApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(0, 0);
        }
    }
	
	
    /**
     * Puts the number first in RTL layouts. In RTL, id 42 renders as 42, then " :", then the
     * pixy_common_id string. Otherwise it renders as that string, then ": ", then 42.
     */
    public static void setIdText(final TextView tv, final long id) 
    {
    	if (tv == null)
    		return;
    	
    	if(HelperFunc.isRtlLayout())
    		tv.setText(String.valueOf(id) + " :" + PixyApplication.getAppContext().getString(R.string.pixy_common_id));
    	else
    		tv.setText(PixyApplication.getAppContext().getString(R.string.pixy_common_id) + ": " + id);
    }
    
    /**
     * In RTL layouts the left and right drawables are swapped, so the one passed as left sits at
     * the text's start side. Top and bottom pass through unchanged.
     */
    public static void setDrawables(final TextView tv, final Drawable left,
            final Drawable top, final Drawable right,
            final Drawable bottom) {
        if (tv == null) {
            return;
        }
		if (HelperFunc.isRtlLayout())
		{
			tv.setCompoundDrawablesWithIntrinsicBounds(right, top, left, bottom);
		}
		else
		{
			tv.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
		}
    }


    /**
     * A delay of exactly 0 uses post on PixyApplication.mainHandler. Any other value, including a
     * negative one, goes to postDelayed as is.
     */
    public static void postToMain(final Runnable runnable, final long delayMillis) {
        if( delayMillis == 0){
        	PixyApplication.mainHandler.post(runnable);
        }else{
        	PixyApplication.mainHandler.postDelayed(runnable, delayMillis);
        }
    }
    
    public static void postToMain(final Runnable runnable) {
    	postToMain(runnable, 0);
    }

    
    /**
     * Returns true when less than 1000 ms have passed since the last accepted click, and then
     * leaves lastClickTime unchanged. The window therefore counts from the last click that got
     * through. Calls at t, t+600 and t+1100 ms give false, true, false.
     */
    public static boolean isFastClick()
    {
    	final long currentRealtime = SystemClock.elapsedRealtime();
        if (currentRealtime - HelperFunc.lastClickTime < 1000L) {
            return true;
        }
        HelperFunc.lastClickTime = SystemClock.elapsedRealtime();
        return false;
    }
    
	
    /**
     * Scans paired devices, not only connected ones, and stops at the first whose class or service
     * matches the tested values. Even on a match it returns true only if AudioManager also reports
     * Bluetooth SCO available off call. A disabled adapter skips the scan and gives false.
     */
    private static boolean isBluetoothHeadsetConnected(final BluetoothAdapter mBluetoothAdapter) {
        if (mBluetoothAdapter == null) {
            return false;
        }
        boolean ret = false;
        if (mBluetoothAdapter.isEnabled()) {
            for (final BluetoothDevice device : mBluetoothAdapter.getBondedDevices()) {
                final BluetoothClass bluetoothClass = device.getBluetoothClass();
                if (bluetoothClass != null) {
                    final int btDeviceClass = bluetoothClass.getDeviceClass();
                    if (bluetoothClass.hasService(262144) || btDeviceClass == 1028 || btDeviceClass == 1056 || btDeviceClass == 1032) {
                        ret = true;
                        break;
                    }
                    continue;
                }
            }
        }
        final AudioManager audioManager = (AudioManager)ApplicationHelper.getContext().getSystemService("audio");
        return ret && audioManager.isBluetoothScoAvailableOffCall();
    }
    
    
	/**
	 * Queries the package with no flags. NameNotFoundException is the only signal of absence and
	 * maps to false.
	 */
	public static final boolean isPackageInstalled(final String packageName) {
		try {
			PixyApplication.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}
	
    /**
     * Two nulls or the same reference are equal, and one null against a non-null string is not.
     * Otherwise String.equals decides.
     */
    public static boolean equalsSafe(final String n1, final String n2) {
        boolean b = false;
        if (n1 == n2) {
            b = true;
        }
        else {
            if (n1 == null) {
                return n2.equals(n1);
            }
            b = n1.equals(n2);
        }
        return b;
    }



	/**
	 * Unrounded float variant of dpToPx, using the cached density.
	 */
	public static final float dpToPxFloat(final float dp) {
        return dp * HelperFunc.density;
    }

    /**
     * The cast applies to n1 before the division, so safeDivide(1, 3) gives about 0.333 in float
     * arithmetic instead of integer 0.
     */
    public static float safeDivide(final long n1, final long n2) {
        float result = 0;
        if (n2 == 0L) {
            result = 0;
        }
        else {
            // A zero divisor returns 0 instead of throwing.
            result = (float) n1 / n2;
        }
        return result;
    }

    /**
     * Truncates instead of rounding up. At density 1.33, dpToPxInt(10) is 13 while dpToPx(10) is
     * 14.
     */
    public static final int dpToPxInt(final int dp) {
        return (int)(dp * HelperFunc.density);
    }

	/**
	 * Orders nulls first: null equals null and sorts before any string. Non-null pairs compare
	 * case-insensitively, so "abc" and "ABC" give 0.
	 */
	public static final int compareStringsIgnoreCase(final String n1, final String n2) {
        if (n1 == n2) {
            return 0;
        }
        int result;
        if (n1 == null) {
            if (n2 != null) {
                result = -1;
            }
            else {
                result = 0;
            }
        }
        else {
            if (n2 == null) {
                return 1;
            }
            result = n1.compareToIgnoreCase(n2);
        }
        return result;
    }

    /**
     * Groups digits by threes with commas regardless of device locale, so 1234567 becomes
     * "1,234,567".
     */
    public static String formatGrouped(final long longNumber) {
        return HelperFunc.groupingFormat.format(longNumber);
    }
	
	/**
	 * Shared by formatDouble and formatGrouped. Static initializers run in source order and this
	 * field comes after the static block, so nothing called from that block may format numbers
	 * through it.
	 */
	private static final DecimalFormat groupingFormat = new DecimalFormat(",###", new DecimalFormatSymbols(Locale.ENGLISH));

	/**
	 * For a connected active network, returns WIFI, WIMAX, a mobile subtype name or a mobile type
	 * label. It returns UNKNOWN when there is no manager, no active network, the network is
	 * unavailable or not connected, the type has no case, or an exception is thrown.
	 */
	public static String getNetworkType(final Context context) {
		String result = "UNKNOWN";
		try {
			final ConnectivityManager cm = (ConnectivityManager)context.getSystemService("connectivity");
			if (cm != null) {
				final NetworkInfo info = cm.getActiveNetworkInfo();
				if (info != null) {
					if (info.isAvailable() && info.getState() == NetworkInfo.State.CONNECTED) {
						switch (info.getType()) {
						case ConnectivityManager.TYPE_WIFI: {
							result = "WIFI";
							break;
						}
						// For each mobile type the subtype name wins, and the type label is only a
						// fallback when networkSubtypeName returns an empty string.
						// NETWORK_TYPE_UNKNOWN maps to the non-empty "UNKNOWN" and so does not
						// fall back. LTE gives "4G_LTE", and an unmapped subtype gives "MOBILE".
						case ConnectivityManager.TYPE_MOBILE: {
							result = networkSubtypeName(info.getSubtype());
							if (TextUtils.isEmpty(result)) {
								result = "MOBILE";
								break;
							}
							break;
						}
						case ConnectivityManager.TYPE_MOBILE_DUN: {
							result = networkSubtypeName(info.getSubtype());
							if (TextUtils.isEmpty(result)) {
								result = "MOBILE_DUN";
								break;
							}
							break;
						}
						case ConnectivityManager.TYPE_MOBILE_MMS: {
							result = networkSubtypeName(info.getSubtype());
							if (TextUtils.isEmpty(result)) {
								result = "MOBILE_MMS";
								break;
							}
							break;
						}
						case ConnectivityManager.TYPE_MOBILE_HIPRI: {
							result = networkSubtypeName(info.getSubtype());
							if (TextUtils.isEmpty(result)) {
								result = "MOBILE_HIPRI";
								break;
							}
							break;
						}
						case ConnectivityManager.TYPE_MOBILE_SUPL: {
							result = networkSubtypeName(info.getSubtype());
							if (TextUtils.isEmpty(result)) {
								result = "MOBILE_SUPL";
								break;
							}
							break;
						}
						case ConnectivityManager.TYPE_WIMAX: {
							result = "WIMAX";
							break;
						}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Stores the portrait-oriented size by swapping width and height in landscape. A 1920x1080
	 * landscape reading stores x = 1080 and y = 1920. An early return or a caught exception leaves
	 * the previous screenSize values in place. The static block calls this once, so later changes
	 * need another call.
	 */
	@SuppressLint({ "NewApi" })
	@SuppressWarnings("deprecation")
	public static void updateScreenSize() {
		try {
			final WindowManager windowManager = (WindowManager) PixyApplication.getAppContext().getSystemService("window");
			if (windowManager == null) {
				return;
			}
			final Display display = windowManager.getDefaultDisplay();
			final boolean isScreenLandscape = PixyApplication.getAppContext().getResources().getConfiguration().orientation == 2;
			Point displaySizeOrginal = new Point();
			if (display == null) {
				return;
			}
			if (Build.VERSION.SDK_INT < 13) {
				displaySizeOrginal.set(display.getWidth(), display.getHeight());
			} else {
				display.getSize(displaySizeOrginal);
			}
			
			AZusLog.e("HelperFunc", "displaySizeOrginal size = " + displaySizeOrginal.x + " " + displaySizeOrginal.y + " isScreenLandscape:" + isScreenLandscape);
			
			if (isScreenLandscape) {
	            screenSize.x = displaySizeOrginal.y;
	            screenSize.y = displaySizeOrginal.x;
	        }
	        else {
	        	screenSize.x = displaySizeOrginal.x;
	        	screenSize.y = displaySizeOrginal.y;
	        }
		} catch (Exception e) {
			AZusLog.e("HelperFunc", e);
		}
	}
	
	/**
	 * Empty or null content is ignored, leaving the clipboard's previous text in place.
	 */
	public static void copyToClipboard(final String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        final ClipboardManager clipboard = (ClipboardManager)PixyApplication.getAppContext().getSystemService("clipboard");
        clipboard.setText(content);
    }
	

	/**
	 * Divides by scaledDensity, the factor spToPx multiplies by, so pxToDp(spToPx(x)) gives back
	 * x. When the font scale is not 1, this differs from dividing by the density that dpToPx uses.
	 */
	public static final float pxToDp(final float px) {
        final float density = PixyApplication.getAppContext().getResources().getDisplayMetrics().scaledDensity;
        return px / density;
    }
	
	
    public static final int scaleIntMinDensity(int value) {
		// A density between 1.0 and 1.5 is widened to 1.5 for this result only; the shared
		// density field is left as it is. For example, with a density of 1.33,
		// scaleIntMinDensity(10) returns 15 and dpToPx(10) still returns 14.
		float density = HelperFunc.density;
		if (density > 1.0f && density < 1.5)
		{
			density = 1.5f;
		}
		return (int) (value * density);
	}

	/**
	 * Rounds half up to whole seconds: 1499 ms gives 1 and 1500 ms gives 2. toSecondsRounded
	 * computes the same value.
	 */
	public static final int millisToSeconds(final long millis) {
        return (int)Math.round(millis / 1000.0);
    }

	/**
	 * Compares dot-separated numeric parts from the left and returns -1, 0 or 1. "1.10" against
	 * "1.9" gives 1 because parts compare as integers. If all shared parts match, the version with
	 * more parts is greater, so "1.2" against "1.2.1" gives -1. A null version, or a non-integer
	 * part reached by the loop, throws inside the try and returns 0.
	 */
	public static int compareVersions(final String version1, final String version2) {
        int result = 0;
        try {
            final String[] major1minor1 = version1.split("\\.");
            final String[] major2minor2 = version2.split("\\.");
            for (int length = Math.min(major1minor1.length, major2minor2.length), i = 0; i < length; ++i) {
                final int ver1 = Integer.parseInt(major1minor1[i]);
                final int ver2 = Integer.parseInt(major2minor2[i]);
                if (ver1 < ver2) {
                    result = -1;
                    break;
                }
                if (ver1 > ver2) {
                    result = 1;
                    break;
                }
                // Part counts are only compared at the last shared index, after every earlier part
                // was equal.
                if (i != length - 1) {
                    continue;
                }
                if (major1minor1.length < major2minor2.length) {
                    result = -1;
                    break;
                }
                if (major1minor1.length > major2minor2.length) {
                    result = 1;
                    break;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
	
	/**
	 * Returns the device-info preferences held by SessionStorage.
	 */
	public static SharedPrefs getConfig() {		
		return SessionStorage.getInstance().getDeviceInfo();
	}
	
	/**
	 * If NetworkBroadcastReceiver reports a network available, this returns false without reading
	 * settings. Otherwise it reads the airplane_mode_on system setting, with 0 as the default when
	 * it is missing.
	 */
	public static boolean isAirplaneModeOn(final Context context) {
		if (NetworkBroadcastReceiver.isNetworkAvailable()) {
			return false;
		}
		return Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0) == 1;
	}

    /**
     * scaledDensity includes the user's font scale and is read fresh on each call.
     */
    public static final float spToPx(final float sp) {
        final DisplayMetrics metrics = PixyApplication.getAppContext().getResources().getDisplayMetrics();
        return sp * metrics.scaledDensity;
    }
    
	public static final int toSecondsRounded(final long millis) {
        return (int)Math.round(millis / 1000.0);
    }
	
    /**
     * Maps TelephonyManager subtype codes to generation-prefixed labels. Codes without a case give
     * the empty string, which getNetworkType takes as the cue to use its own type label.
     */
    public static String networkSubtypeName(final int networkType) {
        String result = "";
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN: {
                result = "UNKNOWN";
                return result;
            }
            case TelephonyManager.NETWORK_TYPE_GPRS: {
                result = "2G_GPRS";
                return result;
            }
            case TelephonyManager.NETWORK_TYPE_EDGE: {
                result = "2G_EDGE";
                return result;
            }
            case TelephonyManager.NETWORK_TYPE_UMTS: {
                result = "3G_UMTS";
                return result;
            }
            case TelephonyManager.NETWORK_TYPE_CDMA: {
                result = "2G_CDMA";
                return result;
            }
            case TelephonyManager.NETWORK_TYPE_EVDO_0: {
                result = "3G_EVDO_0";
                return result;
            }
            case TelephonyManager.NETWORK_TYPE_EVDO_A: {
                result = "3G_EVDO_A";
                return result;
            }
            case TelephonyManager.NETWORK_TYPE_1xRTT: {
                result = "2G_1xRTT";
                return result;
            }
            case TelephonyManager.NETWORK_TYPE_HSDPA: {
                result = "3G_HSDPA";
                return result;
            }
            case TelephonyManager.NETWORK_TYPE_HSUPA: {
                result = "3G_HSUPA";
                return result;
            }
            case TelephonyManager.NETWORK_TYPE_HSPA: {
                result = "3G_HSPA";
                return result;
            }
            case TelephonyManager.NETWORK_TYPE_IDEN: {
                result = "2G_IDEN";
                return result;
            }
            case TelephonyManager.NETWORK_TYPE_EVDO_B: {
                result = "3G_EVDO_B";
                return result;
            }
            case TelephonyManager.NETWORK_TYPE_LTE: {
                result = "4G_LTE";
                return result;
            }
            case TelephonyManager.NETWORK_TYPE_EHRPD: {
                result = "3G_EHRPD";
                return result;
            }
            case 15: {
                result = "3G_HSPAP";
                return result;
            }
            default: {
                return result;
            }
        }
    }

    /**
     * CLEAR_TASK combined with NEW_TASK clears the target task and starts MaintabActivity as its
     * new root. NEW_TASK also lets a non-activity context start it.
     */
    public static void backToMainTab(final Context context) {
        final Intent intent = new Intent(context, MaintabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    
    /**
     * Checks only that the active network is connected. Unlike getNetworkType, it does not also
     * require isAvailable.
     */
    public static final boolean isNetworkConnected() {
        final ConnectivityManager manager = (ConnectivityManager) PixyApplication.getAppContext().getSystemService("connectivity");
        final NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
    
    /**
     * The result has the form: http agent, " Baba/", version code, language tag in parentheses,
     * then bracketed ver, devkey and devtype:Android fields separated by semicolons.
     */
    public static final String buildUserAgent() {
        return getHttpAgent() + " Baba/" + getAppVersionCode() + "(" + getLanguageTag() + ")[ver:" + ApplicationHelper.getStrLocalversion() + "];[devkey:" + DeviceIdentifier.getDeviceId() + "];[devtype:Android]";
    }
    
	/**
	 * Uses 1024-based units with one decimal. 1023 gives "1023 B", 1536 gives "1.5 KB" and 1048576
	 * gives "1.0 MB". String.format takes the default locale here, so the decimal separator can be
	 * a comma.
	 */
	public static String formatFileSize(long fileSize) {
		if (fileSize < 1024) {
			return String.format("%d B", fileSize);
		}
		if (fileSize < 1048576) {
			return String.format("%.1f KB", fileSize / 1024f);
		}
		if (fileSize < 1073741824) {
			return String.format("%.1f MB", fileSize / 1024f / 1024f);
		}
		return String.format("%.1f GB", fileSize / 1024f / 1024f / 1024f);
	}
	
	/**
	 * Prefers the http.agent system property. When it is unset, the result is "Java" followed
	 * directly by java.version, with no separator.
	 */
	public static final String getHttpAgent() {
        final String override = System.getProperty("http.agent");
        if (override != null) {
            return override;
        }
        return "Java" + System.getProperty("java.version");
    }
	
	/**
	 * Takes the language from LanguageHelper, or "en" when empty, lowercases it, then appends "-"
	 * and the lowercased default-locale country. Locale.getCountry returns an empty string when
	 * there is no country, so such a locale gives "en-". A language of "EN" with a US locale gives
	 * "en-us".
	 */
	public static final String getLanguageTag() {
        final StringBuilder sb = new StringBuilder();
        String languageCode = LanguageHelper.getInstance().getLanguageCode();
        if (TextUtils.isEmpty(languageCode)) {
            languageCode = "en";
        }
        sb.append(languageCode.toLowerCase());
        final Locale deviceLocale = Locale.getDefault();
        if (deviceLocale != null) {
            final String deviceLocaleCountry = deviceLocale.getCountry();
            if (deviceLocaleCountry != null) {
                sb.append("-");
                sb.append(deviceLocaleCountry.toLowerCase());
            }
        }
        return sb.toString();
    }
	
	/**
	 * Returns 0 when the app's own package info cannot be found.
	 */
	public static final int getAppVersionCode() {
        int result = 0;
        try {
            final PackageInfo colorDrawable = PixyApplication.getAppContext().getPackageManager().getPackageInfo(PixyApplication.getAppContext().getPackageName(), 0);
            result = colorDrawable.versionCode;
        }
        catch (PackageManager.NameNotFoundException e) {
            AZusLog.e("HelperFunc", (Throwable)e);
        }
        return result;
    }
	
	/**
	 * Counts entries under /sys/devices/system/cpu whose whole name is "cpu" plus one digit, so
	 * cpu0 to cpu7 give 8 while cpufreq and cpu10 are skipped. If the directory cannot be listed,
	 * listFiles returns null, the length access throws, and the catch returns 1.
	 */
	public static int getCpuCount() {
        try {
			final FileFilter filter = new FileFilter() {
				@Override
				public boolean accept(final File file) {
					return Pattern.matches("cpu[0-9]", file.getName());
				}
			};
            return new File("/sys/devices/system/cpu/").listFiles(filter).length;
        }
        catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }
	
	/**
	 * Catches Throwable, errors included, so a missing service, a refused call or any other
	 * failure returns null.
	 */
	public static String getSubscriberId() {
        String deviceId = null;
        try {
            final TelephonyManager telephonyManager = (TelephonyManager)PixyApplication.getAppContext().getSystemService("phone");
            deviceId = telephonyManager.getSubscriberId();
        }
        catch (Throwable t) {}
        return deviceId;
    }
	
	/**
	 * Each call builds a new request base from the current language code and the live network type
	 * from getNetworkType.
	 */
	public static MobRequestBase buildRequestBase() {
		final MobRequestBase.Builder builder = new MobRequestBase.Builder();
		builder.languagecode(LanguageHelper.getInstance().getLanguageCode());
		builder.nettype(getNetworkType(PixyApplication.getAppContext()));
		return builder.build();
	}
	
	public static boolean isSilentMode() {
        final AudioManager am = (AudioManager)PixyApplication.getAppContext().getSystemService("audio");
        return am.getRingerMode() == 0;
    }
	
	/**
	 * True only when getNetworkType sees a connected, available Wi-Fi active network.
	 */
	public static boolean isWifiConnected() {
		final String type = getNetworkType(PixyApplication.getAppContext());
		return type.equals("WIFI");
	}
	
	/**
	 * -1 means no current user is set.
	 */
	public static long getCurrentUserId() {
		final CurrentUser currentUser = UserSession.getCurrentUser();
		if (currentUser == null) {
			return -1L;
		}
		return currentUser.getUserId();
	}
	
	public static String getPhoneTypeName() {
		String name = "NONE";
		final TelephonyManager tm = (TelephonyManager)ApplicationHelper.getContext().getSystemService(
				Context.TELEPHONY_SERVICE);
		switch (tm.getPhoneType()) {
		case TelephonyManager.PHONE_TYPE_NONE:
			name = "NONE";
			break;
		case TelephonyManager.PHONE_TYPE_GSM:
			name = "GSM";
			break;
		case TelephonyManager.PHONE_TYPE_CDMA:
			name = "CDMA";
			break;
		case TelephonyManager.PHONE_TYPE_SIP:
			name = "SIP";
			break;
		default:
			name = "NONE";
			break;
		}
		return name;
	}
	
	/**
	 * False when there is no active network or it is not connected. Otherwise the network's own
	 * roaming flag decides.
	 */
	public static boolean isRoaming() {
		final ConnectivityManager connectivity = (ConnectivityManager)ApplicationHelper.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null) {
			if (info.isConnected()) {
				return info.isRoaming();
			}				
		}
		return false;
	}
	
	/**
	 * 判断布局方向rtl
	 */
	public static boolean isRtlLayout() {
		return 1 == PixyApplication.getAppContext().getResources().getConfiguration().getLayoutDirection();
	}
	
	/**
	 * 函数说明：反射获取系统ui状态栏高度
	 */
    public static int getStatusBarHeightValue(){
        int statusHeight = -1;
        try{
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = ApplicationHelper.getContext().getResources().getDimensionPixelSize(height);
             
        }catch(Exception e){
            e.printStackTrace();
        }
        return statusHeight;
    }
    
	/**
	 * ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired. The lock is released
	 * immediately afterwards, so it is never held past this call.
	 */
	public static void wakeScreen() {
		final Context context = ApplicationHelper.getContext();
		final KeyguardManager mKeyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
		final android.os.PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		int flags = android.os.PowerManager.ACQUIRE_CAUSES_WAKEUP | android.os.PowerManager.SCREEN_DIM_WAKE_LOCK;
		final PowerManager.WakeLock wk = pm.newWakeLock(flags, "bright");
		wk.acquire();
		wk.release();
	}

	/**
	 * Passes the default adapter, which is null on devices without Bluetooth. The private overload
	 * returns false in that case.
	 */
	public static boolean isBluetoothHeadsetConnected() {
		return isBluetoothHeadsetConnected(BluetoothAdapter.getDefaultAdapter());
	}

	/**
	 * From SDK 14 on, only the A2DP profile's connection state is compared with 2. Older versions
	 * fall back to the paired-headset scan.
	 */
	@SuppressLint({ "NewApi" })
	public static boolean isBluetoothConnected() {
		final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 14) {
            final int a2dp = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
            return 2 == a2dp;
        }
        return isBluetoothHeadsetConnected(mBluetoothAdapter);
    }
	
	/**
	 * Reads the time_12_24 system setting. Only the exact string "24" counts, so an unset setting
	 * gives false.
	 */
	public static boolean is24HourFormat() {
        final String strTimeFormat = Settings.System.getString(ApplicationHelper.getContext().getContentResolver(), "time_12_24");
        return "24".equals(strTimeFormat);
    }
	
	public static boolean isCallEnabled() {
		// Calls are taken while on duty, the default. Off duty, they are taken again only if a stop
		// time was stored and the login came after it.
		final boolean isActive = SessionStorage.getInstance().getPreferences().getBoolean("key_duty_state", true);
		if (!isActive) {
			// The stored stop time is compared against SessionManager.getServerTime(), not the
			// device clock. A server time equal to the stop time still returns false.
			final long serverTime = SessionManager.getInstance().getServerTime();
			final long unactivestoptime = SessionStorage.getInstance().getPreferences().getLong("key_unactive_stop_time", -1L);
			if (unactivestoptime != -1L && serverTime > unactivestoptime) {
				return true;
			}
		}
		else {
			return true;
		}
		return false;
	}
		
	/**
	 * Catches Error as well as Exception, so errors raised by the check, such as class loading
	 * errors, return false instead of propagating.
	 */
	public static boolean isPlayServicesAvailable() {
		try {
			int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(PixyApplication.getAppContext());
			if (status == ConnectionResult.SUCCESS) {
				return true;
			}
		} catch (Error | Exception e) {
		}
		return false;
	}
}
