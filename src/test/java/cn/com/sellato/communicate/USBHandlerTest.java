package cn.com.sellato.communicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.sellato.TestSupport;
import cn.com.sellato.monitor.MonitorProcessor;
import cn.com.sellato.utilities.PropertiesUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import usb.MacUSBRemote;

/** UPSes on USB: through the native library stand-in (USBCommEx) and through the USB service (MacUSBRemote) */
public class USBHandlerTest {

	@BeforeClass
	public static void setUp() throws Exception {
		TestSupport.resetConfig();
		// The USB service offers one device, "0001", answering in protocol PMV.
		TestSupport.stub("usb", "usb_service.py", "--device", "0001:PMV", "--control", "18794");
		// No serial UPS is started on this link, so the USB device is the only one found.
		System.setProperty("gnu.io.rxtx.SerialPorts", "/tmp/ttyNONEtest4");
		PropertiesUtils.initProperties();
	}

	@AfterClass
	public static void tearDown() {
		CommConnector.getInstance().closeAllProcessers();
		TestSupport.stopAll();
	}

	@Test
	public void monitorsTheUpsOnUsb() throws Exception {
		// Set before findDevices so the first poll already reads 64.
		TestSupport.control(18794, "capacity 64");
		CommConnector.getInstance().findDevices();
		// A USB processor is keyed by "USB" followed by the device id.
		MonitorProcessor processer = CommConnector.getInstance().getCommProcesser("USB0001");
		assertEquals("PMV", processer.getProtocol().getProtocolID());
		processer.queryWorkInfo();
		assertEquals(64, processer.getWorkInfo().getBatteryCapacity());

		MacUSBRemote remote = new MacUSBRemote();
		assertEquals("0001", remote.findUSBDevices());
		assertTrue(new USBHandler(remote, "0001").excuteCommand("QS", true).startsWith("("));
		remote.shutdownOS();
		// The service records shutdownOS in its output.
		assertTrue(TestSupport.waitFor(() -> TestSupport.output("usb").contains("RECORDED shutdownOS"), 3000));
	}
}
