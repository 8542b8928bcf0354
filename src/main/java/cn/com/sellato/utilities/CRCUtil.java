package cn.com.sellato.utilities;

/**
 * 命令及返回数据的CRC-16校验(多项式0x1021,初值0),两字节高位在前附加在CR之前。
 * 校验字节为 '('、CR、LF 时加1,以免与数据分隔符混淆。
 */
public class CRCUtil {

	public static byte[] getCRCByte(String data) {
		int crc = 0;
		for (int i = 0; i < data.length(); i++) {
			// Only the low 8 bits of each char enter the CRC.
			crc ^= (data.charAt(i) & 0xff) << 8;
			for (int j = 0; j < 8; j++) {
				// crc is never masked. Bits above 16 build up but never flow back into the low 16,
				// and only those are kept.
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
		}
		byte[] bytes = { (byte) (crc >> 8), (byte) crc };
		for (int i = 0; i < bytes.length; i++) {
			// A CRC byte of 0x0d is sent as 0x0e, for example.
			if (bytes[i] == 0x28 || bytes[i] == 0x0d || bytes[i] == 0x0a) {
				bytes[i]++;
			}
		}
		return bytes;
	}

	/** 两字节CRC,每个字符对应一个字节 */
	public static String getCRC(String data) {
		byte[] bytes = getCRCByte(data);
		return "" + (char) (bytes[0] & 0xff) + (char) (bytes[1] & 0xff);
	}

	/** 校验末尾两字节CRC */
	public static boolean checkCRC(String data) {
		// A string shorter than two characters cannot carry a CRC.
		if (data == null || data.length() < 2) {
			return false;
		}
		int len = data.length() - 2;
		// The expected value goes through the same byte adjustment, so adjusted CRCs still compare
		// equal.
		return getCRC(data.substring(0, len)).equals(data.substring(len));
	}
}
