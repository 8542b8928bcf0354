package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * Every rating is kept as text with no unit parsing or range check, so callers convert before any
 * arithmetic.
 */
public class RatingInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ratedCapacity;
	/**
	 * This is a String here but a float in WorkInfo; converting between the two is left to
	 * callers.
	 */
	private String outputRatingVoltage;
	private String outputRatingFrequency;
	private String outputRatingCurrent;
	private String batteryVoltage;

	public String getRatedCapacity() {
		return ratedCapacity;
	}

	public void setRatedCapacity(String ratedCapacity) {
		this.ratedCapacity = ratedCapacity;
	}

	public String getOutputRatingVoltage() {
		return outputRatingVoltage;
	}

	public void setOutputRatingVoltage(String outputRatingVoltage) {
		this.outputRatingVoltage = outputRatingVoltage;
	}

	public String getOutputRatingFrequency() {
		return outputRatingFrequency;
	}

	public void setOutputRatingFrequency(String outputRatingFrequency) {
		this.outputRatingFrequency = outputRatingFrequency;
	}

	public String getOutputRatingCurrent() {
		return outputRatingCurrent;
	}

	public void setOutputRatingCurrent(String outputRatingCurrent) {
		this.outputRatingCurrent = outputRatingCurrent;
	}

	public String getBatteryVoltage() {
		return batteryVoltage;
	}

	public void setBatteryVoltage(String batteryVoltage) {
		this.batteryVoltage = batteryVoltage;
	}
}
