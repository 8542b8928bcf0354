package cn.com.sellato.data.bean;

import java.io.Serializable;

public class ModBusConfig implements Serializable {
	private static final long serialVersionUID = 1L;

	private String comPort;

	/**
	 * 解析一条MODBUS串口配置:串口名在逗号分隔的第一项
	 */
	public void parseString(String config) {
		// A config without a comma is taken whole, so "COM3" gives "COM3"; a null config throws,
		// and a config of only commas splits to an empty array and throws.
		this.comPort = config.split(",")[0].trim();
	}

	public String getComPort() {
		return comPort;
	}

	public void setComPort(String comPort) {
		this.comPort = comPort;
	}
}
