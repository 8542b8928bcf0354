/*
 * Serves remote search requests for UPS devices. Devices on this host are described from their
 * connected MonitorProcessor, and network devices from the UpsTree singleton. Searches start
 * either as a SearchUPSThread over two addresses or as a UDP search through UDPController. A
 * remote server can also be queried over HTTP and its XML reply parsed. Most failures are caught
 * and turned into null, an empty string or SUCCESS rather than a RemoteException.
 */
package cn.com.sellato.rmiclass;

import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.communicate.UDPController;
import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.BatteryNumber;
import cn.com.sellato.data.bean.BuyInfo;
import cn.com.sellato.data.bean.RatingInfo;
import cn.com.sellato.data.bean.UpsIdentity;
import cn.com.sellato.data.bean.UpsInfo;
import cn.com.sellato.monitor.MonitorProcessor;
import cn.com.sellato.rmiInterface.SearchServiceInterface;
import cn.com.sellato.utilities.UpsTree;
import cn.com.sellato.work.SearchUPSThread;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 搜索服务接口
 */
public class SearchService extends ServiceSupport implements
		SearchServiceInterface {
	private static final long serialVersionUID = 1153009075533976255L;

	public SearchService() throws RemoteException {
	}

	private static final Logger logger = Logger.getLogger(SearchService.class);

	public UpsInfo getUpsInfo(String lanLabel, String computerLabel,
			String portName) throws RemoteException {
		try {
			// "CURRENT" means a device on this host; any other label is looked up in the UPS tree
			// by computer and port. A null label throws, and that exception ends in the null
			// return below.
			if (lanLabel.equals("CURRENT")) {
				MonitorProcessor processer = null;
				try {
					// A name that resolves as a host or IP address is used as a processor map key,
					// and getByName may perform a DNS lookup. Names that do not resolve go through
					// getCommProcesser instead.
					InetAddress.getByName(portName);
					processer = CommConnector.getInstance().getProcesserMap()
							.get(portName);
				} catch (UnknownHostException e) {
					processer = CommConnector.getInstance().getCommProcesser(
							portName);
				}
				
				// If no processor was found this call throws; the outer catch swallows the
				// exception and null is returned.
				BuyInfo buyInfo = processer.getBuyInfo();

				UpsIdentity identity = processer.getIdentity();

				RatingInfo ratingInfo = processer.getRatingInfo();

				BatteryNumber batteryNumber = processer.getBatteryNumber();
				return new UpsInfo(processer.getProtocol()
						.getProtocolID()
						+ "", identity, ratingInfo, batteryNumber, buyInfo);
			} else {
				return UpsTree.getInstance().getNetworkUps(computerLabel,
						portName);

			}
		} catch (Exception e) {
		}
		return null;
	}

	public String getUpsTree() throws RemoteException {
		String result = null;
		try {
			// An UnknownHostException is printed and null is returned.
			result = UpsTree.getInstance().getUpsTreeDoc().asXML();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return result;
	}

	public ArrayList<String> getInterfaces() throws RemoteException {
		List<InetAddress> addrs = SystemEnv.getInterfaces();
		ArrayList<String> ips = new ArrayList<String>(addrs.size());
		for (InetAddress addr : addrs) {
			// Only the textual addresses go back to the caller, in the order SystemEnv lists them.
			ips.add(addr.getHostAddress());
		}
		return ips;
	}

	public String searchUps(String ipAddr1, String ipAddr2)
			throws RemoteException {
		SearchUPSThread thread = new SearchUPSThread(ipAddr1, ipAddr2);
		// The search runs on its own thread, so SUCCESS only means that it was started, not that
		// any UPS was found.
		thread.start();
		return SUCCESS;
	}

	public String autoSearch(String ipAddr) throws RemoteException {
		UDPController.startSearch(ipAddr);
		try {
			// The caller is blocked for four seconds after the UDP search starts; an interrupt
			// just ends the wait early.
			Thread.sleep(4000);
		} catch (InterruptedException e) {

		}
		return SUCCESS;
	}

	public static void main(String[] args) {
		String ipAddr1 = "192.168.102.121";
		// split takes a regular expression, so the dot is escaped; the sample address prints
		// "192.168".
		String[] ipaddr1List = ipAddr1.split("\\.");
		System.out.println(ipaddr1List[0] + "." + ipaddr1List[1]);
	}

	public Element searchRemoteUps(String ipAddr) throws RemoteException {
		URL url = null;
		HttpURLConnection conn = null;
		Element element = null;
		try {
			/*** IP:port   *****/
			url = new URL("http://" + ipAddr + ":" + MyConstants.SERVER_PORT
					+ "/" + MyConstants.VIEWPOWER_NAME + "/SearchServlet");
			System.err.println(ipAddr);
			conn = (HttpURLConnection) url.openConnection();
			// Connect and read each time out after 3000 ms, so an unreachable host fails within a
			// few seconds.
			conn.setConnectTimeout(3000);// 连接超时3秒
			conn.setReadTimeout(3000);
			conn.setRequestMethod("GET");
			conn.setDoOutput(true);
			conn.setRequestProperty("Cache-Control", "no-cache");
			OutputStream buf = conn.getOutputStream();
			buf = new BufferedOutputStream(buf);
			OutputStreamWriter out = new OutputStreamWriter(buf);
			String params = "name=fdsafdsa&fddd=fdsafds";
			out.write(params);
			out.flush();
			out.close();

			InputStream in = conn.getInputStream();
			Reader rData = new InputStreamReader(in);
			StringBuilder sb = new StringBuilder();
			int c;
			// InputStreamReader without a charset decodes the reply with the platform default
			// encoding.
			while ((c = rData.read()) != -1) {
				sb.append((char) c);
			}
			// the response comes from a remote host, so DOCTYPEs are refused
			SAXReader reader = new SAXReader();
			reader.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl",
					true);
			Document document = reader.read(new StringReader(sb.toString()));
			element = document.getRootElement();

			in.close();
			return element;
		} catch (Exception e) {
			// Any failure, including timeouts and XML parse errors, is logged at debug level and
			// null is returned.
			logger.debug(e);
		} finally {
			// Once a connection has been opened, it is closed on every path.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return element;
	}

	public String getLocalUpsInfoXML() throws RemoteException {
		try {
			return CommConnector.getInstance().getLocalUpsInfoXML().asXML();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On failure an empty string is returned instead of XML.
		return "";
	}


}
