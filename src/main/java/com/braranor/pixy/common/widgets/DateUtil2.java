/*
 * Computes Gregorian month lengths and leap years.
 */
package com.braranor.pixy.common.widgets;

public class DateUtil2 {
	private static int daysInMonth;

	static public int getDaysInMonth(int year, int month) {
		boolean isLeapYear = isLeapYear(year);
		// Months are 1-based; a value outside 1 to 12 matches no case and returns the last result
		// left in the static field.
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			daysInMonth = 31;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			daysInMonth = 30;
			break;
		case 2:
			if (isLeapYear)
				daysInMonth = 29;
			else
				daysInMonth = 28;
			break;
		}

		return daysInMonth;
	}

	static public boolean isLeapYear(int year) {
		// For example, 1900 is not a leap year but 2000 is.
		if (year % 100 == 0) {
			if (year % 400 == 0)
				return true;
		} else {
			if (year % 4 == 0)
				return true;
		}

		return false;
	}
}
