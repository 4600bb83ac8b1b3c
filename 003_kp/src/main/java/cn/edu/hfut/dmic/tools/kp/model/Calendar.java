/*
 * Builds string lists for date pickers: the years from 2010 through the current year, the months 1
 * to 12, and the days of a given month. Each getter clears one static list, refills it and returns
 * that same list, so a later call overwrites what an earlier caller still holds.
 */
package cn.edu.hfut.dmic.tools.kp.model;

import java.util.ArrayList;

public class Calendar {
    private static ArrayList<String> years = new ArrayList<>();
    private static ArrayList<String> months = new ArrayList<>();
    private static ArrayList<String> days = new ArrayList<>();

    public static ArrayList<String> getYears() {
        years.clear();
        final java.util.Calendar c = java.util.Calendar.getInstance();
        for (int i = 2010; i <= c.get(java.util.Calendar.YEAR); i++) {
            years.add(String.valueOf(i));
        }
        return years;
    }

    public static ArrayList<String> getMonths() {
        months.clear();
        for (int i = 1; i <= 12; i++)
            months.add(String.valueOf(i));
        return months;
    }

    public static ArrayList<String> getDays(int year, int month) {
        days.clear();
        // Months other than February are fixed at 30 or 31 days. For example, month 2 gives 29
        // days in 2024 and 28 days in 2023.
        int j = 30;
        if (month == 2) {
            if (leapYear(year))
                j = 29;
            else
                j = 28;
        } else if (month == 4 || month == 6 || month == 9 || month == 11)
            j = 30;
        else
            j = 31;
        for (int i = 1; i <= j; i++) {
            days.add(String.valueOf(i));
        }
        return days;
    }

    private static boolean leapYear(int year) {
        // Gregorian rule: 1900 is not a leap year because it is divisible by 100, while 2000 is
        // because it is divisible by 400.
        if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0)
            return true;
        else
            return false;
    }
}
