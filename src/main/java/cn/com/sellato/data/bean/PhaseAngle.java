package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * Angles are kept as strings exactly as supplied, with no parsing or range check.
 */
public class PhaseAngle implements Serializable {
	private static final long serialVersionUID = 1L;

	private String inputPhaseAngle;
	private String outputPhaseAngle;

	public String getInputPhaseAngle() {
		return inputPhaseAngle;
	}

	public void setInputPhaseAngle(String inputPhaseAngle) {
		this.inputPhaseAngle = inputPhaseAngle;
	}

	public String getOutputPhaseAngle() {
		return outputPhaseAngle;
	}

	public void setOutputPhaseAngle(String outputPhaseAngle) {
		this.outputPhaseAngle = outputPhaseAngle;
	}
}
