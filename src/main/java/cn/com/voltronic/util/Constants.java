package cn.com.voltronic.util;

public class Constants {

	/**
	 * Evaluated once at class load. The match ignores case, so "Linux" matches.
	 */
	public static final boolean IS_OS_LINUX = System.getProperty("os.name").toLowerCase().startsWith("linux");
}
