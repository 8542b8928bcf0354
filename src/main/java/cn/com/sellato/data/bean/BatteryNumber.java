package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * Exported in the search XML as batteryNumber.batn and batteryNumber.batgn.
 */
public class BatteryNumber implements Serializable {
	private static final long serialVersionUID = 1L;

	private int batn;
	private int batgn;

	public int getBatn() {
		return batn;
	}

	public void setBatn(int batn) {
		this.batn = batn;
	}

	public int getBatgn() {
		return batgn;
	}

	public void setBatgn(int batgn) {
		this.batgn = batgn;
	}
}
