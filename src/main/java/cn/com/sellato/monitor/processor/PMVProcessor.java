/*
 * Drives a UPS over a text command protocol. Commands such as QS, F, T, Q and S…R go out through
 * excuteCommand, and the space-separated replies are split into fields, with flags read from
 * single characters of the QS status word. queryWorkInfo is the polling path: it fills the shared
 * workInfo, raises or clears events, and tracks transitions through isBatMod, isBatCap and
 * lastSelfTestProgress. It also estimates capacity with calculateBatteryCapacity, whose
 * curCapacity and curTime persist between polls. In the ZTE build the status word is the
 * second-to-last reply field instead of the last.
 */
package cn.com.sellato.monitor.processor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.PhaseAngle;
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

public class PMVProcessor extends AbstractMonitorProcessor {
	/**
	 * 构造函数
	 * 
	 * @param handler
	 * @param protocol
	 */
	public PMVProcessor(CommunicateHandlerInterface handler, IProtocol protocol) {
		super(handler, protocol);
	}

	/**
	 * Float-charge capacity estimate in percent; it starts at 90, rises by one per 12 minutes on
	 * float charge and is set back to 90 whenever the unit is on battery.
	 */
	protected int curCapacity = 90;
	/**
	 * Start of the current 12-minute float-charge interval in epoch milliseconds; 0 means the
	 * interval clock has not started.
	 */
	protected long curTime;

	public String cancelSwitchCtrl() throws IOException {
		// No reply is read, so ACK is returned whatever the unit does.
		excuteCommand("C", false);
		return ACK;
	}

	@Override
	public boolean setPBT(String value) throws IOException {
		return false;
	}

	@Override
	public String queryQBT() throws IOException {
		return null;
	}

	public String deepBatteryTestCtrl() throws IOException, UnsupportException {
		return null;
	}

	public Capability getCapability() throws IOException, UnsupportException {
		return null;
	}

	public String munitesBatteryTestCtrl(float minute) throws IOException, UnsupportException {
		return null;
	}

	public String offBuzzerCtrl() throws IOException {
		String cur = null;
		// 此处防止在蜂鸣器关闭再下发蜂鸣器关闭指令
		String dataStr = excuteCommand("QS", true);
		// The buzzer flag is character 7 of the status word, and "Q" is sent only when it reads
		// '1', so an already silent buzzer yields NAK and gets no command. A status word shorter
		// than 8 characters makes charAt throw StringIndexOutOfBoundsException.
		String[] datas = dataStr.split(" ");
		cur = datas[datas.length - 1];
		// 中兴版本增加一位消音指令位，导致读取状态位偏移一位
		if (MyConstants.Customized.equals("ZTE")) {
			cur = datas[datas.length - 2];
		}
		if (cur.charAt(7) == '1') {
			excuteCommand("Q", false);
			return ACK;
		} else {
			return NAK;
		}
	}

	public String offSwitchCtrlOntime() throws IOException {
		// Expands to "S.2R0000": shut down after .2 and restart with a zero delay.
		String command = "SnRm".replace("n", ".2").replace("m", "0000");
		excuteCommand(command, false);
		return ACK;
	}

	public String offSwitchCtrlOntime(int minutes) throws IOException {
		// 最多是四个字符，9999分钟，约166小时
		minutes = minutes > 9999 ? 9999 : minutes;
		// For example, 5 minutes formats as "0005" and 12345 is first clamped to 9999.
		DecimalFormat df3 = new DecimalFormat("0000");
		// 格式化为四位数字
		String turnOnDelay = df3.format(minutes);
		String command = "SnRm".replace("n", ".2").replace("m", turnOnDelay);
		excuteCommand(command, false);
		return ACK;
	}

	@Override
	public String offSwitchCtrl() throws IOException {
		// 从property文件读取关机延时时间
		String delayShutdownTime = getDelayShutdownTime();
		// 1分钟后再开机
		String command = "SnRm".replace("n", delayShutdownTime).replace("m", "0001");
		// Built as "S" + the configured shutdown delay + "R0001", so the restart delay is always
		// one minute here.
		excuteCommand(command, false);
		return ACK;
	}

	/**
	 * PMV关机控制
	 * 
	 * @param minutes
	 *            关机后重新开机的延时分钟数
	 * @throws IOException
	 */
	public void offSwitchCtrl(int minutes) throws IOException {
		// 从property文件读取关机延时时间
		String delayShutdownTime = getDelayShutdownTime();
		// 最多是四个字符，9999分钟，约166小时
		minutes = minutes > 9999 ? 9999 : minutes;
		// Same clamping and four-digit padding as the timed variant above; the result is appended
		// after R.
		DecimalFormat df3 = new DecimalFormat("0000");
		// 格式化为四位数字
		String turnOnDelay = df3.format(minutes);
		String command = "SnRm".replace("n", delayShutdownTime).replace("m", turnOnDelay);
		excuteCommand(command, false);
	}

