package com.galtalix.platform.core.utils.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {

	public static String formatDateToString(Date date, TimeZone timeZone, String pattern) {
		// A fresh formatter per call means no SimpleDateFormat instance is shared between threads.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(timeZone);
		return format.format(date);
	}

	/** null when the text does not match the pattern */
	public static Date parseStringToDate(String text, TimeZone timeZone, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(timeZone);
		try {
			// The whole text need not match: parse stops after the pattern, so trailing text is
			// ignored.
			return format.parse(text);
		} catch (ParseException e) {
			return null;
		}
	}
}
