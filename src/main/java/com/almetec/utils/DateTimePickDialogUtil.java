/*
 * Builds a dialog holding a date picker over a 24-hour time picker. Both start from the time
 * parsed in the constructor, or from now. On OK, dateTimePicKDialog writes the chosen time into
 * the given EditText as "yyyy-MM-dd HH:mm". The calendar belongs to the instance, so a later
 * dialog from the same instance opens at the last confirmed time.
 */
package com.almetec.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择对话框：选好后把 "yyyy-MM-dd HH:mm" 写入输入框
 */
public class DateTimePickDialogUtil {
	/**
	 * Shared by parsing and formatting, so the text read and the text written use one pattern;
	 * SimpleDateFormat is not thread-safe, so keep its use on one thread.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
	private final Activity activity;
	private final Calendar calendar = Calendar.getInstance();

	/** initDateTime 为初始时间，空时为当前时间 */
	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		try {
			if (initDateTime != null && !"".equals(initDateTime)) {
				// Text that does not match the pattern throws ParseException, which is logged, and
				// the calendar keeps the current time.
				calendar.setTime(format.parse(initDateTime));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public AlertDialog dateTimePicKDialog(final EditText inputDate) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(activity);
		// Calendar and DatePicker both count months from 0, so the value passes straight through.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		final TimePicker timePicker = new TimePicker(activity);
		// 24-hour mode matches HH in the output pattern.
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		layout.addView(datePicker);
		layout.addView(timePicker);
		// The title is always "开始时间", whatever field the dialog fills.
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("开始时间").setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Seconds are left as they were, but the pattern drops them from the
						// output.
						calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute());
						// Written only on OK; cancelling leaves both the field and the calendar
						// unchanged.
						inputDate.setText(format.format(calendar.getTime()));
					}
				}).setNegativeButton("取消", null).show();
		return dialog;
	}
}
