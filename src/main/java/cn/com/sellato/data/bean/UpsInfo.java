package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * Groups one device's identity, ratings, battery count and purchase record.
 */
public class UpsInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String protocolId;
	private UpsIdentity identity;
	private RatingInfo ratingInfo;
	private BatteryNumber batteryNumber;
	private BuyInfo buyInfo;

	/**
	 * Leaves every field null; callers must null-check before navigating into the parts.
	 */
	public UpsInfo() {
	}

	/**
	 * Stores the references as given, with no null checks and no copies.
	 */
	public UpsInfo(String protocolId, UpsIdentity identity, RatingInfo ratingInfo,
			BatteryNumber batteryNumber, BuyInfo buyInfo) {
		this.protocolId = protocolId;
		this.identity = identity;
		this.ratingInfo = ratingInfo;
		this.batteryNumber = batteryNumber;
		this.buyInfo = buyInfo;
	}

	public String getProtocolId() {
		return protocolId;
	}

	public void setProtocolId(String protocolId) {
		this.protocolId = protocolId;
	}

	public UpsIdentity getIdentity() {
		return identity;
	}

	public void setIdentity(UpsIdentity identity) {
		this.identity = identity;
	}

	public RatingInfo getRatingInfo() {
		return ratingInfo;
	}

	public void setRatingInfo(RatingInfo ratingInfo) {
		this.ratingInfo = ratingInfo;
	}

	public BatteryNumber getBatteryNumber() {
		return batteryNumber;
	}

	public void setBatteryNumber(BatteryNumber batteryNumber) {
		this.batteryNumber = batteryNumber;
	}

	public BuyInfo getBuyInfo() {
		return buyInfo;
	}

	public void setBuyInfo(BuyInfo buyInfo) {
		this.buyInfo = buyInfo;
	}
}
