package cn.com.sellato.data.dao;

import static org.junit.Assert.assertEquals;

import cn.com.sellato.TestSupport;
import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.data.bean.BuyInfo;
import cn.com.sellato.utilities.PropertiesUtils;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.Test;

/** The battery buy info is kept across starts and written to the UPS */
public class BatteryWarnDaoTest {
	private static final int CONTROL = 18798;

	@AfterClass
	public static void tearDown() {
		TestSupport.stopAll();
	}

	@Test
	public void keepsTheBuyInfoAcrossStarts() throws Exception {
		TestSupport.resetConfig();
		TestSupport.stub("ups", "ups/standin.py", "--protocol", "P01", "--link", "/tmp/ttyUPStest8", "--control", "" + CONTROL);
		System.setProperty("gnu.io.rxtx.SerialPorts", "/tmp/ttyUPStest8");
		PropertiesUtils.initProperties();
		CommConnector connector = CommConnector.getInstance();
		connector.findDevices();
		BuyInfo first = connector.getCommProcesser("ttyUPStest8").getBuyInfo();
		connector.closeAllProcessers();
		// Changes the value the UPS reports between the two starts.
		TestSupport.control(CONTROL, "set PBRPD 03012025");
		connector.findDevices();
		BuyInfo second = connector.getCommProcesser("ttyUPStest8").getBuyInfo();
		connector.closeAllProcessers();

		// The buy info saved at the first start wins over what the UPS reports at the second.
		assertEquals(first.getBatteryBuyDate(), second.getBatteryBuyDate());
		// One saved entry per UPS serial and protocol; the second start must not add a duplicate.
		assertEquals(1, Files.readAllLines(Paths.get("data", "buyinfo.properties")).stream()
				.filter(l -> l.startsWith("SIP01000001_P01_")).count());
		String ups = TestSupport.control(CONTROL, "get");
		// Limit -1 keeps the trailing empty piece, so pieces minus one counts each occurrence: the
		// saved value is written to the UPS at both starts.
		assertEquals(2, ups.split("\"PBRPD01152024\"", -1).length - 1);
	}
}
