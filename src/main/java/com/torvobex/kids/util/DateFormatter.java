/*
 * Rewrites a "yyyy-MM-dd kk:mm:ss" timestamp for display as "MMM dd" when it falls in the current
 * year and as "MMM dd, yyyy" otherwise, using the device's default locale and time zone; input
 * that cannot be parsed is logged and yields an empty string.
 */
package com.torvobex.kids.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatter {

	public String formatDate(String dateString){
		// kk is the 1-24 hour field, needed here only to parse; the output keeps just the date.
		DateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
		DateFormat newFormatThisYear = new SimpleDateFormat("MMM dd");
		DateFormat newFormatOtherYear = new SimpleDateFormat("MMM dd, yyyy");
		String formattedDate = "";
		try {
			Date old = oldFormat.parse(dateString);
			Date now = new Date();
			Calendar oldCal = Calendar.getInstance();
			oldCal.setTime(old);
			Calendar nowCal = Calendar.getInstance();
			nowCal.setTime(now);
			if(oldCal.get(Calendar.YEAR) ==  nowCal.get(Calendar.YEAR)){
				formattedDate = newFormatThisYear.format(old);
			}else{
				formattedDate = newFormatOtherYear.format(old);
			}
			System.out.println(old + " : " + formattedDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return formattedDate;
	}
}
