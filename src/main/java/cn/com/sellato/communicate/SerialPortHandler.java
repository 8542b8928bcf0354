/*
 * Sends text commands over an RXTX serial port and returns the device's reply. Each exchange first
 * throws away stale input, then writes the command bytes and a carriage return (13), sometimes
 * with CRC bytes between them. It then polls the input stream until a carriage return arrives or a
 * deadline passes. The useCRC and useCheckSum flags, set through their setters, decide whether
 * replies are validated and trimmed. Commands marked "SEC_", and set commands, are framed and
 * unframed through SECFormat. The exchange methods are synchronized on the handler, so only one
 * command per handler is on the wire at a time.
 */
package cn.com.sellato.communicate;

import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.utilities.CRCUtil;
import cn.com.sellato.utilities.CheckSumUtil;
import cn.com.sellato.utilities.SaveEvent;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class SerialPortHandler implements CommunicateHandlerInterface {
	private static final Logger logger = Logger.getLogger(SerialPortHandler.class);
	private CommPortIdentifier portId;
	private SerialPort serialPort;
	private boolean useCRC = false;
	private boolean useCheckSum = false;
	private InputStream input = null;
	private OutputStream output = null;

	public SerialPortHandler(CommPortIdentifier portId, SerialPort serialPort)
			throws IOException {

		// The 1200 ms receive timeout is set only when one of these OS flags is true; a failure to
		// set it is printed and ignored. The read loops below treat a negative read as "nothing
		// yet" and keep waiting until their own deadline.
		if (MyConstants.IS_OS_WINDOWS || MyConstants.IS_OS_MAC || MyConstants.IS_OS_LINUX) {
			try {
				serialPort.enableReceiveTimeout(1200);
			} catch (UnsupportedCommOperationException e) {
				e.printStackTrace();
			}
		}

		this.portId = portId;
		this.serialPort = serialPort;

		input = serialPort.getInputStream();
		output = serialPort.getOutputStream();
	}

	/**
	 * Discards the bytes already available so that a late reply to an earlier command is not read
	 * as this one's, then pauses 5 ms. Any exception is printed and swallowed.
	 */
	private  void clearbuffer() {
		try {
			int buflen = input.available();
			while (buflen > 0) {
				input.read();
				buflen--;
			}
			Thread.sleep(5);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Mac OS 下发送后短暂等待
	private void macWait() {
		// A 2 ms pause between write and flush, used only when a Mac flag is set.
		if (MyConstants.IS_OS_MAC || MyConstants.IS_OS_MAC_OSX) {
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			return;
		}
	}

	public synchronized String excuteSimpleCommand(String command)
			throws IOException {
		clearbuffer();

		// The first four characters are dropped and the rest is framed as a poll, so "SEC_ABC" is
		// sent as "^P004ABC".
		if (command.contains("SEC_")) {
			command = SECFormat.addPollHeader(command.substring(4));
		}

		byte[] bytes;
		if (useCRC) {// 进行校验码的添加
			// The CRC bytes go after the command text and before the terminating 13.
			byte[] crc = CRCUtil.getCRCByte(command);

			bytes = command.getBytes();
			output.write(bytes);
			output.write(crc);
			output.write(13);
		} else {
			bytes = command.getBytes();
			output.write(bytes);
			output.write(13);
		}
		macWait();// 让Mac OS X 下通讯能顺利进行
		output.flush();

		// The deadline here is 1 s. The carriage return ends the reply and is not kept.
		long end = System.currentTimeMillis() + 1000L;
		StringBuilder sb = new StringBuilder();
		boolean flag = false;
		while (System.currentTimeMillis() < end) {
			int ch = 0;
			if ((ch = input.read()) < 0) {
				continue;
			}
			if (ch == 13) {
				flag = true;
				break;
			}
			sb.append((char) ch);
		}
		// With no carriage return before the deadline, the partial reply is dropped and an
		// IOException is thrown.
		if (!flag) {
			if (SystemEnv.IS_TEST_MODE)
				SaveEvent.saveData("Command:" + command + "-----Exception: Receive time out!");
			throw new IOException();
		}
		String returnValue = sb.toString();
		if (SystemEnv.IS_TEST_MODE)
			SaveEvent.saveData("Command:" + command + "-----Return value:" + returnValue);
		// A failed CRC check yields "" instead of an exception. A passing check strips the last
		// two characters; a passing checksum check strips one.
		if (useCRC) {
			if (!CRCUtil.checkCRC(returnValue)) {
				returnValue = "";
			} else {
				returnValue = returnValue.substring(0, (returnValue.length() - 2));
			}
		}
		if (useCheckSum) {
			if (!CheckSumUtil.doValidate(returnValue)) {
				returnValue = "";
			} else {
				returnValue = returnValue.substring(0, (returnValue.length() - 1));
			}
		}

		// Because SEC commands now start with "^P", their replies go through getNodeData, which
		// can return null, "(ACK" or "(NAK".
		if (command.contains("^P") || command.contains("^S"))
			returnValue = SECFormat.getNodeData(returnValue);

		logger.debug("返回简单查询数据："+returnValue);
		return returnValue;
	}

	public synchronized String excuteCommand(String command, boolean isResponse)
			throws IOException {
		try {
			clearbuffer();

			if (command.contains("SEC_")) {
				command = SECFormat.addPollHeader(command.substring(4));
			}

			byte[] bytes;
			if (useCRC) {// 进行校验码的添加
				byte[] crc = CRCUtil.getCRCByte(command);

				bytes = command.getBytes();
				output.write(bytes);
				output.write(crc);
				output.write(13);
			} else {
				bytes = command.getBytes();
				output.write(bytes);
				output.write(13);
			}
			macWait();// 让Mac OS X 下通讯能顺利进行
			output.flush();
			logger.debug("发送命令："+command);
			// When isResponse is false, the command is only sent and null is returned.
			if (isResponse) {
				long end = System.currentTimeMillis() + 3000L;
				StringBuilder sb = new StringBuilder();
				boolean flag = false;
				while (System.currentTimeMillis() < end) {
					int ch = 0;
					if ((ch = input.read()) < 0) {
						continue;
					}
					if (ch == 13) {
						flag = true;
						break;
					}
					sb.append((char) ch);
				}
				if (!flag) {
					if (SystemEnv.IS_TEST_MODE)
						SaveEvent.saveData("Command:" + command + "-----Exception: Receive time out!");
					System.out.println(" 超时 " + sb.toString());
					throw new IOException("接收超时");
				}
				String returnValue = sb.toString();
				if (SystemEnv.IS_TEST_MODE)
					SaveEvent.saveData("Command:" + command + "-----Return value:" + returnValue);
				// Here getNodeData runs before the CRC and checksum trimming, the reverse of the
				// order in excuteSimpleCommand.
				if (command.contains("^P") || command.contains("^S"))
					returnValue = SECFormat.getNodeData(returnValue);
				if (useCRC) {
					if (!CRCUtil.checkCRC(returnValue)) {
						returnValue = "";
					} else {
						returnValue = returnValue.substring(0, (returnValue.length() - 2));
					}
				}
				if (useCheckSum) {
					if (!CheckSumUtil.doValidate(returnValue)) {
						returnValue = "";
					} else {
						returnValue = returnValue.substring(0, (returnValue.length() - 1));
					}
				}
				return returnValue;
			} else {
				return null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (SystemEnv.IS_TEST_MODE)
				SaveEvent.saveData("Command:" + command + "-----Exception: Receive time out!");
			throw new IOException("接收超时");
		}
	}

	/**
	 * 关闭串口连接
	 * 
	 */
	public void close() {
		// Each resource is closed on its own, with its exception swallowed, so one failure does
		// not stop the rest.
		if (input != null) {
			try {
				input.close();
			} catch (IOException e) {
			}
		}
		if (output != null) {
			try {
				output.close();
			} catch (IOException e) {
			}
		}
		if (serialPort != null) {
			try {
				serialPort.close();
			} catch (Exception e) {
			}
		}
	}

	public String getDeviceName() {
		String portName = portId.getName();
		// Keeps the text after the last "/", so "/dev/ttyS0" gives "ttyS0". Names with no slash,
		// such as "COM5", are returned unchanged.
		int index = portName.lastIndexOf("/");
		if (index > 0) {
			portName = portName.substring(index + 1, portName.length());
		}
		return portName;
	}

	public static void main(String[] args) {

		Enumeration<?> en = CommPortIdentifier.getPortIdentifiers();
		while (en.hasMoreElements()) {
			CommPortIdentifier portId = (CommPortIdentifier) en.nextElement();
			if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
				if (portId.getName().equalsIgnoreCase("COM5")) {
					System.out.println(portId.getName());
					try {
						// The 2400 passed to open is the open timeout in milliseconds; the baud
						// rate is set separately on the next line.
						SerialPort serialPort = (SerialPort) portId.open(
								"Arista", 2400);
						serialPort.setSerialPortParams(2400, SerialPort.DATABITS_8,
								SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
						SerialPortHandler handler = new SerialPortHandler(portId, serialPort);
						System.out.println(handler.excuteCommand("I", true));

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void setCrcCheck(boolean crcCheck) {
		this.useCRC = crcCheck;
	}

	public void setCheckSum(boolean checkSum) {
		this.useCheckSum = checkSum;
	}

	public synchronized String excuteSetCommand(String command, boolean isResponse)
			throws IOException {

		String returnValue = "";

		// Set commands get the "^S" frame with no CRC or checksum and no Mac pause.
		String senddata = SECFormat.addSetHeader(command);

		byte[] bytes;

		int time = 0;
		try {
			// 返回为空或NAK时重发,最多3次
			do {
				// The next attempt is skipped once a reply is non-empty and not "(NAK", and null
				// counts as empty. For example, "(NAK" and then "(ACK" returns "(ACK" after two
				// sends. After the third send, whatever came back is returned, even "(NAK" or
				// null.
				if (!StringUtils.isEmpty(returnValue) && !returnValue.startsWith("(NAK")) {
					break;
				}
				
				clearbuffer();

				bytes = senddata.getBytes();
				output.write(bytes);
				output.write(13);
				output.flush();
				if (isResponse) {
					long end = System.currentTimeMillis() + 3000L;
					StringBuilder sb = new StringBuilder();
					boolean flag = false;
					while (System.currentTimeMillis() < end) {
						int ch = 0;
						if ((ch = input.read()) < 0) {
							continue;
						}
						if (ch == 13) {
							flag = true;
							break;
						}
						sb.append((char) ch);
					}
					if (!flag) {
						if (SystemEnv.IS_TEST_MODE)
							SaveEvent.saveData("Command:" + command + "-----Exception: Receive time out!");
						System.out.println(" 超时 " + sb.toString());
						throw new IOException("接收超时");
					}
					if (SystemEnv.IS_TEST_MODE)
						SaveEvent.saveData("Command:" + command + "-----Return value:" + sb.toString());
					returnValue = sb.toString();
					returnValue = SECFormat.getNodeData(returnValue);
				} else {
					return null;
				}
				time ++;
			} while(time < 3);
			return returnValue;
		} catch (Exception e) {
			if (SystemEnv.IS_TEST_MODE)
				SaveEvent.saveData("Command:" + command + "-----Exception: Receive time out!");
			throw new IOException("接收超时");
		}
	}

	/**
	 * No terminator is used: every byte above 0 received during the full 3 s is appended, the
	 * carriage return included, and all of it is returned. An exception is logged and turned into
	 * an IOException.
	 */
	public synchronized String excuteCommand(String command) throws IOException {
		byte[] bytes = command.getBytes();
		try {
			clearbuffer();

			output.write(bytes);
			output.write(13);
			macWait();
			output.flush();
			logger.debug("发送命令："+command);
	
				long end = System.currentTimeMillis() + 3000L;
				StringBuilder sb = new StringBuilder();
				while (System.currentTimeMillis() < end) {
					int ch = 0;
					if ((ch = input.read()) > 0) {					
						sb.append((char) ch);
					}
				}
				String returnValue = sb.toString();
				logger.info("reutn value: " + returnValue);
				return returnValue;
		} catch (Exception e) {
			logger.error(e.toString());
		}
		throw new IOException("接收超时");
	}
}
