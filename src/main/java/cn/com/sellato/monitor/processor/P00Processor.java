/*
 * Polls a device over a text command protocol and turns its replies into the shared identity,
 * rating, battery and work-status objects, raising or clearing events as status bits change. Every
 * command goes through the inherited excuteCommand, and each reply is split into tokens and read
 * by fixed position. queryUpsInfo fills identity and rating data, while queryWorkInfo is the
 * repeated poll: it reads the status word, work mode, warnings, battery and outlet state, then
 * refreshes capabilities. Flags kept between polls (the first-poll flag, the battery-mode and
 * low-capacity latches, the last self-test bit) make some actions fire only on a change of state.
 * The other public methods each send one control command.
 */
package cn.com.sellato.monitor.processor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.Capability;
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

public class P00Processor extends AbstractMonitorProcessor {
	public P00Processor(CommunicateHandlerInterface handler, IProtocol protocol) {
		super(handler, protocol);
	}

	/**
	 * Filled only by queryCapability, which runs at the end of each queryWorkInfo poll; letters
	 * absent from a reply keep the values set by earlier polls.
	 */
	private Capability capability = new Capability();

	/**
	 * 撤消智能插座控制
	 * 
	 * @return
	 */
	public String cancelSwitchCtrl() throws IOException {
		return this.excuteCommand("CS", true);
	}

	/**
	 * 发送SOFF命令
	 * 
	 * @return
	 */
	public String offSwitchCtrlOntime() throws IOException {
		return this.excuteCommand("SOFF", true);
	}

	/**
	 * 远程智能插座控制 后延时时间为0,4位输出
	 * 
	 * @param minute
	 *            远程开启的延时时间，最大为9999 string 字符串格式的时间
	 * @return
	 * @throws IOException
	 */
	public String offSwitchCtrlOntime(int minute) throws IOException {
		// Values above 9999 are clamped so the four-digit field never overflows; for example 30
		// becomes "0030" and the command becomes "S.2R0030".
		minute = minute > 9999 ? 9999 : minute;
		DecimalFormat df3 = new DecimalFormat("0000");
		String turnOnDelay = df3.format(minute);
		String command = null;
		command = "SnRm".replace("n", ".2").replace("m", turnOnDelay);
		return this.excuteCommand(command, true);
	}

	/**
	 * 深度电池测试启动，支持的话，则启动
	 * 
	 * @return 命令执行的结果
	 * @throws IOException
	 * @throws UnsupportException
	 */
	public String deepBatteryTestCtrl() throws IOException, UnsupportException {
		return this.excuteCommand("TL", true);
	}

	/**
	 * 获取设备提供的功能
	 * 
	 * @return
	 */
	public Capability getCapability() throws IOException {
		// Returns the cached object without sending a command, so it is empty until queryWorkInfo
		// has completed at least once.
		return capability;
	}

