package cn.com.sellato.constants;

import cn.com.sellato.configure.Config;
import cn.com.sellato.data.bean.WorkInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MyConstants {
	/**
	 * Lowercased so the prefix checks ignore case. For example, "Mac OS X" sets both IS_OS_MAC and
	 * IS_OS_MAC_OSX.
	 */
	private static final String OS_NAME = System.getProperty("os.name").toLowerCase();

	public static final boolean IS_OS_WINDOWS = OS_NAME.startsWith("windows");
	public static final boolean IS_OS_MAC = OS_NAME.startsWith("mac");
	public static final boolean IS_OS_MAC_OSX = OS_NAME.startsWith("mac os x");
	public static final boolean IS_OS_LINUX = OS_NAME.startsWith("linux");
	public static final boolean IS_OS_SOLARIS = OS_NAME.startsWith("sunos") || OS_NAME.startsWith("solaris");

	/** 客户定制名称 */
	public static final String Customized = Config.getString("Customized", "");
	/** web应用名称 */
	public static final String SERVER_NAME = Config.getString("SERVER_NAME", "ViewPower");
	public static final String VIEWPOWER_NAME = Config.getString("VIEWPOWER_NAME", "ViewPower");
	/** web服务端口 */
	public static final String SERVER_PORT = Config.getString("SERVER_PORT", "15178");

	/** 树状结构刷新标记:每次变化取新值 */
	public static String getRefreshTree() {
		// Calls within the same millisecond return the same value.
		return String.valueOf(System.currentTimeMillis());
	}

	/** 温度保留一位小数,无效时为空 */
	public static void doTemperature(WorkInfo workInfo) {
		// For example, " 25.45 " becomes "25.5" (HALF_UP on the exact decimal). A null or
		// non-numeric value becomes "".
		try {
			workInfo.setTemperature(new BigDecimal(workInfo.getTemperature().trim())
					.setScale(1, RoundingMode.HALF_UP).toString());
		} catch (Exception e) {
			workInfo.setTemperature("");
		}
	}

	/**
	 * protocolId is not used; this gives the same result as doTemperature.
	 */
	public static void doTemperatureTaurus(WorkInfo workInfo, String protocolId) {
		doTemperature(workInfo);
	}
}
