package cn.com.sellato.monitor.protocol;

import cn.com.sellato.communicate.IProtocol;

/**
 * P02 协议
 */
public class P02 implements IProtocol {

	/**
	 * The identifier equals the class name, unlike PTaurus, which reports MODBUS.
	 */
	public String getProtocolID() {
		return "P02";
	}
}
