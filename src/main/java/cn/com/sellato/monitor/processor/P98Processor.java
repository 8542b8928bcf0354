/*
 * Polls and controls a battery-backed power unit over a short text command protocol. Each method
 * sends a command through excuteCommand and, where it reads a reply, splits it on spaces. In the
 * Q1 reply the last token is a string of status flag characters. queryWorkInfo is the main path:
 * it reads the Q1 and F replies, fills the inherited workInfo, derives the work mode and battery
 * capacity, and raises shutdown hooks and events. Between polls it keeps state in isBatMod,
 * isBatCap, lastSelfTestProgress, curCapacity, curTime and workInfo's first flag.
 */
package cn.com.sellato.monitor.processor;

import cn.com.voltronic.util.MathUtils;
import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.Shutdownconfigure;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.UnsupportException;
import cn.com.sellato.monitor.AbstractMonitorProcessor;
import cn.com.sellato.utilities.PropertiesUtils;
import cn.com.sellato.work.BatteryTestEndHandler;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Date;

public class P98Processor extends AbstractMonitorProcessor {

	/**
	 * Start time in milliseconds of the current 13.3–13.5 V hold window. 0 means no window is
	 * running.
	 */
	private long curTime = 0l;

	/**
	 * Capacity reported while line or standby voltage stays in the 13.3–13.5 V window. It climbs
	 * by one per 12-minute step, up to 100.
	 */
	private int curCapacity = 90;

	public P98Processor(CommunicateHandlerInterface communicateHandler,
			IProtocol protocol) {
		super(communicateHandler, protocol);
	}

	public String cancelSwitchCtrl() throws IOException {
		// The reply is discarded, so ACK is returned whether or not the device acted.
		excuteCommand("C", false);
		return ACK;
	}

	public String deepBatteryTestCtrl() throws IOException, UnsupportException {
		return excuteCommand("TL", true);
	}

	public Capability getCapability() throws IOException, UnsupportException {
		return null;
	}

	public String munitesBatteryTestCtrl(float minute) throws IOException,
			UnsupportException {
		String commandStr = "T";
		// Builds a three-character argument. 0.5 gives "T.5", 5 gives "T05" and 30 gives "T30".
		// Fractions of 10 or more are truncated by the int cast.
		if (minute < 1) {
			commandStr += String.valueOf(minute).substring(1, 3);
		} else if (minute < 10) {
			commandStr += "0" + (int) minute;
		} else {
			commandStr += String.valueOf((int) minute);
		}
		return excuteCommand(commandStr, true);
	}

	public String offBuzzerCtrl() throws IOException {
		// Both buzzer methods send the same "Q" command. Each sends it only when flag character 7
		// is not already in the wanted state; otherwise it returns NAK.
		String dataStr = excuteCommand("Q1", true);
		String[] datas = dataStr.split(" ");
		String status = datas[datas.length - 1];
		if (status.charAt(7) == '1') {
			excuteCommand("Q", false);
			return ACK;
		}
		return NAK;
	}

	public String onBuzzerCtrl() throws IOException {
		String dataStr = excuteCommand("Q1", true);
		String[] datas = dataStr.split(" ");
		String status = datas[datas.length - 1];
		if (status.charAt(7) == '0') {
			excuteCommand("Q", false);
			return ACK;
		}
		return NAK;
	}

	public String queryMorphological(char status) {
		// Reads one flag character: '1' maps to standby, '0' to on-line, and anything else to an
		// empty string.
		if (status == '1') {
			return "standby";
		}
		if (status == '0') {
			return "on-line";
		}
		return "";
	}

	public void queryUpsInfo() throws IOException {
		String[] datas = null;
		String dataStr = excuteCommand("Q1", true);
		datas = dataStr.split(" ");
		String status = datas[datas.length - 1];
		identity.setMorphological(queryMorphological(status.charAt(4)));
		identity.setProductSN("----");
		dataStr = excuteCommand("I", true);
		datas = dataStr.split(" ");
		identity.setFwVersion(datas[2].trim());
		dataStr = excuteCommand("F", true);
		datas = dataStr.split(" ");
		// The first F token carries a leading character that is stripped. Passing each token
		// through Float normalises it, so "230" is stored as "230.0".
		ratingInfo.setOutputRatingVoltage(Float.parseFloat(datas[0].substring(1))+"");
		ratingInfo.setOutputRatingCurrent(Float.parseFloat(datas[1])+"");
		ratingInfo.setBatteryVoltage(Float.parseFloat(datas[2])+"");
		ratingInfo.setOutputRatingFrequency(Float.parseFloat(datas[3])+"");
	}

