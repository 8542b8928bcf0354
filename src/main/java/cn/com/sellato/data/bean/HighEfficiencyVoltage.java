package cn.com.sellato.data.bean;

import java.io.Serializable;

public class HighEfficiencyVoltage implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * heh and hel each have min and max fields, all zero until set. Nothing here keeps a value
	 * within its range.
	 */
	private int heh;
	private int hel;
	private int minHeh;
	private int maxHeh;
	private int minHel;
	private int maxHel;

	public int getHeh() {
		return heh;
	}

	public void setHeh(int heh) {
		this.heh = heh;
	}

	public int getHel() {
		return hel;
	}

	public void setHel(int hel) {
		this.hel = hel;
	}

	public int getMinHeh() {
		return minHeh;
	}

	public void setMinHeh(int minHeh) {
		this.minHeh = minHeh;
	}

	public int getMaxHeh() {
		return maxHeh;
	}

	public void setMaxHeh(int maxHeh) {
		this.maxHeh = maxHeh;
	}

	public int getMinHel() {
		return minHel;
	}

	public void setMinHel(int minHel) {
		this.minHel = minHel;
	}

	public int getMaxHel() {
		return maxHel;
	}

	public void setMaxHel(int maxHel) {
		this.maxHel = maxHel;
	}
}
