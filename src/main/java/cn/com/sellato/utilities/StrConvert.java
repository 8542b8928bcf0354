package cn.com.sellato.utilities;

/**
 * 字符串转换数值,不能转换时为0
 */
public class StrConvert {

	public static int toInteger(String value) {
		try {
			// Null input also lands in the catch and gives 0.
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static float toFloat(String value) {
		try {
			return Float.parseFloat(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
