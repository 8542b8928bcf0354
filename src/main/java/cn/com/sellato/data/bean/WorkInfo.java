package cn.com.sellato.data.bean;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds one status reading. Most readings are kept as text; only batteryCapacity,
 * batteryRemainTime and outputRatingVoltage are numeric.
 */
public class WorkInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ptid;
	private String deviceId;
	private String workMode;
	private String morphological;
	private String upsType;
	private String ioPhase;
	private String faultKind;
	private String faultType;
	private String inputVoltage;
	private String inputVoltageS;
	private String inputVoltageT;
	private String inputVoltageL1L2;
	private String inputVoltageL1L3;
	private String inputVoltageL2L3;
	private String inputFrequency;
	private String outputVoltage;
	private String outputVoltageS;
	private String outputVoltageT;
	private String outputVoltageL1L2;
	private String outputVoltageL1L3;
	private String outputVoltageL2L3;
	private String outputFrequency;
	private String outputCurrent;
	private String outputCurrentS;
	private String outputCurrentT;
	private String outputLoadPercent;
	private String loadLevel;
	private String loadLevelS;
	private String loadLevelT;
	private String bypassVoltage;
	private String bypassVoltageS;
	private String bypassVoltageT;
	private String bypassVoltageL1L2;
	private String bypassVoltageL1L3;
	private String bypassVoltageL2L3;
	private String bypassFrequency;
	private String bypassNotAllowed;
	private String bypassOff;
	private String batteryVoltage;
	private String groupNum;
	private String temperature;
	private String autoReboot;
	private String converterMode;
	private String ecomode;
	private String p1outlet;
	private String intputAngle;
	private String outputAngle;
	private int batteryCapacity;
	private int batteryRemainTime;
	private float outputRatingVoltage;
	private boolean buzzerCtrl;
	private boolean bypassActive;
	private boolean shutdownActive;
	private boolean enableOutlet1;
	private boolean insertInput;
	private boolean insertBypass;
	private boolean insertOutput;
	private Date currentTime;
	/**
	 * first and clear are set to true only by clear() in this class; every other change goes
	 * through the setters.
	 */
	private boolean first;
	private boolean clear;

	public String getPtid() {
		return ptid;
	}

	public void setPtid(String ptid) {
		this.ptid = ptid;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getWorkMode() {
		return workMode;
	}

	public void setWorkMode(String workMode) {
		this.workMode = workMode;
	}

	public String getMorphological() {
		return morphological;
	}

	public void setMorphological(String morphological) {
		this.morphological = morphological;
	}

	public String getUpsType() {
		return upsType;
	}

	public void setUpsType(String upsType) {
		this.upsType = upsType;
	}

	public String getIoPhase() {
		return ioPhase;
	}

	public void setIoPhase(String ioPhase) {
		this.ioPhase = ioPhase;
	}

	public String getFaultKind() {
		return faultKind;
	}

	public void setFaultKind(String faultKind) {
		this.faultKind = faultKind;
	}

	public String getFaultType() {
		return faultType;
	}

	public void setFaultType(String faultType) {
		this.faultType = faultType;
	}

	public String getInputVoltage() {
		return inputVoltage;
	}

	public void setInputVoltage(String inputVoltage) {
		this.inputVoltage = inputVoltage;
	}

	public String getInputVoltageS() {
		return inputVoltageS;
	}

	public void setInputVoltageS(String inputVoltageS) {
		this.inputVoltageS = inputVoltageS;
	}

	public String getInputVoltageT() {
		return inputVoltageT;
	}

	public void setInputVoltageT(String inputVoltageT) {
		this.inputVoltageT = inputVoltageT;
	}

	public String getInputVoltageL1L2() {
		return inputVoltageL1L2;
	}

	public void setInputVoltageL1L2(String inputVoltageL1L2) {
		this.inputVoltageL1L2 = inputVoltageL1L2;
	}

	public String getInputVoltageL1L3() {
		return inputVoltageL1L3;
	}

	public void setInputVoltageL1L3(String inputVoltageL1L3) {
		this.inputVoltageL1L3 = inputVoltageL1L3;
	}

	public String getInputVoltageL2L3() {
		return inputVoltageL2L3;
	}

	public void setInputVoltageL2L3(String inputVoltageL2L3) {
		this.inputVoltageL2L3 = inputVoltageL2L3;
	}

	public String getInputFrequency() {
		return inputFrequency;
	}

	public void setInputFrequency(String inputFrequency) {
		this.inputFrequency = inputFrequency;
	}

	public String getOutputVoltage() {
		return outputVoltage;
	}

	public void setOutputVoltage(String outputVoltage) {
		this.outputVoltage = outputVoltage;
	}

	public String getOutputVoltageS() {
		return outputVoltageS;
	}

	public void setOutputVoltageS(String outputVoltageS) {
		this.outputVoltageS = outputVoltageS;
	}

	public String getOutputVoltageT() {
		return outputVoltageT;
	}

	public void setOutputVoltageT(String outputVoltageT) {
		this.outputVoltageT = outputVoltageT;
	}

	public String getOutputVoltageL1L2() {
		return outputVoltageL1L2;
	}

	public void setOutputVoltageL1L2(String outputVoltageL1L2) {
		this.outputVoltageL1L2 = outputVoltageL1L2;
	}

	public String getOutputVoltageL1L3() {
		return outputVoltageL1L3;
	}

	public void setOutputVoltageL1L3(String outputVoltageL1L3) {
		this.outputVoltageL1L3 = outputVoltageL1L3;
	}

	public String getOutputVoltageL2L3() {
		return outputVoltageL2L3;
	}

	public void setOutputVoltageL2L3(String outputVoltageL2L3) {
		this.outputVoltageL2L3 = outputVoltageL2L3;
	}

	public String getOutputFrequency() {
		return outputFrequency;
	}

	public void setOutputFrequency(String outputFrequency) {
		this.outputFrequency = outputFrequency;
	}

	public String getOutputCurrent() {
		return outputCurrent;
	}

	public void setOutputCurrent(String outputCurrent) {
		this.outputCurrent = outputCurrent;
	}

	public String getOutputCurrentS() {
		return outputCurrentS;
	}

	public void setOutputCurrentS(String outputCurrentS) {
		this.outputCurrentS = outputCurrentS;
	}

	public String getOutputCurrentT() {
		return outputCurrentT;
	}

	public void setOutputCurrentT(String outputCurrentT) {
		this.outputCurrentT = outputCurrentT;
	}

	public String getOutputLoadPercent() {
		return outputLoadPercent;
	}

	public void setOutputLoadPercent(String outputLoadPercent) {
		this.outputLoadPercent = outputLoadPercent;
	}

	public String getLoadLevel() {
		return loadLevel;
	}

	public void setLoadLevel(String loadLevel) {
		this.loadLevel = loadLevel;
	}

	public String getLoadLevelS() {
		return loadLevelS;
	}

	public void setLoadLevelS(String loadLevelS) {
		this.loadLevelS = loadLevelS;
	}

	public String getLoadLevelT() {
		return loadLevelT;
	}

	public void setLoadLevelT(String loadLevelT) {
		this.loadLevelT = loadLevelT;
	}

	public String getBypassVoltage() {
		return bypassVoltage;
	}

	public void setBypassVoltage(String bypassVoltage) {
		this.bypassVoltage = bypassVoltage;
	}

	public String getBypassVoltageS() {
		return bypassVoltageS;
	}

	public void setBypassVoltageS(String bypassVoltageS) {
		this.bypassVoltageS = bypassVoltageS;
	}

	public String getBypassVoltageT() {
		return bypassVoltageT;
	}

	public void setBypassVoltageT(String bypassVoltageT) {
		this.bypassVoltageT = bypassVoltageT;
	}

	public String getBypassVoltageL1L2() {
		return bypassVoltageL1L2;
	}

	public void setBypassVoltageL1L2(String bypassVoltageL1L2) {
		this.bypassVoltageL1L2 = bypassVoltageL1L2;
	}

	public String getBypassVoltageL1L3() {
		return bypassVoltageL1L3;
	}

	public void setBypassVoltageL1L3(String bypassVoltageL1L3) {
		this.bypassVoltageL1L3 = bypassVoltageL1L3;
	}

	public String getBypassVoltageL2L3() {
		return bypassVoltageL2L3;
	}

	public void setBypassVoltageL2L3(String bypassVoltageL2L3) {
		this.bypassVoltageL2L3 = bypassVoltageL2L3;
	}

	public String getBypassFrequency() {
		return bypassFrequency;
	}

	public void setBypassFrequency(String bypassFrequency) {
		this.bypassFrequency = bypassFrequency;
	}

	public String getBypassNotAllowed() {
		return bypassNotAllowed;
	}

	public void setBypassNotAllowed(String bypassNotAllowed) {
		this.bypassNotAllowed = bypassNotAllowed;
	}

	public String getBypassOff() {
		return bypassOff;
	}

	public void setBypassOff(String bypassOff) {
		this.bypassOff = bypassOff;
	}

	public String getBatteryVoltage() {
		return batteryVoltage;
	}

	public void setBatteryVoltage(String batteryVoltage) {
		this.batteryVoltage = batteryVoltage;
	}

	public String getGroupNum() {
		return groupNum;
	}

	public void setGroupNum(String groupNum) {
		this.groupNum = groupNum;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getAutoReboot() {
		return autoReboot;
	}

	public void setAutoReboot(String autoReboot) {
		this.autoReboot = autoReboot;
	}

	public String getConverterMode() {
		return converterMode;
	}

	public void setConverterMode(String converterMode) {
		this.converterMode = converterMode;
	}

	public String getEcomode() {
		return ecomode;
	}

	public void setEcomode(String ecomode) {
		this.ecomode = ecomode;
	}

	public String getP1outlet() {
		return p1outlet;
	}

	public void setP1outlet(String p1outlet) {
		this.p1outlet = p1outlet;
	}

	public String getIntputAngle() {
		return intputAngle;
	}

	public void setIntputAngle(String intputAngle) {
		this.intputAngle = intputAngle;
	}

	public String getOutputAngle() {
		return outputAngle;
	}

	public void setOutputAngle(String outputAngle) {
		this.outputAngle = outputAngle;
	}

	public int getBatteryCapacity() {
		return batteryCapacity;
	}

	public void setBatteryCapacity(int batteryCapacity) {
		this.batteryCapacity = batteryCapacity;
	}

	public int getBatteryRemainTime() {
		return batteryRemainTime;
	}

	public void setBatteryRemainTime(int batteryRemainTime) {
		this.batteryRemainTime = batteryRemainTime;
	}

	public float getOutputRatingVoltage() {
		return outputRatingVoltage;
	}

	public void setOutputRatingVoltage(float outputRatingVoltage) {
		this.outputRatingVoltage = outputRatingVoltage;
	}

	public boolean isBuzzerCtrl() {
		return buzzerCtrl;
	}

	public void setBuzzerCtrl(boolean buzzerCtrl) {
		this.buzzerCtrl = buzzerCtrl;
	}

	public boolean isBypassActive() {
		return bypassActive;
	}

	public void setBypassActive(boolean bypassActive) {
		this.bypassActive = bypassActive;
	}

	public boolean isShutdownActive() {
		return shutdownActive;
	}

	public void setShutdownActive(boolean shutdownActive) {
		this.shutdownActive = shutdownActive;
	}

	public boolean isEnableOutlet1() {
		return enableOutlet1;
	}

	public void setEnableOutlet1(boolean enableOutlet1) {
		this.enableOutlet1 = enableOutlet1;
	}

	public boolean isInsertInput() {
		return insertInput;
	}

	public void setInsertInput(boolean insertInput) {
		this.insertInput = insertInput;
	}

	public boolean isInsertBypass() {
		return insertBypass;
	}

	public void setInsertBypass(boolean insertBypass) {
		this.insertBypass = insertBypass;
	}

	public boolean isInsertOutput() {
		return insertOutput;
	}

	public void setInsertOutput(boolean insertOutput) {
		this.insertOutput = insertOutput;
	}

	public Date getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(Date currentTime) {
		this.currentTime = currentTime;
	}

	public boolean isFirst() {
		return first;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

	public boolean isClear() {
		return clear;
	}

	public void setClear(boolean clear) {
		this.clear = clear;
	}

	/** 告警状态列表 */
	private List<String> warnings = new ArrayList<String>();

	/**
	 * Returns the live list, not a copy, so edits made by callers change this object.
	 */
	public List<String> getWarnings() {
		return warnings;
	}

	/**
	 * Duplicates and null are accepted, because the list is a plain ArrayList.
	 */
	public void addWarning(String warning) {
		warnings.add(warning);
	}

	public void clearWarning() {
		warnings.clear();
	}

	/**
	 * 清空工作状态,下一次查询视为首次查询
	 */
	public void clear() {
		// The reflective writes run inside WorkInfo, so its private fields are accessible without
		// setAccessible. The checked IllegalAccessException is caught and ignored; if it were ever
		// thrown, the remaining fields would keep their old values.
		try {
			// Only String, int, float and boolean fields are reset by this loop. warnings and
			// currentTime are handled after it, and a field of any other type (long, double,
			// Integer) would keep its old value.
			for (Field field : WorkInfo.class.getDeclaredFields()) {
				// serialVersionUID must be skipped: writing a static final field throws
				// IllegalAccessException, which would stop the loop at that point.
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				Class<?> type = field.getType();
				if (type == String.class) {
					// A cleared object holds "" in its String fields, while a new instance holds
					// null, so callers may see either value.
					field.set(this, "");
				} else if (type == int.class) {
					field.setInt(this, 0);
				} else if (type == float.class) {
					field.setFloat(this, 0);
				} else if (type == boolean.class) {
					// This loop also sets first and clear to false; they are set back to true
					// below.
					field.setBoolean(this, false);
				}
			}
		} catch (IllegalAccessException e) {
		}
		// The List field is not matched by the loop, so it is emptied here. References already
		// handed out see the list become empty.
		clearWarning();
		// Date fields are not matched by the loop, so this one is reset by hand.
		currentTime = null;
		// These two lines must run after the loop, because the loop has just set both flags to
		// false.
		first = true;
		clear = true;
	}
}
