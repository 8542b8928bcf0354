package cn.com.sellato.monitor.protocol;

import cn.com.sellato.communicate.IProtocol;

/**
 * MODBUS 协议
 */
public class PTaurus implements IProtocol {

	/**
	 * The identifier is MODBUS, not the class name.
	 */
	public String getProtocolID() {
		return "MODBUS";
	}
}
