package cn.com.sellato.monitor.protocol;

import cn.com.sellato.communicate.IProtocol;

/**
 * P08 协议
 */
public class P08 implements IProtocol {

	/**
	 * The identifier equals the class name, unlike PTaurus, which reports MODBUS.
	 */
	public String getProtocolID() {
		return "P08";
	}
}
