/*
 * Sends text commands to one USB device over a shared IUSBComm link and returns the cleaned reply.
 * Every command method holds the instance lock, so calls on one handler run one at a time over the
 * same usbComm and usbId. A command may get an SEC polling header and a CRC suffix, and is then
 * sent with a trailing carriage return and retried while the reply is empty. ^P and ^S replies are
 * unwrapped, then checked by CRC or checksum, which either strips the trailer or empties the
 * reply. The two check flags are set through the interface setters and affect later calls only.
 */
package cn.com.sellato.communicate;

import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.utilities.CRCUtil;
import cn.com.sellato.utilities.CheckSumUtil;
import cn.com.sellato.utilities.SaveEvent;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import usb.IUSBComm;
import usb.USBCommEx;

public class USBHandler implements CommunicateHandlerInterface {

	public static final Logger logger = Logger.getLogger(USBHandler.class);

	/**
	 * The link is shared by every command and closed by close(); the device is addressed by usbId
	 * on each call.
	 */
	private IUSBComm usbComm;

	private String usbId;
	/**
	 * Both flags start off; when both are on, the CRC trailer is removed before the checksum is
	 * checked on what remains.
	 */
	private boolean useCRC = false;
	private boolean useCheckSum = false;

	public USBHandler(IUSBComm usbComm, String usbId) {
		this.usbComm = usbComm;
		this.usbId = usbId;
	}

