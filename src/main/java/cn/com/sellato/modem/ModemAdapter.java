package cn.com.sellato.modem;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

/**
 * 通过串口上的GSM短信猫(AT命令,文本模式)发送短信
 */
public class ModemAdapter {
	private static final Logger logger = Logger.getLogger(ModemAdapter.class);

	private String comPort;
	private int baud;
	private String[] destinations;
	private String content;

	public ModemAdapter(String comPort, int baud, String[] destinations, String content) {
		this.comPort = comPort;
		this.baud = baud;
		this.destinations = destinations;
		this.content = content;
	}

	/** 向每个号码发送短信,同一时间只有一个发送使用短信猫 */
	public void startSend() throws Exception {
		// The lock is on the class, so all instances share one modem and sends queue instead of
		// opening the port together.
		synchronized (ModemAdapter.class) {
			send();
		}
	}

	private void send() throws Exception {
		// When every number is blank, the port is never opened.
		if (String.join("", destinations).trim().length() == 0) {
			return;
		}
		CommPortIdentifier portId = CommPortIdentifier.getPortIdentifier(comPort);
		// Waits up to 2000 ms to take ownership of the port.
		SerialPort serialPort = (SerialPort) portId.open("ModemAdapter", 2000);
		try {
			serialPort.setSerialPortParams(baud, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
			// read() gives up after 1000 ms without data, so command() can check its deadline.
			serialPort.enableReceiveTimeout(1000);
			InputStream input = serialPort.getInputStream();
			OutputStream output = serialPort.getOutputStream();
			command(input, output, "AT\r", "OK");
			// Text mode lets the body be written as plain characters after AT+CMGS.
			command(input, output, "AT+CMGF=1\r", "OK");
			for (String number : destinations) {
				if (number.trim().length() == 0) {
					continue;
				}
				command(input, output, "AT+CMGS=\"" + number.trim() + "\"\r", ">");
				// Character 26 (Ctrl-Z) ends the message body.
				command(input, output, content + (char) 26, "OK");
				logger.info("短信已发送:" + number);
			}
		} finally {
			// Closed in finally, so the port is released even when a command throws.
			serialPort.close();
		}
	}

	/** 发送命令并等待应答中出现 expect,出现 ERROR 或超时则抛出异常 */
	private void command(InputStream input, OutputStream output, String cmd, String expect) throws IOException {
		output.write(cmd.getBytes("UTF-8"));
		output.flush();
		StringBuilder sb = new StringBuilder();
		// Each command has 10 seconds in total to produce the expected reply.
		long end = System.currentTimeMillis() + 10000L;
		while (System.currentTimeMillis() < end) {
			int ch = input.read();
			// A negative result is a read timeout, so waiting continues until the deadline.
			if (ch < 0) {
				continue;
			}
			sb.append((char) ch);
			if (sb.indexOf(expect) >= 0) {
				return;
			}
			// Checked after expect, so a reply containing both counts as success.
			if (sb.indexOf("ERROR") >= 0) {
				break;
			}
		}
		throw new IOException("modem: " + cmd.trim() + " -> " + sb.toString().trim());
	}
}
