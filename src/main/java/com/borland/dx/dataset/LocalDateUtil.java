/*
 * Converts times and dates between text, packed ints and java.sql Time and Date values held in a
 * Variant. A time is an int of milliseconds since midnight. A date is packed with the day in the
 * low 5 bits, the month in the next 4 and the year above, that is (year << 9) + (month << 5) +
 * day. The setTime/setDate and timeToMillis/dateToPacked pairs convert in opposite directions.
 * They read and build fields through the deprecated Date and Time members, or in a Calendar's zone
 * when one is given.
 */
package com.borland.dx.dataset;

import com.borland.jb.util.FastStringBuffer;

import java.sql.Date;
import java.sql.Time;
import java.util.Calendar;

public class LocalDateUtil {

  /**
   expected format is HH:mm:ss
   **/
  public static void parseTime(Variant var, String s) {
    if (s == null) {
      throw new IllegalArgumentException();
    }

    int p1 = s.indexOf(':');
    int p2 = s.indexOf(':', p1+1);
    // Both colons must exist, the first not at position 0, and at least one character must follow
    // the second; Integer.parseInt then throws NumberFormatException for bad digits.
    if (p1 <= 0 || p2 <= 0 || p2 >= s.length()-1) {
      throw new IllegalArgumentException();
    }

    int hour = Integer.parseInt(s.substring(   0, p1));
    int min  = Integer.parseInt(s.substring(p1+1, p2));
    int sec = Integer.parseInt(s.substring(p2+1));
    // Example: 01:02:03 gives (62 * 60 + 3) * 1000 = 3723000.
    int time = ((hour * 60 + min) * 60 + sec) * 1000;
    // wrap into a single day
    if (time < 0 || time >= 86400000) {
      // Example: 25:00:00 gives 90000000, which wraps to 3600000; -1:00:00 gives -3600000, and
      // that negative remainder is lifted to 82800000.
      time = time % 86400000;
      if (time < 0) {
        time += 86400000;
      }
    }
    var.setTime(time);
  }

  /**
   expected format is yyyy-mm-dd
   **/
  public static void parseDate(Variant var, String s) {
    if (s == null) {
      throw new IllegalArgumentException();
    }

    int p1 = s.indexOf('-');
    int p2 = s.indexOf('-',p1+1);
    if (p1 <= 0 || p2 <= 0 || p2 >= s.length()-1) {
      throw new IllegalArgumentException();
    }

    //  year month day
    // YYYY mm  dd

    int y = Integer.parseInt(s.substring(   0,  p1)); // any are ok; exception if not
    int m = Integer.parseInt(s.substring(p1+1,  p2)); // 1-12
    int d = Integer.parseInt(s.substring(p2+1)); // 1-31

    // Example: year y, month 3 and day 15 pack to y * 512 + 96 + 15. Month and day ranges are not
    // checked here.
    var.setDate((((y << 4) + m) << 5) + d);
  }

  /**
   output format is HH:mm:ss
   **/
  public static String formatTime(Variant var) {
    int time = var.getAsInt();

    // Hours are not wrapped, so a value of a full day or more prints with more than two hour
    // digits.
    int sec = ((time/1000)%60);
    int min = ((time/1000)/60)%60;
    int hour =  (time/1000)/60/60;

    FastStringBuffer sb = new FastStringBuffer(8);
    appendTwoDigits(sb, hour);
    sb.appendChar(':');
    appendTwoDigits(sb, min);
    sb.appendChar(':');
    appendTwoDigits(sb, sec);
    return sb.toString();
  }

  /**
   output format is yyyy-mm-dd
   **/
  public static String formatDate(Variant var) {
    int packed = var.getAsInt();
    int day = packed & 0x0000001F;
    int month = (packed >> 5) & 0x0000000F;
    int year = packed >> 9;

    FastStringBuffer sb = new FastStringBuffer(10); // nnnn-nn-nn
    // The year goes through appendTwoDigits, which pads only values below 10 and otherwise prints
    // every digit.
    appendTwoDigits(sb, year);
    sb.appendChar('-');
    appendTwoDigits(sb, month);
    sb.appendChar('-');
    appendTwoDigits(sb, day);

    return sb.toString();
  }

  /**
   * Example: 7 gives 07, 42 gives 42 and 123 gives 123.
   */
  private final static void appendTwoDigits(FastStringBuffer sb, int n) {
    if (n < 10) {
      sb.appendChar('0');
      sb.appendChar( (char) ('0' + n));
    }
    else {
      sb.appendString(Integer.toString(n));
    }
  }

  /**
   * With no calendar, the Time is built on 1970-01-01 in the default zone. Otherwise it is built
   * on that day in cal's zone. clear() keeps leftover fields from affecting the result.
   */
  public static void setTime(Variant var, long time, Calendar cal) {
    // Splits milliseconds of day into hour, minute and second, dropping leftover milliseconds.
    // Example: 3723000 gives 1, 2 and 3.
    long sec = time/1000;
    int secOfMin = (int) (sec % 60);
    long min = sec / 60;
    int minOfHour = (int) (min % 60);
    int hour = (int) (min / 60);

    if (cal == null) {
      Time tm = new Time(hour, minOfHour, secOfMin);
      var.setTime(tm);
    }
    else {
      cal.clear();
      cal.set(1970, Calendar.JANUARY, 1, hour, minOfHour, secOfMin);
      long utcMillis = cal.getTime().getTime();
      var.setTime(new Time(utcMillis));
    }
  }

  public static void setDate(Variant var, long packedDate, Calendar cal) {
    int day = (int) packedDate & 0x0000001F;
    int month = (int) (packedDate >> 5) & 0x0000000F;
    int year = (int) (packedDate >> 9);

    if (cal == null) {
      // The deprecated constructor takes the year minus 1900 and a zero-based month.
      Date dt = new Date( - 1900 + year, -1 + month, day);
      var.setDate(dt);
    }
    else {
      cal.clear();
      cal.set(year, month -1, day);
      long utcMillis = cal.getTime().getTime();
      var.setDate(new Date(utcMillis));
    }
  }

  public static long timeToMillis(Time tm, Calendar cal) {
    int hour, minute, second;
    if (cal == null) {
      hour = tm.getHours();
      minute = tm.getMinutes();
      second = tm.getSeconds();
    }
    else {
      cal.setTime(tm);
      hour = cal.get(Calendar.HOUR_OF_DAY);
      minute = cal.get(Calendar.MINUTE);
      second = cal.get(Calendar.SECOND);
    }
    // Milliseconds of the input are dropped; the result is seconds of day times 1000.
    long time = ((long) hour * 60 + (long) minute) * 60 + (long) second;

    return time*1000;
  }

  public static long dateToPacked(Date dt, Calendar cal) {
    int day, month, year;
    if (cal == null) {
      day = dt.getDate();
      month = 1 + dt.getMonth();
      year = 1900 + dt.getYear();
    }
    else {
      cal.setTime(dt);
      day = cal.get(Calendar.DAY_OF_MONTH);
      month = 1 + cal.get(Calendar.MONTH);
      year = cal.get(Calendar.YEAR);
    }

    // day in the low 5 bits, month in the next 4, year above
    return ((((long) year << 4) + (long) month) << 5) + (long) day;
  }
}
