package cn.com.voltronic.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtils {

	/** 四舍五入保留 scale 位小数 */
	public static float round(float value, int scale) {
		// Going through Float.toString avoids binary error, so 2.675f rounds to 2.68 at scale 2.
		return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP).floatValue();
	}
}
