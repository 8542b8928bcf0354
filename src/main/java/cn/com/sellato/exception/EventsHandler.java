package cn.com.sellato.exception;

import cn.com.sellato.data.bean.EletricEvent;
import cn.com.sellato.monitor.protocol.P01;
import cn.com.sellato.utilities.PropertiesUtils;
import cn.com.sellato.utilities.SendEventsUtil;
import cn.com.voltronic.socket.SystemTrayUDPClient;
import cn.com.voltronic.util.DateUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * UPS事件处理:记录每个设备当前有效的事件,事件变为有效时处理一次(写事件日志、通知托盘、发送短信和邮件),
 * 事件被移除后再次发生时重新处理
 */
public class EventsHandler {
	private static final Logger logger = Logger.getLogger(EventsHandler.class);

	/** 设备名 -> 有效的事件编号 */
	private static Map<String, Set<String>> activeEvents = new HashMap<String, Set<String>>();

	private static Properties definitions;

	/**
	 * Creates and stores an empty set on first use. Every caller holds the class lock, so the
	 * shared map is never touched concurrently.
	 */
	private static synchronized Set<String> getEvents(String deviceName) {
		Set<String> events = activeEvents.get(deviceName);
		if (events == null) {
			events = new HashSet<String>();
			activeEvents.put(deviceName, events);
		}
		return events;
	}

	/** 首次查询时记下设备当前状态,不作处理 */
	public static synchronized void putEvent(String deviceName, String code) {
		// Marks the code active without logging or notifying, so a later handleEvent for the same
		// code returns at once.
		getEvents(deviceName).add(code);
	}

	/**
	 * 事件发生:未处于有效状态时处理
	 * @param toTray 是否通知托盘程序
	 */
	public static void handleEvent(String deviceName, String code, String ptid, String sn, boolean toTray) {
		// Only the membership check is locked. Logging, tray and notification run outside the
		// lock, so they do not hold up other callers.
		synchronized (EventsHandler.class) {
			// add returns false while the code is already active. Repeated reports are therefore
			// handled once, until removeEvent or removeDeviceEvents clears the code.
			if (!getEvents(deviceName).add(code)) {
				return;
			}
		}
		String name = getDefinition(code + ".name", code);
		// Codes missing from the definitions fall back to the code itself as name and "Fault" as
		// type.
		String type = getDefinition(code + ".type", "Fault");
		logger.info(deviceName + " 事件 " + code + " " + name);
		writeLog(deviceName + "\t" + ptid + "\t" + sn + "\t" + code + "\t" + name + "\t" + type);
		if (toTray) {
			trayClient(type, deviceName, name);
		}
		EletricEvent eventConfig = new EletricEvent();
		PropertiesUtils.wrapProperties(eventConfig);
		new SendEventsUtil(deviceName, type, name, eventConfig, PropertiesUtils.getGlobalConfig()).start();
	}

	public static synchronized void removeEvent(String deviceName, String code) {
		getEvents(deviceName).remove(code);
	}

	public static synchronized void removeDeviceEvents(String deviceName) {
		// Drops the device's whole set, so each of its events is handled again on its next report.
		activeEvents.remove(deviceName);
	}

	/** 向托盘程序发送消息:类型###设备###内容 */
	public static void trayClient(String type, String deviceName, String name) {
		SystemTrayUDPClient client = null;
		try {
			// Failures only reach the debug log, and the rest of the event still runs.
			client = new SystemTrayUDPClient("localhost", 33654);
			client.send((type + "###" + (deviceName == null ? "" : deviceName) + "###" + name).getBytes("UTF-8"));
		} catch (IOException e) {
			logger.debug(e);
		} finally {
			if (client != null)
				client.close();
		}
	}

	/** 事件日志 log/events.log:时间、设备、协议、序列号、编号、名称、类型 */
	private static synchronized void writeLog(String line) {
		File dir = new File(System.getProperty("user.dir"), "log");
		dir.mkdirs();
		try (FileWriter writer = new FileWriter(new File(dir, "events.log"), true)) {
			writer.write(DateUtils.getFormatTimestamp(new Date()) + "\t" + line + System.lineSeparator());
		} catch (IOException e) {
			logger.error(e);
		}
	}

	/** 事件定义文件 config/<IProtocol.getEventFileName()> */
	private static synchronized String getDefinition(String key, String defValue) {
		// Loaded once. If the file is missing or unreadable, the set stays empty, every lookup
		// returns its default, and loading is not retried.
		if (definitions == null) {
			definitions = new Properties();
			// The file name comes from a P01 instance, whatever the device's protocol.
			File file = new File(System.getProperty("user.dir") + File.separator + "config", new P01().getEventFileName());
			try (InputStream in = new FileInputStream(file)) {
				definitions.load(in);
			} catch (IOException e) {
				logger.error(e);
			}
		}
		return definitions.getProperty(key, defValue);
	}
}
