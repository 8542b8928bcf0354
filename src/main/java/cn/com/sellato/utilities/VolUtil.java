package cn.com.sellato.utilities;

public class VolUtil {

	/** 十进制字符串转整数,不能转换时为0 */
	public static int parseInt(String value) {
		// Surrounding spaces are trimmed. "12a" or null gives 0.
		return StrConvert.toInteger(value);
	}
}