	public WorkInfo queryWorkInfo() {
		try {
			workInfo.setPtid("P98");
			workInfo.setCurrentTime(new Date());
			workInfo.setDeviceId(this.getDeviceId());
			String dataStr = excuteCommand("Q1", true);
			String[] datas = dataStr.split(" ");
			String status = datas[datas.length - 1];
			// Flag characters up to index 7 are read below. A shorter flag string returns workInfo
			// with only the id and time refreshed.
			if (status.length() < 8)
				return workInfo;
			if (status.charAt(4) == '1') {
				workInfo.setMorphological("standby");
			} else if (status.charAt(4) == '0') {
				workInfo.setMorphological("on-line");
			}
			if (status.charAt(3) == '1') {
				EventsHandler.handleEvent(getDeviceName(),
						"3009", "P98",
						getDeviceId(), true);
			} else {
				EventsHandler.removeEvent(getDeviceName(),
						"3009");
			}
			if (status.charAt(7) == '1')
				workInfo.setBuzzerCtrl(true);
			else
				workInfo.setBuzzerCtrl(false);
			float cellBatteryV = Float.parseFloat(datas[5]);
			String rateBatteryVstr = excuteCommand("F", true);
			float rateBatteryV = Float.parseFloat(rateBatteryVstr.split(" ")[2]);
			// Scales the per-cell reading to the whole pack. For example, a rated 24 V with a cell
			// value of 2.2 gives 24 / 12 * 6 * 2.2 = 26.4.
			float batteryVoltage = rateBatteryV / 12 * 6 * cellBatteryV;
			float vBat = 0;
			if (status.charAt(4) == '0') {
				workInfo.setBatteryVoltage(MathUtils.round(batteryVoltage, 1)+"");
				vBat = batteryVoltage;
			} else {
				workInfo.setBatteryVoltage(MathUtils.round(cellBatteryV, 1)+"");
				vBat = cellBatteryV;
			}
			// This ladder overwrites the vBat chosen above for any pack voltage up to 60 V,
			// reducing it to a per-block value. For example, 26.4 falls in the 15–30 band and
			// gives 13.2. Above 60 V the earlier choice is kept.
			if (batteryVoltage < 15) {
				vBat = batteryVoltage;
			} else if (batteryVoltage <= 30) {
				vBat = batteryVoltage / 2;
			} else if (batteryVoltage <= 45) {
				vBat = batteryVoltage / 3;
			} else if (batteryVoltage <= 60) {
				vBat = batteryVoltage / 4;
			}
			// Token 0 starts with a marker character, which is stripped.
			workInfo.setInputVoltage(datas[0].substring(1));
			workInfo.setOutputVoltage(datas[2]);
			workInfo.setOutputLoadPercent(datas[3]);
			workInfo.setInputFrequency(datas[4]);
			workInfo.setTemperature(datas[6]);
			String outputVoltage = workInfo.getOutputVoltage();
			double intOutputVoltage = 0.0;
			try {
				intOutputVoltage = Double.parseDouble(outputVoltage);
			} catch (Exception e) {
				intOutputVoltage = 0.0;
			}
			// Below 20 V of output, the mode becomes "Standby mode" only when flag 3 is '0'.
			// Otherwise the previous poll's mode is kept.
			if (intOutputVoltage < 20) {
				if (status.charAt(3) == '0')
					workInfo.setWorkMode("Standby mode");
			} else {
				if (status.charAt(0) == '0' && status.charAt(5) == '0') {
					workInfo.setWorkMode("Line mode");
					isBatMod = false;
				} else if (status.charAt(0) == '0' && status.charAt(5) == '1') {
					workInfo.setWorkMode("Battery test mode");
					isBatMod = false;
				} else if (status.charAt(0) == '1') {
					workInfo.setWorkMode("Battery mode");
					// isBatMod makes shutdownOnBatteryMode fire once per entry into battery mode,
					// not on every poll.
					if (!isBatMod) {
						shutdownOnBatteryMode();
					}
					isBatMod = true;
				} else if (status.charAt(3) == '1') {
					workInfo.setWorkMode("Fault mode");
					isBatMod = false;
				}
			}
			// Passes whether flag 0 is not '1' and whether flag 1 is '1'.
			shutdownOnlowBattery(status.charAt(0) != '1',
					status.charAt(1) == '1');
			int batteryCapacity = calculateBatteryCapacity(vBat,
					workInfo.getWorkMode());
			Shutdownconfigure shutdown = PropertiesUtils
					.getShutdownconfigure();
			int batCapacity = shutdown.getBatCapacity();
			// isBatCap latches the low-capacity state, so the capacity shutdown runs at most once
			// per drop below the configured threshold. That shutdown runs only when
			// MyConstants.Customized matches one of the two listed values.
			if ("Battery mode".equals(workInfo.getWorkMode())) {
				if (batteryCapacity <= batCapacity) {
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
			} else {
				isBatCap = false;
			}
			workInfo.setBatteryCapacity(batteryCapacity);
			// Fault mode is applied after the capacity has been computed, so the capacity still
			// uses the mode set earlier.
			if (status.charAt(3) == '1') {
				workInfo.setWorkMode("Fault mode");
			}
			// A change of flag 5 from '1' to '0' between polls ends the battery test event.
			if (lastSelfTestProgress == '1' && status.charAt(5) == '0') {
				BatteryTestEndHandler.endEvent(getDeviceName(), "P98",
						getDeviceId());
			}

			lastSelfTestProgress = status.charAt(5);
			// On the first poll, events are seeded with putEvent. Later polls swap the opposite
			// event out with removeEvent and handleEvent.
			if (workInfo.isFirst()) {
				if (status.charAt(0) == '1') {
					EventsHandler.putEvent(getDeviceName(),
							"1001");
				} else {
					EventsHandler.putEvent(getDeviceName(),
							"1002");
				}
			} else {
				if (status.charAt(0) == '1') {
					EventsHandler.removeEvent(getDeviceName(),
							"1002");
					EventsHandler.handleEvent(getDeviceName(),
							"1001", "P98",
							getDeviceId(), true);
				} else {
					EventsHandler.removeEvent(getDeviceName(),
							"1001");
					EventsHandler.handleEvent(getDeviceName(),
							"1002", "P98",
							getDeviceId(), true);
				}
			}
			workInfo.setBypassActive(status.charAt(2) == '1');
			if (workInfo.isFirst()) {
				if (workInfo.isBypassActive()) {
					EventsHandler.putEvent(getDeviceName(),
							"2001");
				} else {
					EventsHandler.putEvent(getDeviceName(),
							"2002");
				}
			} else {
				if (workInfo.isBypassActive()) {
					EventsHandler.removeEvent(getDeviceName(),
							"2002");
					EventsHandler.handleEvent(getDeviceName(),
							"2001", "P98",
							getDeviceId(), true);
				} else {
					EventsHandler.removeEvent(getDeviceName(),
							"2001");
					EventsHandler.handleEvent(getDeviceName(),
							"2002", "P98",
							getDeviceId(), true);
				}
			}
			workInfo.setShutdownActive(status.charAt(6) == '1');
			workInfo.setFirst(false);
			workInfo.setClear(false);
		} catch (Exception ex) {
			// On any parse or I/O failure, the partly updated workInfo is returned and the first
			// and clear flags are left unchanged.
			logger.error(getDeviceName() + " 查询工作状态失败", ex);
		}
		return workInfo;
	}

	/**
	 * 判断电池电量
	 */
	private int calculateBatteryCapacity(float vBat, String workMode) {

		// Returns 0 for any mode other than the four named ones, for example "Fault mode".
		if (!workMode.equals("Line mode")
				&& !workMode.equals("Standby mode")) {
			if (workMode.equals("Battery mode")
					|| workMode.equals("Battery test mode")) {
				// Any battery-mode evaluation resets the line-mode hold window, so it restarts
				// from 90 on return to mains.
				curCapacity = 90;// 复位
				curTime = 0l;// 复位
				int load = 0;
				try {
					load = Integer.parseInt(workInfo.getOutputLoadPercent());
				} catch (Exception e1) {
					load = 0;
				}
				// The voltage-to-capacity curve is chosen by load. Below 20% load, 11.7 V gives
				// 100 * 1.5 / 3 = 50. At higher load, 11.45 V gives 100 * 1.25 / 2.5 = 50.
				if (load < 20) {

					if (vBat > 13.2)
						return 100;
					else if (vBat > 10.2) {
						return (int) (100.0 * (vBat - 10.2) / 3);
					} else
						return 0;
				} else {
					if (vBat > 12.7)
						return 100;
					else if (vBat > 10.2) {
						return (int) (100.0 * (vBat - 10.2) / 2.5);
					}
				}
				return 0;
			} else {
				return 0;
			}
		}

		// In line or standby mode, 11.6 V maps to 0 and 13.3 V to 90 along a linear scale. From
		// 13.5 V the result is 100.
		if (vBat < 11.6)
			return 0;
		else if (vBat >= 13.5)
			return 100;
		else if (vBat >= 13.3)
		{
			if (curCapacity >= 100)
				return 100;
			// The first call in the window only records the time. Later calls add 1 once 720000 ms
			// (12 minutes) have passed since the last step.
			if (curTime > 0) {
				long tempTime = System.currentTimeMillis();
				if ((tempTime - curTime) >= 720000l)
				// 12 minutes
				{

					curCapacity++;
					curTime = tempTime;

					return curCapacity;
				} else
					return curCapacity;
			} else {
				curTime = System.currentTimeMillis();
				return curCapacity;
			}
		}
		// For example, 12.45 V gives 90 * 0.85 / 1.7 = 45.
		return (int) (90.0 * (vBat - 11.6) / 1.7);
	}

	public String tenSencondsBatteryTestCtrl() throws IOException {
		excuteCommand("T", false);
		return ACK;
	}

	public void testOperation() throws IOException {
		excuteCommand("TL", true);
	}

	@Override
	public String offSwitchCtrl() throws IOException {
		String delayShutdownTime = this.getDelayShutdownTime();
		// Substitutes the configured delay text for "n". A delay of ".2" gives "S.2".
		String command = "Sn".replace("n", delayShutdownTime);
		excuteCommand(command, false);
		return ACK;
	}

	public void offSwitchCtrl(int minutes) throws IOException {
		String delayShutdownTime = this.getDelayShutdownTime();
		// The restart delay is capped at 9999 and zero-padded to four digits. Combined with a ".2"
		// delay, 5 minutes gives "S.2R0005".
		minutes = minutes > 9999 ? 9999 : minutes;
		DecimalFormat df3 = new DecimalFormat("0000");
		String turnOnDelay = df3.format(minutes);
		String command = null;
		command = "SnRm".replace("n", delayShutdownTime).replace("m",
				turnOnDelay);
		excuteCommand(command, true);
	}

	public String offSwitchCtrlOntime() throws IOException {
		// Uses a fixed ".2" delay instead of the configured one.
		String command = "Sn".replace("n", ".2");
		excuteCommand(command, false);
		return ACK;
	}

	public String offSwitchCtrlOntime(int minutes) throws IOException {
		minutes = minutes > 9999 ? 9999 : minutes;
		DecimalFormat df3 = new DecimalFormat("0000");
		String turnOnDelay = df3.format(minutes);
		String command = "SnRm".replace("n", ".2").replace("m", turnOnDelay);
		excuteCommand(command, false);
		return ACK;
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
	public boolean setPBT(String value) throws IOException {
		return false;
	}

	@Override
	public boolean setPGR(String value) throws IOException {
		return false;
	}

	public boolean isSupportBatNum() {
		return this.supportBatNum;
	}

	@Override
	public void setSupportBatNum(boolean supportBatNum) {
		this.supportBatNum = supportBatNum;
	}

}
