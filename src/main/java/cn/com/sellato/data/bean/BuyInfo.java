package cn.com.sellato.data.bean;

import java.io.Serializable;
import java.util.Date;

public class BuyInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String deviceId;
	private String ptid;
	private String portName;
	/**
	 * Defaults to the moment the object is created, so it is null only if set so.
	 */
	private Date batteryBuyDate = new Date();
	/**
	 * Exported as buyInfo.batteryLifetime; it is zero until set.
	 */
	private int batteryLifetime;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getPtid() {
		return ptid;
	}

	public void setPtid(String ptid) {
		this.ptid = ptid;
	}

	public String getPortName() {
		return portName;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	public Date getBatteryBuyDate() {
		return batteryBuyDate;
	}

	public void setBatteryBuyDate(Date batteryBuyDate) {
		this.batteryBuyDate = batteryBuyDate;
	}

	public int getBatteryLifetime() {
		return batteryLifetime;
	}

	public void setBatteryLifetime(int batteryLifetime) {
		this.batteryLifetime = batteryLifetime;
	}
}
