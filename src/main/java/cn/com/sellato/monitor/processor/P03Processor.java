/*
 * Drives a UPS through the P03 text command set: every method sends a short command through the
 * inherited excuteCommand and parses the space-separated reply, whose first field begins with "(".
 * queryWorkInfo is the polling path: it reads the status bits from QGS, turns them into events
 * through EventsHandler, FaultHandler and BatteryTestEndHandler, and fills the shared workInfo. It
 * then refreshes the capability, bypass and high-efficiency voltage objects. The workInfo first
 * flag decides whether events are only put as the starting state or handled as transitions, and it
 * is cleared only when a poll finishes without throwing. The control methods build command strings
 * such as S.2R0005 or T05 from their arguments.
 */
package cn.com.sellato.monitor.processor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.Shutdownconfigure;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.FaultHandler;
import cn.com.sellato.exception.UnsupportException;
import cn.com.sellato.monitor.AbstractMonitorProcessor;
import cn.com.sellato.utilities.PropertiesUtils;
import cn.com.sellato.work.BatteryTestEndHandler;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Date;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

/**
 * P03 协议对应的处理类
 */
public class P03Processor extends AbstractMonitorProcessor {

	public P03Processor(CommunicateHandlerInterface chi, IProtocol iprotocol) {
		super(chi, iprotocol);
	}

	/**
	 * Filled only by queryCapability, which runs near the end of each queryWorkInfo poll;
	 * getCapability returns whatever the last poll set, or a fresh Capability before any poll.
	 */
	private Capability capability = new Capability();

	/**
	 * 取消关闭ups输出倒计时
	 * 
	 * @return
	 * @throws IOException
	 */
	public String cancelSwitchCtrl() throws IOException {
		return excuteCommand("CS", true);
	}

	/**
	 * 关闭负载输出
	 * 
	 * @return
	 * @throws IOException
	 */
	public String offSwitchCtrlOntime() throws IOException {
		return excuteCommand("SOFF", true);
	}

	/**
	 * 0.2分钟后关闭负载，minutes分钟后恢复输出
	 * 
	 * @return
	 * @throws IOException
	 */
	public String offSwitchCtrlOntime(int minutes) throws IOException {
		// Caps the restore delay at 9999 so it fits the four-digit field; values below zero pass
		// through unchanged.
		minutes = minutes > 9999 ? 9999 : minutes;
		DecimalFormat df3 = new DecimalFormat("0000"); // 是0的则代表是0~9
		String turnOnDelay = df3.format(minutes);
		String command = null;
		// Worked example: minutes 5 formats to "0005", and the template becomes "S.2R0005"; each
		// placeholder letter occurs once, so each replace hits one spot.
		command = "SnRm".replace("n", ".2").replace("m", turnOnDelay);
		return this.excuteCommand(command, true);
	}

	/**
	 * 电池深度测试
	 * 
	 * @throws UnsupportException
	 */
	public String deepBatteryTestCtrl() throws IOException, UnsupportException {
		return excuteCommand("TL", true);
	}

	public Capability getCapability() throws IOException {
		// 不提前读取能力
		return capability;
	}

