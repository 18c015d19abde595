/*
 * Checks DateUtil's day and week bounds, its merging of a time of day onto a date, its truncation
 * to midnight and the output of its main method. Each result is compared with a Timestamp built by
 * the ts helper.
 */
package com.zentafen.common.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.Calendar;

import org.junit.Test;

public class DateUtilTest {

	private static Timestamp ts(String s) {
		// A ten-character input is a bare date such as 2024-05-15, so midnight is appended because
		// Timestamp.valueOf needs a time part; longer strings are passed unchanged.
		return Timestamp.valueOf(s.length() == 10 ? s + " 00:00:00" : s);
	}

	@Test
	public void dayAndWeekBounds() {
		assertEquals(ts("2024-05-15"), DateUtil.getBeginOfDay("2024-05-15"));
		assertEquals(ts("2024-05-16"), DateUtil.getEndOfDay("2024-05-15"));
		// 2024-05-15 is a Wednesday, and weeks run from Monday, so the week begins on 05-13 and
		// ends on the next Monday, 05-20, which is also when the next week begins.
		assertEquals(ts("2024-05-13"), DateUtil.getBeginOfWeek("2024-05-15"));
		assertEquals(ts("2024-05-20"), DateUtil.getEndOfWeek("2024-05-15"));
		assertEquals(ts("2024-05-20"), DateUtil.getBeginOfNextWeek("2024-05-15"));
		assertEquals(ts("2024-05-27"), DateUtil.getEndOfNextWeek("2024-05-15"));
		assertEquals(ts("2024-05-13"), DateUtil.getBeginOfWeek("2024-05-13"));
		// Sunday 05-19 still belongs to the week that began on Monday 05-13, although Calendar
		// counts Sunday as the first day.
		assertEquals(ts("2024-05-13"), DateUtil.getBeginOfWeek("2024-05-19"));
		assertEquals(ts("2024-05-20"), DateUtil.getEndOfWeek("2024-05-19"));
		assertEquals(ts("2024-01-01"), DateUtil.getBeginOfWeek("2024-01-07"));
		// Across a year boundary, the week after Sunday 2023-12-31 begins on Monday 2024-01-01.
		assertEquals(ts("2024-01-01"), DateUtil.getBeginOfNextWeek("2023-12-31"));
		assertEquals(Calendar.SUNDAY, DateUtil.getDayOfWeek("2024-05-19"));
		assertEquals(Calendar.MONDAY, DateUtil.getDayOfWeek("2024-05-13"));
	}

	@Test
	public void fillAndFormat() {
		// fill takes the time of day from the first argument and the date from the second, so
		// 19:30:15 and 2024-05-15 give 2024-05-15 19:30:15.
		assertEquals(ts("2024-05-15 19:30:15"), DateUtil.fill(ts("1970-01-02 19:30:15"), ts("2024-05-15 08:00:00")));
		assertNull(DateUtil.fill(null, ts("2024-05-15")));
		assertNull(DateUtil.fill(ts("2024-05-15"), null));
		assertEquals(ts("2024-05-15"), DateUtil.formatDate(ts("2024-05-15 13:45:00")));
		assertEquals(Timestamp.valueOf(LocalDate.now().atStartOfDay()), DateUtil.formatDate(null));
		assertTrue(DateUtil.getSysTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void mainPrintsTodayAt19() {
		// System.out is swapped for a buffer and restored in finally, so a failing main cannot
		// leave later tests writing into the buffer.
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		try {
			DateUtil.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		// Timestamp.toString prints one fractional digit when nanos are zero, hence the trailing
		// .0.
		assertEquals(LocalDate.now() + " 19:00:00.0", out.toString().trim());
	}
}
