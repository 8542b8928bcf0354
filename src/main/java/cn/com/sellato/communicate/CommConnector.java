package cn.com.sellato.communicate;

import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.BatteryNumber;
import cn.com.sellato.data.bean.BuyInfo;
import cn.com.sellato.data.bean.RatingInfo;
import cn.com.sellato.data.bean.SmsInfo;
import cn.com.sellato.data.bean.UpsIdentity;
import cn.com.sellato.data.bean.UpsInfo;
import cn.com.sellato.monitor.MonitorProcessor;
import cn.com.sellato.utilities.PropertiesUtils;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import org.apache.log4j.Logger;
import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

import usb.IUSBComm;
import usb.MacUSBRemote;
import usb.USBCommEx;

/**
 * 查找串口和USB上的UPS,识别其协议,为每个设备建立协议处理器并定时查询其工作状态
 */
public class CommConnector {
	private static final Logger logger = Logger.getLogger(CommConnector.class);

	/**
	 * Created when the class loads, so every caller shares one connector and one device map.
	 */
	private static CommConnector instance = new CommConnector();

	/** 查询周期(毫秒) */
	private static final long POLL_PERIOD = 2000L;

	/** 设备名 -> 协议处理器 */
	private Map<String, MonitorProcessor> processerMap = new ConcurrentSkipListMap<String, MonitorProcessor>();

	private IUSBComm usbComm;
	/**
	 * Set before the load attempt, so a failed load is tried only once and usbComm stays null
	 * afterwards.
	 */
	private boolean usbChecked = false;

	/** 本机UPS信息中每个端口节点的属性 */
	private static final String[] UPS_INFO_PROPERTIES = { "protocolId", "identity.upsModelName",
			"identity.productSN", "identity.fwVersion", "identity.manufacturer", "identity.morphological",
			"identity.ioPhase", "identity.inputRatingVoltage", "identity.outputRatingVoltage",
			"ratingInfo.ratedCapacity", "ratingInfo.outputRatingVoltage", "ratingInfo.outputRatingFrequency",
			"ratingInfo.outputRatingCurrent", "ratingInfo.batteryVoltage", "batteryNumber.batn",
			"batteryNumber.batgn", "buyInfo.batteryLifetime" };

	public static CommConnector getInstance() {
		return instance;
	}

