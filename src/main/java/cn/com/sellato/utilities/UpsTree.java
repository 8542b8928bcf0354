/*
 * Keeps one shared dom4j tree of UPS devices with CURRENT, LAN and INTERNET group nodes, plus a
 * cache of UpsInfo for ports found on other computers. Search code passes each remote computer's
 * element to putComputer. putComputer caches that element's ports by address and port prefix, for
 * getNetworkUps to read, and moves the element under the named group. When showLocalUPS is on,
 * getUpsTreeDoc rebuilds the CURRENT branch from the local monitor processors on every call.
 * putComputer and refreshLocalPort are synchronized on the single instance.
 */
package cn.com.sellato.utilities;

import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.configure.Config;
import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.data.bean.UpsInfo;
import cn.com.sellato.monitor.MonitorProcessor;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 该类存局域网内的UPS树状结构和其他计算机连接的UPS
 * 
 */
public class UpsTree {

	/** 该类的实现者 */
	private static UpsTree upsTree = new UpsTree();

	/** 用来存树状结构 */
	private Document upsTreeDoc = null;
	
	/** 存放其他计算机连接的UPS */
	private Map<String, UpsInfo> networkUps = new HashMap<String, UpsInfo>();
	
	/**
	 * Holds the address of every remote computer accepted by putComputer. Entries are only added
	 * here, never removed, and getComputerAddrs hands out this same set.
	 */
	private Set<String> computerAddrs = new HashSet<String>();

	/**
	 * 构造函数
	 */
	private UpsTree() {
		upsTreeDoc = DocumentHelper.createDocument();
		Element root = upsTreeDoc.addElement("root");
		// The three group nodes are created only when showLocalUPS is true at construction;
		// refreshLocalPort, putComputer and removeNetworkUps look them up by label.
		if (Config.getBoolean("showLocalUPS")){
			root.addElement("node")
				.addAttribute("label", "CURRENT")
				.addAttribute("bool", "lan");
			root.addElement("node")
				.addAttribute("label", "LAN")
				.addAttribute("bool", "lan");
			root.addElement("node")
				.addAttribute("label", "INTERNET")
				.addAttribute("bool", "lan");
		}
	}

	/**
	 * 刷新本机的树状初始结构
	 */
	@SuppressWarnings("unchecked")
	private synchronized void refreshLocalPort() {
		// Rebuilds the CURRENT branch as one computer node named after the local host, with one
		// port node per monitor processor labelled deviceName_protocolID.
		Element localEle = (Element) upsTreeDoc.selectSingleNode("//node[@label='CURRENT']");
		// 删除上一次的本机端口树
		Iterator<Element> iter = localEle.elementIterator();
		// Old children are removed first, so repeated calls do not stack copies of the local
		// branch.
		while (iter.hasNext()) {
			localEle.remove(iter.next());
		}
		Element localHostEle = localEle.addElement("node").addAttribute("label",
				SystemEnv.getLocalHostName()).addAttribute("bool", "computer");
		Map<String, MonitorProcessor> upsMaps = CommConnector.getInstance().getProcesserMap();
		for (MonitorProcessor processer : upsMaps.values()) {
			localHostEle.addElement("node").addAttribute("label",processer.getDeviceName() + "_"+ processer.getProtocol().getProtocolID()).addAttribute("bool", "port");
		}
	}

	/**
	 * 获取该类的实例
	 * 
	 * @return 该类的实例
	 */
	public static UpsTree getInstance() {
		return upsTree;
	}

	/**
	 * 该树状结构xml文件
	 * 
	 * @return 树状结构xml文件
	 * @throws UnknownHostException 
	 */
	public Document getUpsTreeDoc() throws UnknownHostException {
		if (Config.getBoolean("showLocalUPS")) refreshLocalPort();
		return upsTreeDoc;
	}

	public UpsInfo getNetworkUps(String computerLabel, String portName) {
		// The key format must match the put in putComputer: address, then '-', then the port label
		// up to its first underscore.
		return networkUps.get(computerLabel + "-" + portName);
	}

	/**
	 * 更新其他的计算机
	 */
	@SuppressWarnings("unchecked")
	public synchronized void putComputer(Element computerEle, String networkType) {
		String ipAddr = computerEle.attributeValue("label");
		// An element whose label equals this host's own address is ignored entirely.
		if (!SystemEnv.getLocalHostAddress().equals(ipAddr)) {
			// 把树状结构中该计算机的ups缓存起来
			List<Element> portEles = computerEle.elements("node");
			for (Element portEle : portEles) {
				UpsInfo upsInfo = CommConnector.getInstance().conventElement(portEle);
				
				String portName = portEle.attributeValue("label");
				// The key drops everything from the first underscore, so label COM3_P30 from
				// address A is stored as "A-COM3". A label with no underscore makes indexOf return
				// -1, and substring then throws.
				networkUps.put(ipAddr + "-" + portName.substring(0, portName.indexOf("_")), upsInfo);
			}
			
			// 把该计算机添加到相应的网络中
			Element networkEle = (Element) upsTreeDoc.selectSingleNode("//node[@label='" + networkType + "']");

			// Any older node with the same address is removed before the new element is added, so
			// each computer appears at most once in a group.
			List<Element> computerEles = networkEle.elements("node");
			for (Element ele : computerEles) {
				String addr = ele.attributeValue("label");
				if (ipAddr.equals(addr)) {
					networkEle.remove(ele);
				}
			}
			networkEle.add(computerEle);
			
			computerAddrs.add(ipAddr);
		}
	}
	/**
	 * Drops every computer node under the given group; the cached UpsInfo entries and
	 * computerAddrs stay as they are.
	 */
	public void removeNetworkUps(String networkType) {
		Element networkEle = (Element) upsTreeDoc.selectSingleNode("//node[@label='" + networkType + "']");
		List<Element> computerEles = networkEle.elements("node");
		for (Element ele : computerEles) {
			networkEle.remove(ele);
		}
	}

	public Set<String> getComputerAddrs() {
		return computerAddrs;
	}

}
