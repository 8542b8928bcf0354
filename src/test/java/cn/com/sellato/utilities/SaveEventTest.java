package cn.com.sellato.utilities;

import static org.junit.Assert.assertTrue;

import cn.com.sellato.TestSupport;
import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.configure.SystemEnv;
import cn.com.voltronic.util.DateUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.Test;

/** In test mode every command and answer goes to log/testlog/<date>_<number>.log */
public class SaveEventTest {

	@AfterClass
	public static void tearDown() {
		CommConnector.getInstance().closeAllProcessers();
		TestSupport.stopAll();
	}

	@Test
	public void logsEachCommandInTheNumberedFile() throws Exception {
		TestSupport.resetConfig();
		TestSupport.stub("ups", "ups/standin.py", "--protocol", "P02", "--link", "/tmp/ttyUPStest8s");
		System.setProperty("gnu.io.rxtx.SerialPorts", "/tmp/ttyUPStest8s");
		PropertiesUtils.initProperties();
		// Turned on after initProperties and before the first poll, so that poll's commands and
		// answers are written to the file.
		SystemEnv.setTestMode(true);
		String day = DateUtils.getNowDate("yyyy-MM-dd");
		// The first file of the day gets the number 00001, zero-padded to five digits.
		File first = new File("log/testlog/" + day + "_00001.log");
		CommConnector.getInstance().findDevices();
		CommConnector.getInstance().getCommProcesser("ttyUPStest8s").queryWorkInfo();
		assertTrue(new String(Files.readAllBytes(first.toPath()), "UTF-8").contains("Command:QGS-----Return value:("));

		// Turning test mode on again starts the next numbered file.
		SystemEnv.setTestMode(true);
		CommConnector.getInstance().getCommProcesser("ttyUPStest8s").queryWorkInfo();
		assertTrue(new File("log/testlog/" + day + "_00002.log").exists());
	}
}
