package cn.com.sellato.monitor.protocol;

import cn.com.sellato.communicate.IProtocol;

/**
 * P01 协议
 */
public class P01 implements IProtocol {

	/**
	 * EventsHandler asks a P01 instance for the event definition file name.
	 */
	public String getProtocolID() {
		return "P01";
	}
}
