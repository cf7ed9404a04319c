/*
 * Feeds the calendar grid. It flattens the 6x7 day matrix into a list of day numbers. Each cell
 * shows its number, a mark when its day-of-year is in markedDays, and a selected state when it
 * matches selectedDate in the shown year and month. Cells from the neighbouring months are
 * recognised by their position and value and drawn grey, with no mark and no selection. The
 * adapter also measures the grid's needed height so the GridView can be sized to show every row;
 * setMarkedDays and setSelectedDate both trigger a redraw.
 */
package com.tencent.gamehelper.ui.information.schedule.calendar;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.InfoStringIds;
import com.tencent.gamehelper.biz.info.ViewIds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 每日数据适配器
 */

public class CalendarDayAdapter extends BaseAdapter {

    /**
     * Room for up to 42 cells, which is six weeks.
     */
    private int[] dayNumbers = new int[42];
    /**
     * Starts at 42, and the constructor lowers it to the number of non-zero cells it copies.
     */
    private int dayCount = 42;
    private Context context;
    private int year;
    private int month;
    private Date selectedDate;
    private ArrayList markedDays;

    public CalendarDayAdapter(Context context, int[][] dayMatrix, int year, int month) {
        this.context = context;
        int count = 0;
        for (int i = 0; i < dayMatrix.length; i++) {
            for (int j = 0; j < dayMatrix[i].length; j++) {
                // A zero ends that row. buildMonthMatrix leaves the last row all zeros when it is
                // not needed, so dayCount becomes 35 in that case.
                if (dayMatrix[i][j] <= 0)
                    break;
                dayNumbers[count] = dayMatrix[i][j];
                count++;
                dayCount = count;
            }
        }
        this.year = year;
        this.month = month;
    }

    /**
     * 根据内容调整GridView的高度
     */
    public void adjustHeight(GridView gridView, int cols) {
        // Requires the GridView to already have layout params.
        ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
        layoutParams.height = measureHeight(gridView, cols);
        gridView.setLayoutParams(layoutParams);
    }

    @Override
    public Integer getItem(int position) {
        return dayNumbers[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 动态计算出gridView的高度
     * @param gridView GridView或其子类
     * @param cols 列数
     * @return gridView新的高度
     */
    public int measureHeight(GridView gridView, int cols) {
        int rows;
        // Rounds up to whole rows: 35 cells in 7 columns give 5 rows, and 36 cells give 6.
        if (getCount() % cols == 0) {
            rows = getCount() / cols;
        } else {
            rows = getCount() / cols + 1;
        }
        int totalHeight = 0;
        for (int i = 0; i < rows; i++) {
            // Measures one cell per row and assumes every cell in a row has the same height.
            // measure(0, 0) passes UNSPECIFIED specs, so each view reports its natural size.
            View temp = getView(i, null, gridView);
            temp.measure(0, 0);
            totalHeight += temp.getMeasuredHeight();
        }
        // Example: 5 rows of 40 px, vertical spacing 4 and padding 8 top and 8 bottom give 200 +
        // 16 + 16 = 232.
        return totalHeight + (gridView.getVerticalSpacing() * (rows - 1)) + gridView.getPaddingBottom() + gridView.getPaddingTop();
    }

    /**
     * 设置标记
     */
    public void setMarkedDays(ArrayList days) {
        this.markedDays = days;
        notifyDataSetChanged();
    }

    /**
     * 设置选中的日期
     */
    public void setSelectedDate(Date date) {
        this.selectedDate = date;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dayCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DayViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ViewIds.calendarDayItem, null);
            holder = new DayViewHolder();
            holder.dayText = (TextView) convertView.findViewById(BizInfoResourceIds.dayText);
            holder.markView = convertView.findViewById(BizInfoResourceIds.dayMark);
            holder.selectionView = convertView.findViewById(BizInfoResourceIds.daySelection);
            convertView.setTag(holder);
        } else {
            holder = (DayViewHolder) convertView.getTag();
        }
        // 设置日期文字
        holder.dayText.setText(String.valueOf(dayNumbers[position]));
        holder.dayText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Starts at the current time, so when no date is selected, today's cell in the shown month
        // is highlighted.
        Calendar calendar = Calendar.getInstance();

        // 设置标记view
        if (markedDays != null && markedDays.size() > 0) {
            // The mark is hidden first and shown only on a match, so a reused view does not keep
            // an old mark.
            holder.markView.setVisibility(View.GONE);
            Calendar temp = Calendar.getInstance();
            temp.set(Calendar.YEAR, year);
            temp.set(Calendar.MONTH, month - 1);
            temp.set(Calendar.DAY_OF_MONTH, dayNumbers[position]);
            // Compared with day-of-year numbers. markedDays must hold Long values, because each
            // entry is cast to Long.
            long date = temp.get(Calendar.DAY_OF_YEAR);
            for (Object day : markedDays) {
                if ((Long) day == date) {
                    holder.markView.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }

        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // The highlight needs day, month and year to match. Without the month and year checks, the
        // same day number would light up in every month.
        if (selectedDate != null) {
            calendar.setTime(selectedDate);
        }
        // 选中特效
        if (calendar.get(Calendar.DAY_OF_MONTH) == dayNumbers[position] &&
                month == calendar.get(Calendar.MONTH) + 1 &&
                year == calendar.get(Calendar.YEAR)) {
            holder.dayText.setTextColor(context.getResources().getColor(InfoStringIds.primary_d));
            holder.selectionView.setSelected(true);
        } else {
            holder.selectionView.setSelected(false);
            holder.dayText.setTextColor(context.getResources().getColor(InfoStringIds.primary_e));
        }

        // Previous-month filler cells in the first row are drawn grey and plain, with no selection
        // and no mark. The method returns early here.
        if (position < 7 && dayNumbers[position] > 20) {
            holder.dayText.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
            holder.dayText.setBackgroundResource(android.R.color.white);
            holder.dayText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.selectionView.setSelected(false);
            holder.markView.setVisibility(View.GONE);
            return convertView;
        }

        // Next-month filler cells from the fourth row on get the same grey, unmarked styling.
        if (position > 20 && dayNumbers[position] < 15) {
            holder.dayText.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
            holder.dayText.setBackgroundResource(android.R.color.white);
            holder.dayText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.selectionView.setSelected(false);
            holder.markView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class DayViewHolder {
        TextView dayText;
        View markView;
        View selectionView;
    }
}
