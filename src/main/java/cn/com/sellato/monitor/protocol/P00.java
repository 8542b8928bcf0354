package cn.com.sellato.monitor.protocol;

import cn.com.sellato.communicate.IProtocol;

/**
 * P00 协议
 */
public class P00 implements IProtocol {

	/**
	 * The identifier equals the class name, unlike PTaurus, which reports MODBUS.
	 */
	public String getProtocolID() {
		return "P00";
	}
}
