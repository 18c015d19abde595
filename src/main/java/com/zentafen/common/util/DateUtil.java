/*
 * Adds string-input wrappers around CalendarUtil. Each wrapper parses the text with
 * getTimeByFormattedDate and hands the Timestamp to the matching CalendarUtil method. It also has
 * fill, which combines a time of day with another date's calendar day, and helpers for formatting
 * and reading the current time.
 */
package com.zentafen.common.util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil extends CalendarUtil {

	public static Timestamp getBeginOfDay(String dateStr) {
		Timestamp t = CalendarUtil.getTimeByFormattedDate(dateStr);
		// The day boundary comes from CalendarUtil.getDate with argument 0; getEndOfDay passes 1
		// instead.
		return CalendarUtil.getDate(t, 0);
	}
	
	public static Timestamp getEndOfDay(String dateStr) {
		Timestamp t = CalendarUtil.getTimeByFormattedDate(dateStr);
		return CalendarUtil.getDate(t, 1);
	}
	
	public static Timestamp getBeginOfWeek(String dateStr) {
		Timestamp t = CalendarUtil.getTimeByFormattedDate(dateStr);
		return CalendarUtil.getBeginOfWeek(t);
	}
	
	public static Timestamp getEndOfWeek(String dateStr) {
		Timestamp t = CalendarUtil.getTimeByFormattedDate(dateStr);
		return CalendarUtil.getEndOfWeek(t);
	}
	
	public static Timestamp getBeginOfNextWeek(String dateStr) {
		Timestamp t = CalendarUtil.getTimeByFormattedDate(dateStr);
        return CalendarUtil.getBeginOfNextWeek(t);
	}
	
	public static Timestamp getEndOfNextWeek(String dateStr) {
		Timestamp t = CalendarUtil.getTimeByFormattedDate(dateStr);
		return CalendarUtil.getEndOfNextWeek(t);
	}
	
    public static void main(String args[]) {
        System.out.println(fill(parse("19:00","hh:mm"),
                new Timestamp(System.currentTimeMillis())));
    }

    /**
     * Keeps the hour, minute, second and millisecond of time but takes year, month and day from
     * stdDate. For example, 19:00 on any day with stdDate on some other day gives that other day
     * at 19:00. Either argument being null returns null.
     */
    public static Timestamp fill(Date time, Date stdDate) {
        if ((time == null) || (stdDate == null)) { return null; }
        // Both calendars use the default zone and locale, so the fields are read and written in
        // local time.
        Calendar result = Calendar.getInstance();
        Calendar base = Calendar.getInstance();
        result.setTime(time);
        base.setTime(stdDate);
        result.set(Calendar.YEAR, base.get(Calendar.YEAR));
        result.set(Calendar.MONTH, base.get(Calendar.MONTH));
        result.set(Calendar.DATE, base.get(Calendar.DATE));
        return new Timestamp(result.getTime().getTime());
    }

	public static int getDayOfWeek(String date) {
		Timestamp tdate = getTimeByFormattedDate(date);
		return getDayOfWeek(tdate);
	}

	/**
	 * Round-trips the date through CalendarUtil's string form, so the result keeps only the fields
	 * that format holds. A null date means the current date.
	 */
	public static Timestamp formatDate(Date date) {
		String sdate = null;
		if (date == null) {
			sdate = getFormattedCurrentDate();
		} else {
			sdate = getFormattedDateByTime(date);
		}
		return getTimeByFormattedDate(sdate);
	}

	
	
	public static String getSysTime() {
			// Uses 24-hour HH. A new formatter is built on each call, so no SimpleDateFormat
			// instance is shared between threads.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = new Date(System.currentTimeMillis());
			return formatter.format(date);
	 }
}