	/**
	 * Always expects an answer: the command is sent up to three times, and IOException is thrown
	 * only when all three replies are empty.
	 */
	public synchronized String excuteSimpleCommand(String command)
			throws IOException {
		String returnValue = "";

		if (command.contains("SEC_")) {
			// substring(4) drops the first four characters, so "SEC_QS" becomes "QS" before the
			// polling header is added.
			command = command.substring(4);
			command = SECFormat.addPollHeader(command);
		}

		if (this.useCRC) {
			// The CRC is computed over the command after any header is added, and goes before the
			// carriage return.
			String crc = CRCUtil.getCRC(command);
			command += crc;
		}

		int time = 0;
		// Stops at the first non-empty reply; for example an empty, empty, then "X" reply ends
		// after three sends with "X".
		while (returnValue.length() == 0 && time < 3) {
			returnValue = this.usbComm.sendCommand(usbId, command + "\r");
			time++;
		}

		if (returnValue.length() == 0) {
			if (SystemEnv.IS_TEST_MODE) {
				SaveEvent.saveData("Command:"
						+ command + "-----Exception: Receive time out!");
			}
			throw new IOException();
		}

		// Commands starting with QMD get a 50 ms pause before the reply is processed.
		if (command.startsWith("QMD")) {
			try {
				Thread.sleep(50L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (SystemEnv.IS_TEST_MODE) {
			SaveEvent.saveData("Command:" + command
					+ "-----Return value:" + returnValue);
		}

		// These replies are unwrapped first, so the CRC and checksum checks below apply to the
		// inner node data.
		if (command.contains("^P") || command.contains("^S")) {
			returnValue = SECFormat.getNodeData(returnValue);
		}

		// A valid reply loses its last two characters, so "ABCxy" gives "ABC". A bad CRC returns
		// an empty string instead of throwing.
		if (this.useCRC) {
			if (CRCUtil.checkCRC(returnValue)) {
				returnValue = returnValue.substring(0,
						returnValue.length() - 2);
			} else {
				returnValue = "";
			}
		}

		// The checksum trailer is one character, so a valid "ABCz" gives "ABC"; a failed check
		// empties the reply.
		if (this.useCheckSum) {
			if (CheckSumUtil.doValidate(returnValue)) {
				returnValue = returnValue.substring(0,
						returnValue.length() - 1);
			} else {
				returnValue = "";
			}
		}

		return returnValue;
	}

	/**
	 * Sends once. Only when isResponse is true is an empty reply retried, up to two more sends,
	 * and then turned into an IOException. Otherwise whatever came back, even empty, goes through
	 * the same post-processing.
	 */
	public synchronized String excuteCommand(String command, boolean isResponse)
			throws IOException {
		if (command.contains("SEC_")) {
			command = command.substring(4);
			command = SECFormat.addPollHeader(command);
		}

		if (this.useCRC) {
			String crc = CRCUtil.getCRC(command);
			command += crc;
		}

		String returnValue = this.usbComm.sendCommand(usbId, command + "\r");
		if (isResponse) {
			int time = 0;
			while (returnValue.length() == 0 && time < 2) {
				returnValue = this.usbComm.sendCommand(usbId, command + "\r");
				time++;
			}

			if (returnValue.length() == 0) {
				if (SystemEnv.IS_TEST_MODE) {
					SaveEvent.saveData("Command:"
							+ command + "-----Exception: Receive time out!");
				}
				throw new IOException("通讯异常");
			}
		}

		if (command.startsWith("QMD")) {
			try {
				Thread.sleep(50L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (SystemEnv.IS_TEST_MODE) {
			SaveEvent.saveData("Command:" + command
					+ "-----Return value:" + returnValue);
		}

		if (command.contains("^P") || command.contains("^S")) {
			returnValue = SECFormat.getNodeData(returnValue);
		}

		if (this.useCRC) {
			if (CRCUtil.checkCRC(returnValue)) {
				returnValue = returnValue.substring(0,
						returnValue.length() - 2);
			} else {
				returnValue = "";
			}
		}

		if (this.useCheckSum) {
			if (CheckSumUtil.doValidate(returnValue)) {
				returnValue = returnValue.substring(0,
						returnValue.length() - 1);
			} else {
				returnValue = "";
			}
		}

		return returnValue;
	}

	/**
	 * Errors from closing the port are swallowed, so close never throws.
	 */
	public synchronized void close() {
		if (this.usbComm != null)
			try {
				this.usbComm.closeUSBPort(usbId);
			} catch (Exception e) {
			}
	}

	public String getDeviceName() {
		return "USB" + this.usbId;
	}

	/**
	 * Lists devices as '#'-separated IDs, then polls the first one with "QS" every second without
	 * end, printing errors and carrying on.
	 */
	public static void main(String[] args) {
		String qs = "QS";

		USBCommEx usb = new USBCommEx();
		String deviceIds = usb.findUSBDevices();
		System.out.println("dd:" + deviceIds);

		String[] usbs = deviceIds.split("#");
		System.out.println("usbs[0]:" + usbs[0]);

		USBHandler handler = new USBHandler(usb, usbs[0]);
		for (;;) {
			try {
				String re = handler.excuteCommand(qs, true);
				System.out.println(re);
				Thread.sleep(1000L);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setCrcCheck(boolean crcCheck) {
		this.useCRC = crcCheck;
	}

	@Override
	public void setCheckSum(boolean checkSum) {
		this.useCheckSum = checkSum;
	}

	/**
	 * The command is wrapped in the set header and unwrapped with getNodeData on each try. It is
	 * resent while the reply is empty or starts with "(NAK", for at most two sends. Only an empty
	 * result throws, so a second "(NAK" reply is returned to the caller. No CRC or checksum
	 * handling is applied here.
	 */
	@Override
	public synchronized String excuteSetCommand(String command,
			boolean isResponse) throws IOException {
		String returnValue = "";

		if (isResponse) {
			int time = 0;
			// retry while there is no answer or the device answered NAK
			while ((StringUtils.isEmpty(returnValue) || returnValue
					.startsWith("(NAK")) && time < 2) {
				returnValue = SECFormat.getNodeData(this.usbComm.sendCommand(
						usbId, SECFormat.addSetHeader(command) + "\r"));
				time++;
			}

			if (StringUtils.isEmpty(returnValue) || returnValue.length() == 0) {
				if (SystemEnv.IS_TEST_MODE) {
					SaveEvent.saveData("Command:"
							+ command + "-----Exception: Receive time out!");
				}
				throw new IOException("通讯异常");
			}
		}

		if (SystemEnv.IS_TEST_MODE) {
			SaveEvent.saveData("Command:" + command
					+ "-----Return value:" + returnValue);
		}
		return returnValue;
	}

}
