/*
 * Looks up countries in the flat CountryCodes.countryInfo table and guesses the device's country.
 * The table is read in records of four strings, at offsets 0 to 3. Each lookup scans it from the
 * start, matches one offset case-insensitively and returns another, so the first matching record
 * wins. Device guessing tries the SIM country ISO, then the network ISO, then the default locale.
 * matchPhoneCountry maps a dialing code to a country, with extra area-code rules for code "1".
 */
package com.braranor.pixy.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;

import java.util.Locale;

public class CountryUtil {

	private static CountryUtil instance = null;

	public static CountryUtil getInstance() {
		if (instance == null) {
			synchronized (CountryUtil.class) {
				if (instance == null) {
					instance = new CountryUtil();
				}
			}

		}
		return instance;
	}

	private CountryUtil() {
	}


	/**
	 * Returns null rather than an empty string when there is no SIM card or the SIM reports no
	 * ISO.
	 */
	public static String getSimCountry(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String simCountryIso = "";
        if (hasSimCard(context))
            simCountryIso = tm.getSimCountryIso();
		if (TextUtils.isEmpty(simCountryIso)) {
			return null;
		}

		return simCountryIso;
	}

    /**
     * With fullName false this returns the guessed code itself. Otherwise the code is matched at
     * offset 2 and offset 0 of that record is returned; a null code matches nothing, because
     * equalsIgnoreCase(null) is false, so the result is null.
     */
    public static String guessCountryName(Context context, boolean fullName){
        String countryCode = guessCountryCode(context);
        if (! fullName)
            return countryCode;

        String countryName = getInstance().findCountryAlias(countryCode);
        AZusLog.d("CountryUtil", "guessCountry full name = " + countryName);
        return countryName;
    }

	/**
	 * Each source is used only if the one before gave an empty value. Example: with no SIM and an
	 * empty network ISO, the locale's country, such as "US" for Locale.US, is returned. If all
	 * three are empty, the method returns null.
	 */
	private static String guessCountryCode(Context context) {
		String countryCode = "";
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (hasSimCard(context))
		    countryCode = tm.getSimCountryIso();
        AZusLog.d("CountryUtil", "guessCountry getSim = " + countryCode);
		if (TextUtils.isEmpty(countryCode)) {
            countryCode = tm.getNetworkCountryIso();
            AZusLog.d("CountryUtil", "guessCountry getNetworkCountryIso = " + countryCode);
		}

        if (TextUtils.isEmpty(countryCode)) {
            countryCode = Locale.getDefault().getCountry();
            AZusLog.d("CountryUtil", "guessCountry locale country = " + countryCode);
        }

		if (!TextUtils.isEmpty(countryCode)) {
            AZusLog.d("CountryUtil", "guessCountry  country = " + countryCode);
            return countryCode;
		}
		return null;
	}

	/**
	 * Any exception from the telephony service is logged and treated as no SIM.
	 */
	public static boolean hasSimCard(Context context) {
		try {
			TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return telMgr.hasIccCard();
		} catch (Exception e) {
			AZusLog.d("CountryUtil", e);
		}

		return false;
	}

	/**
	 * byCode chooses the offset that is matched: 2 when true, 3 when false. Offset 1 of the
	 * matching record is returned, or null when nothing matches.
	 */
	public static String findCountryName(String value, boolean byCode) {
		if (value == null) {
			return null;
		}
		int count = CountryCodes.countryInfo.length;
		for (int i = 0; i < count; i += 4) {
			String key = byCode ? CountryCodes.countryInfo[i + 2] : CountryCodes.countryInfo[i + 3];
			if (key.equalsIgnoreCase(value)) {
				return CountryCodes.countryInfo[i + 1];
			}
		}
		return null;
	}

	public String getCountryName(String code) {
		if (code == null) {
			return null;
		}
		int count = CountryCodes.countryInfo.length;
		for (int i = 0; i < count; i += 4) {
			String key = CountryCodes.countryInfo[i];
			if (key.equalsIgnoreCase(code)) {
				return CountryCodes.countryInfo[i + 1];
			}
		}
		return null;
	}

