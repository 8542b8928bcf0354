/*
 * Polls and controls a device over a text command protocol. Each method sends command strings
 * through the inherited excuteCommand and either returns the reply or splits it on spaces into
 * inherited state objects (workInfo, identity, ratingInfo, batteryNumber, bypass, voltage) or the
 * local capability bean. queryWorkInfo is the repeated polling pass: it reads a status bit string,
 * raises and clears events through EventsHandler and FaultHandler, and tracks transitions across
 * calls in lastSelfTestProgress, isBatMod and isBatCap. workInfo.isFirst() makes the first
 * successful pass only register events and later passes switch them; most reply parsing strips the
 * first character of field 0 with substring(1).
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

public class P10Processor extends AbstractMonitorProcessor {

	public P10Processor(CommunicateHandlerInterface handler, IProtocol protocol) {
		super(handler, protocol);
	}

	/**
	 * Filled in place only by queryCapability, which runs on every queryWorkInfo pass;
	 * getCapability hands out this same instance, so callers see later updates and see
	 * Capability's initial values before the first successful poll.
	 */
	private Capability capability = new Capability();

	public String cancelSwitchCtrl() throws IOException {
		return excuteCommand("CS", true);
	}

	public String offSwitchCtrlOntime() throws IOException {
		return excuteCommand("SOFF", true);
	}

	/**
	 * Clamping to 9999 keeps the DecimalFormat("0000") output at four digits; for example 45
	 * becomes "0045", and the two replaces turn "SnRm" into "S.2Rm" and then "S.2R0045".
	 */
	public String offSwitchCtrlOntime(int minutes) throws IOException {
		if (minutes > 9999)
			minutes = 9999;
		DecimalFormat df3 = new DecimalFormat("0000");
		String turnOnDelay = df3.format(minutes);
		String command = null;
		String pattern = "SnRm";
		command = pattern.replace("n", ".2");
		command = command.replace("m", turnOnDelay);
		return excuteCommand(command, true);
	}

	public String deepBatteryTestCtrl() throws IOException, UnsupportException {
		return excuteCommand("TL", true);
	}

	public Capability getCapability() throws IOException {
		return capability;
	}

	/**
	 * Splits the reply on the letter "D": the first part, minus its first two characters, lists
	 * enabled letters, and the second part lists disabled ones. Parts after a second "D" are
	 * ignored. Example: reply "(EabDc" gives enables "ab" and disables "c", so capableA, enableA,
	 * capableB and enableB become true, capableC true and enableC false. Letters not in the reply
	 * keep their earlier values.
	 */
	private void queryCapability() throws IOException {
		String returnData = excuteCommand("QFLAG", true);

		String[] datas = returnData.split("D");
		String enables = datas[0].substring(2);
		String disables = "";
		if (datas.length > 1)
			disables = datas[1];

		// BeanWrapperImpl writes through to the capability field itself, so values persist between
		// polls; a letter with no matching capableX or enableX property throws and is skipped by
		// the empty catch.
		BeanWrapper configWrapper = new BeanWrapperImpl(capability);

		for (int i = 0; i < enables.length(); i++) {
			String ctrlName = enables.substring(i, i + 1).toUpperCase();
			String fieldName = "capable" + ctrlName;
			String enableName = "enable" + ctrlName;
			try {
				configWrapper.setPropertyValue(fieldName, true);
				configWrapper.setPropertyValue(enableName, true);
			} catch (Exception e) {
			}
		}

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
	 * 按分钟进行电池测试的函数
	 * 
	 * @param minute
	 *            分钟数，小于1时按小数发送（如0.5发送为.5），小于10时补足两位。
	 * @return UPS返回结果
	 */
	public String munitesBatteryTestCtrl(float minute) throws IOException, UnsupportException {
		// Example traces: 0.5 gives "0.5".substring(1,3) = ".5", sent as "T.5"; 5.7 is truncated
		// to 5 and padded to "T05"; 25.9 is sent as "T25". Only one digit after the point survives
		// below 1, so 0.25 is sent as "T.2".
		String commandStr = "T";
		if (minute < 1f) {
			commandStr += String.valueOf(minute).substring(1, 3);
		} else if (minute < 10f) {
			commandStr += "0" + (int) minute;
		} else {
			commandStr += String.valueOf((int) minute);
		}
		return excuteCommand(commandStr, true);
	}

	public String offBuzzerCtrl() throws IOException {
		return excuteCommand("BZOFF", true);
	}

	@Override
	public String offSwitchCtrl() throws IOException {
		// The delay string from getDelayShutdownTime replaces "n" verbatim, with no padding or
		// range check here.
		String delayShutdownTime = getDelayShutdownTime();
		String command = "Sn";
		command = command.replace("n", delayShutdownTime);
		return excuteCommand(command, true);
	}

	/**
	 * 延时关机，并在指定分钟数后恢复供电（最多9999分钟）
	 */
	public void offSwitchCtrl(int minutes) throws IOException {
		// Same command layout as offSwitchCtrlOntime(int), but the shutdown delay comes from
		// getDelayShutdownTime instead of the fixed ".2", and the device reply is discarded.
		String delayShutdownTime = getDelayShutdownTime();
		if (minutes > 9999)
			minutes = 9999;
		DecimalFormat df3 = new DecimalFormat("0000");
		String turnOnDelay = df3.format(minutes);
		String command = null;
		String pattern = "SnRm";
		command = pattern.replace("n", delayShutdownTime);
		command = command.replace("m", turnOnDelay);
		excuteCommand(command, true);
	}

	public String onBuzzerCtrl() throws IOException {
		return excuteCommand("BZON", true);
	}

	public void queryUpsInfo() throws IOException {
		String[] datas = null;
		String status = null;

		// ups状态
		String dataStr = excuteCommand("QGS", true);
		datas = dataStr.split(" ");
		// The status bit string is the last space-separated field of the reply; queryWorkInfo
		// reads it the same way.
		status = datas[datas.length - 1];
		identity.setMorphological(queryMorphological(status));

		// 额定信息,
		dataStr = excuteCommand("QMD", true);
		datas = dataStr.split(" ");
		// Rated capacity is the text after the last "#" of field 1; with no "#", lastIndexOf
		// returns -1 and the whole field is kept.
		ratingInfo.setRatedCapacity(datas[1].substring(datas[1].lastIndexOf("#") + 1));
		identity.setIoPhase(datas[3]);// inphase;
		workInfo.setIoPhase(datas[3]);
		identity.setInputRatingVoltage(datas[4]);
		identity.setOutputRatingVoltage(datas[5]);

		// sn
		String sn = "";
		try {
			Thread.sleep(100);
			sn = "----";
		} catch (Exception e) {
		} finally {
			identity.setProductSN(sn);
		}

		// ratingInfo and identity
		datas = excuteCommand("QRI", true).split(" ");
		// Parsing to float and back normalizes the text, for example "230" becomes "230.0".
		ratingInfo.setOutputRatingVoltage(String.valueOf(Float.parseFloat(datas[0].substring(1))));
		// Reuses the input rating voltage stored from field 4 of the earlier reply, so that reply
		// must be handled first; the output rating voltage from field 5 is then overwritten with
		// the value read here.
		identity.setInputRatingVoltage(String.valueOf(Float.parseFloat(identity.getInputRatingVoltage())));
		identity.setOutputRatingVoltage(String.valueOf(Float.parseFloat(datas[0].substring(1))));
		ratingInfo.setOutputRatingFrequency(String.valueOf(Float.parseFloat(datas[3])));
		// Integer.parseInt throws on a decimal field such as "10.0"; nothing in this method
		// catches it before the firmware query, so the exception reaches the caller and later
		// fields stay unset.
		ratingInfo.setOutputRatingCurrent(String.valueOf(Integer.parseInt(datas[1])));
		ratingInfo.setBatteryVoltage(String.valueOf(Float.parseFloat(datas[2])));

		datas = excuteCommand("QBV", true).split(" ");
		// batteryNumber
		batteryNumber.setBatn(Integer.parseInt(datas[1]));
		batteryNumber.setBatgn(Integer.parseInt(datas[2]));

		// QVFW
		String value = "";
		try {
			String qvfw = excuteCommand("QVFW", true);
			// Keeps the text after the first ":"; with no colon, indexOf gives -1 and the whole
			// reply is stored. Any failure leaves the empty string.
			value = qvfw.substring(qvfw.indexOf(":") + 1);
		} catch (Exception e) {
		} finally {
			identity.setFwVersion(value);
		}

	}

	/**
	 * Every exception is caught and logged, so a failed pass still returns the shared workInfo,
	 * partly updated. workInfo.setFirst(false) is then skipped, and the next pass again behaves as
	 * the first.
	 */
	public WorkInfo queryWorkInfo() {
		try {
			workInfo.setPtid("P10");
			workInfo.setCurrentTime(new Date());
			workInfo.setDeviceId(getDeviceId());

			// QGS
			String returnData = excuteCommand("QGS", true);
			// status is the last field
			String[] datas = returnData.split(" ");
			String status = datas[datas.length - 1];

			// Shutdown On Low Battery
			shutdownOnlowBattery(status.charAt(2) != '1', status.charAt(3) == '1');

			// The mapping is inverted: bit 9 set means buzzerCtrl false.
			if (status.charAt(9) == '1') {
				workInfo.setBuzzerCtrl(false);
			} else {
				workInfo.setBuzzerCtrl(true);
			}

			// utility failure
			if (workInfo.isFirst()) {
				// On the first pass the current event of the pair is only registered with
				// putEvent; later passes remove the opposite code before calling handleEvent for
				// the current one. The same pattern is used for the bypass and outlet pairs below.
				if (status.charAt(2) == '1') {
					EventsHandler.putEvent(getDeviceName(), "1001");
				} else {
					EventsHandler.putEvent(getDeviceName(), "1002");
				}
			} else {
				if (status.charAt(2) == '1') {
					EventsHandler.removeEvent(getDeviceName(), "1002");
					EventsHandler.handleEvent(getDeviceName(), "1001", "P10", getDeviceId(), true);
				} else {
					EventsHandler.removeEvent(getDeviceName(), "1001");
					EventsHandler.handleEvent(getDeviceName(), "1002", "P10", getDeviceId(), true);
				}
			}

			// fault
			if (status.charAt(5) == '1') {
				// A reply of "(OK" leaves faultKind at its previous value; otherwise the kind is
				// field 0 without its prefix character.
				returnData = excuteCommand("QFS", true);
				if (!returnData.equals("(OK")) {
					String[] faultDatas = returnData.split(" ");
					String faultKind = faultDatas[0].substring(1);
					FaultHandler.doFaultEvent(faultKind, getDeviceName(), "P10", getDeviceId());
					workInfo.setFaultKind(faultKind);
				}
			} else {
				FaultHandler.removeFaultEvent(getDeviceName());
				workInfo.setFaultKind(null);
			}

			// selfTest over
			if (lastSelfTestProgress == '1' && status.charAt(7) == '0') {
				BatteryTestEndHandler.endEvent(getDeviceName(), "P10", status);
			}
			// Must run after the comparison above: it stores bit 7 for the next poll, so
			// BatteryTestEndHandler fires once on the 1-to-0 change and not on every poll where
			// the bit is 0.
			lastSelfTestProgress = status.charAt(7);

			// morphological
			workInfo.setMorphological(queryMorphological(status));

			// bypass
			workInfo.setBypassActive(status.charAt(4) == '1');
			if (workInfo.isFirst()) {
				if (workInfo.isBypassActive()) {
					EventsHandler.putEvent(getDeviceName(), "2001");
				} else {
					EventsHandler.putEvent(getDeviceName(), "2002");
				}
			} else {
				if (workInfo.isBypassActive()) {
					EventsHandler.removeEvent(getDeviceName(), "2002");
					EventsHandler.handleEvent(getDeviceName(), "2001", "P10", getDeviceId(), true);
				} else {
					EventsHandler.removeEvent(getDeviceName(), "2001");
					EventsHandler.handleEvent(getDeviceName(), "2002", "P10", getDeviceId(), true);
				}
			}

			// inputVoltage
			workInfo.setInputVoltage(datas[0].substring(1));
			// InputFrequency
			workInfo.setInputFrequency(datas[1]);
			// OutputVoltage
			workInfo.setOutputVoltage(datas[2]);
			// OutputFrequency
			workInfo.setOutputFrequency(datas[3]);
			// OutputCurrent
			workInfo.setOutputCurrent(datas[4]);
			// OutputLoadPercent
			workInfo.setOutputLoadPercent(datas[5]);
			// 温度
			workInfo.setTemperature(datas[10]);

			// inputVoltageS & inputVoltageT;
			returnData = excuteCommand("Q3PV", true);
			// datas is reused for each reply from here on, and these replies need at least six
			// fields; a shorter one throws, the outer catch ends the pass, and the remaining
			// workInfo fields keep the previous poll's values.
			datas = returnData.split(" ");
			workInfo.setInputVoltageS(datas[1]);
			workInfo.setInputVoltageT(datas[2]);
			workInfo.setInputVoltageL1L2(datas[3]);
			workInfo.setInputVoltageL2L3(datas[4]);
			workInfo.setInputVoltageL1L3(datas[5]);

			// OutputVoltageS & OutputVoltageT;
			returnData = excuteCommand("Q3OV", true);
			datas = returnData.split(" ");
			workInfo.setOutputVoltageS(datas[1]);
			workInfo.setOutputVoltageT(datas[2]);
			workInfo.setOutputVoltageL1L2(datas[3]);
			workInfo.setOutputVoltageL2L3(datas[4]);
			workInfo.setOutputVoltageL1L3(datas[5]);

			// OutputCurrentS & OutputCurrentT;
			returnData = excuteCommand("Q3OC", true);
			datas = returnData.split(" ");
			workInfo.setOutputCurrentS(datas[1]);
			workInfo.setOutputCurrentT(datas[2]);

			// BypassVoltage 、BypassVoltageS、BypassVoltageT;
			returnData = excuteCommand("Q3YV", true);
			datas = returnData.split(" ");
			workInfo.setBypassVoltage(datas[0].substring(1));
			workInfo.setBypassVoltageS(datas[1]);
			workInfo.setBypassVoltageT(datas[2]);
			workInfo.setBypassVoltageL1L2(datas[3]);
			workInfo.setBypassVoltageL2L3(datas[4]);
			workInfo.setBypassVoltageL1L3(datas[5]);

			// BypassFrequency
			returnData = excuteCommand("QYF", true);
			datas = returnData.split(" ");
			workInfo.setBypassFrequency(datas[0].substring(1));

			// LoadLevelS LoadLevel LoadLevelT
			returnData = excuteCommand("Q3LD", true);
			datas = returnData.split(" ");
			workInfo.setLoadLevel(datas[0].substring(1));
			workInfo.setLoadLevelS(datas[1]);
			workInfo.setLoadLevelT(datas[2]);

			// Work Mode
			returnData = excuteCommand("QMOD", true);
			// Exact string matches only; an unknown reply leaves workMode and isBatMod unchanged.
			// isBatMod makes shutdownOnBatteryMode run once on entering "(B", not on every poll
			// spent in battery mode.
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

			// Warning
			String warnStatus = excuteCommand("QWS", true);

			// Drops the prefix character; setWarningStatus reads indexes 0 through 55, so this
			// text needs at least 56 characters.
			String warnStr = warnStatus.substring(1);
			setWarningStatus(warnStr);

			// Battery
			if (warnStr.charAt(0) == '1') {
				// When warning bit 0 is set, the battery reply is never requested and the battery
				// fields are zeroed.
				workInfo.setBatteryCapacity(0);
				workInfo.setBatteryVoltage("0");
				workInfo.setBatteryRemainTime(0);
				workInfo.setGroupNum("0");
			} else {
				// QBV
				returnData = excuteCommand("QBV", true);
				datas = returnData.split(" ");
				// BatteryCapacity
				int batteryCapacity = Integer.parseInt(datas[3]);

				// BatteryLow
				Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure();
				int batCapacity = shutdown.getBatCapacity();
				// 电池容量阈值取自关机配置
				if ("Battery mode".equals(workInfo.getWorkMode()) && batteryCapacity <= batCapacity) {
					// isBatCap latches so the capacity shutdown is requested once per low-capacity
					// episode. Example with a threshold of 20 in battery mode: 25 does nothing, 18
					// triggers, 15 does nothing, and 30 or leaving battery mode resets the latch.
					// The latch is set even when the Customized check skips the shutdown, and
					// workMode here is the value set from this pass's mode reply.
					if (!isBatCap) {
						// Shutdown On Low Battery Capacity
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
				// BatteryVoltage
				workInfo.setBatteryVoltage(datas[0].substring(1));
				// BatteryRemainTime
				workInfo.setBatteryRemainTime(Integer.parseInt(datas[4]));
				// GroupNum
				workInfo.setGroupNum(datas[2]);
			}

			// enableOutlet1
			String os1Status = excuteCommand("QSK1", true);
			// Replies other than "(1" and "(0" leave enableOutlet1 and its events unchanged.
			if (workInfo.isFirst()) {
				if (os1Status.equals("(1")) {
					EventsHandler.putEvent(getDeviceName(), "3001");
					workInfo.setEnableOutlet1(true);
				} else if (os1Status.equals("(0")) {
					EventsHandler.putEvent(getDeviceName(), "3002");
					workInfo.setEnableOutlet1(false);
				}
			} else {
				if (os1Status.equals("(1")) {
					EventsHandler.removeEvent(getDeviceName(), "3002");
					EventsHandler.handleEvent(getDeviceName(), "3001", "P10", getDeviceId(), true);
					workInfo.setEnableOutlet1(true);
				} else if (os1Status.equals("(0")) {
					EventsHandler.removeEvent(getDeviceName(), "3001");
					EventsHandler.handleEvent(getDeviceName(), "3002", "P10", getDeviceId(), true);
					workInfo.setEnableOutlet1(false);
				}
			}

			// These three queries run after the status handling; an exception in any of them skips
			// the flag updates below.
			queryCapability();

			// Bypass
			queryBypass();

			// High efficiency voltage
			queryHighEfficiencyVoltage();

			// Reached only when every step above succeeded.
			workInfo.setFirst(false);

			workInfo.setClear(false);
			workInfo.setInsertInput(true);
			workInfo.setInsertBypass(true);
			workInfo.setInsertOutput(true);
		} catch (Exception e) {
			logger.error(getDeviceName() + " 查询工作状态失败", e);
		}
		return workInfo;
	}

	/**
	 * Clears the warning list, then maps each of the 56 positions 0 to 55 to one event code. A '1'
	 * at position 7 handles that position's code and adds warning "a7"; a '0' removes the code, so
	 * warnings no longer reported are cleared each pass.
	 */
	private void setWarningStatus(String warnStatus) {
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

	/**
	 * charAt throws StringIndexOutOfBoundsException when warnStatus is shorter than index + 1.
	 */
	private final void refreshWarningStatus(String warnStatus, int index, String eventCode) {
		if (warnStatus.charAt(index) == '1') {
			EventsHandler.handleEvent(getDeviceName(), eventCode, "P10", getDeviceId(), true);
			workInfo.addWarning("a" + index);
		} else {
			EventsHandler.removeEvent(getDeviceName(), eventCode);
		}
	}

	/**
	 * Sends a bare "T" with no duration suffix, unlike munitesBatteryTestCtrl.
	 */
	public String tenSencondsBatteryTestCtrl() throws IOException {
		return excuteCommand("T", true);
	}

	/**
	 * Creates bypass lazily and updates it in place. Thresholds are truncated to int, for example
	 * "(264.0" gives 264. The allowed ranges depend on field 4 of the rating reply: 200 or more
	 * selects 110 to 209 and 231 to 276, otherwise 55 to 104 and 115 to 138.
	 */
	public void queryBypass() throws IOException {
		if (bypass == null)
			bypass = new Bypass();

		String[] values = excuteCommand("QBYV", true).split(" ");
		bypass.setBypassHighVoltage((int) Double.parseDouble(values[0].substring(1)));
		bypass.setBypassLowVoltage((int) Double.parseDouble(values[1]));

		values = excuteCommand("QBYF", true).split(" ");
		bypass.setBypassHighFrequency(Float.parseFloat(values[0].substring(1)));
		bypass.setBypassLowFrequency(Float.parseFloat(values[1]));

		values = excuteCommand("QMD", true).split(" ");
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

		try {
			// Pauses 100 ms between the two rating queries; an interrupt is only printed and the
			// method continues.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// QRI
		values = excuteCommand("QRI", true).split(" ");
		// Exact text match on field 3; any value other than "60.0" or "50.0" leaves the frequency
		// limits from earlier calls, or their initial values.
		if (values[3].equals("60.0")) {
			bypass.setMinBypassLowFrequency(56.00f);
			bypass.setMaxBypassLowFrequency(59.00f);
			bypass.setMinBypassHighFrequency(61.00f);
			bypass.setMaxBypassHighFrequency(64.00f);
		} else if (values[3].equals("50.0")) {
			bypass.setMinBypassLowFrequency(46.00f);
			bypass.setMaxBypassLowFrequency(49.00f);
			bypass.setMinBypassHighFrequency(51.00f);
			bypass.setMaxBypassHighFrequency(54.00f);
		}
	}

	/**
	 * Limits are placed around the rated voltage from field 0 of the rating reply. Example: 230
	 * gives minHel 206, maxHel 219, minHeh 241 and maxHeh 254; 120 gives 108, 115, 125 and 132.
	 * Both threshold fields must be integers, or parseInt throws.
	 */
	public void queryHighEfficiencyVoltage() throws IOException {
		if (voltage == null)
			voltage = new HighEfficiencyVoltage();
		String[] values = excuteCommand("QHE", true).split(" ");
		voltage.setHeh(Integer.parseInt(values[0].substring(1)));
		voltage.setHel(Integer.parseInt(values[1]));

		values = excuteCommand("QRI", true).split(" ");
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
	 * Sends the same command as deepBatteryTestCtrl but discards the reply.
	 */
	public void testOperation() throws IOException {
		excuteCommand("TL", true);
	}

	@Override
	public String queryQBT() throws IOException {
		return null;
	}

	@Override
	public String queryQGR() throws IOException {
		return null;
	}

	@Override
	public boolean setPBT(String param) throws IOException {
		return false;
	}

	@Override
	public boolean setPGR(String param) throws IOException {
		return false;
	}

	public boolean isSupportBatNum() {
		return supportBatNum;
	}

	@Override
	public void setSupportBatNum(boolean supportBatNum) {
		this.supportBatNum = supportBatNum;

	}
}
