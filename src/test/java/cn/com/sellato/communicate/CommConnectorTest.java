package cn.com.sellato.communicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.sellato.TestSupport;
import cn.com.sellato.data.bean.MonitorData;
import cn.com.sellato.monitor.MonitorProcessor;
import cn.com.sellato.rmiclass.MonitorService;
import cn.com.sellato.utilities.PropertiesUtils;

import java.io.IOException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Finding, identifying and monitoring a UPS on a serial port (the UPS stand-in on a pseudo-terminal) */
public class CommConnectorTest {
	/**
	 * Port on which TestSupport.control tells the UPS process what to report and reads back, as
	 * text, what it has received.
	 */
	private static final int CONTROL = 18791;

	@BeforeClass
	public static void setUp() throws Exception {
		TestSupport.resetConfig();
		TestSupport.stub("ups", "ups/standin.py", "--protocol", "P01", "--link", "/tmp/ttyUPStest3", "--control", "" + CONTROL);
		// RXTX scans only the ports named in this property, so the pseudo-terminal link is the
		// only serial port findDevices tries.
		System.setProperty("gnu.io.rxtx.SerialPorts", "/tmp/ttyUPStest3");
		PropertiesUtils.initProperties();
		// Set after initProperties so the reload does not replace it; one reconnect lets a silent
		// port close within the silent-port test's 15 s wait.
		PropertiesUtils.getGlobalConfig().setReconnectCount(1);
	}

	@AfterClass
	public static void tearDown() {
		CommConnector.getInstance().closeAllProcessers();
		TestSupport.stopAll();
	}

	@Test
	public void monitorsAndControlsTheUpsOnASerialPort() throws Exception {
		CommConnector connector = CommConnector.getInstance();
		connector.findDevices();
		// A serial processor is keyed by the link's file name, without its directory.
		MonitorProcessor processer = connector.getCommProcesser("ttyUPStest3");
		assertEquals("P01", processer.getProtocol().getProtocolID());
		processer.queryWorkInfo();

		MonitorService service = new MonitorService();
		assertEquals("RMI_OK", service.testRMI());
		assertTrue(service.getConnectedPorts().contains("ttyUPStest3"));
		MonitorData data = service.getMonitorData("ttyUPStest3");
		assertEquals("Line mode", data.getWorkInfo().getWorkMode());
		assertEquals("STANDIN-P01", processer.getIdentity().getUpsModelName().trim());
		assertEquals("1500", processer.getRatingInfo().getRatedCapacity());

		// Control commands change only what the UPS answers; the values below are read after the
		// next queryWorkInfo.
		TestSupport.control(CONTROL, "mode battery");
		TestSupport.control(CONTROL, "capacity 55");
		processer.queryWorkInfo();
		assertEquals("Battery mode", processer.getWorkInfo().getWorkMode());
		assertEquals(55, processer.getWorkInfo().getBatteryCapacity());

		assertEquals("(ACK", processer.tenSencondsBatteryTestCtrl());
		assertTrue(TestSupport.control(CONTROL, "get").contains("\"test\": true"));
		assertEquals("(ACK", processer.offBuzzerCtrl());
		assertTrue(TestSupport.control(CONTROL, "get").contains("\"buzzer\": false"));
		assertEquals("success", processer.setBypassHighVoltage(250));
		assertEquals("(ACK", processer.offOutletCtrl("1"));
		assertTrue(TestSupport.control(CONTROL, "get").contains("\"1\": false"));
		// No answer is checked here; the UPS's record shows whether the shutdown command arrived.
		processer.offSwitchCtrlOntime(1);
		assertTrue(TestSupport.control(CONTROL, "get").contains("\"shutdown\": true"));
		assertEquals("(ACK", processer.cancelSwitchCtrl());
		assertEquals("(ACK", processer.excuteSetCommand("PHV260", true));
		assertTrue(TestSupport.control(CONTROL, "get").contains("\"PHV\": \"260\""));
	}

	@Test
	public void closesASilentPortAndFindsItAgain() throws Exception {
		CommConnector connector = CommConnector.getInstance();
		connector.findDevices();
		MonitorProcessor processer = connector.getCommProcesser("ttyUPStest3");
		TestSupport.control(CONTROL, "silent on");
		// The poll is repeated on each try until the processor gives up on the unanswering port
		// and closes it.
		assertTrue(TestSupport.waitFor(() -> processer.queryWorkInfo() != null && processer.closed(), 15000));
		// Closing the port logs event 6001 as its own tab-separated field.
		assertTrue(TestSupport.waitFor(() -> readLog().contains("\t6001\t"), 5000));
		connector.findDevices();
		// A port that does not answer is not identified, so no processor is registered for it.
		assertNull(connector.getCommProcesser("ttyUPStest3"));
		TestSupport.control(CONTROL, "silent off");
		connector.findDevices();
		// After recovery a new processor is made; the closed one is not reused.
		assertTrue(connector.getCommProcesser("ttyUPStest3") != processer);
	}

	private static String readLog() throws IOException {
		return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("log", "events.log")), "UTF-8");
	}

	@Test
	public void keepsTheSavedLanguageAtStart() throws Exception {
		PropertiesUtils.updateProperty("GlobalConfig.language", "zh_CN");
		PropertiesUtils.initProperties();
		// initProperties reloads the global config, so the reconnect count is set again.
		PropertiesUtils.getGlobalConfig().setReconnectCount(1);
		assertEquals("zh_CN", PropertiesUtils.getGlobalConfig().getLanguage());
	}

	@Test
	public void identifiesTheProtocolInTheProcessorsOrder() {
		// Each Device lists a command and its answer in turn. A "(NAK" answer refuses that
		// protocol and the next query is tried; with no known answer identify returns null.
		assertEquals("P13", CommConnector.identify(new TestSupport.Device("QPI", "(PI13", "QS", "(230.0")));
		assertEquals("PMV_Simplify", CommConnector.identify(new TestSupport.Device("QPI", "(NAK", "M", "T", "QS", "(230.0")));
		assertEquals("PMV", CommConnector.identify(new TestSupport.Device("QPI", "(NAK", "M", "(NAK", "QS", "(230.0", "Q1", "(230.0")));
		assertEquals("P98", CommConnector.identify(new TestSupport.Device("QPI", "(NAK", "QS", "(NAK", "Q1", "(230.0 0")));
		assertNull(CommConnector.identify(new TestSupport.Device("QPI", "(NAK", "Q1", "(NAK")));
		assertNull(CommConnector.identify(new TestSupport.Device()));
	}
}
