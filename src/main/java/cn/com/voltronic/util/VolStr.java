package cn.com.voltronic.util;

public class VolStr {

	/** 十六进制字符串转整数 */
	public static int hexStringToInteger(String hex) {
		// For example, " 1F " gives 31. A non-hex string throws NumberFormatException.
		return Integer.parseInt(hex.trim(), 16);
	}
}
