/*
 * Shows a bottom-anchored dialog with year and month wheels limited to a start and end instant,
 * and hands the chosen instant to a callback when the user confirms. The constructor checks its
 * arguments, builds the dialog, then derives the cached start and end fields and fills the wheel
 * lists. show(initialTime) parses the time and clamps it through setDate and setTimeMillis, which
 * rebuilds the year list; scheduleMonthUpdate then rebuilds the month list for the selected year.
 * Wheel changes arrive in onValueChanged, and selectedCalendar is the single state that onClick
 * reads on confirm.
 */
package com.tencent.gamehelper.ui.information.schedule.calendar.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.StyleIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.view.datepicker.DateFormatUtil;
import com.tencent.gamehelper.view.datepicker.PickerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePickerDialog implements View.OnClickListener, PickerView.OnValueChangedListener {
    private Context context;

    private Dialog dialog;
    private PickerView yearPicker;
    private PickerView monthPicker;

    private Calendar startCalendar;
    private Calendar endCalendar;
    /**
     * The current choice. updateRange sets it to the start, setTimeMillis replaces it, and wheel
     * changes adjust it. Its millis are what confirm delivers.
     */
    private Calendar selectedCalendar;

    /**
     * Cached calendar fields. Months are 1-based (Calendar.MONTH + 1), so January is 1 here and
     * every later month comparison uses that scale.
     */
    private int startYear, startMonth, startDay, startHour, startMinute;
    private int endYear, endMonth, endDay, endHour, endMinute;

    private OnDateSelectedListener listener;

    /**
     * Label lists given to the pickers. yearList and monthList are cleared and rebuilt later,
     * while fillPickers only appends to all five.
     */
    private List yearList = new ArrayList();
    private List monthList = new ArrayList();
    private List dayList = new ArrayList();
    private List hourList = new ArrayList();
    private List minuteList = new ArrayList();

    /**
     * Pads to at least two digits, for example 3 becomes "03".
     */
    private DecimalFormat twoDigitFormat = new DecimalFormat("00");

    /**
     * True only when the constructor's checks passed and the dialog was built. isReady combines it
     * with a non-null dialog to gate the public methods.
     */
    private boolean initialized;
    /**
     * Passed to DateFormatUtil.parseToMillis by setDate and false by default. The String
     * constructor always parses its bounds with true.
     */
    private boolean parseWithTime;

    // Bit 1: list the full hour range, bit 2: list the full minute range.
    private int displayFlags = 3;

    public interface OnDateSelectedListener {
        void onDateSelected(long timeMillis);
    }

    /**
     * Both bounds are parsed with the time included. If the results fail the checks in the long
     * constructor, the instance stays uninitialized.
     */
    public DatePickerDialog(Context context, OnDateSelectedListener callback,
                            String startTime, String endTime) {
        this(context, callback,
                DateFormatUtil.parseToMillis(startTime, true),
                DateFormatUtil.parseToMillis(endTime, true));
    }

    public DatePickerDialog(Context context, OnDateSelectedListener callback,
                            long startMillis, long endMillis) {
        // Preconditions: a context and callback are present, the start is positive and strictly
        // before the end. Otherwise no dialog exists, show does nothing and the setters return
        // false.
        if ((context != null) && (callback != null) && (startMillis > 0) && (startMillis < endMillis)) {
            this.context = context;
            this.listener = callback;

            startCalendar = Calendar.getInstance();
            startCalendar.setTimeInMillis(startMillis);
            endCalendar = Calendar.getInstance();
            endCalendar.setTimeInMillis(endMillis);
            selectedCalendar = Calendar.getInstance();

            // initDialog must run first because fillPickers, reached from updateRange, writes into
            // yearPicker and monthPicker, which initDialog looks up.
            initDialog();
            updateRange();
            initialized = true;
        } else {
            initialized = false;
        }
    }

    /**
     * Also becomes false after dismiss sets dialog to null, so a dismissed instance ignores every
     * setter.
     */
    private boolean isReady() {
        return initialized && (dialog != null);
    }

    /**
     * Assumes minValue <= maxValue, for example clampInt(13, 1, 12) returns 12.
     */
    private int clampInt(int value, int minValue, int maxValue) {
        if (value < minValue) {
            return minValue;
        } else if (value > maxValue) {
            return maxValue;
        }
        return value;
    }

    /**
     * Resets the selection to the start, caches the fields, then sets each last value passed to
     * fillPickers by the coarsest unit that differs. The if-else chain takes the first true flag.
     * For example, a start in month 11 and an end in month 2 of the next year takes the multiYear
     * branch: months 11 to 12 are listed and days run from startDay to the length of the start
     * month. If start and end share the same minute, no branch runs and the lists stay empty.
     */
    private void updateRange() {
        selectedCalendar.setTimeInMillis(startCalendar.getTimeInMillis());
        startYear = startCalendar.get(Calendar.YEAR);
        startMonth = startCalendar.get(Calendar.MONTH) + 1;
        startDay = startCalendar.get(Calendar.DAY_OF_MONTH);
        startHour = startCalendar.get(Calendar.HOUR_OF_DAY);
        startMinute = startCalendar.get(Calendar.MINUTE);
        endYear = endCalendar.get(Calendar.YEAR);
        endMonth = endCalendar.get(Calendar.MONTH) + 1;
        endDay = endCalendar.get(Calendar.DAY_OF_MONTH);
        endHour = endCalendar.get(Calendar.HOUR_OF_DAY);
        endMinute = endCalendar.get(Calendar.MINUTE);

        boolean multiYear = (startYear != endYear);
        boolean multiMonth = (!multiYear && (startMonth != endMonth));
        boolean multiDay = (!multiMonth && (startDay != endDay));
        boolean multiHour = (!multiDay && (startHour != endHour));
        boolean multiMinute = (!multiHour && (startMinute != endMinute));
        if (multiYear) {
            fillPickers(12, startCalendar.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59);
        } else if (multiMonth) {
            fillPickers(endMonth, startCalendar.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59);
        } else if (multiDay) {
            fillPickers(endMonth, endDay, 23, 59);
        } else if (multiHour) {
            fillPickers(endMonth, endDay, endHour, 59);
        } else if (multiMinute) {
            fillPickers(endMonth, endDay, endHour, endMinute);
        }
    }

    /**
     * Years always span startYear to endYear. The other lists run from the cached start value up
     * to the given last value, so startMonth 11 with lastMonth 12 gives two month labels. Only the
     * year and month lists go to the pickers, each with its first entry selected.
     */
    private void fillPickers(int lastMonth, int lastDay, int lastHour, int lastMinute) {
        int i = startYear;
        while (i <= endYear) {
            yearList.add(String.valueOf(i) + " 年");
            i++;
        }
        i = startMonth;
        while (i <= lastMonth) {
            monthList.add(twoDigitFormat.format((long) i) + " 月");
            i++;
        }
        i = startDay;
        while (i <= lastDay) {
            dayList.add(twoDigitFormat.format((long) i));
            i++;
        }

        // With bit 1 clear only the start hour is listed. With the default flags the full range
        // from startHour to lastHour is added, and minutes follow the same rule with bit 2.
        if ((displayFlags & 1) != 1) {
            hourList.add(twoDigitFormat.format((long) startHour));
        } else {
            i = startHour;
            while (i <= lastHour) {
                hourList.add(twoDigitFormat.format((long) i));
                i++;
            }
        }
        if ((displayFlags & 2) != 2) {
            minuteList.add(twoDigitFormat.format((long) startMinute));
        } else {
            i = startMinute;
            while (i <= lastMinute) {
                minuteList.add(twoDigitFormat.format((long) i));
                i++;
            }
        }

        yearPicker.setData(yearList);
        yearPicker.setSelected(0);
        monthPicker.setData(monthList);
        monthPicker.setSelected(0);

        updateScrollable();
    }

    /**
     * Configures a titleless, full-width, content-height window pinned to the bottom that closes
     * on outside touch. Both buttons and both wheels report back to this instance.
     */
    private void initDialog() {
        dialog = new Dialog(context, StyleIds.datePickerDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ViewIds.datePickerDialog);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

        dialog.findViewById(BizInfoResourceIds.datePickerCancel).setOnClickListener(this);
        dialog.findViewById(BizInfoResourceIds.datePickerConfirm).setOnClickListener(this);
        yearPicker = (PickerView) dialog.findViewById(BizInfoResourceIds.datePickerYear);
        yearPicker.setOnValueChangedListener(this);
        monthPicker = (PickerView) dialog.findViewById(BizInfoResourceIds.datePickerMonth);
        monthPicker.setOnValueChangedListener(this);
    }

    private void onDayChanged(boolean smooth, long delay) {
        int year = selectedCalendar.get(Calendar.YEAR);
        int month = selectedCalendar.get(Calendar.MONTH) + 1;
        // A range inside a single month of a single year returns at once. Otherwise the code
        // separates the start month, the end month and any month between them.
        if (startYear == endYear && startMonth == endMonth) {
            return;
        }
        if (year == startYear && month == startMonth) {
            selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            return;
        }
        if (year == endYear && month == endMonth) {
            return;
        }
        selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Rebuilds the month labels for the selected year. In the start year they run from startMonth
     * to 12, in the end year from 1 to endMonth, and in any middle year from 1 to 12. A
     * single-year range uses startMonth to endMonth.
     */
    private void scheduleMonthUpdate(final boolean smooth, final long delay) {
        int year = selectedCalendar.get(Calendar.YEAR);
        boolean multiYear = (startYear != endYear);
        int minMonth = 1;
        int maxMonth = 1;

        if (multiYear) {
            if (year == startYear) {
                minMonth = startMonth;
                maxMonth = 12;
            } else if (year == endYear) {
                minMonth = 1;
                maxMonth = endMonth;
            } else {
                minMonth = 1;
                maxMonth = 12;
            }
        } else {
            minMonth = startMonth;
            maxMonth = endMonth;
        }

        monthList.clear();
        for (int month = minMonth; month <= maxMonth; month++) {
            monthList.add(twoDigitFormat.format((long) month) + " 月");
        }
        monthPicker.setData(monthList);
        updateScrollable();

        int month = selectedCalendar.get(Calendar.MONTH) + 1;
        // For example, month 3 chosen while the start year begins at month 11 is clamped to 11 and
        // selected at index 0.
        month = clampInt(month, minMonth, maxMonth);

        // Writing the clamped month back keeps the month delivered on confirm equal to the
        // highlighted label.
        int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);
        selectedCalendar.set(Calendar.DAY_OF_MONTH, 1);
        selectedCalendar.set(Calendar.MONTH, month - 1);
        selectedCalendar.set(Calendar.DAY_OF_MONTH,
                Math.min(day, selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        monthPicker.setSelected(month - minMonth);

        if (smooth) {
            monthPicker.animateSelection();
        }

        // Posted on the month view, so it runs on that view's thread after the delay. The delay is
        // 100 ms after wheel changes and 0 after a non-smooth setTimeMillis.
        monthPicker.postDelayed(new Runnable() {
            @Override
            public void run() {
                onDayChanged(smooth, delay);
            }
        }, delay);
    }

    /**
     * A wheel holding one entry is locked, because there is nothing to scroll to.
     */
    private void updateScrollable() {
        yearPicker.setCanScroll(yearList.size() > 1);
        monthPicker.setCanScroll(monthList.size() > 1);
    }

    /**
     * Keeps selectedCalendar in step with the wheels. A year change sets YEAR and rebuilds the
     * months with animation.
     */
    @Override
    public void onValueChanged(View pickerView, String value) {
        if (pickerView == null || TextUtils.isEmpty(value)) {
            return;
        }

        // Labels with no parsable number are ignored and leave the selection unchanged.
        int numberValue = 0;
        try {
            numberValue = Integer.parseInt(StringUtil.extractDigits(value));
        } catch (Throwable trivial) {
            return;
        }

        if (pickerView.getId() == BizInfoResourceIds.datePickerYear) {
            selectedCalendar.set(Calendar.YEAR, numberValue);
            if (selectedCalendar.before(startCalendar)) {
                selectedCalendar.setTimeInMillis(startCalendar.getTimeInMillis());
            } else if (selectedCalendar.after(endCalendar)) {
                selectedCalendar.setTimeInMillis(endCalendar.getTimeInMillis());
            }
            scheduleMonthUpdate(true, 100);
        } else if (pickerView.getId() == BizInfoResourceIds.datePickerMonth) {
            int currentMonth = selectedCalendar.get(Calendar.MONTH) + 1;
            // Adds the difference instead of setting MONTH, because Calendar.add pins an
            // overflowing day to the new month's last day. For example, current month 1 and picked
            // 4 gives add(MONTH, 3).
            selectedCalendar.add(Calendar.MONTH, numberValue - currentMonth);
            onDayChanged(true, 100);
        }
    }

    /**
     * Also releases both wheels. After this, isReady is false and the instance cannot be shown
     * again.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            yearPicker.release();
            monthPicker.release();
        }
    }

    public void setWheelEnabled(boolean enabled) {
        if (!isReady()) return;

        yearPicker.setWheelEnabled(enabled);
        monthPicker.setWheelEnabled(enabled);
    }

    /**
     * Only takes effect when called after a successful construction and before setDate or show.
     */
    public void setParseWithTime(boolean parseWithTime) {
        if (!isReady()) return;

        this.parseWithTime = parseWithTime;
    }

    public void setCancelable(boolean cancelable) {
        if (!isReady()) return;

        dialog.setCancelable(cancelable);
    }

    public void setCyclic(boolean cyclic) {
        if (!isReady()) return;

        yearPicker.setCyclic(cyclic);
        monthPicker.setCyclic(cyclic);
    }

    /**
     * Cancel only closes the dialog. Confirm first delivers selectedCalendar's millis. This closes
     * the window but keeps dialog set, unlike dismiss(), so show can be called again.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == BizInfoResourceIds.datePickerCancel) {
            // noop
        } else if (v.getId() == BizInfoResourceIds.datePickerConfirm) {
            if (listener != null) {
                listener.onDateSelected(selectedCalendar.getTimeInMillis());
            }
        }
        if ((dialog != null) && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Clamps the value into [start, end], so an earlier time becomes the start. It then rebuilds
     * the years and selects index year - startYear before the months follow. Returns true whenever
     * the instance is ready.
     */
    public boolean setTimeMillis(long timeMillis, boolean smooth) {
        if (!isReady()) return false;

        if (timeMillis < startCalendar.getTimeInMillis()) {
            timeMillis = startCalendar.getTimeInMillis();
        } else if (timeMillis > endCalendar.getTimeInMillis()) {
            timeMillis = endCalendar.getTimeInMillis();
        }
        selectedCalendar.setTimeInMillis(timeMillis);

        yearList.clear();
        for (int year = startYear; year <= endYear; year++) {
            yearList.add(String.valueOf(year) + " 年");
        }
        yearPicker.setData(yearList);
        yearPicker.setSelected(selectedCalendar.get(Calendar.YEAR) - startYear);

        scheduleMonthUpdate(smooth, smooth ? 100 : 0);
        return true;
    }

    /**
     * An empty string returns false. Otherwise the parsed millis, using parseWithTime, go through
     * the same clamping as setTimeMillis.
     */
    public boolean setDate(String date, boolean smooth) {
        if (!isReady()) return false;

        if (!TextUtils.isEmpty(date)) {
            long timeMillis = DateFormatUtil.parseToMillis(date, parseWithTime);
            return setTimeMillis(timeMillis, smooth);
        }
        return false;
    }

    /**
     * The dialog is shown only if the instance is ready, the initial time is non-empty and setDate
     * succeeded. The listeners are registered again after showing.
     */
    public void show(String initialTime) {
        if (isReady() && !TextUtils.isEmpty(initialTime) && setDate(initialTime, false)) {
            dialog.show();
            yearPicker.setOnValueChangedListener(this);
            monthPicker.setOnValueChangedListener(this);
        }
    }
}
