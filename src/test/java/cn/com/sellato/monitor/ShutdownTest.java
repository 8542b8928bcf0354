package cn.com.sellato.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.sellato.TestSupport;
import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.configure.Config;
import cn.com.sellato.monitor.processor.P01Processor;
import cn.com.sellato.monitor.protocol.P01;
import cn.com.sellato.utilities.PropertiesUtils;
import cn.com.sellato.work.RemoteShutdownProcesser;
import cn.com.sellato.work.ShutdownInterface;
import cn.com.sellato.work.SystemShutdown;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Shutdown protection: battery-mode countdown and its cancel, low battery, low capacity, remote shutdown */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShutdownTest {
	private static final int CONTROL = 18796;
	/**
	 * Collects the OS calls in place of a real shutdown; b expects exactly one call, the one from
	 * a.
	 */
	private static final List<String> osCalls = new ArrayList<String>();
	private static MonitorProcessor processer;

	@BeforeClass
	public static void setUp() throws Exception {
		TestSupport.resetConfig();
		Config.updateProperty("Customized", "InfoPower");
		Config.updateProperty("useUDPShutdown", "true");
		TestSupport.stub("tray", "tray.py");
		TestSupport.stub("ups", "ups/standin.py", "--protocol", "P01", "--link", "/tmp/ttyUPStest6", "--control", "" + CONTROL);
		System.setProperty("gnu.io.rxtx.SerialPorts", "/tmp/ttyUPStest6");
		PropertiesUtils.initProperties();
		set("Shutdownconfigure.excuteProgram", script("program"));
		set("Shutdownconfigure.cancelShutExcute", script("cancel"));
		set("Shutdownconfigure.shutdownTime", "0.5");
		set("Shutdownconfigure.batModeShutdownUps", "true");
		set("Shutdownconfigure.batModeShutdownTime", "0");
		set("Shutdownconfigure.batModeShutdownSeconds", "6");
		set("Shutdownconfigure.excuteProgramTime", "2");
		set("Shutdownconfigure.beforeAlertTime", "4");
		set("Shutdownconfigure.alertIntervalTime", "2");
		set("RemoteShutdown.batteryMode", "true");
		set("RemoteShutdown.batteryModeTime", "0");
		set("RemoteShutdown.batteryModeSeconds", "2");
		// Set before findDevices so no path reaches the real OS shutdown.
		SystemShutdown.setShutdownObj(new ShutdownInterface() {
			public void shutdownOS() {
				osCalls.add("shutdownOS");
			}

			public void suspendOS() {
				osCalls.add("suspendOS");
			}
		});
		CommConnector.getInstance().findDevices();
		processer = CommConnector.getInstance().getCommProcesser("ttyUPStest6");
		processer.queryWorkInfo();
	}

	@AfterClass
	public static void tearDown() {
		TestSupport.stopAll();
	}

	/**
	 * Refreshed after each update so running processors read the new value.
	 */
	private static void set(String key, String value) throws Exception {
		PropertiesUtils.updateProperty(key, value);
		PropertiesUtils.refreshProperties();
	}

	/** A program that writes its name to <name>.ran */
	private static String script(String name) throws Exception {
		File file = new File(name + ".sh").getAbsoluteFile();
		Files.deleteIfExists(file.toPath());
		// The script writes its marker next to itself by absolute path, whatever directory it is
		// run from.
		Files.write(file.toPath(), ("#!/bin/sh\necho ran > " + file.getParent() + "/" + name + ".ran\n").getBytes());
		// A marker left from an earlier run would satisfy waitFor before this run.
		Files.deleteIfExists(Paths.get(name + ".ran"));
		return file.getPath();
	}

	private static String receivedByUps() throws Exception {
		return TestSupport.control(CONTROL, "get");
	}

	private static String events() throws Exception {
		return new String(Files.readAllBytes(Paths.get("log", "events.log")), "UTF-8");
	}

	@Test
	public void a_countsDownOnBatteryAndShutsDown() throws Exception {
		String message;
		// Both sockets are bound before battery mode so the remote-shutdown datagrams are not
		// lost; they bind only on loopback.
		try (DatagramSocket remote = new DatagramSocket(new InetSocketAddress("127.0.0.1", 51222));
				DatagramSocket remoteUdp = new DatagramSocket(new InetSocketAddress("127.0.0.1", 31234))) {
			// A missing datagram fails after 8 s instead of hanging.
			remote.setSoTimeout(8000);
			remoteUdp.setSoTimeout(8000);
			// a low-battery message that is not set up to be sent holds back no other
			new RemoteShutdownProcesser().sendLowLevelRemoteShutdownMsg();
			TestSupport.control(CONTROL, "mode battery");
			processer.queryWorkInfo();
			DatagramPacket packet = new DatagramPacket(new byte[256], 256);
			remote.receive(packet);
			message = new String(packet.getData(), 0, packet.getLength()).trim();
			// The packet is reused; only the arrival of the second datagram is checked.
			remoteUdp.receive(packet);
		}
		assertTrue(TestSupport.waitFor(() -> new File("program.ran").exists(), 8000));
		assertTrue(TestSupport.waitFor(() -> osCalls.contains("shutdownOS"), 15000));
		assertTrue(message.startsWith("shutdown#"));
		assertTrue(Arrays.asList(message.substring(9).split(",")).contains("127.0.0.1"));
		assertFalse(Files.getPosixFilePermissions(Paths.get("program.sh")).contains(PosixFilePermission.OTHERS_WRITE));
		assertTrue(TestSupport.output("tray").contains("System shutdown after 2 seconds"));
		// A shutdownTime of 0.5 minutes reaches the UPS as "S.5".
		assertTrue(receivedByUps().contains("\"S.5\""));
		assertTrue(events().contains("\t7001\t"));
	}

	@Test
	public void b_cancelsTheCountdownBackOnLine() throws Exception {
		// the system shutdown closed the ports: the UPS is found again
		TestSupport.control(CONTROL, "mode line");
		CommConnector.getInstance().findDevices();
		processer = CommConnector.getInstance().getCommProcesser("ttyUPStest6");
		processer.queryWorkInfo();
		set("Shutdownconfigure.excuteProgramTime", "5");
		Files.deleteIfExists(Paths.get("program.ran"));
		TestSupport.control(CONTROL, "mode battery");
		processer.queryWorkInfo();
		assertTrue(TestSupport.waitFor(() -> new File("program.ran").exists(), 5000));
		TestSupport.control(CONTROL, "mode line");
		processer.queryWorkInfo();
		assertTrue(TestSupport.waitFor(() -> new File("cancel.ran").exists(), 5000));
		// Waits past the countdown so a cancel that failed would have added a second shutdownOS.
		Thread.sleep(5000);
		assertEquals(1, osCalls.size());
	}

	@Test
	public void c_shutsDownOnLowBatteryAndLowCapacity() throws Exception {
		set("Shutdownconfigure.batModeShutdown", "false");
		set("Shutdownconfigure.excuteProgramTime", "0");
		set("Shutdownconfigure.batCapacityShutdown", "true");
		set("Shutdownconfigure.batCapacity", "30");
		Files.deleteIfExists(Paths.get("program.ran"));
		// Empties the UPS's record so the "S.5" check sees only this shutdown.
		TestSupport.control(CONTROL, "clear");
		TestSupport.control(CONTROL, "mode battery");
		// With the battery-mode countdown off, only the low-battery state triggers this shutdown,
		// logged as 4001.
		TestSupport.control(CONTROL, "low on");
		processer.queryWorkInfo();
		assertTrue(TestSupport.waitFor(() -> new File("program.ran").exists(), 5000));
		assertTrue(receivedByUps().contains("\"S.5\""));
		assertTrue(events().contains("\t4001\t"));

		TestSupport.control(CONTROL, "low off");
		TestSupport.control(CONTROL, "mode line");
		processer.queryWorkInfo();
		Files.deleteIfExists(Paths.get("program.ran"));
		TestSupport.control(CONTROL, "clear");
		// 25 is below the 30 set in batCapacity, so the low-capacity shutdown starts.
		TestSupport.control(CONTROL, "capacity 25");
		TestSupport.control(CONTROL, "mode battery");
		processer.queryWorkInfo();
		assertTrue(TestSupport.waitFor(() -> new File("program.ran").exists(), 5000));
		assertTrue(receivedByUps().contains("\"S.5\""));
	}

	@Test
	public void d_sendsTheUpsItsShutdownDelay() throws Exception {
		TestSupport.Device device = new TestSupport.Device();
		P01Processor p01 = new P01Processor(device, new P01());
		// 0.5 is sent as "S.5", 5 as "S05" and 12 as "S12": two characters after "S".
		for (String time : new String[] { "0.5", "5", "12" }) {
			set("Shutdownconfigure.shutdownTime", time);
			p01.offSwitchCtrl();
		}
		assertEquals("S.5", device.received.get(device.received.size() - 3));
		assertEquals("S05", device.received.get(device.received.size() - 2));
		assertEquals("S12", device.received.get(device.received.size() - 1));
		// No path in these tests suspends instead of shutting down.
		assertFalse(osCalls.contains("suspendOS"));
	}
}
