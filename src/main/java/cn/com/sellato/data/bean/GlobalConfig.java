package cn.com.sellato.data.bean;

import java.io.Serializable;

public class GlobalConfig implements Serializable {
	private static final long serialVersionUID = 1L;

	private String language;
	/**
	 * Zero until set; nothing here gives a default or a lower bound.
	 */
	private int reconnectCount;
	/**
	 * BuyInfo has its own batteryLifetime. The two fields are separate and not kept in step here.
	 */
	private int batteryLifetime;
	private String modBusComConfig;

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public int getReconnectCount() {
		return reconnectCount;
	}

	public void setReconnectCount(int reconnectCount) {
		this.reconnectCount = reconnectCount;
	}

	public int getBatteryLifetime() {
		return batteryLifetime;
	}

	public void setBatteryLifetime(int batteryLifetime) {
		this.batteryLifetime = batteryLifetime;
	}

	public String getModBusComConfig() {
		return modBusComConfig;
	}

	public void setModBusComConfig(String modBusComConfig) {
		this.modBusComConfig = modBusComConfig;
	}
}
