/*
 * Shows a calendar that marks the days on which the server reports schedule times, one calendar
 * year at a time, and passes a tapped date or a cancel click to an OnTimeSelectListener.
 * onCreateView builds the calendar and the date picker, clears yearCache and requests the current
 * year. Each reply stores that year's times in yearCache, and markDays then turns them into
 * day-of-year marks on the main thread. Paging the calendar into a year that is not cached starts
 * a request for that whole year, and the title opens a date picker whose choice moves the calendar
 * to the picked year and month.
 */
package com.tencent.gamehelper.ui.information.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.ScheduleCalendarScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.ui.information.schedule.calendar.CustomCalendarView;
import com.tencent.gamehelper.ui.information.schedule.calendar.datepicker.DatePickerDialog;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.utils.DateUtil;
import com.tencent.gamehelper.view.datepicker.DateFormatUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseTimeSelectFragment extends BaseContentFragment {
    private CustomCalendarView calendarView;
    private DatePickerDialog datePicker;
    private OnTimeSelectListener listener;
    /**
     * Maps a year, as a string, to the positive timestamps in seconds returned for it; only years
     * whose reply had a non-empty list get an entry.
     */
    private HashMap yearCache = new HashMap(0);

    View rootView;

    @Override
    public void loadData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(ViewIds.courseTimeSelectFragment, null);

        rootView.findViewById(BizInfoResourceIds.courseTimeCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check here, so setListener must be called before the cancel view can be
                // clicked.
                listener.onCancel();
            }
        });

        initCalendar();
        initDatePicker();

        // Emptying the cache on each view creation means the request below and later month changes
        // fetch fresh data.
        yearCache.clear();

        // 默认数据请求一次
        loadCourseTimes(0, 0, 0);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // datePicker is created in onCreateView, so it is non-null whenever the view is destroyed.
        datePicker.dismiss();
    }

    private void loadCourseTimes(long targetYear, long startTime, long endTime) {
        // If any argument is zero, the range falls back to the current year. startTime is day 1 at
        // hour 1, keeping the current minutes and seconds. endTime is the last day (365 or 366) at
        // that same clock time. Both are in seconds.
        if (startTime == 0 || endTime == 0 || targetYear == 0) {
            Calendar calendar = Calendar.getInstance();
            Date curDate = new Date();
            calendar.setTime(curDate);
            calendar.set(Calendar.DAY_OF_YEAR, 1);
            calendar.set(Calendar.HOUR_OF_DAY,1);
            startTime = calendar.getTimeInMillis()/1000;

            calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMaximum(Calendar.DAY_OF_YEAR));
            endTime = calendar.getTimeInMillis()/1000;
            targetYear = calendar.get(Calendar.YEAR);
        }
        Date date = new Date();
        date.setYear(Calendar.getInstance().get(Calendar.YEAR));

        // Copied into a final local so the anonymous callback can use it as the cache key and pass
        // it to markDays.
        final long targetYear2 = targetYear;

        BaseNetScene sendScene = new ScheduleCalendarScene(AccountMgr.getInstance().getCurrentSubGameId(), startTime, endTime);
        sendScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject responseData, Object extraObject) {
                if(errType == 0 && errCode == 0 && responseData != null) {
                    JSONObject jsonObject = responseData.optJSONObject("data");
                    if(jsonObject != null) {
                        JSONArray jsonArray = jsonObject.optJSONArray("list");
                        // Only positive times are kept, and a year is cached only if the list is
                        // non-empty. A missing or empty list leaves no entry, so a later month
                        // change into that year requests it again.
                        if(jsonArray != null && jsonArray.length() > 0) {
                            ArrayList timeList = new ArrayList(0);
                            for(int i=0; i<jsonArray.length(); ++i) {
                                long time = jsonArray.optLong(i);
                                if(time > 0) {
                                    timeList.add(time);
                                }
                            }

                            yearCache.put(String.valueOf(targetYear2), timeList);
                        }

                        // markDays touches the calendar view, so it is posted to the main thread;
                        // it runs whenever the reply has a data object, even if nothing was
                        // cached.
                        ThreadPool.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                markDays(targetYear2);
                            }
                        });
                    }
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(sendScene);
    }

    private void initCalendar() {
        calendarView = rootView.findViewById(BizInfoResourceIds.courseCalendarView);
        calendarView.setOnTitleClickListener(new CustomCalendarView.TitleClickListener() {
            @Override
            public void onTitleClick() {
                datePicker.show(calendarView.getCurrentDateString());
            }
        });

        calendarView.setOnDateSelectListener(new CustomCalendarView.DateSelectListener() {
            @Override
            public void onDateSelected(Date fullDate) {
                if(fullDate != null && listener != null) {
                    // The value passed on is the selected date's millisecond time plus one
                    // millisecond.
                    listener.onDateSelected(fullDate.getTime() + 1);
                }
            }
        });

        calendarView.setOnMonthChangeListener(new CustomCalendarView.MonthChangeListener() {
            @Override
            public void onMonthChanged(Date newMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(newMonth);
                int year = calendar.get(Calendar.YEAR);

                String yearStr = String.valueOf(year);
                // Only uncached years are requested, over day 1 at 01:00 to the last day at 23:50
                // of the displayed year; in a 366-day year the range ends on day 366.
                if(!yearCache.containsKey(yearStr)) {
                    calendar.setTime(newMonth);
                    calendar.set(Calendar.DAY_OF_YEAR, 1);
                    calendar.set(Calendar.HOUR_OF_DAY, 1);
                    calendar.set(Calendar.MINUTE, 0);
                    long startTime = calendar.getTimeInMillis()/1000;

                    // Last day of the year at 23:50
                    calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMaximum(Calendar.DAY_OF_YEAR));
                    calendar.set(Calendar.HOUR_OF_DAY, 23);
                    calendar.set(Calendar.MINUTE, 50);
                    long endTime = calendar.getTimeInMillis()/1000;

                    loadCourseTimes(year, startTime, endTime);
                }
            }
        });
    }

    private void initDatePicker() {
        long minDate = DateFormatUtil.parseDate("2015-01-01", false);
        long maxDate = DateFormatUtil.parseDate((Calendar.getInstance().get(Calendar.YEAR) + 1) + "-01-01", false);

        datePicker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(long timestamp) {
                Date date = new Date(timestamp);
                // Only the year and month of the picked timestamp are used; the day is ignored.
                calendarView.setYearMonth(DateUtil.getYear(timestamp), DateUtil.getMonth(timestamp));
            }
        }, minDate, maxDate);

        datePicker.setCancelable(true);
        datePicker.setParseWithTime(false);
        datePicker.setCyclic(false);
        datePicker.setWheelEnabled(false);
    }

    private void markDays(long year) {
        // An empty cache means no year has data yet, so marks stay untouched; a non-empty cache
        // that lacks this year still sends an empty mark list, which clears the marks.
        if(yearCache.isEmpty()) {
            return;
        }

        ArrayList times = (ArrayList)yearCache.get(String.valueOf(year));
        ArrayList markList = new ArrayList(0);
        if(times != null && times.size() > 0) {
            for(Object time : times) {
                Calendar calendar = Calendar.getInstance();
                // Stored times are seconds, hence the factor 1000. A time is marked by its
                // day-of-year only if it falls in the requested year in the device time zone, so a
                // time on the first day of the next year is dropped.
                calendar.setTimeInMillis((long)time*1000);
                long day = calendar.get(Calendar.DAY_OF_YEAR);
                int checkYear = calendar.get(Calendar.YEAR);
                if(checkYear == year) {
                    markList.add(day);
                }
            }
        }

        calendarView.setDayMarks(markList, year);
    }

    public interface OnTimeSelectListener {
        void onCancel();
        void onDateSelected(long timestamp);
    }

    public void setListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }
}
