package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * Remote shutdown settings stored as given, with no validation of the values.
 */
public class RemoteShutdown implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Kept as a single string; nothing here splits it into separate addresses.
	 */
	private String remoteIps;
	private boolean batteryMode;
	/**
	 * batteryModeTime and batteryModeSeconds are stored separately; nothing here combines them or
	 * rejects negative values.
	 */
	private int batteryModeTime;
	private int batteryModeSeconds;
	private boolean batteryLowLevel;
	private boolean batCapRemoteShutdown;

	public String getRemoteIps() {
		return remoteIps;
	}

	public void setRemoteIps(String remoteIps) {
		this.remoteIps = remoteIps;
	}

	public boolean isBatteryMode() {
		return batteryMode;
	}

	public void setBatteryMode(boolean batteryMode) {
		this.batteryMode = batteryMode;
	}

	public int getBatteryModeTime() {
		return batteryModeTime;
	}

	public void setBatteryModeTime(int batteryModeTime) {
		this.batteryModeTime = batteryModeTime;
	}

	public int getBatteryModeSeconds() {
		return batteryModeSeconds;
	}

	public void setBatteryModeSeconds(int batteryModeSeconds) {
		this.batteryModeSeconds = batteryModeSeconds;
	}

	public boolean isBatteryLowLevel() {
		return batteryLowLevel;
	}

	public void setBatteryLowLevel(boolean batteryLowLevel) {
		this.batteryLowLevel = batteryLowLevel;
	}

	public boolean isBatCapRemoteShutdown() {
		return batCapRemoteShutdown;
	}

	public void setBatCapRemoteShutdown(boolean batCapRemoteShutdown) {
		this.batCapRemoteShutdown = batCapRemoteShutdown;
	}
}
