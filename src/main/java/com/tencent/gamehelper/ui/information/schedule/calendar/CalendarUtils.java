/*
 * Date arithmetic for the month grid. buildMonthMatrix lays out a month in a 6x7 Sunday-first
 * grid, using daysInMonth, daysInPreviousMonth and isLeapYear. It fills the start with the
 * previous month's last days and the end with the next month's first days. Months are 1-based
 * throughout.
 */
package com.tencent.gamehelper.ui.information.schedule.calendar;

import java.util.Calendar;

/**
 * 日期计算工具包
 */

public class CalendarUtils {

    /**
     * 构建月日期矩阵
     * @param year 年份
     * @param month 月份[1-12]
     * @return 构建的对象
     */
    public static int[][] buildMonthMatrix(int year, int month){
        Calendar c = Calendar.getInstance();
        // Points at day 1 of the month. Its DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday,
        // which is the number of leading filler cells plus one.
        c.set(year, month - 1, 1);
        int[][] dayMatrix = new int[6][7];
        int firstDayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        int days = CalendarUtils.daysInMonth(year, month);
        int daysPrev = CalendarUtils.daysInPreviousMonth(year, month);
        // 填充dayMatrix
        int index = 1;
        int prevPointer = 1;
        for (int i = 0; i < dayMatrix.length; i++) {
            for (int j = 0; j < dayMatrix[i].length; j++) {
                // 如果是第一行,向左移位
                if(i == 0 && j < firstDayOfWeek - 1) {
                    // Example: a month starting on Wednesday (DAY_OF_WEEK 4) after a 31-day month
                    // fills cells j = 0, 1, 2 with 29, 30 and 31.
                    dayMatrix[i][j] = daysPrev - firstDayOfWeek + 2 + j;
                } else {
                    // 到最后一行并且超出了当月数据,我们不在需要额外多显示一个星期
                    if(index > days) {
                        // index keeps counting past the month's end, while trailing cells take 1,
                        // 2, 3 and so on from prevPointer. If the last row would begin past the
                        // month's end, the break leaves that row all zeros.
                        if (j == 0 && i == dayMatrix.length - 1) {
                            break;
                        }
                        dayMatrix[i][j] = prevPointer++;
                    } else {
                        dayMatrix[i][j] = index;
                    }
                    index++;
                }
            }
        }
        return dayMatrix;
    }

    /**
     * 返回当月有多少天
     * @param year 指定年
     * @param month 月[1-12]
     * @return 天数
     */
    public static int daysInMonth(int year, int month) {
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
                return isLeapYear(year) ? 29 : 28;
            default:
                // Any month outside 1 to 12 yields -1.
                return -1; // 错误的月份
        }
    }

    /**
     * 返回上一个月有多少天
     * @param year 年份
     * @param month [1-12]
     * @return 天数
     */
    public static int daysInPreviousMonth(int year, int month) {
        // January looks back to December of the previous year.
        if(month == 1) {
            return daysInMonth(year - 1, 12);
        } else {
            return daysInMonth(year, month - 1);
        }
    }

    public static boolean isLeapYear(int year) {
        // Gregorian rule: for example, 1900 is not a leap year, while 2000 is.
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }
}
