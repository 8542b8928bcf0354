/*
 * Monitors a UPS over a text command protocol tagged "P13". It builds command strings, sends them
 * through the inherited excuteCommand, and parses replies that begin with "(" and hold
 * space-separated tokens into the inherited identity, ratingInfo, workInfo, batteryNumber, bypass
 * and voltage objects. queryWorkInfo is the polling entry point: it reads the QGS status bits, the
 * QMOD mode, the QWS warning bits, QBV battery data and the QSK1 outlet state, then refreshes
 * capability, bypass and high-efficiency voltage limits, raising or clearing events through
 * EventsHandler and FaultHandler. The fields lastSelfTestProgress, isBatMod and isBatCap carry
 * state between polls, so battery-test-end and shutdown actions fire only when a condition first
 * changes.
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
 * <h2>P13协议数据处理器</h2>
 */
public class P13Processor extends AbstractMonitorProcessor {

	public P13Processor(CommunicateHandlerInterface handler,
			IProtocol protocol) {
		super(handler, protocol);
	}

	/**
	 * Reused across polls, and getCapability returns this same instance. queryCapability writes
	 * only the letters present in the latest reply, so a letter missing from a later reply keeps
	 * its earlier flags.
	 */
	private Capability capability = new Capability();

	/**
	 * 取消切换
	 * 
	 * @throws IOException
	 */
	public String cancelSwitchCtrl() throws IOException {
		return excuteCommand("CS", true);
	}

	/**
	 * 即时开启
	 * 
	 * @throws IOException
	 */
	public String offSwitchCtrlOntime() throws IOException {
		return excuteCommand("SOFF", true);
	}
	
	public String offSwitchCtrlOntime(int minutes) throws IOException {
		// Values above 9999 are clamped so the delay always fits the four-digit field. For
		// example, 12000 becomes 9999.
		minutes = minutes > 9999? 9999 : minutes; 
		DecimalFormat df3 = new DecimalFormat("0000");
		String turnOnDelay = df3.format(minutes);
        
		String command = null;
		// Minutes 5 is formatted as "0005", and the command becomes "S.2R0005": the ".2" shutdown
		// delay is fixed here instead of read from configuration.
		command = "SnRm".replace("n", ".2").replace("m", turnOnDelay);
		
		return excuteCommand(command, true);
	}

	/**
	 * 缓慢放电
	 * 
	 * @throws IOException
	 * @throws UnsupportException
	 *             不支持
	 */
	public String deepBatteryTestCtrl() throws IOException, UnsupportException {
		return excuteCommand("TL", true);
	}

	/**
	 * <h3>协议能力</h3>
	 * 
	 * @return
	 * @throws IOException
	 */
	public Capability getCapability() throws IOException {
		return capability;
	}

