package cn.com.sellato.rmiclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.sellato.TestSupport;
import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.communicate.UDPController;
import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.data.bean.UpsInfo;
import cn.com.sellato.utilities.PropertiesUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The UPS tree: this computer's UPSes, a range search over HTTP and a LAN search over UDP (loopback only) */
public class SearchServiceTest {

	@BeforeClass
	public static void setUp() throws Exception {
		TestSupport.resetConfig();
		TestSupport.stub("ups", "ups/standin.py", "--protocol", "P01", "--link", "/tmp/ttyUPStest7");
		// Answers the HTTP range search as host 127.0.0.2.
		TestSupport.stub("servlet", "search_servlet.py", "--host", "127.0.0.2");
		System.setProperty("gnu.io.rxtx.SerialPorts", "/tmp/ttyUPStest7");
		PropertiesUtils.initProperties();
		CommConnector.getInstance().findDevices();
		// Started after findDevices so its answer already lists the local UPS.
		UDPController.startListener();
	}

	@AfterClass
	public static void tearDown() {
		CommConnector.getInstance().closeAllProcessers();
		TestSupport.stopAll();
	}

	@Test
	public void buildsTheTreeOfLocalAndNetworkUpses() throws Exception {
		SearchService service = new SearchService();
		// A local port is labelled as port name, underscore, protocol ID.
		assertTrue(service.getUpsTree().contains("label=\"ttyUPStest7_P01\" bool=\"port\""));
		UpsInfo local = service.getUpsInfo("CURRENT", SystemEnv.getLocalHostName(), "ttyUPStest7");
		assertEquals("P01", local.getProtocolId());
		assertEquals("1500", local.getRatingInfo().getRatedCapacity());
		assertFalse(service.getInterfaces().isEmpty());

		Element computer = DocumentHelper.parseText(service.getLocalUpsInfoXML()).getRootElement();
		assertEquals(SystemEnv.getLocalHostAddress(), computer.attributeValue("label"));
		// Reading the node back must keep the serial number and battery number of the written UPS.
		UpsInfo read = CommConnector.getInstance().conventElement(computer.element("node"));
		assertEquals(local.getIdentity().getProductSN(), read.getIdentity().getProductSN());
		assertEquals(local.getBatteryNumber().getBatn(), read.getBatteryNumber().getBatn());

		service.searchUps("127.0.0.2", "127.0.0.3");
		assertTrue(TestSupport.waitFor(() -> service.getUpsTree().contains("label=\"127.0.0.2\""), 10000));
		assertEquals("1000VA", service.getUpsInfo("INTERNET", "127.0.0.2", "ttyUSB0").getIdentity().getUpsModelName());

		service.autoSearch("127.0.0.1");
		assertTrue(TestSupport.output("servlet").contains("UDP SEARCH_UPS from 127.0.0.1"));
		// LAN results come before INTERNET results in the tree.
		assertTrue(service.getUpsTree().matches("(?s).*label=\"LAN\".*label=\"127.0.0.2\".*label=\"INTERNET\".*"));
	}

	@Test
	public void answersALanSearch() throws Exception {
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.setSoTimeout(1000);
			byte[] request = "SEARCH_UPS".getBytes("UTF-8");
			// 65507 bytes is the largest UDP payload over IPv4, so no answer is cut short.
			DatagramPacket answer = new DatagramPacket(new byte[65507], 65507);
			// the listener binds in its own thread: ask again until it answers
			assertTrue(TestSupport.waitFor(() -> {
				// Sent on every try: a request that arrives before the listener binds is dropped.
				socket.send(new DatagramPacket(request, request.length, InetAddress.getByName("127.0.0.1"), 51220));
				try {
					socket.receive(answer);
					return true;
				} catch (SocketTimeoutException e) {
					return false;
				}
			}, 15000));
			assertTrue(new String(answer.getData(), 0, answer.getLength(), "UTF-8").contains("ttyUPStest7_P01"));
		}
	}
}
