/*
 * Shared base for UPS monitors. It holds the latest device data beans, sends text commands through
 * a communicate handler, and turns "(ACK"/"(NAK" replies into success or failure results. The
 * constructor builds the data buffers, stores the handler and protocol, then runs queryUpsInfo and
 * doBatteryWarn, so an override of queryUpsInfo runs before subclass field initialisers. Every
 * command goes through the synchronized excuteCommand or excuteSetCommand, which count consecutive
 * failures and close the port once the configured reconnect count is exceeded. The battery-mode,
 * low-battery and low-capacity paths read the shutdown settings, launch a configured program
 * through a local tray UDP client with a Runtime.exec fallback, and optionally switch the UPS off
 * before shutting the host down.
 */
package cn.com.sellato.monitor;

import cn.com.voltronic.socket.SystemTrayUDPClient;
import cn.com.voltronic.util.Constants;
import cn.com.voltronic.util.DateUtils;
import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.data.bean.BatLowVoltage;
import cn.com.sellato.data.bean.BatteryNumber;
import cn.com.sellato.data.bean.BuyInfo;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.GlobalConfig;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.LineVoltage;
import cn.com.sellato.data.bean.LoadInfo;
import cn.com.sellato.data.bean.ParameterSettings;
import cn.com.sellato.data.bean.PhaseAngle;
import cn.com.sellato.data.bean.RatingInfo;
import cn.com.sellato.data.bean.RemoteShutdown;
import cn.com.sellato.data.bean.Shutdownconfigure;
import cn.com.sellato.data.bean.SnmpEnvInfo;
import cn.com.sellato.data.bean.UpsIdentity;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.dao.BatteryWarnDao;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.rmiclass.GlobalService;
import cn.com.sellato.utilities.PropertiesUtils;
import cn.com.sellato.work.RemoteShutdownProcesser;
import cn.com.sellato.work.SystemShutdown;

import java.io.IOException;
import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * monitor中抽象类,提供公共操作
 */
public abstract class AbstractMonitorProcessor implements MonitorProcessor {
	protected static final Logger logger = Logger.getLogger(AbstractMonitorProcessor.class);
	// 定义公用的返回结果
	public static final String SUCCESS = "success";
	/**
	 * Setter methods return SUCCESS or FAILURE; setCapability also appends a comma and the option
	 * code.
	 */
	public static final String FAILURE = "failure";
	public static final String ERROR = "error";
	/**
	 * Replies keep their leading '(' character, so parsers drop it with substring(1); setters
	 * compare against ACK case-insensitively.
	 */
	protected static final String ACK = "(ACK";		//指令返回_成功
	protected static final String NAK = "(NAK";		//指令返回_失败
	
	/**
	 * These beans are created once in initDataBuffer and read by the countdown threads, which poll
	 * workInfo.getWorkMode() once per second.
	 */
	protected WorkInfo workInfo;
	protected UpsIdentity identity;
	protected RatingInfo ratingInfo;
	protected BatteryNumber batteryNumber;
	protected LoadInfo loadInfo;


	/** * 协议对象  */
	protected IProtocol _protocol;
	/** * 交互handler对象接口  */
	protected CommunicateHandlerInterface _handler = null;
	protected BuyInfo buyinfo;
	protected SnmpEnvInfo snmpInfo;
	protected boolean isBatLow = false;
	/**
	 * Both battery-mode countdown threads reset this to false when the UPS leaves battery mode.
	 */
	protected boolean isBatMod = false;
	//电池容量过低
	protected boolean isBatCap = false;

	/**
	 * Counts consecutive failed exchanges; it is zeroed on any success and again after the port is
	 * closed for too many failures.
	 */
	public int reconnectTimes = 0;
	/** * 驱动是否关闭  */
	protected boolean isClosed = false;
	protected boolean supportBatNum = true;		//是否支持电池数量
	protected char lastSelfTestProgress = '0';

	/**
	 * Supplies the reconnect limit used in logingCommunicateException; initDataBuffer creates it
	 * and leaves it null if the RemoteException is thrown.
	 */
	private GlobalService globalService;
	protected ParameterSettings param = null;
	
	/**
	 * Set by executeFile once the program command has been sent to the tray client; the
	 * battery-mode timer reads it to decide whether to run the cancel program when mains returns.
	 */
	protected boolean isExcuteShutFile = false;
	protected Bypass bypass;
	protected HighEfficiencyVoltage voltage;
	protected LineVoltage line;

