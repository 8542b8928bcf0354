package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * A battery low setting with its allowed range. The setting is a float but the bounds are ints.
 */
public class BatLowVoltage implements Serializable {
	private static final long serialVersionUID = 1L;

	private float batlow;
	private int minBatlow;
	private int maxBatlow;

	public float getBatlow() {
		return batlow;
	}

	public void setBatlow(float batlow) {
		this.batlow = batlow;
	}

	public int getMinBatlow() {
		return minBatlow;
	}

	public void setMinBatlow(int minBatlow) {
		this.minBatlow = minBatlow;
	}

	public int getMaxBatlow() {
		return maxBatlow;
	}

	public void setMaxBatlow(int maxBatlow) {
		this.maxBatlow = maxBatlow;
	}
}
