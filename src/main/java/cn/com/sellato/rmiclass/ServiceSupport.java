/*
 * Base for the RMI services: it exports each subclass through UnicastRemoteObject and holds shared
 * reply constants. It also offers helpers that resolve a port name to a connected MonitorProcessor
 * and send that processor commands. The lookup goes through CommConnector and finds a processor
 * only while the showLocalUPS setting is true. getProtocol builds a protocol object from an ID
 * string, without using any connection.
 */
package cn.com.sellato.rmiclass;

import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.configure.Config;
import cn.com.sellato.monitor.MonitorProcessor;
import cn.com.sellato.monitor.protocol.P00;
import cn.com.sellato.monitor.protocol.P01;
import cn.com.sellato.monitor.protocol.P02;
import cn.com.sellato.monitor.protocol.P03;
import cn.com.sellato.monitor.protocol.P08;
import cn.com.sellato.monitor.protocol.P09;
import cn.com.sellato.monitor.protocol.P10;
import cn.com.sellato.monitor.protocol.P13;
import cn.com.sellato.monitor.protocol.P14;
import cn.com.sellato.monitor.protocol.P31;
import cn.com.sellato.monitor.protocol.P33;
import cn.com.sellato.monitor.protocol.P35;
import cn.com.sellato.monitor.protocol.P36;
import cn.com.sellato.monitor.protocol.P38;
import cn.com.sellato.monitor.protocol.P99;
import cn.com.sellato.monitor.protocol.PMV;
import cn.com.sellato.monitor.protocol.PTaurus;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collection;

public abstract class ServiceSupport extends UnicastRemoteObject {

	private static final long serialVersionUID = 3029603711194011003L;

	protected ServiceSupport() throws RemoteException {
	}

	/**
	 * Reply strings returned by the services, for example SUCCESS from the search calls.
	 */
	public static final String SUCCESS = "success";
	public static final String FAILURE = "failure";
	public static final String ERROR = "error";
	protected static final String ACK = "(ACK";// 响应数据 ACK
	protected static final String NAK = "(NAK";// 响应数据 NAK

	/**
	 * 执行命令
	 * @param portName
	 * @param command
	 * @param isResponse
	 * @return
	 * @throws IOException
	 */
	protected String excuteCommand(String portName, String command,
			boolean isResponse) throws IOException {
		// A processor is needed for the port; when the lookup returns null, this call throws
		// NullPointerException.
		MonitorProcessor processer = getMoniotrProcesser(portName);
		return processer.excuteCommand(command, isResponse);
	}

	/**
	 * 取得协议处理器
	 * @param portName
	 * @return
	 */
	protected MonitorProcessor getMoniotrProcesser(String portName) {
		MonitorProcessor processer = null;
		try {
			// With showLocalUPS false, every lookup returns null.
			if (Config.getBoolean("showLocalUPS")) {
				if (portName != null && portName.length() != 0) {

					int index = portName.indexOf("#");
					// Text from the first '#' on is dropped, then each "id=" is removed, so
					// "id=COM3#tab" becomes "COM3". A '#' at position 0 is kept because the index
					// must be above zero.
					if (index > 0) {
						portName = portName.substring(0, index);
					}
					portName = portName.replace("id=", "");

					processer = CommConnector.getInstance().getCommProcesser(
							portName);
				} else {
					// A null or empty name takes the first processor in the collection's iteration
					// order, or null when none is connected.
					Collection<MonitorProcessor> processers = CommConnector
							.getInstance().getProcessers();
					if (processers.size() > 0) {
						processer = processers.iterator().next();
					}
				}
			}
		} catch (Exception e) {
			// Errors are printed and null is returned.
			e.printStackTrace();
		}
		return processer;
	}

	protected String getProtocolID(String portName) {
		// Throws NullPointerException when no processor is found, under the same rules as the
		// lookup.
		return this.getMoniotrProcesser(portName).getProtocol().getProtocolID();
	}

	public IProtocol getProtocol(String portName, String protocolID) {
		IProtocol pt = null;
		// Each listed ID from PMV to P38 yields its protocol only for port names starting with
		// "USB" or "COM", and null otherwise. "MODBUS" yields PTaurus for any port, and any other
		// ID, null included, yields PMV. So ("COM1","P01") gives P01, ("TCP1","P01") gives null
		// and ("x","P77") gives PMV. A null port name combined with a listed ID throws
		// NullPointerException.
		if ("PMV".equals(protocolID)) {
			if (portName.startsWith("USB") || portName.startsWith("COM"))
				pt = new PMV();
		} else if ("P00".equals(protocolID)) {
			if (portName.startsWith("USB") || portName.startsWith("COM"))
				pt = new P00();
		} else if ("P01".equals(protocolID)) {
			if (portName.startsWith("USB") || portName.startsWith("COM"))
				pt = new P01();
		} else if ("P02".equals(protocolID)) {
			if (portName.startsWith("USB") || portName.startsWith("COM"))
				pt = new P02();
		} else if ("P03".equals(protocolID)) {
			if (portName.startsWith("USB") || portName.startsWith("COM"))
				pt = new P03();
		} else if ("P08".equals(protocolID)) {
			if (portName.startsWith("USB") || portName.startsWith("COM"))
				pt = new P08();
		} else if ("P09".equals(protocolID)) {
			if (portName.startsWith("USB") || portName.startsWith("COM"))
				pt = new P09();
		} else if ("P10".equals(protocolID)) {
			if (portName.startsWith("USB") || portName.startsWith("COM"))
				pt = new P10();
		} else if ("P99".equals(protocolID)) {
			if (portName.startsWith("USB") || portName.startsWith("COM"))
				pt = new P99();
		} else if ("P31".equals(protocolID)) {
			if (portName.startsWith("USB") || portName.startsWith("COM"))
				pt = new P31();
		} else if ("P13".equals(protocolID)) {
			if (portName.startsWith("USB") || portName.startsWith("COM"))
				pt = new P13();
		} else if ("P14".equals(protocolID)) {
			if (portName.startsWith("USB") || portName.startsWith("COM"))
				pt = new P14();
		} else if ("P33".equals(protocolID)) {
			if (portName.startsWith("USB") || portName.startsWith("COM"))
				pt = new P33();
		} else if ("P35".equals(protocolID)) {
			if (portName.startsWith("USB") || portName.startsWith("COM"))
				pt = new P35();
		} else if ("P36".equals(protocolID)) {
			if (portName.startsWith("USB") || portName.startsWith("COM"))
				pt = new P36();
		} else if ("P38".equals(protocolID)) {
			if (portName.startsWith("USB") || portName.startsWith("COM"))
				pt = new P38();
		} else if ("MODBUS".equals(protocolID)) {
			pt = new PTaurus();
		} else {
			pt = new PMV();
		}
		return pt;
	}
}
