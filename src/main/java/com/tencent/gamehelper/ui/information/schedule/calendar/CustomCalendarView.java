/*
 * A month calendar widget made of a title, previous, next and today controls, and a 7-column day
 * grid fed by CalendarDayAdapter. The shown year and month (1 to 12) live in fields. Each
 * navigation step changes them and calls refresh, which rebuilds the day matrix from
 * CalendarUtils, creates a fresh adapter, reapplies the cached marks and the selected date,
 * resizes the grid and notifies the month listener. Tapping a day inside the shown month updates
 * selectedDate and reports it to the date listener. Marks are cached per key, so they survive
 * month changes.
 */
package com.tencent.gamehelper.ui.information.schedule.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 自定义日历布局
 */

public class CustomCalendarView extends LinearLayout implements View.OnClickListener {

    private int year;
    /**
     * Kept as 1 to 12. Every call into Calendar subtracts 1, because Calendar months start at 0.
     */
    private int month;
    TextView titleView;
    GridView gridView;
    View prevButton;
    View nextButton;

    private Context context;
    /**
     * Six week rows by seven weekday columns, with Sunday first. The matrix is rebuilt for each
     * shown month.
     */
    private int[][] dayMatrix = new int[6][7];
    private CalendarDayAdapter dayAdapter;
    private Calendar limitDate;
    /**
     * A single Calendar mutated in place. It keeps the selected day while the user moves between
     * months.
     */
    private Calendar selectedDate;
    private DateSelectListener dateSelectListener;
    private MonthChangeListener monthChangeListener;
    private TitleClickListener titleClickListener;

    // 标记的缓存
    private HashMap markCache = new HashMap(0);

