/*
 * Tells remote machines to shut down by sending "shutdown#" plus this host's IPv4 addresses over
 * UDP to each address in the configured remote list. The three public send methods differ only in
 * the RemoteShutdown flag they check: battery mode, battery low level or battery capacity. All
 * three share the static lastSendTime, so a send by any of them blocks all of them for one minute,
 * across every instance. Each address gets a message on port 51222 and, when useUDPShutdown is on,
 * a second message on port 31234.
 */
package cn.com.sellato.work;

import cn.com.sellato.communicate.UdpClient;
import cn.com.sellato.configure.Config;
import cn.com.sellato.data.bean.RemoteShutdown;
import cn.com.sellato.utilities.PropertiesUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 向远程客户端发送关机命令，一分钟内最多发送一次。
 * 
 */
public class RemoteShutdownProcesser {

	/**
	 * Epoch millis of the last send, starting at zero so the first call passes the time check. It
	 * is set only after the flag check succeeds.
	 */
	private static long lastSendTime;

	/**
	 * 被远程关机的计算机发送命令.
	 */
	public void sendRemoteShutdownMsg() {
		
		// 1 * 60 * 1000 is 60000 ms. Calls made while the flag is off do not start a new window.
		if (System.currentTimeMillis() - lastSendTime > 1 * 60 * 1000) {
			RemoteShutdown shutdown = new RemoteShutdown();
			PropertiesUtils.wrapProperties(shutdown);
			if (shutdown.isBatteryMode()) {
				// The comma-separated list is not trimmed, so "a, b" yields the entries "a" and "
				// b".
				String[] remoteIps = shutdown.getRemoteIps().split(",");
				for (String ipAddr : remoteIps) {
					shutdownRemoteUps(ipAddr);
					if (Config.getBoolean("useUDPShutdown")) {
						sendShutdownUDP(ipAddr);
					}
					
				}
				lastSendTime = System.currentTimeMillis();
			}
		}

	}
	/**
	 * 被远程关机的计算机发送命令.
	 */
	public void sendLowLevelRemoteShutdownMsg() {
		
		if (System.currentTimeMillis() - lastSendTime > 1 * 60 * 1000) {
			RemoteShutdown shutdown = new RemoteShutdown();
			PropertiesUtils.wrapProperties(shutdown);
			if (shutdown.isBatteryLowLevel()) {
				String[] remoteIps = shutdown.getRemoteIps().split(",");
				for (String ipAddr : remoteIps) {
					shutdownRemoteUps(ipAddr);
					if (Config.getBoolean("useUDPShutdown")) {
						sendShutdownUDP(ipAddr);
					}
					
				}
				lastSendTime = System.currentTimeMillis();
			}
		}
		
	}
	public void sendRemoteBatCapShutdownMsg() {
		
		if (System.currentTimeMillis() - lastSendTime > 1 * 60 * 1000) {
			RemoteShutdown shutdown = new RemoteShutdown();
			PropertiesUtils.wrapProperties(shutdown);
			if (shutdown.isBatCapRemoteShutdown()) {
				String[] remoteIps = shutdown.getRemoteIps().split(",");
				for (String ipAddr : remoteIps) {
					shutdownRemoteUps(ipAddr);
					if (Config.getBoolean("useUDPShutdown")) {
						sendShutdownUDP(ipAddr);
					}
					
				}
				lastSendTime = System.currentTimeMillis();
			}
		}
		
	}

	/**
	 * The client is disconnected in finally, even if creating it succeeded but send threw.
	 */
	public void sendShutdownUDP(String ipAddr) {
		UdpClient udp = null;
		try {
			udp = new UdpClient(ipAddr);
			udp.setPort("31234");
			udp.send("shutdown#" + getAllLocalIPAddress());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (udp != null) {
				udp.disconnect();
			}
		}
	}

	/**
	 * 向指定IP地址的服务端口发送 远程请求关机的命令.
	 * 
	 * @param ipAddr
	 *            IP地址
	 */
	private void shutdownRemoteUps(String ipAddr) {
		UdpClient udp = null;
		try {
			udp = new UdpClient(ipAddr);
			udp.setPort("51222");
			udp.send("shutdown#" + getAllLocalIPAddress());
			udp.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (udp != null) {
				udp.disconnect();
			}
		}
	}

	/**
	 * Collects the IPv4 addresses of all interfaces, loopback included, as a comma-joined string.
	 * On any exception it returns what was gathered up to that point.
	 */
	private String getAllLocalIPAddress() {
		String ips = "";
		try {
			Enumeration<NetworkInterface> allNetInterfaces;
			allNetInterfaces = NetworkInterface.getNetworkInterfaces();
			InetAddress ip = null;
			while (allNetInterfaces.hasMoreElements()) {
				NetworkInterface netInterface = allNetInterfaces.nextElement();
				Enumeration<InetAddress> addresses = netInterface.getInetAddresses();
				while (addresses.hasMoreElements()) {
					ip = addresses.nextElement();
					if (ip != null && ip instanceof Inet4Address) {
						ips = ips + (ips.length() > 0 ? "," : "") + ip.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			return ips;
		}
		return ips;
	}

}
