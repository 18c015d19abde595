/*
 * Builds FULL-style date-time formatters for the China and France locales and assigns time zones
 * to them. Each formatter gets setTimeZone twice; the second call replaces the first, leaving both
 * on the fixed GMT+06:00 zone.
 */
package com.zentafen.common.util;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class DateFormatTest {

  public static void test() {


    Locale localeCN = Locale.CHINA;
    Locale localeFrance =Locale.FRANCE;

    // The JVM's default zone.
    TimeZone timeZoneBeijing = TimeZone.getDefault();
        // A custom "GMT+hh:mm" ID yields a fixed offset with no daylight-saving rules.
        TimeZone timeZoneParis = TimeZone.getTimeZone("GMT+06:00");

       

        DateFormat dateFormatter = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, localeCN);
        DateFormat dateFormatterParis = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, localeFrance);
        Date nowDate = new Date();

         dateFormatter.setTimeZone(timeZoneBeijing);

        dateFormatter.setTimeZone(timeZoneParis);
        dateFormatterParis.setTimeZone(timeZoneBeijing);

        dateFormatterParis.setTimeZone(timeZoneParis);

       

  

  }
}