	public String onBuzzerCtrl() throws IOException {
		String cur = null;

		// 此处防止在蜂鸣器打开再下发蜂鸣器打开指令
		String dataStr = excuteCommand("QS", true);
		String[] datas = dataStr.split(" ");
		cur = datas[datas.length - 1];
		// 中兴版本增加一位消音指令位，导致读取状态位偏移一位
		if (MyConstants.Customized.equals("ZTE")) {
			cur = datas[datas.length - 2];
		}
		// "Q" is sent only when character 7 is '0', the opposite check from offBuzzerCtrl, so the
		// same command is used in both directions.
		if (cur.charAt(7) == '0') {
			excuteCommand("Q", false);
			return ACK;
		} else {
			return NAK;
		}
	}

	public void queryUpsInfo() throws IOException {
		String dataStr;
		String[] datas = null;
		String cur = null, input = null;

		// The status word is read only to derive the morphological type; the ratings come from the
		// F reply below.
		dataStr = excuteCommand("QS", true);
		// An empty reply returns early and leaves identity and ratingInfo as they were.
		if (dataStr.isEmpty()) {
			return;
		}

		datas = dataStr.split(" ");
		cur = datas[datas.length - 1];
		// 中兴版本增加一位消音指令位，导致读取状态位偏移一位
		if (MyConstants.Customized.equals("ZTE")) {
			cur = datas[datas.length - 2];
		}

		identity.setMorphological(queryMorphological(cur));
		identity.setIoPhase("1/1");
		workInfo.setIoPhase("1/1");

		dataStr = excuteCommand("F", true);
		datas = dataStr.split(" ");
		// The first F field loses its leading character, then serves as both input and output
		// rating voltage; field 2 is battery voltage and field 3 is frequency.
		input = datas[0].substring(1);

		identity.setInputRatingVoltage(input);
		identity.setOutputRatingVoltage(input);
		identity.setProductSN("----");
		identity.setFwVersion("----");

		ratingInfo.setOutputRatingVoltage(input);
		ratingInfo.setOutputRatingFrequency(datas[3]);
		ratingInfo.setOutputRatingCurrent("----");
		ratingInfo.setBatteryVoltage(datas[2]);
		ratingInfo.setRatedCapacity("----");
	}

	@Override
	public String queryMorphological(String status) {
		// Character 4 of the status word selects the topology; any other character gives an empty
		// string.
		if (status.charAt(4) == '1') {
			return "line-interactive";
		} else if (status.charAt(4) == '0') {
			return "on-line";
		} else {
			return "";
		}
	}

