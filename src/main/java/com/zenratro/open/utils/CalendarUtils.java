/*
 * Turns a "year-month-day" birthday string into an age, measured against the current date from
 * Calendar. getAge builds a display label of years and months, and getMonths returns a month count
 * as an int.
 */
package com.zenratro.open.utils;

import java.util.Calendar;

/**
 * 时间相关
 *
 */
public class CalendarUtils {
    //根据日期算年龄
    public static String getAge(String birthday) {
        // birthday must be "year-month-day" with at least three numeric parts; otherwise split or
        // Integer.valueOf throws.
        String age = "";
        String[] parts = birthday.split("-");
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);//获取年份
        // Calendar.MONTH is zero-based, so one is added to compare with the one-based month in the
        // string.
        int month = cal.get(Calendar.MONTH) + 1;//获取月份
        int day = cal.get(Calendar.DATE);//获取日
        int AgeMonth = 0;
        if (year == Integer.valueOf(parts[0])) {
            // A birthday in the current month of the current year always counts as one month.
            if (month - Integer.valueOf(parts[1]) == 0) {
                //1个月
                AgeMonth = 1;
            } else {
                // Having reached the birth day within the month adds one month. For example,
                // current month 5 and day 10 against birth month 3 and day 15 gives 5 - 3 = 2.
                if (day >= Integer.valueOf(parts[2])) {
                    //大于30天 偏移加1
                    AgeMonth = month - Integer.valueOf(parts[1]) + 1;
                } else {
                    AgeMonth = month - Integer.valueOf(parts[1]);
                }
            }
        } else {
            int AgeYear = year - Integer.valueOf(parts[0]);
            // Example: two years apart, current month 1, birth month 11, day already reached gives
            // 2*12 + 1 + 1 - 11 = 15 months.
            if (day - Integer.valueOf(parts[2]) >= 0) {
                //大于30天 偏移加1
                AgeMonth = AgeYear * 12 + 1 + month - Integer.valueOf(parts[1]);
            } else {
                AgeMonth = AgeYear * 12 + month - Integer.valueOf(parts[1]);
            }
        }

        // Continuing the example, 15 months splits into 1 year and 3 months, giving the label
        // "1岁3个月". Below 12 months only months are shown, and whole years drop the month part.
        int years = AgeMonth / 12;
        int months = AgeMonth % 12;

        if (years == 0) {
            age = months + "个月";
        } else {
            if (months == 0) {
                age = years + "岁";
            } else {
                age = years + "岁" + months + "个月";
            }
        }
        DsLogUtil.e("info", "years----" + years + "--months---" + months);
        return age;
    }
    //根据日期算月龄
     public static int getMonths(String birthday) {
       int months=0;
        String[] parts = birthday.split("-");
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);//获取年份
        int month = cal.get(Calendar.MONTH) + 1;//获取月份
        int day = cal.get(Calendar.DATE);//获取日
        DsLogUtil.e("info", "birthday---"+parts[0]+"---"+parts[1]+"---"+parts[2]);
        if (year == Integer.valueOf(parts[0])) {
            if (month - Integer.valueOf(parts[1]) == 0) {
                if(day<Integer.valueOf(parts[2])){
                    // Same year and month with the birth day still ahead gives -1, a negative
                    // count that callers can test for.
                    months=-1;
                }
                else{
                    //1个月
                    months = 1;
                }
            } else {
                if (day >= Integer.valueOf(parts[0])) {
                    months = (month - Integer.valueOf(parts[1])) * 2;
                } else {
                    months = month - Integer.valueOf(parts[1]);
                }
            }
        } else {
            // Across years the day of the month is not considered; for example one year apart,
            // month 2 against birth month 11 gives 12 + 2 - 11 = 3.
            int years = year - Integer.valueOf(parts[0]);
            if (month - Integer.valueOf(parts[1]) > 0) {
                months = years * 12 + month - Integer.valueOf(parts[1]);
            } else {
                months = years * 12 + month - Integer.valueOf(parts[1]);
            }

        }
        return months;
    }
}
