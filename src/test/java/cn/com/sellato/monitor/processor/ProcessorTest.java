package cn.com.sellato.monitor.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.sellato.TestSupport;
import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.configure.Config;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.monitor.MonitorProcessor;
import cn.com.sellato.monitor.protocol.P01;
import cn.com.sellato.monitor.protocol.P08;
import cn.com.sellato.monitor.protocol.P14;
import cn.com.sellato.monitor.protocol.P99;
import cn.com.sellato.monitor.protocol.PMV;
import cn.com.sellato.utilities.PropertiesUtils;

import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Reading a UPS's state in the protocol processors: capability flags, a failed poll, the ZTE build's status bytes */
public class ProcessorTest {

	@BeforeClass
	public static void setUp() throws Exception {
		TestSupport.resetConfig();
		// Set before initProperties so the processors read the status bytes in this Customized
		// format.
		Config.updateProperty("Customized", "ZTE");
		TestSupport.stub("ups", "ups/standin.py", "--protocol", "P02", "--link", "/tmp/ttyUPStest9", "--control", "18797");
		System.setProperty("gnu.io.rxtx.SerialPorts", "/tmp/ttyUPStest9");
		PropertiesUtils.initProperties();
	}

	@AfterClass
	public static void tearDown() {
		CommConnector.getInstance().closeAllProcessers();
		TestSupport.stopAll();
	}

	@Test
	public void readsTheDisabledFunctionsAsCapable() throws Exception {
		CommConnector.getInstance().findDevices();
		MonitorProcessor processer = CommConnector.getInstance().getCommProcesser("ttyUPStest9");
		processer.queryWorkInfo();
		Capability capability = processer.getCapability();
		// A function that is switched off is still reported as capable; only its enable flag is
		// false.
		assertTrue(capability.isCapableB() && capability.isEnableB());
		assertTrue(capability.isCapableO());
		assertFalse(capability.isEnableO());
	}

	@Test
	public void logsAFailedPoll() throws Exception {
		StringWriter log = new StringWriter();
		// Captures everything logged through log4j; the buffer is emptied before each poll so a
		// message is tied to one processor.
		Logger.getRootLogger().addAppender(new WriterAppender(new SimpleLayout(), log));
		// An empty Device answers no command, so every poll fails.
		MonitorProcessor[] processers = { new P01Processor(new TestSupport.Device(), new P01()),
				new P08Processor(new TestSupport.Device(), new P08()), new P99Processor(new TestSupport.Device(), new P99()),
				new P14Processor(new TestSupport.Device(), new P14()) };
		for (MonitorProcessor processer : processers) {
			log.getBuffer().setLength(0);
			processer.queryWorkInfo();
			// The class name in the message names the processor that logged nothing.
			assertTrue(processer.getClass().getSimpleName(), log.toString().contains("device 查询工作状态失败"));
		}
	}

	@Test
	public void readsTheStatusOfTheZteBuild() throws Exception {
		// (inV raw outV raw load freqDiv freqCount bat bat status mute: status 00001001, mute bit set
		TestSupport.Device device = new TestSupport.Device("M", "P", "QS", "(AA A AA A A AA AAA A A \t \1");
		PMV_SimplifyProcessor processer = new PMV_SimplifyProcessor(device, new PMV());
		processer.queryWorkInfo();
		// The status byte of the answer selects the line-interactive form.
		assertEquals("line-interactive", processer.getWorkInfo().getMorphological());
		assertFalse(processer.getWorkInfo().getInputVoltage().isEmpty());
	}
}
