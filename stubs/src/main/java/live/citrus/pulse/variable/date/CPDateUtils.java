// Stand-in for the unavailable live.citrus.pulse library, written from the project's callers.
package live.citrus.pulse.variable.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers; patterns are SimpleDateFormat / DateTimeFormatter patterns such as "yyyyMMdd".
 */
public class CPDateUtils {

	/** "" for a null date. */
	public static String format(String pattern, Date date) {
		if (date == null) {
			return "";
		}
		return callFormatDate(pattern).format(date);
	}

	/** "" for a null date. */
	public static String format(String pattern, LocalDate date) {
		if (date == null) {
			return "";
		}
		return DateTimeFormatter.ofPattern(pattern).format(date);
	}

	public static String now(String pattern) {
		return format(pattern, new Date());
	}

	/** null when the text is null or does not parse. */
	public static Date parse(String pattern, String text) {
		if (text == null) {
			return null;
		}
		try {
			return callFormatDate(pattern).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	public static SimpleDateFormat callFormatDate(String pattern) {
		return new SimpleDateFormat(pattern);
	}

	public static Date addDay(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}

	public static Date addSecond(Date date, int seconds) {
		return new Date(date.getTime() + seconds * 1000L);
	}

	public static Date afterMinute(int minutes) {
		return new Date(System.currentTimeMillis() + minutes * 60000L);
	}

	public static Date afterSecond(int seconds) {
		return new Date(System.currentTimeMillis() + seconds * 1000L);
	}

	/** The time left from "from" to "to" as timeString(long) shows it; 0 once "to" has passed. */
	public static String diffString(Date to, Date from) {
		return timeString(Math.max(0L, to.getTime() - from.getTime()));
	}

	/** A duration as hours:minutes:seconds, the hours counting whole days too: 90061000 gives 25:01:01. */
	public static String timeString(long millis) {
		long seconds = millis / 1000L;
		return String.format("%02d:%02d:%02d", seconds / 3600L, seconds / 60L % 60L, seconds % 60L);
	}

	/**
	 * String.format(format, seconds, minutes, hours, days) of a duration, each but days within its
	 * unit: "%4$d日 %3$d時間%2$02d分" of 90061000 gives "1日 1時間01分".
	 */
	public static String timeString(String format, long millis) {
		long seconds = millis / 1000L;
		return String.format(format, seconds % 60L, seconds / 60L % 60L, seconds / 3600L % 24L, seconds / 86400L);
	}

	/** "20170824" becomes "2017-08-24". */
	public static String joinHyphen(String yyyyMMdd) {
		return yyyyMMdd.substring(0, 4) + "-" + yyyyMMdd.substring(4, 6) + "-" + yyyyMMdd.substring(6);
	}

	/** Midnight at the start of that day in the system zone; null for null. */
	public static Date toDate(LocalDate date) {
		if (date == null) {
			return null;
		}
		return Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	/** null for null. */
	public static LocalDate toLocalDate(Date date) {
		if (date == null) {
			return null;
		}
		return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}

}
