package cn.com.sellato.monitor.protocol;

import cn.com.sellato.communicate.IProtocol;

/**
 * P09 协议
 */
public class P09 implements IProtocol {

	/**
	 * The identifier equals the class name, unlike PTaurus, which reports MODBUS.
	 */
	public String getProtocolID() {
		return "P09";
	}
}
