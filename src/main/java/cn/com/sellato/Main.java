package cn.com.sellato;

import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.communicate.UDPController;
import cn.com.sellato.configure.Config;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.rmiclass.MonitorService;
import cn.com.sellato.rmiclass.SearchService;
import cn.com.sellato.utilities.PropertiesUtils;
import cn.com.sellato.work.SystemShutdown;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import org.apache.log4j.Logger;

import usb.MacUSBRemote;
import usb.USBCommEx;
import cynevel.WinShutdown;

/**
 * 启动UPS监控服务
 */
public class Main {
	private static final Logger logger = Logger.getLogger(Main.class);

	public static void main(String[] args) throws Exception {
		PropertiesUtils.initProperties();
		// The shutdown backend is picked by OS; Throwable is caught so a native library that fails
		// to load only loses shutdown support and the service still starts.
		try {
			if (MyConstants.IS_OS_WINDOWS) {
				SystemShutdown.setShutdownObj(new WinShutdown());
			} else if (MyConstants.IS_OS_MAC) {
				SystemShutdown.setShutdownObj(new MacUSBRemote());
			} else {
				SystemShutdown.setShutdownObj(new USBCommEx());
			}
		} catch (Throwable e) {
			logger.warn("关机接口无法加载: " + e);
		}
		CommConnector.getInstance().start();
		UDPController.startListener();
		// Set before the registry exports the services, so the stubs given to clients carry this
		// host name.
		System.setProperty("java.rmi.server.hostname", Config.getString("rmiHost", "127.0.0.1"));
		// The registry lives in this JVM on the configured port; a port already in use makes
		// startup fail here.
		Registry registry = LocateRegistry.createRegistry(Config.getInteger("rmiPort"));
		registry.rebind(Config.getString("monitorServiceName"), new MonitorService());
		registry.rebind(Config.getString("searchServiceName"), new SearchService());
		logger.info("UPS监控服务已启动");
	}
}
