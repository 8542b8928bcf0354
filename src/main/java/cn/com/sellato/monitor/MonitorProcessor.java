package cn.com.sellato.monitor;

import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.data.bean.BatLowVoltage;
import cn.com.sellato.data.bean.BatteryNumber;
import cn.com.sellato.data.bean.BuyInfo;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.LineVoltage;
import cn.com.sellato.data.bean.ParameterSettings;
import cn.com.sellato.data.bean.PhaseAngle;
import cn.com.sellato.data.bean.RatingInfo;
import cn.com.sellato.data.bean.SnmpEnvInfo;
import cn.com.sellato.data.bean.UpsIdentity;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.exception.UnsupportException;

import java.io.IOException;
import java.util.Date;

/**
 * UPS监控处理器接口,每个连接的设备一个
 */
public interface MonitorProcessor {
	/**
	 * Control and set methods return the device's reply as a string. setBatLow, setPBT and setPGR
	 * return boolean instead.
	 */
	String cancelBatteryTest() throws IOException;

	String cancelSwitchCtrl() throws IOException;

	void close();

	boolean closed();

	/**
	 * UnsupportException means the device does not support this operation. getCapability and
	 * munitesBatteryTestCtrl declare it too.
	 */
	String deepBatteryTestCtrl() throws IOException, UnsupportException;

	/**
	 * There are three overloads: a command string, an oid with value and data type, and an int
	 * address with a short value. Only the last declares IOException.
	 */
	String excuteCommand(String command, boolean isResponse);

	String excuteCommand(String oid, String value, int dataType);

	String excuteCommand(int address, short value) throws IOException;

	String excuteSetCommand(String command, boolean isResponse);

	BatLowVoltage getBatLow() throws IOException;

	int getBatMaxBakTime() throws IOException;

	BatteryNumber getBatteryNumber();

	BuyInfo getBuyInfo();

	/**
	 * Getters without a throws clause cannot pass a communication failure to the caller as a
	 * checked exception.
	 */
	Bypass getBypass();

	Capability getCapability() throws IOException, UnsupportException;

	String getDeviceName();

	UpsIdentity getIdentity();

	LineVoltage getLine() throws IOException;

	int getOutputSocketDelayTime(String socketNum) throws IOException;

	PhaseAngle getPPD() throws IOException;

	ParameterSettings getParameterSettings() throws IOException;

	IProtocol getProtocol();

	RatingInfo getRatingInfo();

	SnmpEnvInfo getSnmpInfo();

	WorkInfo getWorkInfo();

	boolean isSupportBatNum();

	/**
	 * minute is a float, so fractional durations can be passed.
	 */
	String munitesBatteryTestCtrl(float minute) throws IOException, UnsupportException;

	String offBuzzerCtrl() throws IOException;

	String offOutletCtrl(String group) throws IOException;

	String offSwitchCtrl() throws IOException;

	String offSwitchCtrlOntime(int minutes) throws IOException;

	String onBuzzerCtrl() throws IOException;

	String onOutletCtrl(String group) throws IOException;

	String onSwitchCtrlOntime() throws IOException;

	/**
	 * The date queries (BID, BMD, SID, SMD, TIME) return a Date. The four with an argument take a
	 * string value.
	 */
	Date queryBID(String value) throws IOException;

	Date queryBMD(String value) throws IOException;

	String queryQBT() throws IOException;

	String queryQGR() throws IOException;

	String querySCB() throws IOException;

	Date querySID(String value) throws IOException;

	Date querySMD(String value) throws IOException;

	String querySPR() throws IOException;

	Date queryTIME() throws IOException;

	void queryUpsInfo() throws IOException;

	WorkInfo queryWorkInfo();

	String rectifierInverterCtrl(int unit) throws IOException;

	String setBATAH(int value) throws IOException;

	String setBID(String id, Date selectDate) throws IOException;