	/** 启动查找和查询线程 */
	public void start() {
		// The loop ends only on interrupt. The daemon flag keeps this thread from holding the JVM
		// open.
		Thread thread = new Thread("CommConnector") {
			public void run() {
				while (true) {
					poll();
					try {
						Thread.sleep(POLL_PERIOD);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	/** 查找设备并查询每个设备的工作状态;与关闭全部处理器互斥,以免关闭正在读写的端口 */
	public synchronized void poll() {
		findDevices();
		for (MonitorProcessor processer : processerMap.values()) {
			processer.queryWorkInfo();
		}
	}

	/** 去掉已关闭的处理器,在未使用的串口和USB设备上查找UPS */
	public synchronized void findDevices() {
		// Closed processors are dropped first so their devices can be probed again below.
		for (Map.Entry<String, MonitorProcessor> entry : processerMap.entrySet()) {
			if (entry.getValue().closed()) {
				processerMap.remove(entry.getKey());
			}
		}
		// Built on every round, so the modem port is read afresh each time.
		SmsInfo smsInfo = new SmsInfo();
		PropertiesUtils.wrapProperties(smsInfo);
		Enumeration<?> en = CommPortIdentifier.getPortIdentifiers();
		while (en.hasMoreElements()) {
			CommPortIdentifier portId = (CommPortIdentifier) en.nextElement();
			String name = portId.getName();
			// 短信猫所在的串口不查找UPS
			if (portId.getPortType() != CommPortIdentifier.PORT_SERIAL || name.equals(smsInfo.getComPort())
					|| processerMap.containsKey(name.substring(name.lastIndexOf("/") + 1))) {
				continue;
			}
			SerialPort serialPort = null;
			try {
				// Waits up to 2000 ms for the port, then sets 2400 baud, 8 data bits, 1 stop bit
				// and no parity before probing.
				serialPort = (SerialPort) portId.open("UPSMonitor", 2000);
				serialPort.setSerialPortParams(2400, SerialPort.DATABITS_8, SerialPort.STOPBITS_1,
						SerialPort.PARITY_NONE);
				if (MyConstants.IS_OS_SOLARIS) {
					connect(new SerialPortHandlerSolaris(portId, serialPort));
				} else {
					connect(new SerialPortHandler(portId, serialPort));
				}
			} catch (Exception e) {
				logger.debug(name + " 无法打开: " + e);
				// Closes the port when opening, setup or connect throws.
				if (serialPort != null) {
					serialPort.close();
				}
			}
		}
		IUSBComm usb = getUSBComm();
		if (usb != null) {
			// Device IDs come back separated by '#'. Blank entries are skipped, and each device is
			// keyed as "USB" plus its ID.
			for (String usbId : usb.findUSBDevices().split("#")) {
				if (usbId.trim().length() > 0 && !processerMap.containsKey("USB" + usbId)) {
					connect(new USBHandler(usb, usbId));
				}
			}
		}
	}

	/** USB通讯对象:Mac 下为USB服务,其他系统为本地USB库;无法加载时只提示一次 */
	private IUSBComm getUSBComm() {
		if (!usbChecked) {
			usbChecked = true;
			try {
				usbComm = MyConstants.IS_OS_MAC ? new MacUSBRemote() : new USBCommEx();
			} catch (Throwable e) {
				logger.warn("USB库无法加载,只查找串口上的UPS: " + e);
			}
		}
		return usbComm;
	}

	/** 识别设备协议并建立处理器,无法识别或没有处理器时关闭端口 */
	private void connect(CommunicateHandlerInterface handler) {
		String id = identify(handler);
		MonitorProcessor processer = null;
		if (id != null) {
			try {
				// PMV_Simplify uses the PMV protocol class but looks for its own
				// PMV_SimplifyProcessor class.
				boolean simplify = id.equals("PMV_Simplify");
				IProtocol protocol = (IProtocol) Class.forName("cn.com.sellato.monitor.protocol."
						+ (simplify ? "PMV" : id)).getDeclaredConstructor().newInstance();
				processer = (MonitorProcessor) Class.forName("cn.com.sellato.monitor.processor." + id + "Processor")
						.getConstructor(CommunicateHandlerInterface.class, IProtocol.class)
						.newInstance(handler, protocol);
			} catch (ClassNotFoundException e) {
				logger.info(handler.getDeviceName() + " 协议 " + id + " 没有处理器,跳过");
			} catch (Exception e) {
				logger.error(handler.getDeviceName() + " 建立处理器失败", e);
			}
		}
		// processer is still null when the protocol was not identified, has no class, or failed to
		// build. In each case the port is closed.
		if (processer == null) {
			handler.close();
			return;
		}
		logger.info(handler.getDeviceName() + " 连接UPS,协议 " + id);
		// Uses the same device name as the duplicate checks in findDevices. An entry with the same
		// name is replaced.
		processerMap.put(handler.getDeviceName(), processer);
	}

	/**
	 * 识别协议:QPI 返回 (PIxx 为 Pxx;否则 M 返回 P 或 T 为简化PMV;否则 QS 有返回为 PMV;否则 Q1 有返回为 P98
	 */
	public static String identify(CommunicateHandlerInterface handler) {
		// Probe order matters. For example, a reply of "(PI30" gives "P30". A reply shorter than 5
		// characters falls through to the next probe.
		String data = query(handler, "QPI");
		if (data.startsWith("(PI") && data.length() >= 5) {
			return "P" + data.substring(3, 5);
		}
		try {
			// M uses the simple command; an exception counts as no reply.
			data = handler.excuteSimpleCommand("M");
		} catch (Exception e) {
			data = "";
		}
		if (data.equals("P") || data.equals("T")) {
			return "PMV_Simplify";
		}
		data = query(handler, "QS");
		if (data.startsWith("(") && !data.startsWith("(NAK")) {
			return "PMV";
		}
		data = query(handler, "Q1");
		if (data.startsWith("(") && !data.startsWith("(NAK")) {
			return "P98";
		}
		return null;
	}

	/**
	 * Both null and exceptions become "", so the prefix checks in identify just fail.
	 */
	private static String query(CommunicateHandlerInterface handler, String command) {
		try {
			String data = handler.excuteCommand(command, true);
			return data == null ? "" : data;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Returns the live map; changes made by the polling thread show through it.
	 */
	public Map<String, MonitorProcessor> getProcesserMap() {
		return processerMap;
	}

	public MonitorProcessor getCommProcesser(String name) {
		return processerMap.get(name);
	}

	public Collection<MonitorProcessor> getProcessers() {
		return processerMap.values();
	}

	/**
	 * Synchronized with poll, so no processor is closed in the middle of a query.
	 */
	public synchronized void closeAllProcessers() {
		for (MonitorProcessor processer : processerMap.values()) {
			processer.close();
		}
		processerMap.clear();
	}

	/**
	 * 本机及其连接的UPS:计算机节点下每个端口一个节点(设备名_协议),属性为该UPS的信息
	 */
	public Element getLocalUpsInfoXML() {
		Element computer = DocumentHelper.createElement("node");
		computer.addAttribute("label", SystemEnv.getLocalHostAddress()).addAttribute("bool", "computer");
		for (MonitorProcessor processer : processerMap.values()) {
			String ptid = processer.getProtocol().getProtocolID();
			Element port = computer.addElement("node").addAttribute("label", processer.getDeviceName() + "_" + ptid)
					.addAttribute("bool", "port");
			BeanWrapper wrapper = new BeanWrapperImpl(new UpsInfo(ptid, processer.getIdentity(),
					processer.getRatingInfo(), processer.getBatteryNumber(), processer.getBuyInfo()));
			// Null nested beans are created empty instead of throwing, so their int fields come
			// out as 0.
			wrapper.setAutoGrowNestedPaths(true);
			for (String property : UPS_INFO_PROPERTIES) {
				Object value = wrapper.getPropertyValue(property);
				// Properties with a null value are left out of the node.
				if (value != null) {
					port.addAttribute(property, value.toString());
				}
			}
		}
		return computer;
	}

	/** 端口节点的属性转为UPS信息 */
	@SuppressWarnings("unchecked")
	public UpsInfo conventElement(Element portElement) {
		// The nested beans are created up front so that paths such as identity.productSN can be
		// set. Attributes with no writable property, such as label, are skipped.
		UpsInfo info = new UpsInfo(null, new UpsIdentity(), new RatingInfo(), new BatteryNumber(), new BuyInfo());
		BeanWrapper wrapper = new BeanWrapperImpl(info);
		for (Attribute attribute : (java.util.List<Attribute>) portElement.attributes()) {
			if (wrapper.isWritableProperty(attribute.getName())) {
				wrapper.setPropertyValue(attribute.getName(), attribute.getValue());
			}
		}
		return info;
	}
}