	/**
	 * Order matters: the beans must exist and the handler must be set before queryUpsInfo sends
	 * commands and fills them. Any exception from the initial query or the battery record lookup
	 * is swallowed, so construction still succeeds when the device does not answer.
	 */
	public AbstractMonitorProcessor(CommunicateHandlerInterface handler, IProtocol protocol) {
		this.initDataBuffer();
		this.setHandler(handler);
		this._protocol = protocol;
		try {
			this.queryUpsInfo();
			this.doBatteryWarn();
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * 电池提醒操作
	 */
	public void doBatteryWarn() {
		// Loads the stored battery purchase record for this device, or creates and stores one.
		// Either way it ends in setBuyInfo, which also writes the purchase date back to the
		// device.
		BatteryWarnDao dao = new BatteryWarnDao();
		String deviceId = getDeviceId();
		String ptid = getProtocol().getProtocolID();
		String portName = this.getDeviceName();
		BuyInfo oldInfo = null;
		
		// When no serial is known, the record is keyed only by ID and protocol. A device without a
		// serial therefore keeps its record when it moves to another port, and the port name is
		// updated at the branch below.
		if (deviceId.equals("00000000000000000000")) {
			oldInfo = dao.getBuyInfo(deviceId, ptid);
		} else {
			oldInfo = dao.getBuyInfo(deviceId, ptid, portName);
		}
		
		if (oldInfo == null) {
			BuyInfo info = new BuyInfo();
			info.setDeviceId(deviceId);
			info.setPortName(portName);
			info.setPtid(ptid);
			// Starts as NAK, so a protocol that sends no query leaves no reply to parse.
			String returnData = NAK;
			// The QBID reply fields are joined with '-' and the leading '(' is removed. For
			// example, "(a b c" becomes "(a-b-c" and then "a-b-c" before it is parsed as a date.
			if ("P33".equals(ptid)) {
				returnData = this.excuteCommand("QBID", true);
				String[] dateParts = returnData.split(" ");
				String buyDate = "";
				for (int i = 0; i < dateParts.length; i++) {
					buyDate += dateParts[i];
					if (i != dateParts.length - 1) {
						buyDate += "-";
					}
				}
				info.setBatteryBuyDate(DateUtils.parseDate(buyDate.substring(1)));
			} else if ("P01".equals(ptid)) {
				// The QBRPD reply is parsed as MMddyyyy after the '(' is dropped. A null, empty or
				// NAK reply leaves the buy date unset.
				returnData = this.excuteCommand("QBRPD", true);
				if (returnData != null && !"".equals(returnData) && !NAK.equals(returnData)) {
					Date date = DateUtils.parseFormatMMddyyyy(returnData.substring(1));
					info.setBatteryBuyDate(date);
				}
			} else {
				// Protocols other than P33 and P01 store the configured battery lifetime instead
				// of a purchase date.
				info.setBatteryLifetime(PropertiesUtils.getGlobalConfig().getBatteryLifetime());
			}
			// The new record is persisted before setBuyInfo pushes its date to the device.
			dao.addBuyInfo(info);
			this.setBuyInfo(info);
		} else {
			// Only records keyed by the fixed ID are matched without the port, so only those need
			// their stored port name refreshed.
			if (deviceId.equals("00000000000000000000") && !portName.equals(oldInfo.getPortName())) {
				dao.updatePortName(deviceId, ptid, portName);
				oldInfo.setPortName(portName);
			}
			this.setBuyInfo(oldInfo);
		}
	}
	
	/**
	 * 获取Device唯一识别号
	 * @return
	 */
	public String getDeviceId() {
		// An empty, "----" or null serial maps to the fixed 20-character ID. The literal-first
		// equals calls keep a null serial from throwing before the null test is reached.
		String sn = this.getIdentity().getProductSN();
		if ("".equals(sn) || "----".equals(sn) || sn == null) {
			sn = "00000000000000000000";
		}
		return sn;
	}

	/**
	 * Latch that makes the low-battery shutdown fire once per outage and lets the return of mains
	 * undo it.
	 */
	private boolean _shutdownexecute = false;
	//低电量关机
	public void shutdownOnlowBattery(boolean inputon, boolean batterylow) throws IOException {
		// Mains is back. The pending UPS switch-off is cancelled and event 4001 cleared, but only
		// if a low-battery shutdown had already fired.
		if (inputon) {
			if (_shutdownexecute) {
				_shutdownexecute = false;
				this.cancelSwitchCtrl();
				EventsHandler.removeEvent(getDeviceName(), "4001");
			}

		} else {
			// On battery with a low-battery flag, the shutdown runs once and event 4001 is raised;
			// later calls do nothing until mains returns.
			if (batterylow && !_shutdownexecute) {
				this.shutdownOnLowBattery();
				_shutdownexecute = true;
				EventsHandler.handleEvent(getDeviceName(), "4001",
						getProtocol().getProtocolID(), this.getDeviceId(), true);
			}

		}
	}

	/**
	 * Replaces every data bean with a fresh instance. workInfo is also cleared explicitly.
	 */
	protected void initDataBuffer() {
		this.workInfo = new WorkInfo();
		this.workInfo.clear();
		this.identity = new UpsIdentity();
		this.ratingInfo = new RatingInfo();
		this.batteryNumber = new BatteryNumber();
		this.snmpInfo = new SnmpEnvInfo();
		this.param = new ParameterSettings();
		this.loadInfo = new LoadInfo();
		this.bypass = new Bypass();
		this.voltage = new HighEfficiencyVoltage();
		this.line = new LineVoltage();
		try {
			this.globalService = new GlobalService();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public boolean closed() {
		return isClosed;
	}

	protected void setHandler(CommunicateHandlerInterface handler) {
		this._handler = handler;
	}

	public BatteryNumber getBatteryNumber() {
		return this.batteryNumber;
	}

	public BuyInfo getBuyInfo() {
		return this.buyinfo;
	}

	/**
	 * Stores the record, then sends "PBRPD" plus the buy date formatted as MMddyyyy; the device
	 * reply is ignored.
	 */
	public void setBuyInfo(BuyInfo info) {
		this.buyinfo = info;
		Date date = info.getBatteryBuyDate();
		String dateStr = DateUtils.getFormatMMddyyyy(date);
		this.excuteCommand("PBRPD" + dateStr, true);
	}

	@Override
	public abstract boolean setPGR(String value) throws IOException;

	/**
	 * 蓄电池维护电压
	 * 
	 * @return
	 * @throws IOException
	 */
	@Override
	public abstract boolean setPBT(String value) throws IOException;

	/**
	 * 查询并行Device编号
	 * 
	 * @return String
	 * @throws IOException
	 */
	@Override
	public abstract String queryQGR() throws IOException;

	/**
	 * 查询并行维护电压
	 * 
	 * @return
	 * @throws IOException
	 */
	@Override
	public abstract String queryQBT() throws IOException;

	/**
	 * 获取UPS关机延迟时间
	 * 
	 * @return
	 */
	protected String getDelayShutdownTime() {
		// Formats the configured shutdown delay as a two-character field. For example, 0.5 gives
		// "0.5".substring(1,3) = ".5", 3.0 gives "03", and 12.7 is truncated to "12".
		Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure();
		float shutdownTime = shutdown.getShutdownTime();
		String delayShutdownTime = "";
		if (shutdownTime < 1) {
			delayShutdownTime += String.valueOf(shutdownTime).substring(1, 3);
		} else if (shutdownTime < 10) {
			delayShutdownTime += "0" + (int) shutdownTime;
		} else {
			delayShutdownTime += String.valueOf((int) shutdownTime);
		}

		return delayShutdownTime;
	}

	/**
	 * 设备标识
	 */
	@Override
	public UpsIdentity getIdentity() {
		return this.identity;
	}

	/**
	 * 额定/设定值
	 */
	@Override
	public RatingInfo getRatingInfo() {
		return this.ratingInfo;
	}

	/**
	 * 工作状态
	 */
	@Override
	public WorkInfo getWorkInfo() {
		return this.workInfo;
	}

	/**
	 * 获得协议
	 */
	@Override
	public IProtocol getProtocol() {
		return this._protocol;
	}

	/**
	 * SNMP通信卡中环境探测器监控状态
	 * 
	 * @return
	 */
	@Override
	public SnmpEnvInfo getSnmpInfo() {
		return this.snmpInfo;
	}

	/**
	 * 旁路信息
	 * 
	 * @return
	 */
	@Override
	public Bypass getBypass() {
		return this.bypass;
	}

	/**
	 * 高效模式电压
	 * 
	 * @return
	 */
	public HighEfficiencyVoltage getHighEfficiencyVoltage() {
		return this.voltage;
	}
	
	/**
	 * 电源关闭命令
	 * @return
	 */
	@Override
	public abstract String offSwitchCtrl() throws IOException;

	/**
	 * 电源启动命令_自定义延时启动
	 * 
	 * @return
	 * @throws IOException
	 */
	@Override
	public String onSwitchCtrlOntime() throws IOException {
		return this.excuteCommand("SON", true);
	}

	@Override
	public String cancelBatteryTest() throws IOException {
		String command = "CT";
		return this.excuteCommand(command, true);
	}

	/**
	 * 指定插座立即关闭
	 * 
	 * @param group
	 *            -- socket number
	 * @return
	 * @throws IOException
	 */
	@Override
	public String offOutletCtrl(String group) throws IOException {
		return this.excuteCommand("SKOFF" + group, true);
	}

	/**
	 * 指定插座立即打开
	 * 
	 * @param group
	 *            -- socket number
	 * @return
	 * @throws IOException
	 */
	@Override
	public String onOutletCtrl(String group) throws IOException {
		return this.excuteCommand("SKON" + group, true);
	}


	/**
	 * 对Device设置
	 * 
	 * @param x
	 *            -- enable/disable select index
	 * @param isEnable
	 *            -- enable or disable
	 * @return
	 */
	@Override
	public String setCapability(String x, boolean isEnable) throws IOException {
		// Builds "PE" or "PD" plus the option code. For example, x="A" with enable set sends "PEA"
		// and returns "success,A" on ACK.
		String command = isEnable ? "PE" : "PD";
		command += x;
		String returnData = this.excuteCommand(command, true);
		if (returnData.equalsIgnoreCase(ACK)) {
			return SUCCESS + "," + x;
		}
		return FAILURE + "," + x;
	}

	/**
	 * 设置旁路低电压动作点
	 */
	@Override
	public String setBypassLowVoltage(int value) throws IOException {
		// Pads to three digits only below 100, and with a single zero. For example, 95 gives
		// "PLV095", 120 gives "PLV120", and 5 gives "PLV05".
		String blv = value < 100 ? "0" + value : String.valueOf(value);
		String command = "PLV" + blv;
		String returnData = this.excuteCommand(command, true);
		if (returnData.equalsIgnoreCase(ACK)) {
			return SUCCESS;
		}
		return FAILURE;
	}

	/**
	 * 设置电池个数
	 */
	@Override
	public String setBatgn(int value) throws IOException {
		// Pads to two digits, so 8 sends "BATGN08". On ACK, queryUpsInfo re-reads the device so
		// the cached beans show the new count.
		String btnum = value < 10 ? "0" + value : String.valueOf(value);
		String command = "BATGN" + btnum;
		String returnData = this.excuteCommand(command, true);
		if (returnData.equalsIgnoreCase(ACK)) {
			this.queryUpsInfo();
			return SUCCESS;
		}
		return FAILURE;
	}


	@Override
	public String setBatn(int value) throws IOException {
		// No padding is applied, so 3 sends "BATN3"; success also refreshes via queryUpsInfo.
		String command = "BATN" + value;
		String returnData = this.excuteCommand(command, true);
		if (returnData.equalsIgnoreCase(ACK)) {
			this.queryUpsInfo();
			return SUCCESS;
		}
		return FAILURE;
	}

	/**
	 * 设置旁路频率上限值
	 */
	@Override
	public String setBypassHighFrequency(float value) throws IOException {
		// The float is appended with Float.toString, so 52 is sent as "PGF52.0"; PSF, FREH and
		// FREL format their values the same way.
		String command = "PGF" + value;
		String returnData = this.excuteCommand(command, true);
		if (returnData.equalsIgnoreCase(ACK)) {
			return SUCCESS;
		}
		return FAILURE;
	}

	/**
	 * 设置旁路高电压动作点
	 */
	@Override
	public String setBypassHighVoltage(int value) throws IOException {
		// Uses the same padding rule as setBypassLowVoltage: 95 gives "PHV095".
		String bhv = value < 100 ? "0" + value : value + "";
		String command = "PHV" + bhv;
		String returnData = this.excuteCommand(command, true);
		if (returnData.equalsIgnoreCase(ACK)) {
			return SUCCESS;
		}
		return FAILURE;
	}

	/**
	 * 设置旁路频率下限值
	 */
	@Override
	public String setBypassLowFrequency(float value) throws IOException {
		String command = "PSF" + value;
		String returnData = this.excuteCommand(command, true);
		if (returnData.equalsIgnoreCase(ACK)) {
			return SUCCESS;
		}
		return FAILURE;
	}

	/**
	 * 设置旁路频率上限值
	 */
	@Override
	public String setFreh(float value) throws IOException {
		String command = "FREH" + value;
		String returnData = this.excuteCommand(command, true);
		if (returnData.equalsIgnoreCase(ACK)) {
			return SUCCESS;
		}
		return FAILURE;
	}

	/**
	 * 设置旁路频率下限值
	 */
	@Override
	public String setFrel(float value) throws IOException {
		String command = "FREL" + value;
		String returnData = this.excuteCommand(command, true);
		if (returnData.equalsIgnoreCase(ACK)) {
			return SUCCESS;
		}
		return FAILURE;
	}

	@Override
	public String setPPD(String value) throws IOException {
		String command = "PPD" + value;
		String returnData = this.excuteCommand(command, true);
		if (returnData.equalsIgnoreCase(ACK)) {
			return SUCCESS;
		}
		return FAILURE;
	}

	@Override
	public String setHeh(int value) throws IOException {
		// The int is appended unpadded; setHel builds its command the same way.
		String command = "HEH" + value;
		String returnData = this.excuteCommand(command, true);
		if (returnData.equalsIgnoreCase(ACK)) {
			return SUCCESS;
		}
		return FAILURE;
	}

	@Override
	public String setHel(int value) throws IOException {
		String command = "HEL" + value;
		String returnData = this.excuteCommand(command, true);
		if (returnData.equalsIgnoreCase(ACK)) {
			return SUCCESS;
		}
		return FAILURE;
	}

	/**
	 * 设置输出延迟管理
	 */
	@Override
	public String setOutputSocketDelayTime(String outlet, int value)
			throws IOException {
		// The "000" pattern pads to at least three digits without truncating. For example, 5 sends
		// "PSK" + outlet + "005", while 1200 stays "1200".
		DecimalFormat df3 = new DecimalFormat("000");
		String delay = df3.format(value);
		String command = "PSK" + outlet + delay;
		String returnData = this.excuteCommand(command, true);
		if (returnData.equalsIgnoreCase(ACK)) {
			return SUCCESS;
		}
		return FAILURE;
	}

	@Override
	public String setDefault() throws IOException {
		// Sends "PF" and maps an ACK reply to SUCCESS.
		String command = "PF";
		String returnData = this.excuteCommand(command, true);
		if (returnData.equalsIgnoreCase(ACK)) {
			return SUCCESS;
		}
		return FAILURE;
	}

	/**
	 * 查询电池低电压报警点及其可设范围：
	 * 放电电压与电流之积低于1000时范围为20~24，否则为20~28
	 */
	@Override
	public BatLowVoltage getBatLow() throws IOException {
		// "RE0" returns the alarm point after '('. "F" returns the discharge voltage and current
		// separated by a space. A product under 1000 sets the range to 20–24, otherwise 20–28. For
		// example, 24×40=960 gives 24, and 48×40=1920 gives 28. Any send or parse failure returns
		// an empty BatLowVoltage.
		BatLowVoltage batlow = new BatLowVoltage();
		try {
			String command = "RE0";
			String returnData = this.excuteCommand(command, true);

			batlow.setBatlow(Float.parseFloat(returnData.substring(1)));
			/* 查询放电电压和电流 */
			String command1 = "F";
			String returnData1 = this.excuteCommand(command1, true);
			String[] datas = returnData1.split(" ");
			double voltage = Double.parseDouble(datas[0].substring(1));
			double current = Double.parseDouble(datas[1]);
			
			if (voltage * current < 1000) {
				batlow.setMinBatlow(20);
				batlow.setMaxBatlow(24);
			} else {
				batlow.setMinBatlow(20);
				batlow.setMaxBatlow(28);
			}
			
		} catch (Exception e) {
			batlow = new BatLowVoltage();
		}

		return batlow;
	}

	/**
	 * 设置低压报警点
	 */
	@Override
	public boolean setBatLow(int value) throws IOException {
		// Returns true only on an ACK reply; the value is appended unpadded.
		String command = "W0E" + value;
		String returnData = this.excuteCommand(command, true);
		if (returnData.equalsIgnoreCase(ACK)) {
			return true;
		}
		return false;
	}

	@Override
	public int getOutputSocketDelayTime(String socketNum) throws IOException {
		// Returns -1 for NAK or an unparsable reply, and otherwise the number after '(', so "(015"
		// gives 15.
		String command = "QSKT" + socketNum;
		String returnData = this.excuteCommand(command, true);
		int result = 0;
		if (returnData.equalsIgnoreCase(NAK)) {
			result = -1;
		} else {
			try {
				result = Integer.parseInt(returnData.substring(1));
			} catch (Exception e) {
				result = -1;
			}
		}
		return result;
	}

	@Override
	public PhaseAngle getPPD() throws IOException {
		// A "(in out" reply yields input phase "in" and output phase "out". NAK returns null, and
		// a reply with one field throws ArrayIndexOutOfBoundsException to the caller.
		String command = "QPD";
		String returnData = this.excuteCommand(command, true);
		PhaseAngle pa = new PhaseAngle();
		if (!NAK.equals(returnData)) {
			String[] list = returnData.split(" ");
			pa.setInputPhaseAngle(list[0].substring(1));
			pa.setOutputPhaseAngle(list[1]);
			return pa;
		}
		return null;
	}

	/**
	 * A non-null value stops shutdownOnBatteryMode from starting a second timer of the same kind;
	 * each thread sets its field back to null when it ends.
	 */
	Thread shutdownTimer = null;	//UPS关机计时器
	Thread remoteShutdownTimer = null;	//远程关机计时器

	/**
	 * 启动脚本或应用程序
	 */
	private void executeFile(Shutdownconfigure shutdown) {
		// Sends "exec###" plus the command to the local tray UDP client. A NAK reply, or any
		// exception such as no listener, makes the program run locally instead. For the tray, .bat
		// paths are wrapped as "cmd /c start <path>". For the local run, "start" gets an empty
		// title and the unwrapped path as a separate argument.
		SystemTrayUDPClient client = null;
		String executeFile = shutdown.getExcuteProgram();

		// 判断是否配置了执行程序
		if (shutdown.getExcuteProgram() == null
				&& "" .equals(shutdown.getExcuteProgram())) {
			return;
		}
		try {
			// A null or empty program setting means nothing is run.
			if (executeFile == null || executeFile.equals(""))
				return;
			if (executeFile.contains(".bat")) {
				executeFile = "cmd /c start " + executeFile;
			}
			client = new SystemTrayUDPClient("localhost", 33654);
			client.send(("exec###" + executeFile)
					.getBytes());
			isExcuteShutFile = true;
			String reply = new String(client.receive(), "UTF-8");
			if (reply.equals(NAK)) {
				// On Linux the path is made executable before it is run locally.
				if (Constants.IS_OS_LINUX) {
					// 先赋予执行权限
					Runtime.getRuntime().exec(new String[] { "chmod", "+x", executeFile });
				}
				// start 把第一个带引号的参数当作窗口标题，故先给一个空标题
				Runtime.getRuntime().exec(executeFile.contains(".bat") ? new String[] { "cmd", "/c", "start", "\"\"", shutdown.getExcuteProgram() } : new String[] { executeFile });
			}
		} catch (Exception e) {
			try {
				if (Constants.IS_OS_LINUX) {
					// 先赋予执行权限
					Runtime.getRuntime().exec(new String[] { "chmod", "+x", executeFile });
				}
				Runtime.getRuntime().exec(executeFile.contains(".bat") ? new String[] { "cmd", "/c", "start", "\"\"", shutdown.getExcuteProgram() } : new String[] { executeFile });
			} catch (IOException e1) {
			}
		} finally {
			if (client != null)
				client.close();
		}
	}

	/**
	 * UPS关机
	 * @param shutdown
	 * @param delayTime
	 */
	private void executeShutdown(Shutdownconfigure shutdown, long delayTime, boolean timeFlag) {
		// Switches the UPS off first when the setting asks for it, then asks the host to shut
		// down. All exceptions are swallowed.
		try {
				logger.debug("执行UPS关机");
				if (shutdown.isBatModeShutdownUps()) {
					this.offSwitchCtrl();
				}
				SystemShutdown.shutdown(this.getDeviceName(), this.getProtocol().getProtocolID(), this.getDeviceId());
				timeFlag = false;
		} catch (Exception e) {
		}
	}
	
	private void executeWarningTime(Shutdownconfigure shutdown, int leftSeconds) {
		try {
			// Reads the global config to choose between Chinese and English text, and between
			// "shut down" and "sleep" wording based on shutdownMode. A tray message is sent only
			// while leftSeconds is positive.
			GlobalConfig config = new GlobalConfig();
			PropertiesUtils.wrapProperties(config);
			
			String type = null, name = null;
			if (config.getLanguage().equals("zh_CN")) {
				type = "系统关机信息";
				if (shutdown.isShutdownMode()) {
					name = "系统将在" + leftSeconds + "秒后关闭";
				} else {
					name = "系统将在" + leftSeconds + "秒后休眠";
				}
			} else {
				type = "System Shutdown Infomation";
				if (shutdown.isShutdownMode()) {
					name = "System shutdown after " + leftSeconds + " seconds";
				} else {
					name = "System sleep after " + leftSeconds + " seconds";
				}
			}
			if (leftSeconds > 0) {
				EventsHandler.trayClient(type, null, name);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * UPS进入电池模式执行关机操作
	 */
	public void shutdownOnBatteryMode() {
		// Starts up to two independent countdowns: a remote-shutdown timer and a local shutdown
		// timer. Each ticks once per second while the work mode is "Battery mode" and stops as
		// soon as it is not.
		RemoteShutdown remoteShutdown = new RemoteShutdown();
		PropertiesUtils.wrapProperties(remoteShutdown);
		
		final Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure();
		
		if (remoteShutdown.isBatteryMode() ) {
			if (remoteShutdownTimer == null) {
				remoteShutdownTimer = new Thread() {
					// Minutes and seconds are converted to milliseconds. For example, 2 minutes 30
					// seconds gives 150000, which is 150 one-second ticks before the remote
					// message is sent.
					long delayTime = (remoteShutdown.getBatteryModeTime() * 60 * 1000) + remoteShutdown.getBatteryModeSeconds() * 1000;
					boolean timeFlag = true;// 时间标志
					   
					@Override
					public void run() {
						while (timeFlag) {
							if (workInfo.getWorkMode().equals("Battery mode")) {
								if (delayTime <= 0) {
									RemoteShutdownProcesser processer  =new RemoteShutdownProcesser();
									processer.sendRemoteShutdownMsg();
									timeFlag = false;
									logger.info("远程关机已执行！");
								} else {
									delayTime -= 1000;
									try {
										Thread.sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							} else {
								// Mains returned before the delay ran out, so the remote shutdown
								// is abandoned.
								isBatMod = false;
								timeFlag = false;
								logger.info("远程关机计时已取消！");
							}
						}
						remoteShutdownTimer = null;
					}
				};
				remoteShutdownTimer.start();
				logger.info("延迟" + shutdown.getBatModeShutdownTime()
						+ "分钟远程关机，开始计时");
			}
		}
		
		
		// The local timer runs three schedules off the same one-second tick: program launch, tray
		// warnings, and the final UPS and host shutdown.
		if (shutdown.isBatModeShutdown() ) {
			try {
				long delayTime = (shutdown.getBatModeShutdownTime() * 60 * 1000) + shutdown.getBatModeShutdownSeconds() * 1000;
				if (shutdownTimer == null) {
					shutdownTimer = new Thread() {		//计时器
						boolean timeFlag = true;// 时间标志
						boolean fileFlag = true;// 脚本文件标志
						long delayTime = (shutdown.getBatModeShutdownTime() * 60 * 1000) + shutdown.getBatModeShutdownSeconds() * 1000;
						// execTime is tested for exactly 0, so the program fires only when delay
						// minus program lead is a non-negative multiple of 1000. For example,
						// 60000−20000 launches it after 40 ticks.
						long execTime = delayTime
								- shutdown.getExcuteProgramTimeMillis();	//脚本或应用程序计时器
						// Warnings start beforeAlertTime seconds before the end. For example, 1
						// minute 0 seconds with a 30-second alert gives 30000, so warnings begin
						// after 30 ticks.
						long delayWarningTime = (shutdown
								.getBatModeShutdownTime()
								* 60
								+ shutdown.getBatModeShutdownSeconds()
								- shutdown.getBeforeAlertTime()) * 1000;	//警告提示计时
						// Once the warning window opens, a warning is sent whenever the remaining
						// delayTime divides evenly by this period. For example, 30000 remaining
						// with a 10000 period warns at 30, 20 and 10 seconds. At 0 leftSeconds is
						// 0, so no message is shown.
						long warningPeriod = shutdown.getAlertIntervalTime() * 1000;
						private int leftSeconds = shutdown.getBeforeAlertTime();

						@Override
						public void run() {
							while (timeFlag) {		//进入计时状态
								try {
									/*
									 *** 判断UPS是否处于电池模式 ***
									 */
									if (workInfo.getWorkMode().equals(
											"Battery mode")) {
										// 执行脚本或应用程序
										if(execTime == 0 && fileFlag) {
											executeFile(shutdown);
											fileFlag = false;
											logger.info("脚本或程序文件已执行！");
										} else {
											execTime -= 1000;
										}
										// 提前警告
										if(delayWarningTime > 0) {
											delayWarningTime -= 1000;
										} else {
											if(delayTime%warningPeriod == 0){
												executeWarningTime(shutdown, leftSeconds);
												leftSeconds-=shutdown.getAlertIntervalTime();
											}
										}
										// UPS关机计时
										if (delayTime <= 0) {
											// Runs when the remaining delay reaches zero; setting
											// timeFlag here ends the loop after this tick.
											executeShutdown(shutdown, delayTime, timeFlag);
											timeFlag = false;	//关机已执行,结束计时
											logger.info("关机已执行！");
										} else {
											delayTime -= 1000;
										}
										
										// The sleep comes after every counter is updated, so each
										// counter loses 1000 per loop pass.
										Thread.sleep(1000);		//计时
									} else {
										// Mains returned. If the shutdown program was already
										// started, the cancel program runs and the flag is cleared
										// so it runs only once.
										if(isExcuteShutFile){	//执行取消关机的脚本
											cancelExcuteFile(shutdown);		
											isExcuteShutFile = false;
										}
										isBatMod = false;
										timeFlag = false;
										logger.info("关机计时已取消！");
									}
								} catch (Exception e) {
								}
							}
							// Clears the guard so a later battery event can start a new timer.
							shutdownTimer = null;	//关机计时线程结束
						}
					};
					shutdownTimer.start();
					logger.info("延迟"
							+ (delayTime / 1000)
							+ "秒关机，开始计时");
				}
			} catch (Exception e) {
				logger.error(e);
			}
		}

	}

	/**
	 * 电池低电量关机
	 */
	protected void shutdownOnLowBattery() {
		// The low-level remote shutdown message is always sent first, whether or not local
		// low-battery shutdown is enabled.
		Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure();
		
		RemoteShutdownProcesser processer  =new RemoteShutdownProcesser();
		processer.sendLowLevelRemoteShutdownMsg();
		
		if (shutdown.isLowBatShutdown()) {	//如果低电压关机功能没设置为true,就不处理后续操作
			/**
			 * 启动脚本或应用程序
			 */
			String executeFile = shutdown.getExcuteProgram();
			if (executeFile != null && !"".equals(executeFile)) {
				SystemTrayUDPClient client = null;
				try {
					if (executeFile.contains(".bat")) {
						executeFile = "cmd /c start " + executeFile;
					}
					client = new SystemTrayUDPClient("localhost", 33654);
					client.send(("exec###" + executeFile)
							.getBytes());
					String reply = new String(client.receive(), "UTF-8");
					if (reply.equals(NAK)) {
						if (Constants.IS_OS_LINUX) {
							// 先赋予执行权限
							Runtime.getRuntime().exec(
									new String[] { "chmod", "+x", executeFile });
						}
						Runtime.getRuntime().exec(executeFile.contains(".bat") ? new String[] { "cmd", "/c", "start", "\"\"", shutdown.getExcuteProgram() } : new String[] { executeFile });
					}
					// Waits the configured program time so the program can run before the UPS and
					// host are shut down; the local fallback path skips this wait.
					Thread.sleep(shutdown.getExcuteProgramTimeMillis());
				} catch (Exception e) {
					try {
						if (Constants.IS_OS_LINUX) {
							// 先赋予执行权限
							Runtime.getRuntime().exec(
									new String[] { "chmod", "+x", executeFile });
						}
						Runtime.getRuntime().exec(executeFile.contains(".bat") ? new String[] { "cmd", "/c", "start", "\"\"", shutdown.getExcuteProgram() } : new String[] { executeFile });
					} catch (IOException e1) {
					}
				} finally {
					if (client != null)
						client.close();
				}
			}
			
			// A setting of 1 always switches the UPS off. A setting of 0 does so except for the
			// MODBUS, P02 and P03 protocols. Any other value never switches it off.
			if(shutdown.getLowBatShutdownUPS() == 1){
				try {
					this.offSwitchCtrl();
					logger.info("执行UPS关机");
				} catch (IOException e) {
				}
			}else if(shutdown.getLowBatShutdownUPS() == 0){
				String protocolId = this.getProtocol().getProtocolID();
				
				if(!protocolId.equals("MODBUS") && !protocolId.equals("P02") && !protocolId.equals("P03")){
					try {
						this.offSwitchCtrl();
						logger.info("执行UPS关机");
					} catch (IOException e) {
					}
				}
			}

			// 关机命令
			SystemShutdown.shutdown(this.getDeviceName(), this.getProtocol().getProtocolID(),
					this.getDeviceId());
		}
	}
	
	/**
	 * 电池容量过低关机
	 */
	protected void shutdownOnBatteryCapacity() {
		// The remote message is sent only when capacity remote shutdown is enabled. Under
		// isBatCapacityShutdown, the host shutdown is requested before offSwitchCtrl, the reverse
		// of the low-battery path.
		Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure();
		
		RemoteShutdown remoteShutdown = new RemoteShutdown();
		PropertiesUtils.wrapProperties(remoteShutdown);
		
		/**
		 * 判断是否开启电池容量过低远程关机
		 */
		if (remoteShutdown.isBatCapRemoteShutdown()) {
			RemoteShutdownProcesser processer  =new RemoteShutdownProcesser();
			processer.sendRemoteBatCapShutdownMsg();
			logger.info("电池模式下电池容量低于N时发送远程关机");
		}
		
		
		if (shutdown.isBatCapacityShutdown()) {
			/**
			 * 启动脚本或应用程序
			 */
			String executeFile = shutdown.getExcuteProgram();
			if (executeFile != null && !"".equals(executeFile)) {
				SystemTrayUDPClient client = null;
				try {
					if (executeFile.contains(".bat")) {
						executeFile = "cmd /c start " + executeFile;
					}
					client = new SystemTrayUDPClient("localhost", 33654);
					client.send(("exec###" + executeFile)
							.getBytes());
					String reply = new String(client.receive(), "UTF-8");
					if (reply.equals(NAK)) {
						if (Constants.IS_OS_LINUX) {
							// 先赋予执行权限
							Runtime.getRuntime().exec(
									new String[] { "chmod", "+x", executeFile });
						}
						Runtime.getRuntime().exec(executeFile.contains(".bat") ? new String[] { "cmd", "/c", "start", "\"\"", shutdown.getExcuteProgram() } : new String[] { executeFile });
					}
					Thread.sleep(shutdown.getExcuteProgramTimeMillis());
				} catch (Exception e) {
					try {
						if (Constants.IS_OS_LINUX) {
							// 先赋予执行权限
							Runtime.getRuntime().exec(
									new String[] { "chmod", "+x", executeFile });
						}
						Runtime.getRuntime().exec(executeFile.contains(".bat") ? new String[] { "cmd", "/c", "start", "\"\"", shutdown.getExcuteProgram() } : new String[] { executeFile });
					} catch (IOException e1) {
					}
				} finally {
					if (client != null)
						client.close();
				}
			}
			// 关机命令
			SystemShutdown.shutdown(this.getDeviceName(), this.getProtocol().getProtocolID(),
					this.getDeviceId());
		}
		
		if (shutdown.isBatCapacityShutdown()) {
			try {
				this.offSwitchCtrl();
				logger.info("执行UPS关机");
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Maps the first two status characters to a mode name. For example, "01…" gives
	 * "line-interactive", any other prefix gives "", and a null status throws.
	 */
	public String queryMorphological(String status) {
		if (status.startsWith("00")) {
			return "standby";
		} else if (status.startsWith("01")) {
			return "line-interactive";// 交互模式
		} else if (status.startsWith("10")) {
			return "on-line";// 在线模式
		}
		return "";
	}

	/**
	 * Synchronized so commands from the timer threads and callers do not interleave on the
	 * handler. A null or empty reply, or an exception, counts as a failure. After an exception the
	 * method returns "".
	 */
	@Override
	public synchronized String excuteCommand(String command, boolean isResponse) {
		boolean result = true;
		String returnData = "";
		try {
			returnData = this._handler.excuteCommand(command, isResponse);
			if (returnData == null || "" .equals(returnData)) {
				result = false;
			}
		} catch (Exception ex) { // 异常时获取数据失败
			result = false;
		} finally {
			this.logingCommunicateException(result);
		}
		return returnData;
	}

	@Override
	public synchronized String excuteSetCommand(String command,
			boolean isResponse) {
		boolean result = true;
		String returnData = "";
		try {
			returnData = this._handler.excuteSetCommand(command, isResponse);
			if (returnData == null || "" .equals(returnData)) {
				result = false;
			}
		} catch (Exception ex) { // 异常时获取数据失败
			result = false;
		} finally {
			this.logingCommunicateException(result);
		}
		return returnData;
	}

	/***
	 * 如果设备通讯异常记录异常信息
	 * 
	 * @param success
	 */
	public void logingCommunicateException(boolean success) {
		// 通信成功则清零失败计数，否则累加
		if (success) {
			this.reconnectTimes = 0;
		} else {
			this.reconnectTimes += 1;
		}

		// The limit is read from the global config on every call, so a config change takes effect
		// at once.
		int reconncectCount =  globalService.getGlobalConfig().getReconnectCount();
		// 如果连续通讯失败次数超过上限，则关闭数据通讯端口
		if (reconnectTimes > reconncectCount) {
			EventsHandler.handleEvent(getDeviceName(),
					"6001", getProtocol().getProtocolID(),
					this.getDeviceId(), false);
			this.getWorkInfo().clear();
			close();
			logger.error("连续" + reconncectCount + "次通讯失败，通讯端口关闭");
			reconnectTimes = 0;
		}
	}

	@Override
	public String excuteCommand(String oid, String value, int dataType) {
		// These interface methods return null here unless a subclass overrides them.
		return null;
	}

	@Override
	public String excuteCommand(int address, short value) throws IOException {
		return null;
	}

	@Override
	public String getDeviceName() {
		return this._handler.getDeviceName();
	}

	/**
	 * Marks the processor closed, closes the handler, then removes the device's events;
	 * getDeviceName still asks the handler after it is closed.
	 */
	public void close() {
		this.isClosed = true;
		this._handler.close();
		EventsHandler.removeDeviceEvents(getDeviceName());
	}

	@Override
	public String rectifierInverterCtrl(int unit) throws IOException {
		return null;
	}

	
	/**
	 * 取消关机时执行的文件
	 * 
	 * @param shutdown
	 */
	private void cancelExcuteFile(Shutdownconfigure shutdown) {
		// Uses the same tray-then-local pattern as executeFile, but without .bat wrapping; the
		// cancel path is passed as a single argument.
		SystemTrayUDPClient client = null;
		try {
			// 判断是否配置了取消关机时执行的文件
			if (shutdown.getCancelShutExcute() != null
					&& !shutdown.getCancelShutExcute().equals("")) {
				client = new SystemTrayUDPClient("localhost", 33654);
				client.send(("exec###" + shutdown
						.getCancelShutExcute()).getBytes());
				String reply = new String(client.receive(), "UTF-8");
				if (reply.equals(NAK)) {
					if (Constants.IS_OS_LINUX) {
						// 先赋予执行权限
						Runtime.getRuntime().exec(
								new String[] { "chmod", "+x", shutdown.getCancelShutExcute() });
					}
					Runtime.getRuntime().exec(new String[] { shutdown.getCancelShutExcute() });
				}
			}
		} catch (Exception e) {
			try {
				if (Constants.IS_OS_LINUX) {
					// 先赋予执行权限
					Runtime.getRuntime().exec(
							new String[] { "chmod", "+x", shutdown.getCancelShutExcute() });
				}
				Runtime.getRuntime().exec(new String[] { shutdown.getCancelShutExcute() });
			} catch (IOException e1) {
			}
		} finally {
			if (client != null)
				client.close();
		}
	}


	@Override
	public String setBatMaxBakTime(int value) throws IOException {
		 // Pads to four digits, so 90 sends "MD0090"; on ACK the cached data is refreshed via
		 // queryUpsInfo.
		 String backupTime = String.format("%04d", value);
		 String command = "MD" + backupTime;
		 String returnData = this.excuteCommand(command, true);
		 if (returnData.equalsIgnoreCase(ACK)) {
		 this.queryUpsInfo();
		 return SUCCESS;
		 }
		 return FAILURE;
	}

	@Override
	public int getBatMaxBakTime() throws IOException {
		 // Returns -1 for NAK or an unparsable reply, and otherwise the number after '('.
		 String command = "QBKTM";
		 String returnData = this.excuteCommand(command, true);
		 int result = 0;
		 if (returnData.equalsIgnoreCase(NAK)) {
		 result = -1;
		 } else {
		 try {
		 result = Integer.parseInt(returnData.substring(1));
		 } catch (Exception e) {
		 result = -1;
		 }
		 }
		 return result;
	}

	@Override
	public String setBatLowCapacity(int value) throws IOException {
		// The battery, charger and schedule setters from here on return null unless a subclass
		// overrides them.
		return null;
	}

	@Override
	public String setBatLowVoltage(double value) throws IOException {
		return null;
	}

	@Override
	public String setBatMinCutOffVol(double value) throws IOException {
		return null;
	}

	@Override
	public String setBatShutdownCapacity(int value) throws IOException {
		return null;
	}

	@Override
	public String setBatShutdownDelay(int value) throws IOException {
		return null;
	}

	@Override
	public String setBatTestStopCapacity(int value) throws IOException {
		return null;
	}

	@Override
	public String setBatTestStopTime(int value) throws IOException {
		return null;
	}

	@Override
	public String setBatTestStopVol(double value) throws IOException {
		return null;
	}

	@Override
	public String setChargingCurrent(int value) throws IOException {
		return null;
	}

	@Override
	public String setConverterModeOutFre(int value) throws IOException {
		return null;
	}

	@Override
	public String setEpoFunction(int value) throws IOException {
		return null;
	}

	@Override
	public String setPeriodSelfTest(int value) throws IOException {
		return null;
	}

	/**
	 * Does nothing here; the supportBatNum field keeps its initial true value unless a subclass
	 * changes it.
	 */
	@Override
	public void setSupportBatNum(boolean supportBatNum) throws IOException {

	}

	@Override
	public String setTotalCapacity(int value) throws IOException {
		return null;
	}

	@Override
	public ParameterSettings getParameterSettings() throws IOException {
		// Returns the ParameterSettings bean created in initDataBuffer, not a fresh query.
		return this.param;
	}

	@Override
	public String turnToBypass() throws IOException {
		return null;
	}

	@Override
	public Date queryBID(String value) throws IOException {
		return null;
	}

	@Override
	public Date queryBMD(String value) throws IOException {
		return null;
	}

	@Override
	public Date querySID(String value) throws IOException {
		return null;
	}

	@Override
	public Date querySMD(String value) throws IOException {
		return null;
	}

	@Override
	public String setBID(String id, Date selectDate) throws IOException {
		return null;
	}

	@Override
	public String setBMD(String id, Date selectDate) throws IOException {
		return null;
	}

	@Override
	public String setSCB(String value) throws IOException {
		return null;
	}

	@Override
	public String setSID(String id, Date selectDate) throws IOException {
		return null;
	}

	@Override
	public String setSMD(String id, Date selectDate) throws IOException {
		return null;
	}

	@Override
	public String querySCB() throws IOException {
		return null;
	}

	@Override
	public String querySPR() throws IOException {
		return null;
	}

	@Override
	public String setBATAH(int value) throws IOException {
		return null;
	}

	@Override
	public String setBaud(int value) throws Exception {
		return null;
	}

	@Override
	public String setCFTD() throws IOException {
		return null;
	}

	@Override
	public String setCHMC(float value) throws IOException {
		return null;
	}

	@Override
	public String setCHTC(int value) throws IOException {
		return null;
	}

	@Override
	public String setCLDL() throws IOException {
		return null;
	}

	@Override
	public String setMADD(int value) throws IOException {
		return null;
	}

	@Override
	public String setPFTD() throws IOException {
		return null;
	}

	@Override
	public String setPLFH(float value) throws IOException {
		return null;
	}

	@Override
	public String setPLFL(float value) throws IOException {
		return null;
	}

	@Override
	public String setPLVH(int value) throws IOException {
		return null;
	}

	@Override
	public String setPLVL(int value) throws IOException {
		return null;
	}

	@Override
	public String setREEP() throws IOException {
		return null;
	}

	@Override
	public String setSBDT(int value) throws IOException {
		return null;
	}

	@Override
	public String setSBHV(float value) throws IOException {
		return null;
	}

	@Override
	public String setSBNV(float value) throws IOException {
		return null;
	}

	@Override
	public String setSBSV(float value) throws IOException {
		return null;
	}

	@Override
	public String setSBTT(int value) throws IOException {
		return null;
	}

	@Override
	public String setSBTV(float value) throws IOException {
		return null;
	}

	@Override
	public String setSIPT(int value1, int value2) throws IOException {
		return null;
	}

	@Override
	public String setSIPV(int value) throws IOException {
		return null;
	}

	@Override
	public String setSOPF(float value) throws IOException {
		return null;
	}

	@Override
	public String setSOPT(int value1, int value2) throws IOException {
		return null;
	}

	@Override
	public String setSSTN(int value1, int value2) throws IOException {
		return null;
	}

	@Override
	public String setSTIME(Date selectDate) throws IOException {
		return null;
	}

	@Override
	public String setSVOL(int value) throws IOException {
		return null;
	}

	@Override
	public String setSABTP(int type, int weekday, int hour, int minute,
			int month, int day) throws IOException {
		return null;
	}

	@Override
	public String setSBLF(int value) throws IOException {
		return null;
	}

	@Override
	public String setSDATE(String id, Date selectDate) throws IOException {
		return null;
	}

	@Override
	public String setSMOD(int value) throws IOException {
		return null;
	}

	@Override
	public String setSOPV(int value) throws IOException {
		return null;
	}

	@Override
	public String setSPWID(int value) throws IOException {
		return null;
	}

	@Override
	public String setSPWIT(int value) throws IOException {
		return null;
	}
	@Override
	public LineVoltage getLine() throws IOException {
		// Returns null here, not the line bean created in initDataBuffer.
		return null;
	}
	/**
	 * Returns null unless a subclass overrides it.
	 */
	@Override
	public Date queryTIME() throws IOException {
		return null;
	}
}
