package com.zenratro.open.utils;

import java.util.Calendar;

/**
 * 时间相关
 *
 */
public class CalendarUtils {
    //根据日期算年龄
    public static String getAge(String ss) {
        // ss must be "year-month-day" with at least three numeric parts; otherwise split or
        // Integer.valueOf throws.
        String age = "";
        String[] sz = ss.split("-");
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);//获取年份
        int month = cal.get(Calendar.MONTH) + 1;//获取月份
        int day = cal.get(Calendar.DATE);//获取日
        int AgeMonth = 0;
        if (year == Integer.valueOf(sz[0])) {
            if (month - Integer.valueOf(sz[1]) == 0) {
                //1个月
                AgeMonth = 1;
            } else {
                if (day >= Integer.valueOf(sz[2])) {
                    //大于30天 偏移加1
                    AgeMonth = month - Integer.valueOf(sz[1]) + 1;
                } else {
                    AgeMonth = month - Integer.valueOf(sz[1]);
                }
            }
        } else {
            // Once today's day of month reaches the birth day, one month is added. Example: one
            // year and two months later on the same day of month gives 12 + 1 + 2 = 15 months,
            // shown as "1岁3个月".
            int AgeYear = year - Integer.valueOf(sz[0]);
            if (day - Integer.valueOf(sz[2]) >= 0) {
                //大于30天 偏移加1
                AgeMonth = AgeYear * 12 + 1 + month - Integer.valueOf(sz[1]);
            } else {
                AgeMonth = AgeYear * 12 + month - Integer.valueOf(sz[1]);
            }
        }

        // With zero whole years only months are shown; with zero leftover months only years.
        int year2 = AgeMonth / 12;
        int month3 = AgeMonth % 12;

        if (year2 == 0) {
            age = month3 + "个月";
        } else {
            if (month3 == 0) {
                age = year2 + "岁";
            } else {
                age = year2 + "岁" + month3 + "个月";
            }
        }
        DsLogUtil.e("info", "year2----" + year2 + "--month3---" + month3);
        return age;
    }
    //根据日期算月龄
     public static int getMonths(String ss) {
       // Returns -1 when the birth date is in the current month but its day has not come yet.
       int month2=0;
        String[] sz = ss.split("-");
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);//获取年份
        int month = cal.get(Calendar.MONTH) + 1;//获取月份
        int day = cal.get(Calendar.DATE);//获取日
        DsLogUtil.e("info", "ss---"+sz[0]+"---"+sz[1]+"---"+sz[2]);
        if (year == Integer.valueOf(sz[0])) {
            if (month - Integer.valueOf(sz[1]) == 0) {
                if(day<Integer.valueOf(sz[2])){
                    month2=-1;
                }
                else{
                    //1个月
                    month2 = 1;
                }
            } else {
                if (day >= Integer.valueOf(sz[0])) {
                    month2 = (month - Integer.valueOf(sz[1])) * 2;
                } else {
                    month2 = month - Integer.valueOf(sz[1]);
                }
            }
        } else {
            int year2 = year - Integer.valueOf(sz[0]);
            if (month - Integer.valueOf(sz[1]) > 0) {
                month2 = year2 * 12 + month - Integer.valueOf(sz[1]);
            } else {
                month2 = year2 * 12 + month - Integer.valueOf(sz[1]);
            }

        }
        return month2;
    }
}