	private void queryCapability() throws IOException {
		// The reply is split on the letter "D". The part before it, minus its first two
		// characters, lists the enabled letters, and the part after it lists the disabled ones.
		// For example, "(EpxDb" sets capableP/enableP and capableX/enableX true, and capableB true
		// with enableB false.
		String returnData = excuteCommand("QFLAG", true);
		String[] datas = returnData.split("D");
		String enables = datas[0].substring(2);
		String disables = "";
		if (datas.length > 1) {
			disables = datas[1];
		}
		// BeanWrapper sets properties by name, so each letter maps to the Capability properties
		// "capable"+letter and "enable"+letter.
		BeanWrapper configWrapper = new BeanWrapperImpl(capability);
		for (int i = 0; i < enables.length(); i++) {
			String ctrlName = enables.substring(i, i + 1).toUpperCase();
			String fieldName = "capable" + ctrlName;
			String enableName = "enable" + ctrlName;
			// A letter with no matching property makes setPropertyValue throw. The exception is
			// swallowed, so that letter is skipped and the rest are still processed.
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
	 * 按时间放电
	 * 
	 * @param minute
	 *            分钟
	 * @throws IOException
	 * @throws UnsupportException
	 *             不支持
	 */
	public String munitesBatteryTestCtrl(float minute) throws IOException,
			UnsupportException {
		String commandStr = "T";
		// Fractions use the digits after the leading zero. For example, 0.5 becomes "0.5" and then
		// ".5", giving "T.5"; 0.25 gives "T.2" because only two characters are kept.
		if (minute < 1) {
			commandStr += String.valueOf(minute).substring(1, 3);
		} else if (minute < 10) {
			// Values from 1 to under 10 are truncated and zero-padded. For example, 5.7 gives
			// "T05", and 45 falls through to the next branch, giving "T45".
			commandStr += "0" + (int) minute;
		} else {
			commandStr += String.valueOf((int) minute);
		}
		return excuteCommand(commandStr, true);
	}

	/**
	 * 关闭蜂鸣器的命令
	 * 
	 */
	public String offBuzzerCtrl() throws IOException {
		return excuteCommand("BZOFF", true);
	}

	/**
	 * 关闭主机DC输出
	 * 
         * @throws java.io.IOException
	 */
	@Override
	public String offSwitchCtrl() throws IOException {
		// The configured shutdown delay string replaces "n". A delay d yields the command "S"
		// followed by d, with no restart delay.
		String delayShutdownTime = getDelayShutdownTime();
		String command = "Sn";
		command = command.replace("n", delayShutdownTime);
		return excuteCommand(command, true);
	}

	/**
	 * 关闭主机DC输出
	 * 
	 * @param minutes
	 *            开机延时时间(分钟)
	 * @throws IOException
	 */
	public void offSwitchCtrl(int minutes) throws IOException {
		// Same as the four-digit restart-delay variant above, but the shutdown delay comes from
		// configuration and the device reply is discarded.
		String delayShutdownTime = getDelayShutdownTime();
		minutes = minutes > 9999? 9999 : minutes; 
		DecimalFormat df3 = new DecimalFormat("0000");
		String turnOnDelay = df3.format(minutes);
        
		String command = null;
		command = "SnRm".replace("n", delayShutdownTime).replace("m", turnOnDelay);
		
		excuteCommand(command, true);
	}

	/**
	 * 打开蜂鸣器的命令
	 * 
	 */
	public String onBuzzerCtrl() throws IOException {
		return excuteCommand("BZON", true);
	}

	/**
	 * 查询UPS信息
	 * 
	 * @throws IOException
	 * 
	 */
	public void queryUpsInfo() throws IOException {

		String[] datas = null;
		String status = null;
		// Reads QGS, QMD, QRI, QBV and QVFW in that order. A parse failure in the first four
		// throws out of the method, leaving the fields set so far in place.
		String dataStr = excuteCommand("QGS", true);
		datas = dataStr.split(" ");
		// The last QGS token is the status bit string used by queryMorphological.
		status = datas[datas.length - 1];
		identity.setMorphological(queryMorphological(status));

		dataStr = excuteCommand("QMD", true);
		datas = dataStr.split(" ");
		// Keeps only the text after the last '#' in token 1. For example, a token "xx#1000" yields
		// "1000".
		ratingInfo.setRatedCapacity(datas[1].substring(datas[1]
				.lastIndexOf("#") + 1));
		identity.setIoPhase(datas[3]);
		workInfo.setIoPhase(datas[3]);
		identity.setInputRatingVoltage(datas[4]);
		identity.setOutputRatingVoltage(datas[5]);
		// 设置产品序列号
		identity.setProductSN("----");

		// Token 0 of the QRI reply is "(" plus the rated output voltage, then come the rated
		// current, the battery voltage and the frequency.
		String[] power = excuteCommand("QRI", true).split(" ");
		ratingInfo
				.setOutputRatingVoltage(String.valueOf(Float
						.parseFloat(power[0].substring(1))));

		// 输入额定值取自 QMD
		identity
				.setInputRatingVoltage(String.valueOf(Float
						.parseFloat(identity.getInputRatingVoltage())));
		// Values are passed through Float and back to normalize their text. For example, "220" is
		// stored as "220.0"; non-numeric text throws NumberFormatException.
		identity
				.setOutputRatingVoltage(String.valueOf(Float
						.parseFloat(power[0].substring(1))));

		ratingInfo
				.setOutputRatingFrequency(String.valueOf(Float
						.parseFloat(power[3])));

		ratingInfo.setOutputRatingCurrent(String.valueOf(Integer
				.parseInt(power[1])));

		ratingInfo.setBatteryVoltage(String.valueOf(Float
				.parseFloat(power[2])));

		datas = excuteCommand("QBV", true).split(" ");

		// QBV tokens 1 and 2 fill the two battery counts.
		batteryNumber.setBatn(Integer.parseInt(datas[1]));
		batteryNumber.setBatgn(Integer.parseInt(datas[2]));
		String value = "";
		// A QVFW failure is swallowed, and the finally block stores "" as the firmware version.
		// Otherwise the version is the text after the first ':', or the whole reply if there is no
		// ':'.
		try {
			String qvfw = excuteCommand("QVFW", true);
			value = qvfw.substring(qvfw.indexOf(":") + 1);
		} catch (Exception e) {

		} finally {
			identity.setFwVersion(value);
		}
	}

	/**
	 * 工作信息查询
	 */
	public WorkInfo queryWorkInfo() {
		// Any exception from a query or parse step is logged, and the partly updated workInfo is
		// still returned. Because setFirst(false) at the end is then skipped, the next poll again
		// takes the first-poll event branches.
		try {
		String returnData;
		workInfo.setPtid("P13");
		// 设置当前时间
		workInfo.setCurrentTime(new Date());
		// 设置设备号
		workInfo.setDeviceId(getDeviceId());

		// 执行查询状态命令，并截取数据位
		String[] datas = null;
		returnData = excuteCommand("QGS", true);
		datas = returnData.split(" ");
		// Status bits used below: 2 (utility/battery events), 3, 4 (bypass), 5 (system fault), 7
		// (self-test) and 9 (buzzer).
		String status = datas[datas.length - 1];
		shutdownOnlowBattery(status.charAt(2) != '1', status.charAt(3) == '1');

		// 设置Buzzer控制状态
		if (status.charAt(9) == '1') {
			workInfo.setBuzzerCtrl(false);
		} else {
			workInfo.setBuzzerCtrl(true);
		}

		// 设置市电/电池模式
		if (workInfo.isFirst()) {
			// On the first poll the current state is only recorded with putEvent. Later polls
			// remove the opposite code and handle the new one, so exactly one of each pair stays
			// active.
			if (status.charAt(2) == '1') {
				EventsHandler.putEvent(getDeviceName(), "1001");
			} else {
				EventsHandler.putEvent(getDeviceName(), "1002");
			}
		} else {
			if (status.charAt(2) == '1') {
				EventsHandler.removeEvent(getDeviceName(), "1002");
				EventsHandler.handleEvent(getDeviceName(), "1001", "P13",
						getDeviceId(), true);
			} else {
				EventsHandler.removeEvent(getDeviceName(), "1001");
				EventsHandler.handleEvent(getDeviceName(), "1002", "P13",
						getDeviceId(), true);
			}
		}

		// 获取并设置系统故障
		if (status.charAt(5) == '1') {
			// 有系统故障
			// 读取系统故障代码
			returnData = excuteCommand("QFS", true);
			// A QFS reply of exactly "(OK" carries no fault code. Otherwise the first token
			// without its "(" is the fault kind.
			if(!returnData.equals("(OK")){
				String[] faultDatas = returnData.split(" ");
				String faultKind = faultDatas[0].substring(1);
	
				FaultHandler.doFaultEvent(faultKind, getDeviceName(), "P13",
						getDeviceId());
				workInfo.setFaultKind(faultKind);
			}
		} else {
			FaultHandler.removeFaultEvent(getDeviceName());
			workInfo.setFaultKind(null);
		}

		// <电池自检测结束事件> (上次处于自检而这次不再自检，则产生电池自检结束事件)
		if ((lastSelfTestProgress == '1') && (status.charAt(7) == '0')) {
			    BatteryTestEndHandler.endEvent(this.getDeviceName(), "P13", status);
		} 
		lastSelfTestProgress = status.charAt(7);
		
		// 设置运行状态
		workInfo.setMorphological(queryMorphological(status));

		// 设置旁路状态
		workInfo.setBypassActive(status.charAt(4) == '1');
		// 设置旁路运行状态的事件
		if (workInfo.isFirst()) {
			if (workInfo.isBypassActive()) {
				EventsHandler.putEvent(getDeviceName(), "2001");
			} else {
				EventsHandler.putEvent(getDeviceName(), "2002");
			}
		} else {
			if (workInfo.isBypassActive()) {
				EventsHandler.removeEvent(getDeviceName(), "2002");
				EventsHandler.handleEvent(getDeviceName(), "2001", "P13",
						getDeviceId(), true);
			} else {
				EventsHandler.removeEvent(getDeviceName(), "2001");
				EventsHandler.handleEvent(getDeviceName(), "2002", "P13",
						getDeviceId(), true);
			}
		}
		// 设置输入电压
		workInfo.setInputVoltage(datas[0].substring(1));

		// 设置输入频率
		workInfo.setInputFrequency(datas[1]);

		// 设置输出电压
		workInfo.setOutputVoltage(datas[2]);

		// 设置输出频率
		workInfo.setOutputFrequency(datas[3]);

		// 设置输出电流
		workInfo.setOutputCurrent(datas[4]);

		// 设置输出负载百分比
		workInfo.setOutputLoadPercent(datas[5]);
		
		// 设置温度
		workInfo.setTemperature(datas[10]);
		
		// Runs after the bypass events above, so those events follow the raw bit 4. Only the
		// stored flag is forced false when output voltage is below 25.
		if(Float.parseFloat(workInfo.getOutputVoltage()) < 25.0f){
			workInfo.setBypassActive(false);
		}
		// 工作模式
		returnData = excuteCommand("QMOD", true);
		// An unrecognized QMOD reply leaves both workMode and isBatMod unchanged.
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
			// isBatMod makes shutdownOnBatteryMode run only on the poll that enters battery mode,
			// not on every poll while it stays there.
			if(!isBatMod){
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

		// 依据警告状态设置警告事件和电池相关信息
		String warnStatus = excuteCommand("QWS", true);
		// Drops the leading "(" so that warning index 0 is the first bit.
		String warnStr = warnStatus.substring(1);
		// 电池故障,则更改电池容量为0，电池剩余时间为0
		setWarningStatus(warnStr);
		// Warning bit 0 zeroes every battery field and skips the QBV query.
		if (warnStr.charAt(0) == '1') {
			workInfo.setBatteryCapacity(0);
			workInfo.setBatteryVoltage("0");
			workInfo.setBatteryRemainTime(0);
			workInfo.setGroupNum("0");
		} else {

			// 设置电池参数---电池电压,剩余电量和剩余时间,电池组个数
			returnData = excuteCommand("QBV", true);
			datas = returnData.split(" ");
			
			// QBV tokens: 0 is "(" plus the voltage, 2 is the group count, 3 is the capacity and 4
			// is the remaining time.
			int batteryCapacity = Integer.parseInt(datas[3]);

			Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure();
			int batCapacity = shutdown.getBatCapacity();
			// isBatCap latches after the first match. For example, with a limit of 20 and a
			// capacity of 18 in battery mode, the action runs once and is not repeated until the
			// capacity rises above 20 or the mode changes. The action itself runs only when
			// MyConstants.Customized equals one of the two listed values.
			if("Battery mode".equals(workInfo.getWorkMode())&&batteryCapacity <= batCapacity ){// 电池模式+低于设置值,关机
				if (!isBatCap) {
					if("InfoPower".equals(MyConstants.Customized) || "NetGuard".equals(MyConstants.Customized)){
						shutdownOnBatteryCapacity();
					}
					isBatCap = true;
				} 
			}else{// 未达到关机条件，设置关机标志为false
				isBatCap = false;
			}
			
			workInfo.setBatteryCapacity(batteryCapacity);

			workInfo.setBatteryVoltage(datas[0].substring(1));

			workInfo.setBatteryRemainTime(Integer.parseInt(datas[4]));
			workInfo.setGroupNum(datas[2]);
		}

		
		// Only the replies "(1" and "(0" change events or the outlet flag; any other reply leaves
		// them untouched.
		String os1Status = excuteCommand("QSK1", true);
		if (workInfo.isFirst()) {
			if (os1Status.equals("(1")) {
				// 有输出
				EventsHandler.putEvent(getDeviceName(), "3001");
				workInfo.setEnableOutlet1(true);
			} else if (os1Status.equals("(0")) {
				// 无输出
				EventsHandler.putEvent(getDeviceName(), "3002");
				workInfo.setEnableOutlet1(false);
			}
		} else {
			if (os1Status.equals("(1")) {
				EventsHandler.removeEvent(getDeviceName(), "3002");
				EventsHandler.handleEvent(getDeviceName(), "3001", "P13",
						getDeviceId(), true);
				workInfo.setEnableOutlet1(true);
			} else if (os1Status.equals("(0")) {
				EventsHandler.removeEvent(getDeviceName(), "3001");
				EventsHandler.handleEvent(getDeviceName(), "3002", "P13",
						getDeviceId(), true);

				workInfo.setEnableOutlet1(false);
			}
		}
		
		// These three queries throw on failure, which skips the flag updates below.
		this.queryCapability();
		this.queryBypass();
		this.queryHighEfficiencyVoltage();
		// When capability V is enabled, the bypass flag is reported false regardless of the status
		// bit.
		if (capability.isEnableV()) {
			workInfo.setBypassActive(false);
		}
		workInfo.setFirst(false);
		workInfo.setClear(false); // 刷新成功后recover标志位
		} catch (Exception e) {
			logger.error(getDeviceName() + " 查询工作状态失败", e);
		}
		return workInfo;
	}

	/**
	 * 告警状态设置
	 * 
	 * @param warnStatus
	 *            告警状态字符串
	 */
	private void setWarningStatus(String warnStatus) {
		// Warnings are rebuilt from scratch on each poll. warnStatus must have at least 56
		// characters, or charAt throws and queryWorkInfo's catch ends the poll. Indices 16, 17, 20
		// to 23, 51 and 52 are not checked.
		workInfo.clearWarning();

		refreshWarningStatus(warnStatus, 0, "4004");
		// Utility Fail - 市电异常
		refreshWarningStatus(warnStatus, 1, "1003");
		// BATT LOW BAT低压
		refreshWarningStatus(warnStatus, 2, "1004");
		// UPS OVERLOAD 负载过高
		refreshWarningStatus(warnStatus, 3, "1005");
		// Overload - 输出过载
		refreshWarningStatus(warnStatus, 4, "2003");
		// OVER TEMP 温度过高
		refreshWarningStatus(warnStatus, 5, "2004");
		// Battery under voltage - 电池电压过低
		refreshWarningStatus(warnStatus, 6, "4006");
		// BATT DISCHGED
		refreshWarningStatus(warnStatus, 7, "4001");
		// Site Fault - 接地故障
		refreshWarningStatus(warnStatus, 8, "5002");
		// INV VOLT LOW
		refreshWarningStatus(warnStatus, 9, "3005");
		// INV VOLT HIGH
		refreshWarningStatus(warnStatus, 10, "3006");
		// BAT VOLT LOW
		refreshWarningStatus(warnStatus, 11, "3007");
		// BAT VOLT HIGH
		refreshWarningStatus(warnStatus, 12, "3008");
		// Charger1 fail - 充电器1故障
		refreshWarningStatus(warnStatus, 13, "3010");
		// Charger2 fail - 充电器2故障
		refreshWarningStatus(warnStatus, 14, "3011");
		// Charger3 fail - 充电器3故障
		refreshWarningStatus(warnStatus, 15, "3012");
		// XBTH - 系统内部通讯错误
		refreshWarningStatus(warnStatus, 18, "3015");
		
		refreshWarningStatus(warnStatus, 19, "3016");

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
		refreshWarningStatus(warnStatus, 53, "8035");
		refreshWarningStatus(warnStatus, 54, "3048");
		
		refreshWarningStatus(warnStatus, 55, "3049");
	}

	/**
	 * 更新状态(无额外动作)
	 * 
	 * @param warnStatus
	 * @param index
	 * @param eventCode
	 */
	private final void refreshWarningStatus(String warnStatus, int index,
			String eventCode) {
		// A '1' raises the event and records the warning as "a" plus the index (for example, index
		// 3 gives "a3"); any other character clears that event.
		if (warnStatus.charAt(index) == '1') {
			EventsHandler.handleEvent(getDeviceName(), eventCode,
					"P13", getDeviceId(), true);
			workInfo.addWarning("a" + index);
		} else {
			EventsHandler.removeEvent(getDeviceName(), eventCode);
		}
	}

	/**
	 * 电池自检测控制
	 * 
	 * @throws IOException
	 */
	public String tenSencondsBatteryTestCtrl() throws IOException {
		// Bare "T" carries no duration, unlike the minute-based test command.
		return excuteCommand("T", true);
	}

	/**
	 * 不支持QBT指令，返回null
	 * 
	 * @return
	 * @throws IOException
	 *             通讯异常
	 */
	@Override
	public String queryQBT() throws IOException {
		return null;
	}

	/**
	 * 不支持PBT指令，返回false
	 * 
	 * @return
	 * @throws IOException
	 *             通讯异常
	 */
	@Override
	public boolean setPBT(String value) throws IOException {
		return false;
	}

	/**
	 * 不支持PGR指令，返回false
	 * 
	 * @return
	 * @throws IOException
	 *             通讯异常
	 */
	@Override
	public boolean setPGR(String value) throws IOException {
		return false;
	}

	/**
	 * 不支持QGR指令，返回null
	 * 
	 * @throws IOException
	 *             通讯异常
	 */
	@Override
	public String queryQGR() throws IOException {
		return null;
	}

	/**
	 * 查询旁路配置
	 * 
	 * @throws IOException
	 */
	public void queryBypass() throws IOException {
		// Created lazily on first use, then updated in place on later polls.
		if (bypass == null) {
			bypass = new Bypass();
		}
		String[] values = excuteCommand("QBYV", true).split(" ");
		bypass.setBypassHighVoltage(Integer.parseInt(values[0].substring(1)));
		bypass.setBypassLowVoltage(Integer.parseInt(values[1]));

		values = excuteCommand("QBYF", true).split(" ");
		bypass.setBypassHighFrequency(Float.parseFloat(values[0].substring(1)));
		bypass.setBypassLowFrequency(Float.parseFloat(values[1]));

		values = excuteCommand("QMD", true).split(" ");
		// QMD token 4 is the rated input voltage, which picks the adjustable bypass ranges. For
		// example, "220.0" becomes 220, giving a low range of 110 to 209 and a high range of 231
		// to 276.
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

		values = excuteCommand("QRI", true).split(" ");
		// The match is on the exact text. Frequencies other than "60.0" or "50.0" leave the
		// frequency limits unchanged from any earlier poll.
		if (values[3].equals("60.0")) {
			bypass.setMinBypassLowFrequency(56);
			bypass.setMaxBypassLowFrequency(59);
			bypass.setMinBypassHighFrequency(61);
			bypass.setMaxBypassHighFrequency(64);
		} else if (values[3].equals("50.0")) {
			bypass.setMinBypassLowFrequency(46);
			bypass.setMaxBypassLowFrequency(49);
			bypass.setMinBypassHighFrequency(51);
			bypass.setMaxBypassHighFrequency(54);
		}
	}

	/**
	 * 查询高效模式电压范围，并依据额定电压设置可调范围
	 * 
	 * @throws IOException
	 */
	public void queryHighEfficiencyVoltage() throws IOException {
		if(voltage == null){
			voltage = new HighEfficiencyVoltage();
		}
		// QHE token 0 (after "(") is the high limit and token 1 is the low limit.
		String[] values = excuteCommand("QHE", true).split(" ");
		voltage.setHeh(Integer.parseInt(values[0].substring(1)));
		voltage.setHel(Integer.parseInt(values[1]));
		
		values = excuteCommand("QRI", true).split(" ");
		// The ranges sit around the rated output voltage. For example, 230 gives a low range of
		// 206 to 219 and a high range of 241 to 254, while 120 gives 108 to 115 and 125 to 132.
		int nVol = (int) Float.parseFloat(values[0].substring(1));
		if(nVol >= 200){
			voltage.setMinHel(nVol - 24);
			voltage.setMaxHel(nVol - 11);
			voltage.setMinHeh(nVol + 11);
			voltage.setMaxHeh(nVol + 24);
		}else{
			voltage.setMinHel(nVol - 12);
			voltage.setMaxHel(nVol - 5);
			voltage.setMinHeh(nVol + 5);
			voltage.setMaxHeh(nVol + 12);
		}
	}

	public void testOperation() throws IOException {
		// Sends the same "TL" command as deepBatteryTestCtrl but discards the reply.
		excuteCommand("TL", true);
	}
	
	public boolean isSupportBatNum() {
		// The inherited supportBatNum flag is only stored and returned here.
		return supportBatNum;
	}

	@Override
	public void setSupportBatNum(boolean supportBatNum) {
		this.supportBatNum = supportBatNum;
	}
	
}
