package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * Bypass limits with their allowed ranges: voltages are ints and frequencies are floats. Each
 * limit has its own min and max fields, all zero until set. Nothing here checks that a limit lies
 * between its min and max.
 */
public class Bypass implements Serializable {
	private static final long serialVersionUID = 1L;

	private int bypassHighVoltage;
	private int bypassLowVoltage;
	private float bypassHighFrequency;
	private float bypassLowFrequency;
	private int minBypassLowVoltage;
	private int maxBypassLowVoltage;
	private int minBypassHighVoltage;
	private int maxBypassHighVoltage;
	private float minBypassLowFrequency;
	private float maxBypassLowFrequency;
	private float minBypassHighFrequency;
	private float maxBypassHighFrequency;

	public int getBypassHighVoltage() {
		return bypassHighVoltage;
	}

	public void setBypassHighVoltage(int bypassHighVoltage) {
		this.bypassHighVoltage = bypassHighVoltage;
	}

	public int getBypassLowVoltage() {
		return bypassLowVoltage;
	}

	public void setBypassLowVoltage(int bypassLowVoltage) {
		this.bypassLowVoltage = bypassLowVoltage;
	}

	public float getBypassHighFrequency() {
		return bypassHighFrequency;
	}

	public void setBypassHighFrequency(float bypassHighFrequency) {
		this.bypassHighFrequency = bypassHighFrequency;
	}

	public float getBypassLowFrequency() {
		return bypassLowFrequency;
	}

	public void setBypassLowFrequency(float bypassLowFrequency) {
		this.bypassLowFrequency = bypassLowFrequency;
	}

	public int getMinBypassLowVoltage() {
		return minBypassLowVoltage;
	}

	public void setMinBypassLowVoltage(int minBypassLowVoltage) {
		this.minBypassLowVoltage = minBypassLowVoltage;
	}

	public int getMaxBypassLowVoltage() {
		return maxBypassLowVoltage;
	}

	public void setMaxBypassLowVoltage(int maxBypassLowVoltage) {
		this.maxBypassLowVoltage = maxBypassLowVoltage;
	}

	public int getMinBypassHighVoltage() {
		return minBypassHighVoltage;
	}

	public void setMinBypassHighVoltage(int minBypassHighVoltage) {
		this.minBypassHighVoltage = minBypassHighVoltage;
	}

	public int getMaxBypassHighVoltage() {
		return maxBypassHighVoltage;
	}

	public void setMaxBypassHighVoltage(int maxBypassHighVoltage) {
		this.maxBypassHighVoltage = maxBypassHighVoltage;
	}

	public float getMinBypassLowFrequency() {
		return minBypassLowFrequency;
	}

	public void setMinBypassLowFrequency(float minBypassLowFrequency) {
		this.minBypassLowFrequency = minBypassLowFrequency;
	}

	public float getMaxBypassLowFrequency() {
		return maxBypassLowFrequency;
	}

	public void setMaxBypassLowFrequency(float maxBypassLowFrequency) {
		this.maxBypassLowFrequency = maxBypassLowFrequency;
	}

	public float getMinBypassHighFrequency() {
		return minBypassHighFrequency;
	}

	public void setMinBypassHighFrequency(float minBypassHighFrequency) {
		this.minBypassHighFrequency = minBypassHighFrequency;
	}

	public float getMaxBypassHighFrequency() {
		return maxBypassHighFrequency;
	}

	public void setMaxBypassHighFrequency(float maxBypassHighFrequency) {
		this.maxBypassHighFrequency = maxBypassHighFrequency;
	}
}