	String setBMD(String id, Date selectDate) throws IOException;

	boolean setBatLow(int value) throws IOException;

	String setBatLowCapacity(int value) throws IOException;

	String setBatLowVoltage(double value) throws IOException;

	String setBatMaxBakTime(int value) throws IOException;

	String setBatMinCutOffVol(double value) throws IOException;

	String setBatShutdownCapacity(int value) throws IOException;

	String setBatShutdownDelay(int value) throws IOException;

	String setBatTestStopCapacity(int value) throws IOException;

	String setBatTestStopTime(int value) throws IOException;

	String setBatTestStopVol(double value) throws IOException;

	String setBatgn(int value) throws IOException;

	String setBatn(int value) throws IOException;

	/**
	 * This is the only method declaring plain Exception, so callers must catch more than
	 * IOException.
	 */
	String setBaud(int value) throws Exception;

	String setBypassHighFrequency(float value) throws IOException;

	String setBypassHighVoltage(int value) throws IOException;

	String setBypassLowFrequency(float value) throws IOException;

	String setBypassLowVoltage(int value) throws IOException;

	String setCFTD() throws IOException;

	String setCHMC(float value) throws IOException;

	String setCHTC(int value) throws IOException;

	String setCLDL() throws IOException;

	String setCapability(String x, boolean isEnable) throws IOException;

	String setChargingCurrent(int value) throws IOException;

	String setConverterModeOutFre(int value) throws IOException;

	String setDefault() throws IOException;

	String setEpoFunction(int value) throws IOException;

	String setFreh(float value) throws IOException;

	String setFrel(float value) throws IOException;

	String setHeh(int value) throws IOException;

	String setHel(int value) throws IOException;

	String setMADD(int value) throws IOException;

	String setOutputSocketDelayTime(String outlet, int value) throws IOException;

	boolean setPBT(String value) throws IOException;

	String setPFTD() throws IOException;

	boolean setPGR(String value) throws IOException;

	String setPLFH(float value) throws IOException;

	String setPLFL(float value) throws IOException;

	String setPLVH(int value) throws IOException;

	String setPLVL(int value) throws IOException;

	String setPPD(String value) throws IOException;

	String setPeriodSelfTest(int value) throws IOException;

	String setREEP() throws IOException;

	/**
	 * The arguments are in the order type, weekday, hour, minute, month, day. They are not grouped
	 * by calendar size.
	 */
	String setSABTP(int type, int weekday, int hour, int minute, int month, int day) throws IOException;

	String setSBDT(int value) throws IOException;

	String setSBHV(float value) throws IOException;

	String setSBLF(int value) throws IOException;

	String setSBNV(float value) throws IOException;

	String setSBSV(float value) throws IOException;

	String setSBTT(int value) throws IOException;

	String setSBTV(float value) throws IOException;

	String setSCB(String value) throws IOException;

	String setSDATE(String id, Date selectDate) throws IOException;

	String setSID(String id, Date selectDate) throws IOException;

	String setSIPT(int value1, int value2) throws IOException;

	String setSIPV(int value) throws IOException;

	String setSMD(String id, Date selectDate) throws IOException;

	String setSMOD(int value) throws IOException;

	String setSOPF(float value) throws IOException;

	String setSOPT(int value1, int value2) throws IOException;

	String setSOPV(int value) throws IOException;

	String setSPWID(int value) throws IOException;

	String setSPWIT(int value) throws IOException;

	String setSSTN(int value1, int value2) throws IOException;

	String setSTIME(Date selectDate) throws IOException;

	String setSVOL(int value) throws IOException;

	/**
	 * This setter declares IOException, unlike the other plain accessors.
	 */
	void setSupportBatNum(boolean supportBatNum) throws IOException;

	String setTotalCapacity(int value) throws IOException;

	String tenSencondsBatteryTestCtrl() throws IOException;

	String turnToBypass() throws IOException;
}