	public WorkInfo queryWorkInfo() {
		String dataStr, statusV;
		String[] datas;
		String cur;

		try {
			workInfo.setPtid("PMV");
			workInfo.setCurrentTime(new Date());
			workInfo.setDeviceId(getDeviceId());

			// QS fields used below: 0 is input voltage (leading character dropped), 2 output
			// voltage, 3 load percent, 4 output frequency, 5 battery voltage.
			dataStr = excuteCommand("QS", true);
			if (dataStr.isEmpty()) {
				return workInfo;
			}

			datas = dataStr.split(" ");
			cur = datas[datas.length - 1];
			// 中兴版本增加一位消音指令位，导致读取状态位偏移一位
			if (MyConstants.Customized.equals("ZTE")) {
				cur = datas[datas.length - 2];
				// In the ZTE build the extra last field carries its own flag at character 7, which
				// raises or clears event 3008.
				statusV = datas[datas.length - 1];

				if (statusV.charAt(7) == '1') {
					/**
					 * 事件的处理
					 */
					EventsHandler.handleEvent(getDeviceName(), "3008", "PMV", getDeviceId(),
							true);
				} else {
					/**
					 * 事件的解除
					 */
					EventsHandler.removeEvent(getDeviceName(), "3008");
				}
			}
			// Guards the charAt calls up to index 7 that follow; a short status word returns
			// workInfo with only the header fields updated.
			if (cur.length() < 8) {
				return workInfo;
			}

			if (cur.charAt(4) == '1') {
				workInfo.setMorphological("line-interactive");
			} else if (cur.charAt(4) == '0') {
				workInfo.setMorphological("on-line");
			}

			if (cur.charAt(3) == '1') {
				/**
				 * 故障事件的处理
				 */
				EventsHandler.handleEvent(getDeviceName(), "3009", "PMV", getDeviceId(),
						true);
			} else {
				/**
				 * 故障事件的解除
				 */
				EventsHandler.removeEvent(getDeviceName(), "3009");
			}

			if (cur.charAt(7) == '1') {
				workInfo.setBuzzerCtrl(true);
			} else {
				workInfo.setBuzzerCtrl(false);
			}

			workInfo.setOutputLoadPercent(datas[3]);
			workInfo.setBatteryVoltage(datas[5]);

			// Reduces pack voltage to a per-block value for the capacity curve, e.g. 27.4 → 13.7
			// and 40.8 → 13.6; readings above 60 stay unchanged.
			float batteryVoltage = Float.parseFloat(datas[5]);
			float vBat = batteryVoltage;
			if (batteryVoltage < 15) {
				vBat = batteryVoltage;
			} else if (batteryVoltage <= 30) {
				vBat = batteryVoltage / 2;
			} else if (batteryVoltage <= 45) {
				vBat = batteryVoltage / 3;
			} else if (batteryVoltage <= 60) {
				vBat = batteryVoltage / 4;
			}

			workInfo.setInputVoltage(datas[0].substring(1));
			workInfo.setOutputVoltage(datas[2]);
			workInfo.setOutputFrequency(datas[4]);
			workInfo.setTemperature("999");

			String outputVoltage = workInfo.getOutputVoltage();
			double intOutputVoltage = 0;
			try {
				intOutputVoltage = Double.parseDouble(outputVoltage);
			} catch (Exception e) {
				intOutputVoltage = 0;
			}
			// Output under 20 V counts as no output. With the fault bit set the previous work mode
			// is kept here, and the fault override below replaces it.
			if (intOutputVoltage < 20) {
				if (cur.charAt(3) == '0') { // 待机模式时没有故障状态
					workInfo.setWorkMode("Standby mode");
				}
			} else {
				// Character 0 marks battery operation and character 5 a running self test.
				// shutdownOnBatteryMode fires only on the poll that enters battery mode, because
				// isBatMod is still false then.
				if ((cur.charAt(0) == '0') && (cur.charAt(5) == '0')) {
					workInfo.setWorkMode("Line mode");
					isBatMod = false;
				} else if ((cur.charAt(0) == '0') && (cur.charAt(5) == '1')) {
					workInfo.setWorkMode("Battery test mode");
					isBatMod = false;
				} else if (cur.charAt(0) == '1') {
					workInfo.setWorkMode("Battery mode");
					if (!isBatMod) {
						shutdownOnBatteryMode();
					}
					isBatMod = true;
				} else if (cur.charAt(3) == '1') {
					workInfo.setWorkMode("Fault mode");
					isBatMod = false;
				}
			}

			// Passes "not on battery" and the character 1 flag of the status word.
			shutdownOnlowBattery((cur.charAt(0) != '1'), (cur.charAt(1) == '1'));

			int batteryCapacity = calculateBatteryCapacity(vBat, workInfo.getWorkMode());
			Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure();
			int batCapacity = shutdown.getBatCapacity();
			// 判断电池开关电状态和剩余容量是否符合要求
			if ("Battery mode".equals(workInfo.getWorkMode()) && batteryCapacity <= batCapacity) {
				// isBatCap latches, so a capacity shutdown is attempted once per low-capacity
				// episode, and only in the InfoPower and NetGuard builds. Leaving battery mode or
				// rising above the threshold re-arms it.
				if (!isBatCap) {
					if ("InfoPower".equals(MyConstants.Customized) || "NetGuard".equals(MyConstants.Customized)) {
						shutdownOnBatteryCapacity();
					}
					isBatCap = true;
				}
			} else {
				isBatCap = false;
			}
			workInfo.setBatteryCapacity(batteryCapacity);

			// Applied after the capacity calculation, so capacity is computed from the mode chosen
			// above, not from "Fault mode".
			if (cur.charAt(3) == '1') {
				workInfo.setWorkMode("Fault mode");
			}
			// A test counts as ended when character 5 falls from '1' to '0' between two polls.
			if ((lastSelfTestProgress == '1') && (cur.charAt(5) == '0')) {
				BatteryTestEndHandler.endEvent(getDeviceName(), "PMV", getDeviceId());
			}
			lastSelfTestProgress = cur.charAt(5);

			// The first poll records the current power-source event with putEvent. Later polls
			// clear the opposite event and raise the current one.
			if (workInfo.isFirst()) {
				if (cur.charAt(0) == '1') {
					EventsHandler.putEvent(getDeviceName(), "1001");
				} else {
					EventsHandler.putEvent(getDeviceName(), "1002");
				}
			} else {
				if (cur.charAt(0) == '1') {
					EventsHandler.removeEvent(getDeviceName(), "1002");
					EventsHandler.handleEvent(getDeviceName(), "1001", "PMV", getDeviceId(),
							true);
				} else {
					EventsHandler.removeEvent(getDeviceName(), "1001");
					EventsHandler.handleEvent(getDeviceName(), "1002", "PMV", getDeviceId(),
							true);
				}
			}

			workInfo.setInputFrequency("----");
			workInfo.setOutputCurrent("----");
			workInfo.clearWarning();
			workInfo.addWarning("----");
			workInfo.setAutoReboot("----");
			workInfo.setConverterMode("----");
			workInfo.setEcomode("----");
			workInfo.setBypassOff("----");
			workInfo.setBypassNotAllowed("----");
			workInfo.setFaultType("----");
			workInfo.setP1outlet("----");

			// After this, later polls take the remove/handle event path above.
			workInfo.setFirst(false);

			workInfo.setClear(false);
		} catch (Exception e) {
			// Parse failures and short reply arrays land here; the partly updated workInfo is
			// still returned.
			logger.error(getDeviceName() + " 查询工作状态失败", e);
		}

		return workInfo;
	}