	/**
	 * 获取设备提供的功能
	 * 
	 * @throws IOException
	 */
	private void queryCapability() throws IOException {
		String returnData;
		returnData = this.excuteCommand("QFLAG", true);
		// The reply is split on the letter D: letters before it are capabilities that are present
		// and enabled, letters after it are present but disabled.
		String[] datas = returnData.split("D");
		// 全部为0时datas[1]数组越界
		String enables = datas[0].substring(2);
		String disables = "";
		if (datas.length > 1) {
			disables = datas[1];

		}
		BeanWrapper configWrapper = new BeanWrapperImpl(capability);
		for (int i = 0; i < enables.length(); i++) {
			String ctrlName = enables.substring(i, i + 1).toUpperCase();
			String fieldName = "capable" + ctrlName;
			String enableName = "enable" + ctrlName;
			try {
				// Properties are set by name through the bean wrapper; a letter with no matching
				// capable/enable property throws, and the empty catch skips that letter.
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
	 * 电池测试启动，毫秒，10秒 ，分钟 ：00，01，…，99,支持的话，则启动
	 * 
	 * @return 命令执行的结果
	 * @throws UnsupportException
	 * @throws IOException
	 */
	public String munitesBatteryTestCtrl(float minute) throws IOException,
			UnsupportException {
		String commandStr;
		commandStr = "T";
		// Under one minute the command carries the decimal point and the first digit after it, so
		// 0.5 gives "T.5". From one to ten minutes the whole minutes are zero-padded, so 5.7 gives
		// "T05", and from ten upward 12 gives "T12".
		if (minute < 1.0F) {
			// 小于1分钟时取小数点及其后一位
			commandStr = commandStr
					+ String.valueOf(minute).substring(1, 3);
		} else if (minute < 10.0F) {
			commandStr = commandStr + "0" + (int) minute;
		} else {
			commandStr = commandStr + String.valueOf((int) minute);
		}

		return this.excuteCommand(commandStr, true);
	}

	/**
	 * 发送关闭蜂鸣器命令
	 * 
	 * @return 命令执行的结果
	 * @throws IOException
	 */
	public String offBuzzerCtrl() throws IOException {
		return this.excuteCommand("BZOFF", true);
	}

	@Override
	public String offSwitchCtrl() throws IOException {

		// The shutdown delay comes from the inherited getDelayShutdownTime and is inserted after
		// "S" exactly as returned.
		String delayShutdownTime = this.getDelayShutdownTime();

		String command = "Sn".replace("n", delayShutdownTime);

		return this.excuteCommand(command, true);

	}

	/**
	 * 延时指定的时间，再进行关机和到指定时间后开机操作;
	 * 
	 * @param minute
	 *            远程开启的延时时间，最大为9999 string 字符串格式的时间
	 * @throws IOException
	 */
	public void offSwitchCtrl(int minute) throws IOException {
		// 关闭时的延时时间
		String delayShutdownTime = this.getDelayShutdownTime();
		// The restart delay is clamped to 9999 and padded to four digits, while the shutdown delay
		// before it is used unformatted; the reply is discarded.
		minute = minute > 9999 ? 9999 : minute;
		DecimalFormat df3 = new DecimalFormat("0000");
		String turnOnDelay = df3.format(minute);
		String command = null;
		command = "SnRm".replace("n", delayShutdownTime).replace("m",
				turnOnDelay);
		this.excuteCommand(command, true);

	}

	/**
	 * 发送蜂鸣器报警命令
	 * 
	 * @return 命令执行的结果
	 * @throws IOException
	 */
	public String onBuzzerCtrl() throws IOException {
		return this.excuteCommand("BZON", true);
	}

	/**
	 * 查询设备信息，电池信息，额定配置信息
	 * 
	 * @throws IOException
	 */
	public void queryUpsInfo() throws IOException {
		String[] datas = null;
		String status = null;
		String dataStr = this.excuteCommand("QGS", true);

		datas = dataStr.split(" ");
		// The status word is taken from the last space-separated token of the QGS reply.
		status = datas[datas.length - 1];

		identity.setMorphological(this.queryMorphological(status));

		dataStr = this.excuteCommand("QMD", true);
		System.out.println(dataStr);
		datas = dataStr.split(" ");
		ratingInfo
				.setRatedCapacity(datas[1].substring(datas[1]
						.lastIndexOf("#") + 1));
		identity.setIoPhase(datas[3]);
		workInfo.setIoPhase(datas[3]);
		identity.setInputRatingVoltage(datas[4]);
		identity.setOutputRatingVoltage(datas[5]);
		String sn = "";
		try {
			sn = this.excuteCommand("QID", true);
			// A NAK or blank reply is stored as "----"; otherwise the leading character is
			// dropped. Any exception is swallowed, and the finally block still stores whatever sn
			// holds.
			if (NAK.equals(sn)) {
				sn = "----";
			} else if (!"".equals(sn.trim())) {
				sn = sn.substring(1);
			} else {
				sn = "----";
			}

		} catch (Exception e) {
		} finally {
			identity.setProductSN(sn);
		}

		dataStr = this.excuteCommand("QRI", true);
		datas = dataStr.split(" ");
		ratingInfo.setOutputRatingVoltage(String.valueOf(Float
				.parseFloat(datas[0].substring(1))));
		// Re-parsing the QMD input rating through Float normalizes its text, so "220" becomes
		// "220.0"; the output rating from QMD is replaced by the QRI value.
		identity.setInputRatingVoltage(String.valueOf(Float
				.parseFloat(identity.getInputRatingVoltage())));
		identity.setOutputRatingVoltage(String.valueOf(Float
				.parseFloat(datas[0].substring(1))));
		ratingInfo.setOutputRatingFrequency(String.valueOf(Float
				.parseFloat(datas[3])));
		ratingInfo.setOutputRatingCurrent(String.valueOf(Integer
				.parseInt(datas[1])));
		ratingInfo.setBatteryVoltage(String.valueOf(Float
				.parseFloat(datas[2])));
		dataStr = this.excuteCommand("QBV", true);
		datas = dataStr.split(" ");
		batteryNumber.setBatn(Integer.parseInt(datas[1]));
		batteryNumber.setBatgn(Integer.parseInt(datas[2]));

		String value = "";
		try {
			String qvfw = this.excuteCommand("QVFW", true);
			// Keeps the text after the first ':'; with no colon, indexOf returns -1 and the whole
			// reply is kept.
			value = qvfw.substring(qvfw.indexOf(":") + 1);
		} catch (Exception e) {
			// The return still runs the finally block, so the firmware version is set to the empty
			// string when QVFW fails.
			return;
		} finally {
			identity.setFwVersion(value);
		}

	}

	/**
	 * 查询设备工作数据
	 * 
	 * @return
	 */
	public WorkInfo queryWorkInfo() {
		try {

			workInfo.setPtid("P00");
			workInfo.setCurrentTime(new Date());
			workInfo.setDeviceId(this.getDeviceId());
			String returnData = this.excuteCommand("QGS", true);
			String datas[] = returnData.split(" ");
			// 读取最后一个
			String status = datas[datas.length - 1];
			// Status character 2 (negated) and character 3 are passed to the inherited low-battery
			// shutdown check on every poll.
			shutdownOnlowBattery(status.charAt(2) != '1',
					status.charAt(3) == '1');

			if (status.charAt(9) == '1') {
				workInfo.setBuzzerCtrl(false);
			} else {
				workInfo.setBuzzerCtrl(true);
			}

			// On the first poll the state event is only recorded with putEvent; on later polls the
			// opposite event is removed and the current one is handled, so state changes are
			// reported through handleEvent.
			if (workInfo.isFirst()) {
				if (status.charAt(2) == '1') {
					EventsHandler.putEvent(this.getDeviceName(), "1001");
				} else {
					EventsHandler.putEvent(this.getDeviceName(), "1002");
				}

			} else {
				if (status.charAt(2) == '1') {
					EventsHandler.removeEvent(this.getDeviceName(), "1002");
					EventsHandler.handleEvent(this.getDeviceName(), "1001",
							"P00", getDeviceId(), true);
				} else {
					EventsHandler.removeEvent(this.getDeviceName(), "1001");
					EventsHandler.handleEvent(this.getDeviceName(), "1002",
							"P00", getDeviceId(), true);

				}
			}
			// Status character 5 set means a fault: QFS is queried and, unless the reply is "(OK",
			// its first token minus the leading character is the fault kind. When the bit is
			// clear, any stored fault is removed.
			if (status.charAt(5) == '1') {
				returnData = this.excuteCommand("QFS", true);
				if (!returnData.equals("(OK")) {
					String[] faultDatas = returnData.split(" ");
					String faultKind = faultDatas[0].substring(1);

					FaultHandler.doFaultEvent(faultKind, this.getDeviceName(),
							"P00", this.getDeviceId());
					workInfo.setFaultKind(faultKind);
				}
			} else {
				FaultHandler.removeFaultEvent(this.getDeviceName());
				workInfo.setFaultKind(null);
			}
			// 电池测试
			if (this.lastSelfTestProgress == '1' && status.charAt(7) == '0') {
				BatteryTestEndHandler.endEvent(this.getDeviceName(), "P00",
						status);
			}
			this.lastSelfTestProgress = status.charAt(7);

			workInfo.setMorphological(this.queryMorphological(status));

			workInfo.setBypassActive(status.charAt(4) == '1' ? true : false);
			if (workInfo.isFirst()) {
				if (workInfo.isBypassActive()) {
					EventsHandler.putEvent(this.getDeviceName(), "1006");
				} else {
					EventsHandler.putEvent(this.getDeviceName(), "1007");
				}

			} else {
				if (workInfo.isBypassActive()) {
					EventsHandler.removeEvent(this.getDeviceName(), "1007");
					EventsHandler.handleEvent(this.getDeviceName(), "1006",
							"P00", getDeviceId(), true);
				} else {
					EventsHandler.removeEvent(this.getDeviceName(), "1006");
					EventsHandler.handleEvent(this.getDeviceName(), "1007",
							"P00", getDeviceId(), true);
				}
			}

			// 工作状态属性
			workInfo.setInputVoltage(datas[0].substring(1));
			workInfo.setInputFrequency(datas[1]);
			workInfo.setOutputVoltage(datas[2]);
			workInfo.setOutputFrequency(datas[3]);
			workInfo.setOutputCurrent(datas[4]);
			workInfo.setOutputLoadPercent(datas[5]);
			workInfo.setTemperature(datas[10]);

			// ------------5.UPS工作模式 start-----------------
			returnData = this.excuteCommand("QMOD", true);
			// While bypass is active the mode is reported as "AVR mode" whatever QMOD returns; an
			// unrecognized reply leaves the previous mode and isBatMod unchanged.
			if (workInfo.isBypassActive()) {
				workInfo.setWorkMode("AVR mode");
				isBatMod = false;
			} else {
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
					// shutdownOnBatteryMode runs only on entering battery mode, because isBatMod
					// stays true on later polls until another mode clears it.
					if (!isBatMod) {
						this.shutdownOnBatteryMode();
					}
					isBatMod = true;
					workInfo.setWorkMode("Battery mode");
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
			}
			// ------------6.UPS告警信息返回 start-----------------
			String warnStatus = this.excuteCommand("QWS", true);
			// The leading character is dropped, and position 0 of the rest selects whether battery
			// data is read or zeroed.
			String warnStr = warnStatus.substring(1);
			this.setWarningStatus(warnStr);
			// 电池电压，百分比，电池组号，剩余时间
			if (warnStr.charAt(0) == '1') {
				workInfo.setBatteryCapacity(0);
				workInfo.setBatteryVoltage("0");
				workInfo.setBatteryRemainTime(0);
				workInfo.setGroupNum("0");
			} else {
				returnData = this.excuteCommand("QBV", true);
				datas = returnData.split(" ");
				int batteryCapacity = Integer.parseInt(datas[3]);

				Shutdownconfigure shutdown = PropertiesUtils
						.getShutdownconfigure();
				int batCapacity = shutdown.getBatCapacity();
				// The low-capacity latch isBatCap is set the first time capacity falls to the
				// configured threshold in battery mode and is cleared once that condition ends.
				// The shutdown call inside it runs only for the two customized builds, but the
				// latch is set either way.
				if ("Battery mode".equals(workInfo.getWorkMode())
						&& batteryCapacity <= batCapacity) {
					if (!isBatCap) {

						if (("InfoPower".equals(MyConstants.Customized) || "NetGuard"
								.equals(MyConstants.Customized))) {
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

			String os1Status = this.excuteCommand("QSK1", true);
			// Replies other than "(1" or "(0" leave enableOutlet1 unchanged and raise no event.
			if (workInfo.isFirst()) {
				if (os1Status.equals("(1")) {
					EventsHandler.putEvent(this.getDeviceName(), "3001");
					workInfo.setEnableOutlet1(true);
				} else if (os1Status.equals("(0")) {
					EventsHandler.putEvent(this.getDeviceName(), "3002");
					workInfo.setEnableOutlet1(false);
				}

			} else {
				if (os1Status.equals("(1")) {
					EventsHandler.removeEvent(this.getDeviceName(), "3002");
					EventsHandler
							.handleEvent(this.getDeviceName(),
									"3001", "P00",
									getDeviceId(), true);
					workInfo.setEnableOutlet1(true);
				} else if (os1Status.equals("(0")) {
					EventsHandler.removeEvent(this.getDeviceName(), "3001");
					EventsHandler
							.handleEvent(this.getDeviceName(),
									"3002", "P00",
									getDeviceId(), true);
					workInfo.setEnableOutlet1(false);
				}
			}

			this.queryCapability();
			// Reached only when every step above succeeded, so a poll that throws is treated as
			// the first poll again next time. Exceptions are logged, and the partly updated
			// workInfo is still returned.
			workInfo.setFirst(false);
			workInfo.setClear(false);

		} catch (Exception e) {
			logger.error(getDeviceName() + " 查询工作状态失败", e);
		}

		return workInfo;
	}

	/**
	 * 设定告警。
	 * 
	 * @param warnStatus
	 */
	private void setWarningStatus(String warnStatus) {
		// Warnings are cleared first so that only bits set in this reply remain. The reply must
		// hold at least 56 characters, one per position 0 to 55, or charAt throws and the caller's
		// catch ends the poll.
		workInfo.clearWarning();
		this.refreshWarningStatus(warnStatus, 0, "4004");
		this.refreshWarningStatus(warnStatus, 1, "1003");
		this.refreshWarningStatus(warnStatus, 2, "1004");
		this.refreshWarningStatus(warnStatus, 3, "1005");
		this.refreshWarningStatus(warnStatus, 4, "2003");
		this.refreshWarningStatus(warnStatus, 5, "2004");
		this.refreshWarningStatus(warnStatus, 6, "4006");
		this.refreshWarningStatus(warnStatus, 7, "4001");
		this.refreshWarningStatus(warnStatus, 8, "5002");
		this.refreshWarningStatus(warnStatus, 9, "3005");
		this.refreshWarningStatus(warnStatus, 10, "3006");
		this.refreshWarningStatus(warnStatus, 11, "3007");
		this.refreshWarningStatus(warnStatus, 12, "3008");
		this.refreshWarningStatus(warnStatus, 13, "3010");
		this.refreshWarningStatus(warnStatus, 14, "3011");
		this.refreshWarningStatus(warnStatus, 15, "3012");
		this.refreshWarningStatus(warnStatus, 16, "3013");
		this.refreshWarningStatus(warnStatus, 17, "3014");
		this.refreshWarningStatus(warnStatus, 18, "3015");
		this.refreshWarningStatus(warnStatus, 19, "3016");
		this.refreshWarningStatus(warnStatus, 20, "3017");
		this.refreshWarningStatus(warnStatus, 21, "3018");
		this.refreshWarningStatus(warnStatus, 22, "3019");
		this.refreshWarningStatus(warnStatus, 23, "3020");
		this.refreshWarningStatus(warnStatus, 24, "8001");
		this.refreshWarningStatus(warnStatus, 25, "8002");
		this.refreshWarningStatus(warnStatus, 26, "8003");
		this.refreshWarningStatus(warnStatus, 27, "8004");
		this.refreshWarningStatus(warnStatus, 28, "8005");
		this.refreshWarningStatus(warnStatus, 29, "8006");
		this.refreshWarningStatus(warnStatus, 30, "8007");
		this.refreshWarningStatus(warnStatus, 31, "8008");
		this.refreshWarningStatus(warnStatus, 32, "8009");
		this.refreshWarningStatus(warnStatus, 33, "8010");
		this.refreshWarningStatus(warnStatus, 34, "8011");
		this.refreshWarningStatus(warnStatus, 35, "8012");
		this.refreshWarningStatus(warnStatus, 36, "8013");
		this.refreshWarningStatus(warnStatus, 37, "8014");
		this.refreshWarningStatus(warnStatus, 38, "8015");
		this.refreshWarningStatus(warnStatus, 39, "8016");
		this.refreshWarningStatus(warnStatus, 40, "8017");
		this.refreshWarningStatus(warnStatus, 41, "8018");
		this.refreshWarningStatus(warnStatus, 42, "8019");
		this.refreshWarningStatus(warnStatus, 43, "8020");
		this.refreshWarningStatus(warnStatus, 44, "8021");
		this.refreshWarningStatus(warnStatus, 45, "8022");
		this.refreshWarningStatus(warnStatus, 46, "8023");
		this.refreshWarningStatus(warnStatus, 47, "8024");
		this.refreshWarningStatus(warnStatus, 48, "8025");
		this.refreshWarningStatus(warnStatus, 49, "8026");
		this.refreshWarningStatus(warnStatus, 50, "8032");
		this.refreshWarningStatus(warnStatus, 51, "8033");
		this.refreshWarningStatus(warnStatus, 52, "8034");
		this.refreshWarningStatus(warnStatus, 53, "8035");

		this.refreshWarningStatus(warnStatus, 54, "3048");
		this.refreshWarningStatus(warnStatus, 55, "3049");

	}

	/**
	 * 刷新警告信息
	 * 
	 * @param warnStatus
	 * @param index
	 * @param eventCode
	 */
	private final void refreshWarningStatus(String warnStatus, int index,
			String eventCode) {
		// A '1' at the position handles the mapped event and adds a warning named from the index,
		// for example "a7" for position 7; any other character removes the event.
		if (warnStatus.charAt(index) == '1') {
			EventsHandler.handleEvent(this.getDeviceName(), eventCode, "P00",
					getDeviceId(), true);
			workInfo.addWarning("a" + index);
		} else {
			EventsHandler.removeEvent(this.getDeviceName(), eventCode);
		}
	}

	/**
	 * 电池自检
	 * 
	 * @return
	 * @throws IOException
	 */
	public String tenSencondsBatteryTestCtrl() throws IOException {
		// Sends the bare "T" command, with no duration suffix, unlike munitesBatteryTestCtrl.
		return this.excuteCommand("T", true);
	}

	public void testOperation() throws IOException {
		// Sends the same "TL" command as deepBatteryTestCtrl but discards the reply.
		this.excuteCommand("TL", true);
	}

	@Override
	public String queryQBT() throws IOException {
		// Returns null without sending any command.
		return null;
	}

	@Override
	public String queryQGR() throws IOException {
		return null;
	}

	@Override
	public boolean setPBT(String batteryType) throws IOException {
		// Returns false without sending any command; setPGR below behaves the same way.
		return false;
	}

	@Override
	public boolean setPGR(String grVoltage) throws IOException {
		return false;
	}

	/**
	 * @return the supportBatNum
	 */
	public boolean isSupportBatNum() {
		// Returns the inherited supportBatNum field as last set through setSupportBatNum.
		return supportBatNum;
	}

	/**
	 * @param supportBatNum
	 *            the supportBatNum to set
	 */
	@Override
	public void setSupportBatNum(boolean supportBatNum) {
		this.supportBatNum = supportBatNum;
	}

}