	/**
	 * Splits the QFLAG reply at "D": the text before it, minus its first two characters, lists
	 * enabled option letters, and the text after it lists disabled ones. For example, "(EpbDo"
	 * gives enables "pb" and disables "o". Each letter X sets the Capability properties capableX
	 * and enableX by name.
	 */
	private void queryCapability() throws IOException {
		String returnData = excuteCommand("QFLAG", true);
		String[] datas = returnData.split("D");
		String enables = datas[0].substring(2);
		String disables = "";
		if (datas.length > 1)
			disables = datas[1];
		BeanWrapper configWrapper = new BeanWrapperImpl(capability);
		for (int i = 0; i < enables.length(); i++) {
			String ctrlName = enables.substring(i, i + 1).toUpperCase();
			String fieldName = "capable" + ctrlName;
			String enableName = "enable" + ctrlName;
			// A letter with no matching property makes the wrapper throw; the empty catch skips
			// that letter and continues with the rest.
			try {
				configWrapper.setPropertyValue(fieldName, true);
				configWrapper.setPropertyValue(enableName, true);
			} catch (Exception e) {
			}
		}

		// A disabled letter still marks the option as capable; only its enable flag is set false.
		for (int i = 0; i < disables.length(); i++) {
			String ctrlName = disables.substring(i, i + 1).toUpperCase();
			String fieldName = "capable" + ctrlName;
			String enableName = "enable" + ctrlName;
			try {
				configWrapper.setPropertyValue(fieldName, true);
				configWrapper.setPropertyValue(enableName, false);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 电池浅度测试
	 * 
	 * @throws UnsupportException
	 */
	public String munitesBatteryTestCtrl(float minute) throws IOException,
			UnsupportException {
		// Builds "T" plus a two-character minute field. Below 1 it takes the two characters after
		// the leading zero, so 0.25 gives "T.2". Below 10 it zero-pads the integer part, so 5.7
		// gives "T05". Otherwise it uses the integer part, so 12.9 gives "T12".
		String commandStr = "T";
		if (minute < 1) {
			commandStr += String.valueOf(minute).substring(1, 3);// 小于1分钟
		} else if (minute < 10) {
			commandStr += "0" + (int) minute;
		} else {
			commandStr += String.valueOf((int) minute);
		}
		return excuteCommand(commandStr, true);
	}

	/**
	 * 关闭蜂鸣器
	 * 
	 * @return
	 * @throws IOException
	 */
	public String offBuzzerCtrl() throws IOException {
		return excuteCommand("BZOFF", true);
	}

	/**
	 * 负载输出开关动作
	 * 
	 * @return
	 * @throws IOException
	 */
	@Override
	public String offSwitchCtrl() throws IOException {
		// The string from the inherited getDelayShutdownTime is inserted unchanged after S, with
		// no restore field.
		String delayShutdownTime = getDelayShutdownTime();
		String command = "Sn".replace("n", delayShutdownTime);
		return this.excuteCommand(command, true);
	}

	/**
	 * 负载输出开关动作
	 * 
	 * @throws IOException
	 */
	public void offSwitchCtrl(int minutes) throws IOException {

		// Same command shape as offSwitchCtrlOntime(int), but with the configured shutdown delay
		// in place of .2; the device reply is discarded.
		String delayShutdownTime = getDelayShutdownTime();
		minutes = minutes > 9999 ? 9999 : minutes;
		DecimalFormat df3 = new DecimalFormat("0000"); // 是0的则代表是0~9
		String turnOnDelay = df3.format(minutes);
		String command = null;
		command = "SnRm".replace("n", delayShutdownTime).replace("m",
				turnOnDelay);
		this.excuteCommand(command, true);
	}

	/**
	 * 开启蜂鸣器
	 * 
	 * @return
	 * @throws IOException
	 */
	public String onBuzzerCtrl() throws IOException {
		return excuteCommand("BZON", true);
	}

	/**
	 * 查询UPS信息
	 * 
	 * @throws IOException
	 */
	public void queryUpsInfo() throws IOException {
		String[] datas = null;
		String status = null;
		// 获取机架型号
		String dataStr = excuteCommand("QGS", true);
		// The last QGS field is the status bit string; queryMorphological turns it into the form
		// value stored on identity.
		datas = dataStr.split(" ");
		status = datas[datas.length - 1];
		identity.setMorphological(queryMorphological(status));
		// 获取额定参数
		dataStr = excuteCommand("QMD", true);
		System.out.println(dataStr);
		// QMD fields used: 1 holds the capacity after its last "#", 3 the phase setting stored on
		// both identity and workInfo, 4 and 5 the input and output rating voltages.
		datas = dataStr.split(" ");
		ratingInfo.setRatedCapacity(datas[1].substring(datas[1]
				.lastIndexOf("#") + 1));
		identity.setIoPhase(datas[3]);
		workInfo.setIoPhase(datas[3]);
		identity.setInputRatingVoltage(datas[4]);
		identity.setOutputRatingVoltage(datas[5]);

		// The serial number is not read from the device: the finally stores "----", or "" if the
		// sleep is interrupted.
		String sn = "";
		// 获取产品序列
		try {
			Thread.sleep(100);
			sn = "----";
		} catch (Exception e) {
		} finally {
			identity.setProductSN(sn);
		}

		// QRI fields: 0 without "(" is the rated output voltage and overwrites the QMD value, 1
		// the current parsed as an integer, 2 the battery voltage, 3 the frequency. The Float
		// round trip normalises text, so "230" is stored as "230.0".
		datas = excuteCommand("QRI", true).split(" ");
		ratingInfo.setOutputRatingVoltage(String.valueOf(Float
				.parseFloat(datas[0].substring(1))));
		identity.setInputRatingVoltage(String.valueOf(Float
				.parseFloat(identity.getInputRatingVoltage())));
		identity.setOutputRatingVoltage(String.valueOf(Float
				.parseFloat(datas[0].substring(1))));
		ratingInfo.setOutputRatingFrequency(String.valueOf(Float
				.parseFloat(datas[3])));
		ratingInfo.setOutputRatingCurrent(String.valueOf(Integer
				.parseInt(datas[1])));
		ratingInfo.setBatteryVoltage(String
				.valueOf(Float.parseFloat(datas[2])));

		// Fields 1 and 2 of the QBV reply go into batn and batgn; a non-numeric field throws
		// NumberFormatException out of this method.
		datas = excuteCommand("QBV", true).split(" ");
		batteryNumber.setBatn(Integer.parseInt(datas[1]));
		batteryNumber.setBatgn(Integer.parseInt(datas[2]));

		String qvfw = "";
		String value = "";
		// The firmware version is the text after the first ":"; with no ":", indexOf gives -1 and
		// the whole reply is kept. If QVFW fails, the finally still stores "".
		try {
			qvfw = excuteCommand("QVFW", true);
			value = qvfw.substring(qvfw.indexOf(":") + 1);
		} catch (Exception err) {
			return;// QVFW 异常时直接返回
		} finally {
			identity.setFwVersion(value);
		}
	}

	/**
	 * 查询设备运行所用的信息
	 */
	public WorkInfo queryWorkInfo() {
		// Any exception below is logged and the partly updated workInfo is still returned; the
		// steps after the failure, including clearing the first flag, are skipped.
		try {
			workInfo.setPtid("P03");
			workInfo.setCurrentTime(new Date());
			workInfo.setDeviceId(getDeviceId());
			String returnData = excuteCommand("QGS", true); // (0000 230.2 50.0
															// 230.2 50.0 0500
															// 0465 0008 000
			String[] datas = returnData.split(" ");
			// Status characters read below: 2 for mains, 3 with 2 for low-battery shutdown, 4 for
			// bypass, 5 for fault, 7 for battery test progress, 9 for the buzzer; a status shorter
			// than 10 characters throws here.
			String status = datas[datas.length - 1];
			// 处理关机
			shutdownOnlowBattery(status.charAt(2) != '1',
					status.charAt(3) == '1');

			// 处理蜂鸣器开关
			if (status.charAt(9) == '1') {
				// Inverted mapping: '1' at index 9 stores buzzerCtrl as false.
				workInfo.setBuzzerCtrl(false);
			} else {
				workInfo.setBuzzerCtrl(true);
			}

			// 处理市电
			if (workInfo.isFirst()) {
				// On the first poll the current state is only put (1001 for '1', else 1002). Later
				// polls remove the opposite code and pass the current one to handleEvent.
				if (status.charAt(2) == '1') {
					EventsHandler.putEvent(getDeviceName(), "1001");
				} else {
					EventsHandler.putEvent(getDeviceName(), "1002");
				}
			} else if (status.charAt(2) == '1') {
				EventsHandler.removeEvent(getDeviceName(), "1002");
				EventsHandler.handleEvent(getDeviceName(), "1001", "P03",
						getDeviceId(), true);
			} else {
				EventsHandler.removeEvent(getDeviceName(), "1001");
				EventsHandler.handleEvent(getDeviceName(), "1002", "P03",
						getDeviceId(), true);
			}

			// 处理故障
			if (status.charAt(5) == '1') {
				// A reply of exactly "(OK" carries no fault record. Otherwise the first field
				// without "(" is the fault kind, so "(0001 17" gives "0001".
				returnData = excuteCommand("QFS", true); // (0001 17
				if (!returnData.equals("(OK")) {
					String[] faultDatas = returnData.split(" ");
					String faultKind = faultDatas[0].substring(1);
					FaultHandler.doFaultEvent(faultKind, getDeviceName(),
							"P03", getDeviceId());
					workInfo.setFaultKind(faultKind);
				}
			} else {
				FaultHandler.removeFaultEvent(getDeviceName());
				workInfo.setFaultKind(null);
			}

			// 处理电池测试是否结束
			if (lastSelfTestProgress == '1' && status.charAt(7) == '0') {
				BatteryTestEndHandler.endEvent(getDeviceName(), "P03", status);
			}
			lastSelfTestProgress = status.charAt(7);

			workInfo.setMorphological(queryMorphological(status));

			// 处理旁路
			workInfo.setBypassActive(status.charAt(4) == '1');
			// Same put-first, then remove-and-handle pattern as mains, with codes 2001 and 2002.
			if (workInfo.isFirst()) {
				if (workInfo.isBypassActive()) {
					EventsHandler.putEvent(getDeviceName(), "2001");
				} else {
					EventsHandler.putEvent(getDeviceName(), "2002");
				}
			} else if (workInfo.isBypassActive()) {
				EventsHandler.removeEvent(getDeviceName(), "2002");
				EventsHandler.handleEvent(getDeviceName(), "2001", "P03",
						getDeviceId(), true);
			} else {
				EventsHandler.removeEvent(getDeviceName(), "2001");
				EventsHandler.handleEvent(getDeviceName(), "2002", "P03",
						getDeviceId(), true);
			}

			// 取得输入输出信息 (0000 230.2 50.0 230.2 50.0 0500 0465 0008 000 000.0
			// 042.5 0026 00 00000 00000 00000 000 000 0031 000 000 000 000
			// 00000,00,000,010<cr>
			workInfo.setInputVoltage(datas[0].substring(1));
			// QGS fields by position: 0 without "(", then 1 to 5 for input frequency, output
			// voltage, output frequency, output current and load percent; field 10 is the
			// temperature.
			workInfo.setInputFrequency(datas[1]);
			workInfo.setOutputVoltage(datas[2]);
			workInfo.setOutputFrequency(datas[3]);
			workInfo.setOutputCurrent(datas[4]);
			workInfo.setOutputLoadPercent(datas[5]);
			workInfo.setTemperature(datas[10]);

			returnData = excuteCommand("Q3PV", true);
			datas = returnData.split(" "); // (237.3 237.3 214.4 410.9 401.5
											// 399.8 000,000,0 0
			workInfo.setInputVoltageS(datas[1]);
			workInfo.setInputVoltageT(datas[2]);
			workInfo.setInputVoltageL1L2(datas[3]);
			workInfo.setInputVoltageL2L3(datas[4]);
			workInfo.setInputVoltageL1L3(datas[5]);

			// 取得工作模式
			returnData = excuteCommand("QMOD", true);
			// An unlisted QMOD reply leaves workMode and isBatMod as they were. isBatMod makes
			// shutdownOnBatteryMode run only when battery mode is entered, not on every poll spent
			// in it.
			if (returnData.equals("(P")) {
				workInfo.setWorkMode("Power on mode");
				isBatMod = false;
			} else if (returnData.equals("(S")) {
				workInfo.setWorkMode("Standby mode");
				isBatMod = false;
			} else if (returnData.equals("(Y")) {
				workInfo.setWorkMode("Bypass mode");
				isBatMod = false;
			} else if (returnData.equals("(L")) {
				workInfo.setWorkMode("Line mode");
				isBatMod = false;
			} else if (returnData.equals("(B")) {
				workInfo.setWorkMode("Battery mode");
				if (!isBatMod) {
					shutdownOnBatteryMode();
				}
				isBatMod = true;
			} else if (returnData.equals("(T")) {
				workInfo.setWorkMode("Battery test mode");
				isBatMod = false;
			} else if (returnData.equals("(F")) {
				workInfo.setWorkMode("Fault mode");
				isBatMod = false;
			} else if (returnData.equals("(E")) {
				workInfo.setWorkMode("ECO mode");
				isBatMod = false;
			} else if (returnData.equals("(C")) {
				workInfo.setWorkMode("Converter mode");
				isBatMod = false;
			} else if (returnData.equals("(D")) {
				workInfo.setWorkMode("Shutdown mode");
				isBatMod = false;
			}

			// --------------------------处理预警状态--------------------------
			String warnStatus = excuteCommand("QWS", true);
			// setWarningStatus reads indices 0 to 55, so the reply after "(" needs at least 56
			// characters; a shorter one throws and ends the poll through the outer catch.
			String warnStr = warnStatus.substring(1);
			setWarningStatus(warnStr);

			// --------------------------处理电池信息--------------------------
			if (warnStr.charAt(0) == '1') { // 此时不读取电池信息
				// With warning bit 0 set, QBV is not sent and all battery values are zeroed.
				workInfo.setBatteryCapacity(0);
				workInfo.setBatteryVoltage("0");
				workInfo.setBatteryRemainTime(0);
				workInfo.setGroupNum("0");
			} else {
				returnData = excuteCommand("QBV", true); // (216.6 05 24 066
															// 134 06300
				datas = returnData.split(" ");
				// QBV fields: 0 without "(" is the voltage, 2 the group number, 3 the capacity, 4
				// the remaining time. The sample "(216.6 05 24 066 134" gives capacity 66,
				// remaining 134 and group "24".
				int batteryCapacity = Integer.parseInt(datas[3]);

				Shutdownconfigure shutdown = PropertiesUtils
						.getShutdownconfigure();
				int batCapacity = shutdown.getBatCapacity(); // 配置中的电池容量阈值，
																// 电池模式下电池容量小于等于该值时触发低电容量处理
				if ("Battery mode".equals(workInfo.getWorkMode())
						&& batteryCapacity <= batCapacity) {
					// isBatCap latches, so the low-capacity shutdown runs once per episode. It
					// resets when the mode leaves battery mode or capacity rises above the
					// threshold; with other Customized values only the latch is set.
					if (!isBatCap) {
						if ("InfoPower".equals(MyConstants.Customized)
								|| "NetGuard".equals(MyConstants.Customized)) {
							shutdownOnBatteryCapacity();
						}
						isBatCap = true;
					}
				} else {
					isBatCap = false;
				}
				workInfo.setBatteryCapacity(batteryCapacity);
				workInfo.setBatteryVoltage(datas[0].substring(1));
				workInfo.setBatteryRemainTime(Integer.parseInt(datas[4]));
				workInfo.setGroupNum(datas[2]);
			}

			// --------------------------处理插座1状态--------------------------
			String os1Status = excuteCommand("QSK1", true);
			// Replies other than "(1" or "(0" leave the outlet events and enableOutlet1 untouched.
			if (workInfo.isFirst()) {
				if (os1Status.equals("(1")) {
					EventsHandler.putEvent(getDeviceName(), "3001"); // 插座1开
					workInfo.setEnableOutlet1(true);
				} else if (os1Status.equals("(0")) {
					EventsHandler.putEvent(getDeviceName(), "3002"); // 插座1关
					workInfo.setEnableOutlet1(false);
				}
			} else { // 处理是否执行日志记录
				if (os1Status.equals("(1")) {
					EventsHandler.removeEvent(getDeviceName(), "3002");
					EventsHandler.handleEvent(getDeviceName(), "3001", "P03",
							getDeviceId(), true); // 给插座1开事件
					workInfo.setEnableOutlet1(true);
				} else if (os1Status.equals("(0")) {
					EventsHandler.removeEvent(getDeviceName(), "3001");
					EventsHandler.handleEvent(getDeviceName(), "3002", "P03",
							getDeviceId(), true); // 给插座1关事件
					workInfo.setEnableOutlet1(false);
				}
			}
			// These run on every poll. A failure here skips the flag updates below, so the next
			// poll again treats mains, bypass and outlet as first-time state.
			queryCapability();
			queryBypass();
			queryHighEfficiencyVoltage();

			// Clearing this makes later polls report changes as transitions instead of initial
			// puts.
			workInfo.setFirst(false);
			workInfo.setClear(false);
			workInfo.setInsertInput(true);
			workInfo.setInsertBypass(true);
		} catch (Exception e) {
			logger.error(getDeviceName() + " 查询工作状态失败", e);
		}
		return workInfo;
	}

	// 处理预警状态刷新
	private void setWarningStatus(String warnStatus) {
		// The warning list is cleared first, so after the refresh it holds exactly the bits set in
		// this reply.
		workInfo.clearWarning();
		refreshWarningStatus(warnStatus, 0, "4004");
		refreshWarningStatus(warnStatus, 1, "1003");
		refreshWarningStatus(warnStatus, 2, "1004");
		refreshWarningStatus(warnStatus, 3, "1005");
		refreshWarningStatus(warnStatus, 4, "2003");
		refreshWarningStatus(warnStatus, 5, "2004");
		refreshWarningStatus(warnStatus, 6, "4006");
		refreshWarningStatus(warnStatus, 7, "4001");
		refreshWarningStatus(warnStatus, 8, "5002");
		refreshWarningStatus(warnStatus, 9, "3005");
		refreshWarningStatus(warnStatus, 10, "3006");
		refreshWarningStatus(warnStatus, 11, "3007");
		refreshWarningStatus(warnStatus, 12, "3008");
		refreshWarningStatus(warnStatus, 13, "3010");
		refreshWarningStatus(warnStatus, 14, "3011");
		refreshWarningStatus(warnStatus, 15, "3012");
		refreshWarningStatus(warnStatus, 16, "3013");
		refreshWarningStatus(warnStatus, 17, "3014");
		refreshWarningStatus(warnStatus, 18, "3015");
		refreshWarningStatus(warnStatus, 19, "3016");
		refreshWarningStatus(warnStatus, 20, "3017");
		refreshWarningStatus(warnStatus, 21, "3018");
		refreshWarningStatus(warnStatus, 22, "3019");
		refreshWarningStatus(warnStatus, 23, "3020");
		refreshWarningStatus(warnStatus, 24, "8001");
		refreshWarningStatus(warnStatus, 25, "8002");
		refreshWarningStatus(warnStatus, 26, "8003");
		refreshWarningStatus(warnStatus, 27, "8004");
		refreshWarningStatus(warnStatus, 28, "8005");
		refreshWarningStatus(warnStatus, 29, "8006");
		refreshWarningStatus(warnStatus, 30, "8007");
		refreshWarningStatus(warnStatus, 31, "8008");
		refreshWarningStatus(warnStatus, 32, "8009");
		refreshWarningStatus(warnStatus, 33, "8010");
		refreshWarningStatus(warnStatus, 34, "8011");
		refreshWarningStatus(warnStatus, 35, "8012");
		refreshWarningStatus(warnStatus, 36, "8013");
		refreshWarningStatus(warnStatus, 37, "8014");
		refreshWarningStatus(warnStatus, 38, "8015");
		refreshWarningStatus(warnStatus, 39, "8016");
		refreshWarningStatus(warnStatus, 40, "8017");
		refreshWarningStatus(warnStatus, 41, "8018");
		refreshWarningStatus(warnStatus, 42, "8019");
		refreshWarningStatus(warnStatus, 43, "8020");
		refreshWarningStatus(warnStatus, 44, "8021");
		refreshWarningStatus(warnStatus, 45, "8022");
		refreshWarningStatus(warnStatus, 46, "8023");
		refreshWarningStatus(warnStatus, 47, "8024");
		refreshWarningStatus(warnStatus, 48, "8025");
		refreshWarningStatus(warnStatus, 49, "8026");
		refreshWarningStatus(warnStatus, 50, "8032");
		refreshWarningStatus(warnStatus, 51, "8033");
		refreshWarningStatus(warnStatus, 52, "8034");
		refreshWarningStatus(warnStatus, 53, "8035");
		refreshWarningStatus(warnStatus, 54, "3048");
		refreshWarningStatus(warnStatus, 55, "3049");
	}

	private final void refreshWarningStatus(String warnStatus, int index,
			String eventCode) {
		// For example, a '1' at index 7 handles event 4001 and adds "a7"; a '0' only removes the
		// event.
		if (warnStatus.charAt(index) == '1') {
			EventsHandler.handleEvent(getDeviceName(), eventCode, "P03",
					getDeviceId(), true);
			workInfo.addWarning("a" + index);
		} else {
			EventsHandler.removeEvent(getDeviceName(), eventCode);
		}
	}

	/**
	 * 10秒钟的电池浅度测试
	 */
	public String tenSencondsBatteryTestCtrl() throws IOException {
		// A bare "T" carries no minute field, unlike the commands built by munitesBatteryTestCtrl.
		return excuteCommand("T", true);
	}

	public void queryBypass() throws IOException {
		if (bypass == null)
			bypass = new Bypass();
		String[] values;
		// 获得旁路上下限电压
		values = excuteCommand("QBYV", true).split(" ");
		// Bypass limits are truncated to int, so "(264.5" stores 264.
		bypass.setBypassHighVoltage((int) Double.parseDouble(values[0]
				.substring(1)));
		bypass.setBypassLowVoltage((int) Double.parseDouble(values[1]));
		// 获得旁路上下限频率
		values = excuteCommand("QBYF", true).split(" ");
		bypass.setBypassHighFrequency(Float.parseFloat(values[0].substring(1)));
		bypass.setBypassLowFrequency(Float.parseFloat(values[1]));
		// 设置最大、最小旁路电压值
		values = excuteCommand("QMD", true).split(" ");
		// QMD field 4 is the input rating voltage. Values of 200 or more select the 110–209 and
		// 231–276 limit ranges; lower values select 55–104 and 115–138.
		int nVol = (int) Float.parseFloat(values[4]);
		if (nVol >= 200) {
			bypass.setMinBypassLowVoltage(110);
			bypass.setMaxBypassLowVoltage(209);
			bypass.setMinBypassHighVoltage(231);
			bypass.setMaxBypassHighVoltage(276);
		} else {
			bypass.setMinBypassLowVoltage(55);
			bypass.setMaxBypassLowVoltage(104);
			bypass.setMinBypassHighVoltage(115);
			bypass.setMaxBypassHighVoltage(138);
		}
		// 设置最大、最小旁路频率值
		try {

			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		values = excuteCommand("QRI", true).split(" ");
		// QRI field 3 is compared as text. Only exact "60.0" or "50.0" set frequency ranges;
		// anything else keeps the previous ranges.
		if (values[3].equals("60.0")) {
			bypass.setMinBypassLowFrequency(56F);
			bypass.setMaxBypassLowFrequency(59F);
			bypass.setMinBypassHighFrequency(61F);
			bypass.setMaxBypassHighFrequency(64F);
		} else if (values[3].equals("50.0")) {
			bypass.setMinBypassLowFrequency(46F);
			bypass.setMaxBypassLowFrequency(49F);
			bypass.setMinBypassHighFrequency(51F);
			bypass.setMaxBypassHighFrequency(54F);
		}
	}

	public void queryHighEfficiencyVoltage() throws IOException {
		if (voltage == null)
			voltage = new HighEfficiencyVoltage();
		String[] values = excuteCommand("QHE", true).split(" ");
		voltage.setHeh(Integer.parseInt(values[0].substring(1)));
		voltage.setHel(Integer.parseInt(values[1]));
		// 按额定电压设置高效模式电压的上下限范围
		values = excuteCommand("QRI", true).split(" ");
		// Worked example: a rating of 230 gives low 206–219 and high 241–254; a rating of 120
		// gives low 108–115 and high 125–132.
		int nVol = (int) Float.parseFloat(values[0].substring(1));
		if (nVol >= 200) {
			voltage.setMinHel(nVol - 24);
			voltage.setMaxHel(nVol - 11);
			voltage.setMinHeh(nVol + 11);
			voltage.setMaxHeh(nVol + 24);
		} else {
			voltage.setMinHel(nVol - 12);
			voltage.setMaxHel(nVol - 5);
			voltage.setMinHeh(nVol + 5);
			voltage.setMaxHeh(nVol + 12);
		}
	}

	/**
	 * Sends the same TL command as deepBatteryTestCtrl but discards the reply.
	 */
	public void testOperation() throws IOException {
		excuteCommand("TL", true);
	}

	/**
	 * Returns null without sending any command; setPBT and setPGR below likewise return false
	 * without contacting the device.
	 */
	@Override
	public String queryQBT() throws IOException {
		return null;
	}

	@Override
	public String queryQGR() throws IOException {
		return null;
	}

	@Override
	public boolean setPBT(String bt) throws IOException {
		return false;
	}

	@Override
	public boolean setPGR(String value) throws IOException {
		return false;
	}

	/**
	 * Only reads and writes the inherited flag; no device reply in this class sets it.
	 */
	public boolean isSupportBatNum() {
		return supportBatNum;
	}

	@Override
	public void setSupportBatNum(boolean supportBatNum) {
		this.supportBatNum = supportBatNum;
	}
}
