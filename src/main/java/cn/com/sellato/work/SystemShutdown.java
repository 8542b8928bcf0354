/*
 * Shuts down or suspends this computer through a ShutdownInterface set from outside, at most once
 * per minute. shutdown reads the Shutdownconfigure to choose between two paths: event 7001
 * followed by shutdownOS, or event 7002 followed by suspendOS. In both paths the event is raised
 * through EventsHandler five seconds before the OS call, and all processors are closed afterwards.
 * cancelShutdown aborts a pending Windows shutdown.
 */
package cn.com.sellato.work;

import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.Shutdownconfigure;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.utilities.PropertiesUtils;

import java.io.IOException;

import org.apache.log4j.Logger;

/** 系统关机处理类，希望输入设备名称值，去相应处理关机处理 */
public class SystemShutdown {
	private static final Logger logger = Logger.getLogger(SystemShutdown.class);

	/** 最后一次执行时间 */
	private static long lastExcuteTime = 0;

	/**
	 * Must be set through setShutdownObj before shutdown can act on the OS.
	 */
	private static ShutdownInterface _shutdownObj = null;

	/** 设置 操作系统对象 */
	public static void setShutdownObj(ShutdownInterface shutdownObj) {
		_shutdownObj = shutdownObj;
	}

	/** 获取 操作系统对象 */
	public static ShutdownInterface getShutdownObj() {
		return _shutdownObj;
	}

	/**
	 * 系统关机处理，使用系统关机接口
	 * 
	 * @param portName
	 *            端口名称
	 */
	public static void shutdown(String portName, String ptid, String sn) {
		Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure();
		// The one-minute window starts only when _shutdownObj is set. While it is null, each call
		// still closes all processors.
		if (System.currentTimeMillis() - lastExcuteTime > 1 * 60 * 1000) {
			if (_shutdownObj != null) {
				lastExcuteTime = System.currentTimeMillis();
				if (shutdown.isShutdownMode()) {
					EventsHandler.handleEvent(portName, "7001", ptid, sn, MyConstants.IS_OS_MAC);
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					_shutdownObj.shutdownOS();
				} else {
					EventsHandler.handleEvent(portName, "7002", ptid, sn, MyConstants.IS_OS_MAC);
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					_shutdownObj.suspendOS();
				}
			}
			// Runs after the OS call returns, and also when no shutdown object is set.
			CommConnector.getInstance().closeAllProcessers();
			logger.info("执行系统关机");
		}

	}

	public static void cancelShutdown() {
		if (MyConstants.IS_OS_WINDOWS) {
			try {
				// Runs cmd /c shutdown -a. Only an IOException from starting the process is
				// reported; the command's own result is not read.
				Runtime.getRuntime().exec(new String[] { "cmd", "/c", "shutdown", "-a" });
			} catch (IOException e) {
				System.out.println("执行失败");
			}
		} else if (MyConstants.IS_OS_LINUX) {

		}
	}

	public static void main(String[] args) {
		System.out.println(MyConstants.IS_OS_WINDOWS);
	}
}
