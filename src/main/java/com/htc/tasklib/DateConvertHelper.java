/*
 * Converts between second-based timestamps and strings in the form yyyy-MM-dd'T'HH:mm:ss.SSS'Z',
 * reading and writing wall time in the given zone, or in UTC when the zone is null.
 */
package com.htc.tasklib;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateConvertHelper {
	
	/**
	 * The format yyyy-MM-dd'T'HH:mm:ss.SSS'Z'
	 */
	public static String getDateString(long lTimeStampMS, TimeZone timeZone) {
		// Because the Z is a quoted literal, the text carries no zone and the suffix is written
		// even when timeZone is not UTC.
		final String strOutputFormatPattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
		
		SimpleDateFormat dateFormat = (SimpleDateFormat)SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM, new Locale("en_us"));
		final TimeZone tmpZone = (null != timeZone) ? timeZone : TimeZone.getTimeZone("UTC");
		dateFormat.setTimeZone(tmpZone);
		dateFormat.applyPattern(strOutputFormatPattern);

		Calendar calendar = Calendar.getInstance();    				
		// Input is in seconds; multiplying by 1000 gives milliseconds, so SSS always prints 000.
		// Example: 1 in UTC gives 1970-01-01T00:00:01.000Z.
		calendar.setTimeInMillis(lTimeStampMS * 1000);
		Date date = calendar.getTime();
		String strReturn = dateFormat.format(date);
				
		return strReturn;
	}
	

	/**
	 * Parses in the given zone (UTC if null) and returns whole seconds, with milliseconds dropped
	 * by integer division, so the sample below in UTC yields 1354281356. Returns 0 when the text
	 * does not match.
	 */
	public static long getTimestamp(String strDate, TimeZone timeZone) {
		// "Expire" : "2012-11-30T13:15:56.431Z",
		final String strOutputFormatPattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
				
		SimpleDateFormat dateFormat = (SimpleDateFormat)SimpleDateFormat.getInstance();	
		final TimeZone tmpZone = (null != timeZone) ? timeZone : TimeZone.getTimeZone("UTC");
		dateFormat.setTimeZone(tmpZone);
		dateFormat.applyPattern(strOutputFormatPattern);

		long liTimeZoneOffset = 0;		
		try {
			Date da = dateFormat.parse(strDate);
			
			Calendar calendar = Calendar.getInstance();    				
			calendar.setTime(da);
			
			liTimeZoneOffset = calendar.getTimeInMillis()/1000;
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
				
		return liTimeZoneOffset;
	}
	
	

}