    public CustomCalendarView(Context context) {
        super(context);

        this.context = context;
        initView();
    }

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CustomCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated with attachToRoot true, so the layout's children live inside this LinearLayout
        // and root is this view.
        View root = LayoutInflater.from(context).inflate(ViewIds.calendarLayout, this, true);
        prevButton = root.findViewById(BizInfoResourceIds.calendarPrev);
        nextButton = root.findViewById(BizInfoResourceIds.calendarNext);
        titleView = (TextView) root.findViewById(BizInfoResourceIds.calendarTitle);
        gridView = (GridView) root.findViewById(BizInfoResourceIds.calendarGrid);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        root.findViewById(BizInfoResourceIds.calendarToday).setOnClickListener(this);
        root.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));

        // Starts at the current time. The adapter is not given this date here, so until a day is
        // tapped it highlights today by its own default.
        selectedDate = Calendar.getInstance();

        // year and month must be set before the matrix, adapter and title below are built from
        // them.
        resetToToday();
        dayMatrix = CalendarUtils.buildMonthMatrix(year, month);
        dayAdapter = new CalendarDayAdapter(context, dayMatrix, year, month);
        String titleText = year + "年" + month + "月";
        titleView.setText(titleText);
        gridView.setAdapter(dayAdapter);
        // Sizes the GridView to hold every row at once.
        dayAdapter.adjustHeight(gridView, 7);

        // 点击事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // In the first 7 cells the shown month only has days 1 to 7, so a value above 20
                // is a previous-month filler and the tap is ignored.
                if (position < 7 && dayAdapter.getItem(position) > 20)
                    return;

                // From position 21 (the fourth row) on, the shown month's days are at least 16, so
                // a value under 15 is a next-month filler and the tap is ignored.
                if (position > 20 && dayAdapter.getItem(position) < 15)
                    return;

                // 设置选中的日期
                selectedDate.set(year, month - 1, dayAdapter.getItem(position));
                // Gives the adapter the new selection so the grid redraws its highlight.
                dayAdapter.setSelectedDate(selectedDate.getTime());
                if (dateSelectListener != null) {
                    dateSelectListener.onDateSelected(selectedDate.getTime());
                }
            }
        });
    }

    /**
     * 重新刷新视图
     */
    private void refresh() {
        dayMatrix = CalendarUtils.buildMonthMatrix(year, month);
        // A new adapter is built on every change. It must be assigned before setDayMarks, because
        // setDayMarks writes the marks into dayAdapter.
        dayAdapter = new CalendarDayAdapter(context, dayMatrix, year, month);
        // The key is the year, because marks are day-of-year numbers and one cached list serves
        // every month of that year. Passing null days only reads the cache.
        setDayMarks(null, year);
        dayAdapter.setSelectedDate(selectedDate.getTime());
        gridView.setAdapter(dayAdapter);
        dayAdapter.adjustHeight(gridView, 7);
        String titleText = year + "年" + month + "月";
        titleView.setText(titleText);

        // 是否允许切换到上一个月
        if (limitDate != null) {
            // Runs only when limitDate is set. The previous button is disabled when both the
            // limit's year and its month are at or past the shown ones.
            if (limitDate.get(Calendar.YEAR) >= year && limitDate.get(Calendar.MONTH) + 1 >= month) {
                setPrevEnabled(false);
            } else {
                setPrevEnabled(true);
            }
        }

        // 创建新的Calendar对象并设置年份和月份
        Calendar calendar = Calendar.getInstance();
        // The Date sent to the listener carries the shown year and month on day 1, with every
        // other field taken from the current time.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1); // 月份从0开始
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChanged(calendar.getTime());
        }
    }

    /**
     * 重置到当前月份
     */
    public void resetToToday() {
        // Only the fields change here. The grid is redrawn only by a later refresh, as the today
        // button and initView do.
        year = Calendar.getInstance().get(Calendar.YEAR);
        month = Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * 返回当前的年月组合
     */
    public String getCurrentDateString() {
        // The month is not zero-padded; for example, month 3 ends the string with "-3-01".
        return year + "-" + month + "-01";
    }

    /**
     * 切换到下一个月份
     */
    public void nextMonth() {
        // Moving past December wraps to January of the next year. previousMonth mirrors this from
        // January back to December.
        if (month == 12) {
            month = 1;
            year++;
        } else {
            month++;
        }
        refresh();
    }

    /**
     * 切换到上一个月份
     */
    public void previousMonth() {
        if (month == 1) {
            month = 12;
            year--;
        } else {
            month--;
        }
        refresh();
    }

    /**
     * 设置每天的标记, 已缓存的非空数据不会被覆盖
     * @param days 标记的日期列表(一年中的第几天)
     * @param date 缓存对应的key
     */
    public void setDayMarks(ArrayList days, long date) {
        ArrayList markedDays;
        // A list is stored the first time non-null days arrive for a key. After that it is
        // replaced only if the stored list is null or empty and the new one is non-empty. For
        // example, calling with [5, 9] and then with [7] for the same key keeps [5, 9].
        if (!markCache.containsKey(String.valueOf(date)) && days != null) {
            markCache.put(String.valueOf(date), days);
            markedDays = (ArrayList) markCache.get(String.valueOf(date));
        } else {
            markedDays = (ArrayList) markCache.get(String.valueOf(date));
            if (markedDays == null || markedDays.isEmpty()) {
                if (days != null && days.size() > 0) {
                    markCache.put(String.valueOf(date), days);
                }
            }
            markedDays = (ArrayList) markCache.get(String.valueOf(date));
        }
        // May be null, and the adapter then shows no marks.
        dayAdapter.setMarkedDays(markedDays);
    }

    /**
     * 设置日期选择监听器
     */
    public void setOnDateSelectListener(DateSelectListener listener) {
        this.dateSelectListener = listener;
    }

    /**
     * 月份切换监听器
     */
    public void setOnMonthChangeListener(MonthChangeListener listener) {
        this.monthChangeListener = listener;
    }

    /**
     * Title点击事件监听器
     */
    public void setOnTitleClickListener(TitleClickListener listener) {
        this.titleClickListener = listener;
    }

    /**
     * 设置上一月按钮是否可用
     */
    public void setPrevEnabled(boolean enabled) {
        prevButton.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == BizInfoResourceIds.calendarPrev) {
            previousMonth();
        } else if (id == BizInfoResourceIds.calendarTitle) {
            if (titleClickListener != null) {
                titleClickListener.onTitleClick();
            }
        } else if (id == BizInfoResourceIds.calendarNext) {
            nextMonth();
        } else if (id == BizInfoResourceIds.calendarToday) {
            // Moves the view back to the current month, places the selection on today's day of
            // month, and lets refresh rebuild the grid with that selection.
            resetToToday();
            int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            selectedDate.set(year, month - 1, day);
            dayAdapter.setSelectedDate(Calendar.getInstance().getTime());
            refresh();
        }
    }

    public interface DateSelectListener {
        void onDateSelected(Date date);
    }

    public interface MonthChangeListener {
        void onMonthChanged(Date date);
    }

    public interface TitleClickListener {
        void onTitleClick();
    }

    /**
     * 设置年月
     */
    public void setYearMonth(int varYear, int varMonth){
        // The values are not range-checked. The month must be 1 to 12, because
        // CalendarUtils.daysInMonth returns -1 for any other value.
        this.year = varYear;
        this.month = varMonth;
        refresh();
    }
}
