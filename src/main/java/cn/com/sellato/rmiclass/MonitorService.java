/*
 * Builds the MonitorData snapshot that remote clients request over RMI. A default snapshot is
 * first filled from a protocol's fixed descriptions and from the configuration. getMonitorData
 * then picks a connected MonitorProcessor, either by port name through the inherited lookup or as
 * the first entry of CommConnector's processor map. It overwrites the defaults with that device's
 * protocol, readings and capability, and it also reads and updates the shared SystemEnv fields
 * that tell clients to refresh the UPS tree. getConnectedPorts lists the keys of the same
 * processor map.
 */
package cn.com.sellato.rmiclass;

import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.configure.Config;
import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.CapabilityTaurus;
import cn.com.sellato.data.bean.MonitorData;
import cn.com.sellato.data.bean.RatingInfo;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.monitor.MonitorProcessor;
import cn.com.sellato.monitor.protocol.P01;
import cn.com.sellato.monitor.protocol.PMV;
import cn.com.sellato.rmiInterface.MonitorServiceInterface;
import cn.com.sellato.utilities.PropertiesUtils;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class MonitorService extends ServiceSupport implements
		MonitorServiceInterface {

	private static final long serialVersionUID = 4297697416782266161L;

	public MonitorService() throws RemoteException {
	}

	private MonitorData getNewMoniterData() {
		// Defaults come from P01, or from PMV when the Customized constant is "ZTE"; callers get
		// these values when no processor is connected.
		MonitorData data = new MonitorData();
		IProtocol p = new P01();
		if (MyConstants.Customized.equals("ZTE")) {
			p = new PMV();
		}
		data.setStatuspowerflow(p.getStatusPowerFlow());
		data.setStatusupsinfo(p.getStatusUPSInfo());
		data.setEventFileName(p.getEventFileName());
		data.setHistoryColumns(p.getHistoryColumns());
		data.setWebMapping(p.getWebMapping());
		data.setWorkInfo(new WorkInfo());
		data.setMenuList(p.getMenuList());

		data.setCustomerLogo(Config.getString("customerLogo"));
		data.setServerName(Config.getString("servername"));
		data.setSelectDevice(Config.getString("DeviceSelect"));
		data.setCustomerViewpower(MyConstants.VIEWPOWER_NAME);
		data.setCustomer(MyConstants.SERVER_NAME);
		data.setVersion(Config.getString("version"));
		data.setCustomized(MyConstants.Customized);
		// Battery-number support is assumed and modules stay null until a processor supplies its
		// own values below.
		data.setSupportBatNum(true);
		data.setModules(null);
		return data;
	}

	public MonitorData getMonitorData(String portName) throws RemoteException {
		MonitorData data = getNewMoniterData();
		try {
			// 判断系统IP是否更改
			String strIP = PropertiesUtils.getProperty("upsTreeIpAddress");
			// A missing property is compared as an empty string, so clearing the address counts as
			// a change from a stored non-empty address.
			if (strIP == null)
				strIP = "";

			// refreshTree is recomputed and the new address stored only when the address changes,
			// ignoring case, so repeated calls with the same address keep the earlier flag.
			if (SystemEnv.oldIPAddress.equalsIgnoreCase(strIP) == false) {
				SystemEnv.refreshTree = MyConstants.getRefreshTree();
				SystemEnv.oldIPAddress = strIP;
			}

			data.setRefreshTree(SystemEnv.refreshTree);
			data.setRefreshSearchingUPS(SystemEnv.refreshSearchingUPS);
			data.setRefreshSearchUPSTree(SystemEnv.refreshSearchUPSTree);

			MonitorProcessor processer = null;

			if (portName != null && !"".equals(portName)) {
				processer = getMoniotrProcesser(portName);
			} else {
				// With no port name, the first entry in the map's iteration order is used; an
				// empty map leaves the processor null.
				if (CommConnector.getInstance().getProcesserMap().size() > 0) {
					// use the first connected processor
					Iterator<Map.Entry<String, MonitorProcessor>> it = CommConnector
							.getInstance().getProcesserMap().entrySet()
							.iterator();
					if (it.hasNext()) {
						Map.Entry<String, MonitorProcessor> entry = it.next();
						processer = entry.getValue();
					}
				}
			}

			data.setVersion(Config.getString("version"));
			// Without a processor, the caller gets the defaults plus the refresh flags and
			// version.
			if (processer != null) {
				data.setProtocolType(processer.getProtocol().getProtocolID()
						+ "");

				data.setCustomerLogo(Config.getString("customerLogo"));
				data.setCustomerViewpower(MyConstants.VIEWPOWER_NAME);
				data.setCustomer(MyConstants.SERVER_NAME);
				data.setCustomized(MyConstants.Customized);
				data.setServerName(Config.getString("servername"));
				data.setSelectDevice(Config.getString("DeviceSelect"));

				data.setHostName(SystemEnv.getLocalHostName());
				data.setPortName(processer.getDeviceName());
				data.setShowLocalUPS(Config.getBoolean("showLocalUPS"));
				data.setShowNetSNMP(false);
				data.setSnmp(false);

				data.setStatusupsinfo(processer.getProtocol().getStatusUPSInfo());

				data.setMenuList(processer.getProtocol().getMenuList());

				data.setStatuspowerflow(processer.getProtocol().getStatusPowerFlow());
				data.setModules(processer.getProtocol().getModulesInfo());

				RatingInfo ratingInfo = processer.getRatingInfo();
				// 220.0 is kept when the rating cannot be parsed: "230" gives 230.0, while "N/A",
				// a null string or a null RatingInfo leave 220.0 because the inner catch swallows
				// the exception.
				float outputRatingVoltage = 220.0f;
				try {
					outputRatingVoltage = Float.parseFloat(ratingInfo
							.getOutputRatingVoltage());
				} catch (Exception e) {
				}

				String id = processer.getProtocol().getProtocolID() + "";

				WorkInfo workInfo = processer.getWorkInfo();

				workInfo.setOutputRatingVoltage(outputRatingVoltage);
				// Temperature handling depends on the protocol ID: "MODBUS" goes to
				// doTemperatureTaurus, and any other non-empty ID goes to doTemperature.
				if (id != null && !"".equals(id)) {
					if ("MODBUS".equals(id)) {
						MyConstants.doTemperatureTaurus(workInfo, id);
					} else {
						MyConstants.doTemperature(workInfo);
					}
				}
				try {
					data.setCapability(processer.getCapability());
				} catch (Exception e) {
					e.printStackTrace();
				}
				data.setWorkInfo(workInfo);

				// For MODBUS the capability is read again as CapabilityTaurus; if the cast fails,
				// the stack trace is printed and the value set above stays.
				if ("MODBUS".equals(id)) {
					try {
						CapabilityTaurus c = (CapabilityTaurus) processer
								.getCapability();
						data.setCapability(c);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Formatting runs after every field is filled, so the protocol sees and can adjust
				// the finished data.
				processer.getProtocol().formatMonitorData(data);
				data.setSupportBatNum(processer.isSupportBatNum());

				data.setSnmpInfo(processer.getSnmpInfo());
				
			}
		} catch (Exception e) {
			// Any exception leaves the snapshot as filled so far, and that partial snapshot is
			// still returned.
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 取得所有已连接上的监控器
	 * @throws RemoteException 
	 */
	public ArrayList<String> getConnectedPorts() throws RemoteException {
		ArrayList<String> result = new ArrayList<String>();
		try {
			// Port names are the keys of the processor map; if reading them fails, the list comes
			// back empty.
			result.addAll(CommConnector.getInstance().getProcesserMap()
					.keySet());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 测试RMI代码
	 * @throws RemoteException 
	 */
	public String testRMI() throws RemoteException {
		// A fixed reply lets a client check that the remote object answers.
		return "RMI_OK";
	}
}
