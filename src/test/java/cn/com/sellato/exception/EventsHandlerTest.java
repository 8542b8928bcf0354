package cn.com.sellato.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.sellato.TestSupport;
import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.configure.Config;
import cn.com.sellato.monitor.MonitorProcessor;
import cn.com.sellato.utilities.PropertiesUtils;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** UPS events: handled once while active, again after removal; logged and notified (tray, SMS, e-mail) */
public class EventsHandlerTest {
	private static final int CONTROL = 18795;

	@BeforeClass
	public static void setUp() throws Exception {
		TestSupport.resetConfig();
		TestSupport.stub("tray", "tray.py");
		TestSupport.stub("modem", "gsm_modem.py", "--link", "/tmp/ttyGSMtest5");
		TestSupport.stub("sms", "sms_service.py");
		TestSupport.start("smtp", "/usr/bin/python3", "-u", "-m", "aiosmtpd", "-n", "-l", "127.0.0.1:2525");
		TestSupport.stub("ups", "ups/standin.py", "--protocol", "P03", "--link", "/tmp/ttyUPStest5", "--control", "" + CONTROL);
		// The SMS modem sits on the second serial link, so both are listed for RXTX.
		System.setProperty("gnu.io.rxtx.SerialPorts", "/tmp/ttyUPStest5:/tmp/ttyGSMtest5");
		PropertiesUtils.initProperties();
		PropertiesUtils.updateProperty("SmsInfo.comPort", "/tmp/ttyGSMtest5");
		PropertiesUtils.updateProperty("EletricEvent.mobileStr", "13800000000");
		PropertiesUtils.updateProperty("EletricEvent.emailStr", "admin@localhost");
	}

	@AfterClass
	public static void tearDown() {
		CommConnector.getInstance().closeAllProcessers();
		TestSupport.stopAll();
	}

	/**
	 * Counts log lines holding the code as a tab-separated field; 0 while no event has been logged
	 * yet.
	 */
	private static int logged(String code) throws Exception {
		if (!Files.exists(Paths.get("log", "events.log"))) {
			return 0;
		}
		return Files.readAllLines(Paths.get("log", "events.log")).stream().filter(l -> l.contains("\t" + code + "\t"))
				.toArray().length;
	}

	@Test
	public void handlesAnEventOnceUntilItIsRemoved() throws Exception {
		// An event already marked active is not handled again, so nothing is logged.
		EventsHandler.putEvent("dev1", "1003");
		EventsHandler.handleEvent("dev1", "1003", "P01", "SN1", false);
		assertEquals(0, logged("1003"));
		// After removal the first handling logs the event and marks it active again, so the second
		// logs nothing.
		EventsHandler.removeEvent("dev1", "1003");
		EventsHandler.handleEvent("dev1", "1003", "P01", "SN1", false);
		EventsHandler.handleEvent("dev1", "1003", "P01", "SN1", false);
		assertEquals(1, logged("1003"));
		// Clears every active event of the device, so the same event is logged once more.
		EventsHandler.removeDeviceEvents("dev1");
		EventsHandler.handleEvent("dev1", "1003", "P01", "SN1", false);
		assertEquals(2, logged("1003"));

		// Faults are logged with an "F" prefix; a repeated fault is logged once until
		// removeFaultEvent clears the device's faults.
		FaultHandler.doFaultEvent("14", "dev1", "P01", "SN1");
		FaultHandler.doFaultEvent("14", "dev1", "P01", "SN1");
		FaultHandler.doFaultEvent("21", "dev1", "P01", "SN1");
		FaultHandler.removeFaultEvent("dev1");
		FaultHandler.doFaultEvent("21", "dev1", "P01", "SN1");
		assertEquals(1, logged("F14"));
		assertEquals(2, logged("F21"));
	}

	@Test
	public void notifiesAStateChangeOfTheUps() throws Exception {
		CommConnector.getInstance().findDevices();
		MonitorProcessor processer = CommConnector.getInstance().getCommProcesser("ttyUPStest5");
		processer.queryWorkInfo();
		TestSupport.control(CONTROL, "mode battery");
		processer.queryWorkInfo();
		processer.queryWorkInfo();
		// Two polls in battery mode log the power failure once.
		assertEquals(1, logged("1001"));
		assertTrue(TestSupport.waitFor(() -> TestSupport.output("tray").contains("Utility power failure"), 5000));
		assertTrue(TestSupport.waitFor(() -> TestSupport.output("modem").contains("SMS to 13800000000: ttyUPStest5"), 15000));
		assertTrue(TestSupport.waitFor(() -> TestSupport.output("smtp").contains("ttyUPStest5;  Event: Utility power failure"), 15000));

		// With this Customized value the SMS goes through the SMS service instead of the modem.
		Config.updateProperty("Customized", "LADIS");
		// Back to line mode clears the event, so the next switch to battery is logged again.
		TestSupport.control(CONTROL, "mode line");
		processer.queryWorkInfo();
		TestSupport.control(CONTROL, "mode battery");
		processer.queryWorkInfo();
		assertEquals(2, logged("1001"));
		assertTrue(TestSupport.waitFor(() -> TestSupport.output("sms").contains("to 13800000000"), 15000));
	}
}
