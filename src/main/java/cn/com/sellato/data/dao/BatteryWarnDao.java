package cn.com.sellato.data.dao;

import cn.com.sellato.data.bean.BuyInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 电池购买信息,保存在 data/buyinfo.properties:
 * 键为 设备ID_协议_序号,值为 端口,购买日期(毫秒),使用年限
 */
public class BatteryWarnDao {
	private static final Logger logger = Logger.getLogger(BatteryWarnDao.class);

	/**
	 * The path is resolved once, when the class loads, from the working directory at that time.
	 */
	private static final File FILE = new File(System.getProperty("user.dir") + File.separator + "data", "buyinfo.properties");

	/**
	 * A missing file yields empty properties. A read error is logged, and whatever was loaded
	 * before the error is returned.
	 */
	private static synchronized Properties load() {
		Properties props = new Properties();
		if (FILE.exists()) {
			try (InputStream in = new FileInputStream(FILE)) {
				props.load(in);
			} catch (IOException e) {
				logger.error(e);
			}
		}
		return props;
	}

	/**
	 * Rewrites the whole file from the given properties. A write error is only logged, so the
	 * caller cannot tell that the save failed.
	 */
	private static synchronized void store(Properties props) {
		FILE.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(FILE)) {
			props.store(out, "battery buy info");
		} catch (IOException e) {
			logger.error(e);
		}
	}

	/** 查找记录的键,portName 为 null 时不比较端口 */
	private static String findKey(Properties props, String deviceId, String ptid, String portName) {
		for (String key : props.stringPropertyNames()) {
			// When several records match, the one returned depends on the iteration order of the
			// key set, not on the index at the end of the key.
			if (key.startsWith(deviceId + "_" + ptid + "_")
					&& (portName == null || portName.equals(props.getProperty(key).split(",")[0]))) {
				return key;
			}
		}
		return null;
	}

	public BuyInfo getBuyInfo(String deviceId, String ptid, String portName) {
		Properties props = load();
		String key = findKey(props, deviceId, ptid, portName);
		if (key == null) {
			return null;
		}
		// The value must have the form port,millis,lifetime. For example, "COM1,1500000000000,3"
		// gives port COM1 and a lifetime of 3; a value with fewer parts or non-numeric parts
		// throws.
		String[] values = props.getProperty(key).split(",");
		BuyInfo info = new BuyInfo();
		info.setDeviceId(deviceId);
		info.setPtid(ptid);
		info.setPortName(values[0]);
		info.setBatteryBuyDate(new Date(Long.parseLong(values[1])));
		info.setBatteryLifetime(Integer.parseInt(values[2]));
		return info;
	}

	public BuyInfo getBuyInfo(String deviceId, String ptid) {
		return getBuyInfo(deviceId, ptid, null);
	}

	public static synchronized void addBuyInfo(BuyInfo info) {
		Properties props = load();
		String prefix = info.getDeviceId() + "_" + info.getPtid() + "_";
		// Takes the lowest unused index. With keys ending _0 and _2, the new record ends _1.
		// Adding the same port again creates another record.
		int index = 0;
		while (props.containsKey(prefix + index)) {
			index++;
		}
		// The port must not contain a comma, because the value is split on commas when read.
		props.setProperty(prefix + index, info.getPortName() + "," + info.getBatteryBuyDate().getTime()
				+ "," + info.getBatteryLifetime());
		store(props);
	}

	public static synchronized void updatePortName(String deviceId, String ptid, String portName) {
		Properties props = load();
		String key = findKey(props, deviceId, ptid, null);
		if (key != null) {
			String value = props.getProperty(key);
			// Only the first matching record changes. The text from the first comma onward is
			// kept, so "COM1,123,3" with "COM2" becomes "COM2,123,3".
			props.setProperty(key, portName + value.substring(value.indexOf(",")));
			store(props);
		}
	}
}
