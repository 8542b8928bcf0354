/*
 * Scans a range of IPv4 hosts in a background thread, asking each address through SearchService
 * for its UPS tree and adding any reply to UpsTree's INTERNET group. The first three octets come
 * from the first address, and the last octets of both addresses bound the range inclusively.
 * SystemEnv.refreshSearchingUPS is true while the scan runs, and refreshSearchUPSTree is set once
 * it ends.
 */
package cn.com.sellato.work;

import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.rmiclass.SearchService;
import cn.com.sellato.utilities.UpsTree;

import org.dom4j.Element;

public class SearchUPSThread extends Thread {

	private String ipAddr1;

	private String ipAddr2;

	public SearchUPSThread(String ipAddr1, String ipAddr2) {
		this.ipAddr1 = ipAddr1;
		this.ipAddr2 = ipAddr2;
	}

	public void run() {
		SystemEnv.refreshSearchingUPS = true;
		try {
			String[] ipaddr1List = ipAddr1.split("\\.");
			String[] ipaddr2List = ipAddr2.split("\\.");
			// The prefix is built before the length check, so a first address with fewer than
			// three parts throws, and the catch below handles it.
			String ipPrefix = ipaddr1List[0] + "." + ipaddr1List[1] + "." + ipaddr1List[2] + ".";
			// Example: a.b.c.5 to x.y.z.8 probes a.b.c.5 through a.b.c.8. If start is greater than
			// end, nothing is probed.
			if (ipaddr1List.length == 4 || ipaddr2List.length == 4) {
				int start = Integer.parseInt(ipaddr1List[3]);
				int end = Integer.parseInt(ipaddr2List[3]);
				for (int host = start; host <= end; host++) {
					String ip = ipPrefix + host;
					if (SystemEnv.getLocalHostAddress().equals(ip)) continue;
					SearchService service = new SearchService();
					Element computerEle = service.searchRemoteUps(ip);
					if (computerEle != null) {
						UpsTree.getInstance().putComputer(computerEle, "INTERNET");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace(); 
		}
		// Reached after exceptions as well, because the catch sits inside the method.
		SystemEnv.refreshSearchingUPS = false;
		SystemEnv.refreshSearchUPSTree = MyConstants.getRefreshTree();
	}

}
