/*
 * Collects a snapshot of app, account, device, carrier, storage and network details in its
 * constructor. toString renders it as a block of labelled lines separated by CRLF. Values are
 * captured as strings at construction, so an instance reflects the moment it was built. With no
 * signed-in user the constructor returns at once, every field stays null, and toString prints
 * "null" for each value.
 */
package com.braranor.pixy.application.setting.support;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.session.SessionManager;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.LanguageHelper;
import com.braranor.pixy.dao.model.CurrentUser;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SupportInfo {
	private String userId;
	private String version;
	private String description;
	private String countryIso;
	private String language;
	private String manufacturer;
	private String model;
	private String osVersion;
	private String socketConn;
	private String carrier;
	private String simMccMnc;
	private String freeSpaceBuiltIn;
	private String freeSpaceRemovable;
	private String target;
	private String product;
	private String device;
	private String build;
	private String kernel;
	private String networkInterface;
	private String phoneType;
	private String networkType;
	private String dataRoaming;
	private String telRoaming;
	private String isoTime;

	public SupportInfo() {
		CurrentUser user = UserSession.getCurrentUser();
		if(user == null)
			return;

		// Converted to a string by concatenation so that it prints like the other fields.
		userId = "" + user.getUserId();
		version = PixyApplication.getVersionName();
		description = "9517";
		countryIso = user.getRegion();
		language = LanguageHelper.getInstance().getLanguageCode();

		manufacturer = android.os.Build.MANUFACTURER;
		model = android.os.Build.MODEL;
		osVersion = android.os.Build.VERSION.RELEASE;
		// Records only whether the connection service reports a live connection, as "on" or "off".
		socketConn = ServiceManager.getInstance().getConnectionService().isConnected() ? "on" : "off";

		TelephonyManager tm = (TelephonyManager) PixyApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM's country is preferred, and the network's country is used when the SIM value is
		// empty; the carrier name below follows the same fallback.
		countryIso = tm.getSimCountryIso();
		if (TextUtils.isEmpty(countryIso)) {
			countryIso = tm.getNetworkCountryIso();
		}
		carrier = tm.getSimOperatorName();
		if (TextUtils.isEmpty(carrier)) {
			carrier = tm.getNetworkOperatorName();
		}
		simMccMnc = tm.getSimOperator();

		// false selects the data partition and true selects external storage; each comes back as
		// raw bytes plus a rounded size.
		freeSpaceBuiltIn = StorageInfo.formatFreeSpace(false);
		freeSpaceRemovable = StorageInfo.formatFreeSpace(true);

		target = "release";
		product = android.os.Build.PRODUCT;
		device = android.os.Build.DEVICE;
		build = android.os.Build.DISPLAY;
		// The kernel value is the JVM's os.version system property.
		kernel = System.getProperty("os.version");

		networkInterface = HelperFunc.getNetworkType(PixyApplication.getAppContext());
		phoneType = HelperFunc.getPhoneTypeName();
		networkType = HelperFunc.networkSubtypeName(tm.getNetworkType());
		dataRoaming = String.valueOf(HelperFunc.isRoaming());
		telRoaming = String.valueOf(tm.isNetworkRoaming());
		// The time is built from the session's server time, not the device clock. It is formatted
		// with milliseconds and a numeric zone offset in the default time zone.
		isoTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date(SessionManager.getInstance().getServerTime()));
	}

	@Override
	public String toString() {
		// Each value follows its own label on a separate line. The user ID appears under the
		// Debug_info label, and LC shows whichever country code was stored last.
		return " \r\n" +
				" --Support Info-- " +
				" \r\n Debug_info:" + userId +
				" \r\n Version:" + version +
				" \r\n Description:" + description +
				" \r\n LC:" + countryIso +
				" \r\n LG:" + language +
				" \r\n Carrier:" + carrier +
				" \r\n Manufacturer:" + manufacturer +
				" \r\n Model:" + model +
				" \r\n OS:" + osVersion +
				" \r\n Socket_Conn:" + socketConn +
				" \r\n SIM_MCC_MNC:" + simMccMnc +
				" \r\n Free_Space_Built_In:" + freeSpaceBuiltIn +
				" \r\n Free_Space_Removable:" + freeSpaceRemovable +
				" \r\n Target:" + target +
				" \r\n Product:" + product +
				" \r\n Device:" + device +
				" \r\n Build:" + build +
				" \r\n Kernel:" + kernel +
				" \r\n Interface:" + networkInterface +
				" \r\n Device_ISO8601:" + isoTime +
				" \r\n Phone_Type:" + phoneType +
				" \r\n Network_Type:" + networkType +
				" \r\n Data_roaming:" + dataRoaming +
				" \r\n Tel_roaming:" + telRoaming;
	}
	
}
