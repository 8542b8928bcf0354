package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * Identity values are stored as text exactly as supplied. morphological, ioPhase and
 * outputRatingVoltage also exist in WorkInfo, and nothing syncs the two classes.
 */
public class UpsIdentity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String upsModelName;
	private String productSN;
	private String fwVersion;
	private String manufacturer;
	/**
	 * Kept as raw text; no date parsing is done here.
	 */
	private String productDate;
	private String morphological;
	private String ioPhase;
	private String inputRatingVoltage;
	/**
	 * This is a String here but a float in WorkInfo.
	 */
	private String outputRatingVoltage;

	public String getUpsModelName() {
		return upsModelName;
	}

	public void setUpsModelName(String upsModelName) {
		this.upsModelName = upsModelName;
	}

	public String getProductSN() {
		return productSN;
	}

	public void setProductSN(String productSN) {
		this.productSN = productSN;
	}

	public String getFwVersion() {
		return fwVersion;
	}

	public void setFwVersion(String fwVersion) {
		this.fwVersion = fwVersion;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getProductDate() {
		return productDate;
	}

	public void setProductDate(String productDate) {
		this.productDate = productDate;
	}

	public String getMorphological() {
		return morphological;
	}

	public void setMorphological(String morphological) {
		this.morphological = morphological;
	}

	public String getIoPhase() {
		return ioPhase;
	}

	public void setIoPhase(String ioPhase) {
		this.ioPhase = ioPhase;
	}

	public String getInputRatingVoltage() {
		return inputRatingVoltage;
	}

	public void setInputRatingVoltage(String inputRatingVoltage) {
		this.inputRatingVoltage = inputRatingVoltage;
	}

	public String getOutputRatingVoltage() {
		return outputRatingVoltage;
	}

	public void setOutputRatingVoltage(String outputRatingVoltage) {
		this.outputRatingVoltage = outputRatingVoltage;
	}
}
