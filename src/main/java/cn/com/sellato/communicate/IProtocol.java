package cn.com.sellato.communicate;

import cn.com.sellato.data.bean.MonitorData;

/**
 * UPS通讯协议,提供协议编号及供页面使用的描述
 */
public interface IProtocol {

	/** 协议编号,如 P01 */
	String getProtocolID();

	/** 事件定义文件 */
	default String getEventFileName() {
		return "events.properties";
	}

	/**
	 * The page descriptions default to the protocol ID, so a protocol overrides only the ones that
	 * differ.
	 */
	default String getStatusPowerFlow() {
		return getProtocolID();
	}

	default String getStatusUPSInfo() {
		return getProtocolID();
	}

	default String getHistoryColumns() {
		return getProtocolID();
	}

	default String getWebMapping() {
		return getProtocolID();
	}

	default String getMenuList() {
		return getProtocolID();
	}

	default String getModulesInfo() {
		return getProtocolID();
	}

	/** 将本协议的描述填入监控数据 */
	default void formatMonitorData(MonitorData data) {
		// Only the event file, history columns and web mapping are copied; the other descriptions
		// are not.
		data.setEventFileName(getEventFileName());
		data.setHistoryColumns(getHistoryColumns());
		data.setWebMapping(getWebMapping());
	}
}
