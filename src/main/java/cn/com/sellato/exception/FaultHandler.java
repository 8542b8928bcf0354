package cn.com.sellato.exception;

import java.util.HashMap;
import java.util.Map;

/**
 * UPS故障事件:故障类型(QFS返回的故障编号)对应事件编号 F<故障编号>,P31为 P31F<故障编号>;
 * 每个设备同时只有一个有效故障
 */
public class FaultHandler {

	/** 设备名 -> 当前故障事件编号 */
	private static Map<String, String> faults = new HashMap<String, String>();

	public static void doFaultEvent(String faultKind, String deviceName, String ptid, String sn) {
		handleFault("F" + faultKind, deviceName, ptid, sn);
	}

	public static void doFaultEventP31(String faultKind, String deviceName, String ptid, String sn) {
		handleFault("P31F" + faultKind, deviceName, ptid, sn);
	}

	/**
	 * An earlier, different fault is cleared from the active events first, so it is handled again
	 * if it returns. The same code reaches handleEvent, which ignores it while it is active.
	 */
	private static void handleFault(String code, String deviceName, String ptid, String sn) {
		String old;
		synchronized (faults) {
			old = faults.put(deviceName, code);
		}
		if (old != null && !old.equals(code)) {
			EventsHandler.removeEvent(deviceName, old);
		}
		EventsHandler.handleEvent(deviceName, code, ptid, sn, true);
	}

	/**
	 * Clears the device's fault, so the next report of the same code is handled again.
	 */
	public static void removeFaultEvent(String deviceName) {
		String old;
		synchronized (faults) {
			old = faults.remove(deviceName);
		}
		if (old != null) {
			EventsHandler.removeEvent(deviceName, old);
		}
	}
}
