/*
 * Holds process-wide static state: the local address and host name taken from the machine's
 * network interfaces, the test-mode flag that callers check before writing test logs, and a
 * counter that numbers test log files. The static initializer scans the interfaces once and uses
 * the first address collected. getLocalURL rescans them but leaves localHostAddr and localHostName
 * unchanged. Turning test mode on picks the next free file number for today by scanning
 * log/testlog.
 */
package cn.com.sellato.configure;

import cn.com.voltronic.util.DateUtils;
import cn.com.sellato.constants.MyConstants;

import java.io.File;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.log4j.Logger;

public class SystemEnv {
	public static Logger logger = Logger.getLogger(SystemEnv.class);

	public static String localHostAddr = "127.0.0.1";

	public static boolean isIpv6 = false;

	/**
	 * Starts true, so test logging is on from startup. It is volatile so that setTestMode changes
	 * are seen by other threads.
	 */
	public static volatile boolean IS_TEST_MODE = true;

	public static volatile int FILE_NUMBER = 0;

	private static String localHostName = "localhost";

	private static List<InetAddress> interfaces;

	public static String refreshTree = "";
	public static boolean refreshSearchingUPS = false;
	public static String refreshSearchUPSTree = "";
	public static String oldIPAddress = "";

	public static volatile boolean stopping = false;
	public static volatile int stoped = 0;

	// take the local address and host name from the first usable interface
	static {
		// isIpv6 follows whichever address was collected first; if only the loopback fallback was
		// added, the address is 127.0.0.1.
		initInterfaces();
		if (interfaces.size() > 0) {
			InetAddress ip = interfaces.get(0);
			if (ip instanceof Inet6Address) {
				isIpv6 = true;
			} else {
				isIpv6 = false;
			}
			localHostAddr = ip.getHostAddress();
			localHostName = ip.getHostName();
		}
	}

	/**
	 * The increment is then adjusted by setFileNumber. For example, with today's files numbered 3
	 * and 7 and a counter of 2, it becomes 3, which is at most 7, so it ends as 8.
	 */
	public static void setTestMode(boolean value) {
		if (value) {
			FILE_NUMBER += 1;
			setFileNumber();
		}
		IS_TEST_MODE = value;
	}

	/**
	 * Left-pads with zeros to five digits, so 8 gives "00008"; longer numbers are kept as they
	 * are.
	 */
	public static String getFileNumber() {
		String result = FILE_NUMBER + "";
		while (result.length() < 5) {
			result = "0" + result;
		}
		return result;
	}

	public static void setFileNumber() {
		String testLogPath = System.getProperty("user.dir") + File.separator + "log"
				+ File.separator + "testlog";
		File f = new File(testLogPath);
		if (!f.exists()) {
			f.mkdirs();
		}
		File[] files = f.listFiles();
		int maxNumber = 0, fileNumber = 0;
		String nowDateString = DateUtils.getNowDate("yyyy-MM-dd");
		for (File file : files) {
			String filename = file.getName();
			try {
				// Names must start with the ten-character date, then one separator character, then
				// the number up to the last dot. Shorter names or non-numeric parts throw and are
				// skipped by the empty catch.
				String fileDate = filename.substring(0, 10);
				if (nowDateString.equals(fileDate)) {
					String subStr = filename.substring(11,
							filename.lastIndexOf("."));
					fileNumber = Integer.parseInt(subStr);
					if (maxNumber < fileNumber) {
						maxNumber = fileNumber;
					}
				}
			} catch (Exception e) {

			}
		}
		// When no file numbered above zero exists today, the counter is reset to 0 and then
		// becomes 1 below, whatever it was before.
		if (maxNumber == 0)
			FILE_NUMBER = maxNumber;

		if (FILE_NUMBER <= maxNumber) {
			FILE_NUMBER = maxNumber;
			FILE_NUMBER += 1;
		}

	}

	public static void initInterfaces() {
		boolean haveipv4 = false;
		boolean haveipv6 = false;
		interfaces = new ArrayList<InetAddress>();
		try {
			Enumeration<NetworkInterface> netInterfaces = NetworkInterface
					.getNetworkInterfaces();
			while (netInterfaces.hasMoreElements()) {
				NetworkInterface ni = netInterfaces.nextElement();
				Enumeration<InetAddress> cardipaddress = ni.getInetAddresses();
				while (cardipaddress.hasMoreElements()) {
					InetAddress ip = cardipaddress.nextElement();
					if ((ip instanceof Inet4Address)
							&& (!ip.getHostAddress().equalsIgnoreCase(
									"127.0.0.1"))) {
						haveipv4 = true;
						interfaces.add(ip);
					}
				}
				// A fresh enumeration is needed because the first pass used up the previous one.
				cardipaddress = ni.getInetAddresses();
				while (cardipaddress.hasMoreElements()) {
					InetAddress ip = cardipaddress.nextElement();
					if ((!haveipv4) && (ip instanceof Inet6Address)
							&& (ip.getHostAddress().indexOf("0:0:0:0:0:0:1") == -1)) {
						haveipv6 = true;
						interfaces.add(ip);
					}
				}
			}
			if (!haveipv4 && !haveipv6) {
				try {
					interfaces.add(InetAddress.getByName("127.0.0.1"));
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	public static List<InetAddress> getInterfaces() {
		return interfaces;
	}

	public static String getLocalHostAddress() {
		return localHostAddr;
	}

	public static String getLocalHostName() {
		return localHostName;
	}

	/**
	 * Rescans the interfaces, which updates getInterfaces, but the URL always uses the host name
	 * "localhost".
	 */
	public static String getLocalURL(String port) {
		initInterfaces();
		return "http://localhost:" + port + "/"
				+ MyConstants.SERVER_NAME;
	}

	/**
	 * Prints every address on every interface, without the filtering done in initInterfaces.
	 */
	public static void main(String[] args) {
			try {
				Enumeration<NetworkInterface> netInterfaces = NetworkInterface
						.getNetworkInterfaces();
				while (netInterfaces.hasMoreElements()) {
					NetworkInterface ni = netInterfaces.nextElement();
					Enumeration<InetAddress> cardipaddress = ni.getInetAddresses();
					while (cardipaddress.hasMoreElements()) {
						InetAddress ip = cardipaddress.nextElement();
						System.out.println(ip.toString());
					}
				}

			} catch (Exception e) {
			}
	}
}