	/**
	 * Takes the name form from matchPhoneCountry, matches it at offset 3 and returns offset 0. For
	 * number "1", fixed names such as "Canada" must also appear at offset 3 to give a result.
	 */
	public String resolveCountryCode(String number, String phoneNumber) {
		String strCountry = matchPhoneCountry(number, phoneNumber, false);
		if (strCountry == null) {
			return null;
		} else {
			return findCountryCodeByName(strCountry);
		}
	}

	public String matchPhoneCountry(String number, String phoneNumber, boolean isCountryIso) {
		if (TextUtils.isEmpty(number)) {
			return null;
		}
		// For code "1" the country is decided from the phone number's area code. Canada, then the
		// Dominican Republic, then Puerto Rico are tried in that order; anything else, including
		// an empty phone number, falls back to the United States.
		if ("1".equals(number)) {
			if (!TextUtils.isEmpty(phoneNumber)) {
				char digits[] = new char[] {
                        '-', '(', ')', '.', '#', '@', '+', ' '
				};
				for (int i = 0; i < digits.length; i++) {
					phoneNumber = phoneNumber.replace(digits[i], '_');
				}

				// Separators are turned into "_" and then removed. For example, "+1 (204) 555"
				// becomes "1204555".
				phoneNumber = phoneNumber.replaceAll("_", "");
				// One leading "1" and then up to two leading zeros are dropped, so the number
				// starts at the area code; for example "1204555" becomes "204555" before the
				// prefix checks.
				if (phoneNumber.startsWith("1")) {
					phoneNumber = phoneNumber.substring(1);
				}
				if (phoneNumber.startsWith("0")) {
					phoneNumber = phoneNumber.substring(1);
					if (phoneNumber.startsWith("0")) {
						phoneNumber = phoneNumber.substring(1);
					}
				}
				for (int i = 0; i < CountryCodes.canadaAreaCodes.length; i++) {
					if (phoneNumber.startsWith(CountryCodes.canadaAreaCodes[i])) {
						return isCountryIso ? "CA" : "Canada";
					}
				}

				for (int i = 0; i < CountryCodes.dominicanRepublicAreaCodes.length; i++) {
					if (phoneNumber.startsWith(CountryCodes.dominicanRepublicAreaCodes[i])) {
						return isCountryIso ? "DO" : "Dominican Republic";
					}
				}

				for (int i = 0; i < CountryCodes.puertoRicoAreaCodes.length; i++) {
					if (phoneNumber.startsWith(CountryCodes.puertoRicoAreaCodes[i])) {
						return isCountryIso ? "PR" : "Puerto Rico";
					}
				}

			}
			return isCountryIso ? "US" : "United States";
		}
		int index = -1;
		// Other codes are matched at offset 1; isCountryIso picks offset 2 or offset 3 of that
		// record for the result.
		for (int i = 0, count = CountryCodes.countryInfo.length; i < count; i += 4) {
			String key = CountryCodes.countryInfo[i + 1];
			if (key.equalsIgnoreCase(number)) {
				if (isCountryIso)
					index = i + 2;
				else
					index = i + 3;
				return CountryCodes.countryInfo[index];
			}
		}
		return null;
	}

	private String findCountryCodeByName(String name) {
		for (int i = 0, count = CountryCodes.countryInfo.length; i < count; i += 4) {
			String temp = CountryCodes.countryInfo[i + 3];
			if (temp.equalsIgnoreCase(name)) {
				return CountryCodes.countryInfo[i];
			}
		}
		return null;
	}

	public String findCountryAlias(String code) {
		for (int i = 0, count = CountryCodes.countryInfo.length; i < count; i += 4) {
			String key = CountryCodes.countryInfo[i + 2];
			if (key.equalsIgnoreCase(code)) {
				return CountryCodes.countryInfo[i];
			}
		}
		return null;
	}

	/**
	 * getFirstCountry and getSecondCountry return offsets 0 and 1 of the table's first record, not
	 * two different records.
	 */
	public String getFirstCountry() {
		return CountryCodes.countryInfo[0];
	}

	public String getSecondCountry() {
		return CountryCodes.countryInfo[1];
	}
}
