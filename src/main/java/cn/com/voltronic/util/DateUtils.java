package cn.com.voltronic.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	/** 日期格式 MMddyyyy(电池日期命令 PBRPD/QBRPD) */
	public static String getFormatMMddyyyy(Date date) {
		// A new formatter per call, because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat("MMddyyyy").format(date);
	}

	public static Date parseFormatMMddyyyy(String value) {
		try {
			// The formatter is lenient, so "13012020" rolls over into January of the next year
			// instead of failing.
			return new SimpleDateFormat("MMddyyyy").parse(value.trim());
		} catch (ParseException e) {
			// Returns null when the text cannot be parsed, so callers must check.
			return null;
		}
	}

	/** 日期格式 yyyy-MM-dd */
	public static Date parseDate(String value) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(value.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/** 时间戳 yyyy-MM-dd HH:mm:ss */
	public static String getFormatTimestamp(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	public static String getNowDate(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
