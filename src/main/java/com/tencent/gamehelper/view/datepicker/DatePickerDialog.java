/*
 * Dialog of up to four wheels (year, month, day, hour; each can be hidden) for picking a time
 * between a minimum and a maximum. setSelectedTime puts the wheels on a time and shows the
 * dialog; "确定" hands the picked time, kept within the bounds, to the listener.
 */
package com.tencent.gamehelper.view.datepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Keeps the picked time in one Calendar and rebuilds every wheel's values from it and the bounds
 * after each change. setSelectedTime clamps the time into the bounds, builds the dialog on its
 * first call, fills the wheels and shows it. Each wheel that comes to rest calls onValueChanged,
 * which updates the Calendar, clamps it and refills all wheels. The positive button hands the
 * clamped time to the listener; the negative button only closes the dialog.
 */
public class DatePickerDialog implements PickerView.OnValueChangedListener {

    public interface OnDateSelectedListener {
        void onDateSelected(long date);
    }

    private final Context context;
    private final OnDateSelectedListener listener;
    private final long minTime;
    private final long maxTime;
    /**
     * The picked time, reused across shows of the dialog; each path that writes it clamps it into
     * the bounds afterwards.
     */
    private final Calendar selected = new GregorianCalendar();
    /**
     * The four show flags are read only when the dialog is built on the first setSelectedTime, so
     * later changes do not hide or show a wheel.
     */
    private boolean showYear = true;
    private boolean showMonth = true;
    private boolean showDay = true;
    private boolean showHour = true;
    private PickerView yearPicker;
    private PickerView monthPicker;
    private PickerView dayPicker;
    private PickerView hourPicker;
    private AlertDialog dialog;

    public DatePickerDialog(Context context, OnDateSelectedListener listener, long minTime, long maxTime) {
        this.context = context;
        this.listener = listener;
        this.minTime = minTime;
        // Raising maxTime to minTime keeps the range non-empty when the bounds come reversed, so
        // every clamp below has a valid interval.
        this.maxTime = Math.max(minTime, maxTime);
    }

    public void setShowYear(boolean show) {
        showYear = show;
    }

    public void setShowMonth(boolean show) {
        showMonth = show;
    }

    public void setShowDay(boolean show) {
        showDay = show;
    }

    public void setShowHour(boolean show) {
        showHour = show;
    }

    /** Puts the wheels on the time (kept within the bounds) and shows the dialog. */
    public void setSelectedTime(long time) {
        selected.setTimeInMillis(Math.max(minTime, Math.min(maxTime, time)));
        if (dialog == null) {
            build();
        }
        refreshWheels();
        dialog.show();
    }

    private PickerView addWheel(LinearLayout row, boolean shown) {
        PickerView picker = new PickerView(context);
        picker.setOnValueChangedListener(this);
        picker.setVisibility(shown ? View.VISIBLE : View.GONE);
        int height = (int) (180 * context.getResources().getDisplayMetrics().density);
        row.addView(picker, new LinearLayout.LayoutParams(0, height, 1f));
        return picker;
    }

    private void build() {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        yearPicker = addWheel(row, showYear);
        monthPicker = addWheel(row, showMonth);
        dayPicker = addWheel(row, showDay);
        hourPicker = addWheel(row, showHour);
        dialog = new AlertDialog.Builder(context)
                .setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    if (listener != null) {
                        listener.onDateSelected(Math.max(minTime, Math.min(maxTime, selected.getTimeInMillis())));
                    }
                })
                .create();
    }

    /**
     * Both ends are included and each number gets the unit appended, e.g. range(1, 3, "月") gives
     * 1月, 2月, 3月; a from above to gives an empty list.
     */
    private static List<String> range(int from, int to, String unit) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(i + unit);
        }
        return list;
    }

    /** Fills each wheel with the values the bounds allow for the wheels before it. */
    private void refreshWheels() {
        Calendar min = new GregorianCalendar();
        min.setTimeInMillis(minTime);
        Calendar max = new GregorianCalendar();
        max.setTimeInMillis(maxTime);
        // Example with bounds 2023-03-15 and 2024-02-10 and the pick 2023-03-20: the year wheel
        // holds 2023年 and 2024年 at index 0, the month wheel 3月 to 12月 at index 0, and, March 2023
        // being the minimum month, the day wheel 15日 to 31日 at index 5.
        int year = selected.get(Calendar.YEAR);
        int month = selected.get(Calendar.MONTH);
        int day = selected.get(Calendar.DAY_OF_MONTH);
        int minYear = min.get(Calendar.YEAR);
        yearPicker.setData(range(minYear, max.get(Calendar.YEAR), "年"));
        yearPicker.setSelected(year - minYear);
        int fromMonth = year == minYear ? min.get(Calendar.MONTH) : 0;
        int toMonth = year == max.get(Calendar.YEAR) ? max.get(Calendar.MONTH) : 11;
        monthPicker.setData(range(fromMonth + 1, toMonth + 1, "月"));
        monthPicker.setSelected(month - fromMonth);
        boolean minMonth = year == minYear && month == min.get(Calendar.MONTH);
        boolean maxMonth = year == max.get(Calendar.YEAR) && month == max.get(Calendar.MONTH);
        int fromDay = minMonth ? min.get(Calendar.DAY_OF_MONTH) : 1;
        // Outside the boundary months the last day is the month's real length, so February gets 28
        // or 29.
        int toDay = maxMonth ? max.get(Calendar.DAY_OF_MONTH) : selected.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayPicker.setData(range(fromDay, toDay, "日"));
        dayPicker.setSelected(day - fromDay);
        hourPicker.setData(range(0, 23, "时"));
        hourPicker.setSelected(selected.get(Calendar.HOUR_OF_DAY));
    }

    @Override
    public void onValueChanged(View pickerView, String value) {
        int number;
        try {
            // Wheel values end in a one-character unit (年, 月, 日, 时), so dropping the last
            // character leaves the number; "3月" gives 3, which becomes Calendar month 2 below.
            number = Integer.parseInt(value.substring(0, value.length() - 1));
        } catch (NumberFormatException e) {
            return;
        }
        int keepDay = selected.get(Calendar.DAY_OF_MONTH);
        if (pickerView == yearPicker || pickerView == monthPicker) {
            // Change year or month on day 1, then keep the day where that month has it.
            selected.set(Calendar.DAY_OF_MONTH, 1);
            selected.set(pickerView == yearPicker ? Calendar.YEAR : Calendar.MONTH,
                    pickerView == yearPicker ? number : number - 1);
            // Example: going from January 31 to February, the day is set to 1 first so the month
            // change cannot overflow into March, then put back as min(31, 28) = 28 in a common
            // year.
            selected.set(Calendar.DAY_OF_MONTH, Math.min(keepDay, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else if (pickerView == dayPicker) {
            selected.set(Calendar.DAY_OF_MONTH, number);
        } else if (pickerView == hourPicker) {
            selected.set(Calendar.HOUR_OF_DAY, number);
        }
        // Keep the time within the bounds, then let the later wheels follow.
        selected.setTimeInMillis(Math.max(minTime, Math.min(maxTime, selected.getTimeInMillis())));
        // Refilling all wheels lets the later ones narrow or widen their ranges to the new year or
        // month.
        refreshWheels();
    }
}
