package cn.com.sellato.work;

import cn.com.sellato.exception.EventsHandler;

/**
 * 电池自检结束:每次结束都作为一次新事件处理
 */
public class BatteryTestEndHandler {
	/** 电池自检结束事件编号 */
	private static final String TEST_END = "1008";

	public static void endEvent(String deviceName, String ptid, String sn) {
		// Removing the code first defeats the duplicate check, so every test end is logged and
		// notified.
		EventsHandler.removeEvent(deviceName, TEST_END);
		EventsHandler.handleEvent(deviceName, TEST_END, ptid, sn, true);
	}

	/**
	 * status is ignored.
	 */
	public static void endEvent(String deviceName, String ptid, String status, String sn) {
		endEvent(deviceName, ptid, sn);
	}
}
