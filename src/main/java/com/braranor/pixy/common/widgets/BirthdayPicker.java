/*
 * Shows a bottom dialog with month, day and year wheels for picking a birth date between 90 and 12
 * years before today. initViews works out the year range and the edge month and day from the
 * device clock, builds the wheels and attaches listeners. Any value change rebuilds the day wheel
 * for the chosen month's length, and the end of any scroll pulls a date on the first or last year
 * back inside the limits. The Done button passes the 1-based year, month and day to the
 * OnDateSetListener and closes the dialog; show and dismiss act only once the dialog exists.
 */
package com.braranor.pixy.common.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.Time;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.common.widgets.dialog.BottomDialog;
import com.braranor.pixy.common.widgets.wheel.OnScrollStateListener;
import com.braranor.pixy.common.widgets.wheel.OnValueChangeListener;
import com.braranor.pixy.common.widgets.wheel.WheelView;
import com.braranor.pixy.common.widgets.wheel.adapter.ListWheelAdapter;
import com.braranor.pixy.common.widgets.wheel.adapter.RangeWheelAdapter;

import java.util.Calendar;

public class BirthdayPicker {
	private WheelView monthWheel;
	private WheelView dayWheel;
	private WheelView yearWheel;
	private View pickerView;
	private ImageButtonWithText doneButton;

	/**
	 * initViews overwrites all six limits. These defaults equal what it computes for a clock year
	 * of 2016 or earlier: 2016 - 12 = 2004 and 2004 - 78 = 1926.
	 */
	private int minYear = 1926;
	private int maxYear = 2004;
	private int minMonth = 1;
	private int maxMonth = 12;
	private int minDay = 1;
	private int maxDay = 31;
	private BaseActivity context;
	private BottomDialog dialog;

	/**
	 * The birth fields must be set before initViews, because setupWheels reads them to preselect
	 * the wheels; month and day are 1-based.
	 */
	public BirthdayPicker(BaseActivity context, int year, int month, int day) {

		this.context = context;
		this.birthDay = day;
		this.birthMonth = month;
		this.birthYear = year;
		initViews();
	}

	// Calculates the number of days in the current month
	private void updateDays(WheelView year, WheelView month, WheelView day) {

		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + year.getCurrentItem());
		cal.set(Calendar.MONTH, month.getCurrentItem());

		// Month length comes from the selected year and 1-based month. The day wheel is then
		// rebuilt with 1..numDays and its selection capped, so day 31 chosen before switching to a
		// 28-day February becomes 28.
		int numDays = DateUtil2.getDaysInMonth(minYear + year.getCurrentItem(), 1 + month.getCurrentItem());

		NumericAdapter adapter = new NumericAdapter(context, 1, numDays, cal.get(Calendar.DAY_OF_MONTH) - 1);
		day.setViewAdapter(adapter);

