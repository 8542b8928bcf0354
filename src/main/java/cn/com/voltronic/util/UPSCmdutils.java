package cn.com.voltronic.util;

/**
 * 组成发往USB服务的消息
 */
public class UPSCmdutils {

	/** 向设备发送命令:cmd###设备ID###命令 */
	public static String cmdtoString(String usbID, String cmd) {
		// For example, usbID "1" and cmd "QPI" give "cmd###1###QPI".
		return actiontoString("cmd", usbID + "###" + cmd);
	}

	/** 动作消息:动作###参数 */
	public static String actiontoString(String action, String value) {
		return action + "###" + value;
	}
}
