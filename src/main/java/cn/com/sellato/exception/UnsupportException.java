package cn.com.sellato.exception;

/**
 * 设备不支持该操作
 */
public class UnsupportException extends Exception {
	/**
	 * Fixed serial version keeps serialized instances compatible between builds.
	 */
	private static final long serialVersionUID = 1L;
}