		int curDay = Math.min(numDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);
	}
	
	/**
	 * On the first allowed year, a month before minMonth snaps to minMonth, and within that month
	 * a day before minDay snaps to minDay. The last allowed year mirrors this with maxMonth and
	 * maxDay, and other years are left alone.
	 */
	private void clampSelection() {
		int year = minYear + yearWheel.getCurrentItem();
		int month;
		int day;
		if (year == minYear) {
			month = 1 + monthWheel.getCurrentItem();
			day = 1 + dayWheel.getCurrentItem();
			if (month < minMonth) {
				monthWheel.setCurrentItem(minMonth - 1, true);
			}else if (month == minMonth) {
				if (day < minDay) {
					dayWheel.setCurrentItem(minDay - 1, true);
				}
			}
		}else if(year == maxYear){
			month = 1 + monthWheel.getCurrentItem();
			day = 1 + dayWheel.getCurrentItem();
			if (month > maxMonth) {
				monthWheel.setCurrentItem(maxMonth - 1, true);
			}else if (month == maxMonth) {
				if (day > maxDay) {
					dayWheel.setCurrentItem(maxDay - 1, true);
				}
			}
		}
	}

	/**
	 * Day of month, 1-based; zero or a negative value preselects day 1.
	 */
	int birthDay;
	// 出生月份(从1开始)
	int birthMonth;
	// 出生年份
	int birthYear;

	private void setupWheels() {
		OnValueChangeListener listener = new OnValueChangeListener() {
			@Override
			public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(yearWheel, monthWheel, dayWheel);
			}
		};

		// Wheel items are 0-based, so a stored month of 3 selects index 2; a month of 0 or less
		// falls back to January.
		int currMonth =  birthMonth> 0 ?  birthMonth: 1;
		currMonth = currMonth - 1;

		String monthList[] = { "January", "February", "March", "April", "May", "June", "July", "August", "September",
				"October", "November", "December" };
		MonthAdapter monthAdapter = new MonthAdapter(context, monthList, currMonth);
		monthWheel.setViewAdapter(monthAdapter);
		monthWheel.setCurrentItem(currMonth);
		monthWheel.addChangeListener(listener);

		int birthYearDefault = 1992;
		// A birth year outside the computed range falls back to 1992, then becomes an index
		// counted from minYear.
		int currYear = this.birthYear >= minYear && this.birthYear <= maxYear ? this.birthYear : birthYearDefault;
		NumericAdapter yearAdapter = new NumericAdapter(context, minYear, maxYear, 0);
		yearWheel.setViewAdapter(yearAdapter);
		currYear = currYear - minYear;
		yearWheel.setCurrentItem(currYear);
		yearWheel.addChangeListener(listener);

		// The day wheel is rebuilt for the chosen year and month before the stored day is
		// selected, so the index refers to the right number of items.
		updateDays(yearWheel, monthWheel, dayWheel);
		int currDay = birthDay > 0 ? birthDay : 1;
		currDay = currDay - 1;
		dayWheel.setCurrentItem(currDay);
	}

	public void initViews() {

		Time t = new Time();
		t.setToNow();
		int year = t.year;
		if (year < 2016) {
			year = 2016;
		}
		// A clock year Y gives maxYear = Y - 12 and minYear = Y - 90, and any clock year below
		// 2016 is treated as 2016. Time.month is 0-based, hence the + 1, and the same month and
		// day bound both edge years.
		maxYear = year - 12;
		minYear = maxYear - 78;
		minMonth = 1 + t.month;
		minDay = t.monthDay;
		maxMonth = minMonth;
		maxDay = minDay;

		pickerView = context.getLayoutInflater().inflate(R.layout.picker_birthday_widget, null);
		doneButton = (ImageButtonWithText)pickerView.findViewById(R.id.title_right);
        doneButton.setOnlyText(R.string.pixy_signup_gender_done);
		doneButton.setTextColor(doneButton.getContext().getResources().getColor(R.color.dialog_btn_textselect));
		monthWheel = (WheelView) pickerView.findViewById(R.id.month);
		yearWheel = (WheelView) pickerView.findViewById(R.id.year);
		dayWheel = (WheelView) pickerView.findViewById(R.id.day);

		setupWheels();

		doneButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onConfirm();
				dismiss();
			}
		});

		// Clamping runs at the end of a scroll on each of the three wheels, because moving any one
		// of them can carry the date past an edge.
		yearWheel.addScrollListener(new OnScrollStateListener() {
			@Override
			public void onScrollStart(WheelView wheel) {

			}

			@Override
			public void onScrollEnd(WheelView wheel) {
				clampSelection();
			}
		});
		monthWheel.addScrollListener(new OnScrollStateListener() {

			@Override
			public void onScrollStart(WheelView wheel) {

			}

			@Override
			public void onScrollEnd(WheelView wheel) {
				clampSelection();
			}
		});
		dayWheel.addScrollListener(new OnScrollStateListener() {

			@Override
			public void onScrollStart(WheelView wheel) {

			}

			@Override
			public void onScrollEnd(WheelView wheel) {
				clampSelection();
			}
		});

		dialog = new BottomDialog(context, pickerView, Gravity.BOTTOM);
		dialog.setCancelable(true);
		dialog.setDimBehind(true);
	}

	public void setCallback(OnDateSetListener callback) {
		this.callback = callback;
	}

	OnDateSetListener callback;

	/**
	 * The callback used to indicate the user is done filling in the date.
	 */
	public interface OnDateSetListener {
		/**
		 * @param year
		 *            The year that was set.
		 * @param monthOfYear
		 *            The month that was set (1-12).
		 * @param dayOfMonth
		 *            The day of the month that was set.
		 */
		void onDateSet(int year, int monthOfYear, int dayOfMonth);
	}

	/**
	 * Turns wheel indices back into a 1-based year, month and day; nothing is reported when no
	 * callback is set.
	 */
	protected void onConfirm() {
		
		int year = minYear + yearWheel.getCurrentItem();
		if(year < minYear || year > maxYear){
			return;
		}
		
		int monthOfYear = 1 + monthWheel.getCurrentItem();
		int dayOfMonth = 1 + dayWheel.getCurrentItem();

		if (callback != null) {
			callback.onDateSet(year, monthOfYear, dayOfMonth);
		}
	}

	private class NumericAdapter extends RangeWheelAdapter {
		
		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			return super.getView(index, convertView, parent);
		}
		
		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		public NumericAdapter(Context context, int minValue, int maxValue, int current) {
			super(context, minValue, maxValue);
			setTextSize(20);
		}
	}

	public void show() {
		if (dialog != null) {
			dialog.show();
		}
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private class MonthAdapter extends ListWheelAdapter<String> {

		public MonthAdapter(Context context, String[] items, int current) {
			super(context, items);
			setTextSize(20);
		}
		
		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			return super.getView(index, convertView, parent);
		}
		
		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

	}
}
