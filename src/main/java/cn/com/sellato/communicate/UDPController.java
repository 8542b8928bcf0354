package cn.com.sellato.communicate;

import cn.com.sellato.configure.Config;
import cn.com.sellato.utilities.UpsTree;

import java.io.IOException;
import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;

import org.apache.log4j.Logger;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 局域网搜索:监听搜索请求并回复本机UPS信息;向子网内的地址发送搜索请求并收集回复
 */
public class UDPController {
	private static final Logger logger = Logger.getLogger(UDPController.class);

	private static final String SEARCH = "SEARCH_UPS";

	private static int getPort() {
		// Read on every call, with 51220 as the default. Text that is not a number throws
		// NumberFormatException.
		return Integer.parseInt(Config.getString("searchPort", "51220"));
	}

	/** 启动监听线程 */
	public static void startListener() {
		Thread thread = new Thread("UDPController") {
			public void run() {
				// Created unbound so that address reuse can be switched on before bind.
				try (DatagramSocket socket = new DatagramSocket(null)) {
					socket.setReuseAddress(true);
					socket.bind(new InetSocketAddress(getPort()));
					// Only the first 256 bytes of a request are read; the trimmed text must equal
					// SEARCH exactly.
					byte[] buffer = new byte[256];
					while (true) {
						DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
						socket.receive(packet);
						if (SEARCH.equals(new String(packet.getData(), 0, packet.getLength(), "UTF-8").trim())) {
							byte[] data = CommConnector.getInstance().getLocalUpsInfoXML().asXML().getBytes("UTF-8");
							// A failed reply is logged and listening goes on. A receive failure
							// ends the thread.
							try {
								socket.send(new DatagramPacket(data, data.length, packet.getSocketAddress()));
							} catch (IOException e) {
								logger.error("搜索回复失败", e);
							}
						}
					}
				} catch (IOException e) {
					logger.error("搜索监听失败", e);
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * 向该本机地址所在子网(前三段相同)的每个地址发送搜索请求,回复的计算机放入 LAN
	 */
	public static void startSearch(final String ipAddr) {
		new Thread("UDPSearch") {
			public void run() {
				String prefix = ipAddr.substring(0, ipAddr.lastIndexOf('.') + 1);
				try (DatagramSocket socket = new DatagramSocket()) {
					socket.setSoTimeout(3000);
					byte[] request = SEARCH.getBytes("UTF-8");
					for (int i = 1; i < 255; i++) {
						socket.send(new DatagramPacket(request, request.length, InetAddress.getByName(prefix + i), getPort()));
					}
					// 65507 bytes is the largest UDP payload over IPv4, so a reply is never cut
					// short.
					byte[] buffer = new byte[65507];
					while (true) {
						DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
						// Replies are collected until none arrives for 3 s. That timeout is the
						// normal end of the search.
						socket.receive(packet);
						// 回复来自其他计算机,不接受DOCTYPE
						SAXReader reader = new SAXReader();
						reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
						Element computer = reader.read(new StringReader(new String(packet.getData(), 0,
								packet.getLength(), "UTF-8"))).getRootElement();
						UpsTree.getInstance().putComputer(computer, "LAN");
					}
				} catch (SocketTimeoutException e) {
					logger.debug("搜索结束");
				} catch (Exception e) {
					logger.error("搜索失败", e);
				}
			}
		}.start();
	}
}
