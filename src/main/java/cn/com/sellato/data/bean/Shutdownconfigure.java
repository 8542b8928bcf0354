package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * Shutdown settings stored as given; the only derived value is the program run time in
 * milliseconds.
 */
public class Shutdownconfigure implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean batModeShutdown;
	/**
	 * batModeShutdownTime and batModeShutdownSeconds are independent ints; nothing here combines
	 * them or checks their range.
	 */
	private int batModeShutdownTime;
	private int batModeShutdownSeconds;
	private boolean batModeShutdownUps;
	private int beforeAlertTime;
	private int alertIntervalTime;
	private String excuteProgram;
	private int excuteProgramTime;
	private String cancelShutExcute;
	private boolean lowBatShutdown;
	private int lowBatShutdownUPS;
	/**
	 * This is the only float setting; the other durations here are ints.
	 */
	private float shutdownTime;
	private boolean shutdownMode;
	/**
	 * No range is enforced, so values outside 0 to 100 are stored unchanged.
	 */
	private int batCapacity;
	private boolean batCapacityShutdown;

	public boolean isBatModeShutdown() {
		return batModeShutdown;
	}

	public void setBatModeShutdown(boolean batModeShutdown) {
		this.batModeShutdown = batModeShutdown;
	}

	public int getBatModeShutdownTime() {
		return batModeShutdownTime;
	}

	public void setBatModeShutdownTime(int batModeShutdownTime) {
		this.batModeShutdownTime = batModeShutdownTime;
	}

	public int getBatModeShutdownSeconds() {
		return batModeShutdownSeconds;
	}

	public void setBatModeShutdownSeconds(int batModeShutdownSeconds) {
		this.batModeShutdownSeconds = batModeShutdownSeconds;
	}

	public boolean isBatModeShutdownUps() {
		return batModeShutdownUps;
	}

	public void setBatModeShutdownUps(boolean batModeShutdownUps) {
		this.batModeShutdownUps = batModeShutdownUps;
	}

	public int getBeforeAlertTime() {
		return beforeAlertTime;
	}

	public void setBeforeAlertTime(int beforeAlertTime) {
		this.beforeAlertTime = beforeAlertTime;
	}

	public int getAlertIntervalTime() {
		return alertIntervalTime;
	}

	public void setAlertIntervalTime(int alertIntervalTime) {
		this.alertIntervalTime = alertIntervalTime;
	}

	public String getExcuteProgram() {
		return excuteProgram;
	}

	public void setExcuteProgram(String excuteProgram) {
		this.excuteProgram = excuteProgram;
	}

	public int getExcuteProgramTime() {
		return excuteProgramTime;
	}

	public void setExcuteProgramTime(int excuteProgramTime) {
		this.excuteProgramTime = excuteProgramTime;
	}

	public String getCancelShutExcute() {
		return cancelShutExcute;
	}

	public void setCancelShutExcute(String cancelShutExcute) {
		this.cancelShutExcute = cancelShutExcute;
	}

	public boolean isLowBatShutdown() {
		return lowBatShutdown;
	}

	public void setLowBatShutdown(boolean lowBatShutdown) {
		this.lowBatShutdown = lowBatShutdown;
	}

	public int getLowBatShutdownUPS() {
		return lowBatShutdownUPS;
	}

	public void setLowBatShutdownUPS(int lowBatShutdownUPS) {
		this.lowBatShutdownUPS = lowBatShutdownUPS;
	}

	public float getShutdownTime() {
		return shutdownTime;
	}

	public void setShutdownTime(float shutdownTime) {
		this.shutdownTime = shutdownTime;
	}

	public boolean isShutdownMode() {
		return shutdownMode;
	}

	public void setShutdownMode(boolean shutdownMode) {
		this.shutdownMode = shutdownMode;
	}

	public int getBatCapacity() {
		return batCapacity;
	}

	public void setBatCapacity(int batCapacity) {
		this.batCapacity = batCapacity;
	}

	public boolean isBatCapacityShutdown() {
		return batCapacityShutdown;
	}

	public void setBatCapacityShutdown(boolean batCapacityShutdown) {
		this.batCapacityShutdown = batCapacityShutdown;
	}

	/**
	 * 关机前执行程序的时间(秒)换算为毫秒
	 */
	public long getExcuteProgramTimeMillis() {
		// The 1000L literal makes the multiplication run in long, so even Integer.MAX_VALUE
		// seconds cannot overflow; for example 30 gives 30000. A negative input gives a negative
		// result.
		return excuteProgramTime * 1000L;
	}
}
