/*
 * Date helpers working in the default time zone and locale: they parse and format yyyy-MM-dd
 * strings and compute day and Monday-based week boundaries as Timestamps at midnight.
 */
package com.zentafen.common.util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarUtil {

	public static final String DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * A parse failure becomes an unchecked IllegalArgumentException that names both the input and
	 * the pattern.
	 */
	public static Date parse(String date, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(date);
		} catch (ParseException e) {
			throw new IllegalArgumentException("bad date: " + date + ", pattern: " + pattern);
		}
	}

	public static Timestamp getTimeByFormattedDate(String date) {
		return new Timestamp(parse(date, DATE_FORMAT).getTime());
	}

	public static String getFormattedDateByTime(Date date) {
		return new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	public static String getFormattedCurrentDate() {
		return getFormattedDateByTime(new Date());
	}

	/**
	 * the start of t's day plus days days
	 */
	public static Timestamp getDate(Timestamp t, int days) {
		// add on DATE rolls over months and years. For example, 2024-01-31 10:15 with days 1 gives
		// 2024-02-01 00:00.
		Calendar c = Calendar.getInstance();
		c.setTime(t);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DATE, days);
		return new Timestamp(c.getTime().getTime());
	}

	public static int getDayOfWeek(Timestamp t) {
		Calendar c = Calendar.getInstance();
		c.setTime(t);
		return c.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * a week starts on Monday 00:00
	 */
	public static Timestamp getBeginOfWeek(Timestamp t) {
		// Calendar numbers Sunday 1 through Saturday 7, so (day + 5) % 7 counts days since Monday:
		// Monday 2 gives 0, Sunday 1 gives 6 and Saturday 7 gives 5.
		int fromMonday = (getDayOfWeek(t) + 5) % 7;
		return getDate(t, -fromMonday);
	}

	/**
	 * The following Monday at 00:00, which is the same instant getBeginOfNextWeek returns.
	 */
	public static Timestamp getEndOfWeek(Timestamp t) {
		return getDate(getBeginOfWeek(t), 7);
	}

	public static Timestamp getBeginOfNextWeek(Timestamp t) {
		return getEndOfWeek(t);
	}

	/**
	 * Two weeks after this week's Monday, so the Monday that follows next week.
	 */
	public static Timestamp getEndOfNextWeek(Timestamp t) {
		return getDate(getBeginOfWeek(t), 14);
	}
}
