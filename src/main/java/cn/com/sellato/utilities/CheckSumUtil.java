package cn.com.sellato.utilities;

/**
 * 校验和:末尾一个字节等于其前所有字节之和的低8位
 */
public class CheckSumUtil {

	public static boolean doValidate(String data) {
		if (data == null || data.length() < 1) {
			return false;
		}
		int sum = 0;
		// For example, "AB" followed by char 0x83 (0x41 + 0x42) passes.
		for (int i = 0; i < data.length() - 1; i++) {
			sum += data.charAt(i) & 0xff;
		}
		return (sum & 0xff) == (data.charAt(data.length() - 1) & 0xff);
	}
}