	protected int calculateBatteryCapacity(float vBat, String workMode) {
		// Line/standby curve: below 11.6 gives 0 and from 13.5 gives 100. Between 11.6 and 13.3 it
		// is linear, e.g. 12.45 → 90·0.85/1.7 = 45. From 13.3 to 13.5 the float-charge counter is
		// used.
		if (workMode.equals("Line mode") || workMode.equals("Standby mode")) {
			if (vBat < 11.6) {
				return 0;
			} else {
				if (vBat >= 13.5) {
					return 100;
				} else if (vBat >= 13.3) {
					// Once the counter reaches 100 it stays there until battery operation resets
					// it.
					if (curCapacity >= 100) {
						return 100;
					} else {
						// 浮充阶段每12分钟容量加1
						if (curTime > 0) {
							long tempTime = System.currentTimeMillis();
							if (tempTime - curTime >= 12 * 60 * 1000) {
								curCapacity++;
								curTime = tempTime;
								return curCapacity;
							} else {
								return curCapacity;
							}
						} else {
							// The first float-charge call only starts the clock and reports the
							// current estimate.
							curTime = System.currentTimeMillis();
							return curCapacity;
						}
					}
				} else {
					return (int) (90 * (vBat - 11.6) / 1.7);
				}
			}
		} else if (workMode.equals("Battery mode") || workMode.equals("Battery test mode")) {
			// Battery operation resets the float-charge estimate and clock, so the next float
			// phase restarts from 90.
			curCapacity = 90;
			curTime = 0;
			int load = 0;
			try {
				// An unreadable load leaves 0 and selects the light-load curve.
				load = Integer.parseInt(workInfo.getOutputLoadPercent());
			} catch (Exception e) {

			}

			// Under 20% load: 100·(v−10.2)/3, e.g. 11.7 → 50. Otherwise: 100·(v−10.2)/2.5, e.g.
			// 11.45 → 50. At or below 10.2 both curves fall through to 0.
			if (load < 20) {
				if (vBat > 13.2) {
					return 100;
				} else if (vBat > 10.2) {
					return (int) (100 * (vBat - 10.2) / 3.0);
				} else {
					return 0;
				}
			} else {
				if (vBat > 12.7) {
					return 100;
				} else if (vBat > 10.2) {
					return (int) (100 * (vBat - 10.2) / 2.5);
				}
			}
		}
		// Any other mode, such as "Fault mode", reports 0.
		return 0;
	}

	public String tenSencondsBatteryTestCtrl() throws IOException {
		// Returns ACK right away; the end of the test is detected asynchronously by calcTime.
		excuteCommand("T", false);
		calcTime();
		return ACK;
	}

	/**
	 * 轮询QS状态位，电池测试结束后发出测试结束事件
	 */
	private void calcTime() {
		// Background thread that polls QS once a second while character 5 of the status word is
		// '1', then raises the test-end event once.
		Thread t = new Thread() {
			@Override
			public void run() {
				String dataStr, status = "";
				String[] datas;
				do {
					dataStr = excuteCommand("QS", true);
					datas = dataStr.split(" ");
					status = datas[datas.length - 1];
					// 中兴版本状态位在倒数第二位
					if (MyConstants.Customized.equals("ZTE") && datas.length > 1) {
						status = datas[datas.length - 2];
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} while (status.length() > 5 && status.charAt(5) == '1');
				// Also reached when the status word has fewer than 6 characters, since the loop
				// condition then fails.
				BatteryTestEndHandler.endEvent(getDeviceName(), "PMV", getDeviceId());
			}
		};
		t.start();
	}

	@Override
	public PhaseAngle getPPD() throws IOException {
		return null;
	}

	public void testOperation() throws IOException {

	}

	@Override
	public String queryQGR() throws IOException {
		return null;
	}

	@Override
	public boolean setPGR(String value) throws IOException {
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
