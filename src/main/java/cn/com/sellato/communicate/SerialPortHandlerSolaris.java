/*
 * Exchanges commands over a serial port by receiving replies through RXTX events instead of
 * polling. The constructor registers the handler as its own listener, and serialEvent, on the
 * event thread, reads up to a carriage return and publishes the line in dataBuff. Each command
 * method clears dataBuff and writes the command (with optional CRC) plus a carriage return. It
 * then spins until dataBuff is non-empty or the deadline passes, and applies the same CRC and
 * checksum trimming as the polling handler. A static lock plus synchronized methods keep one
 * exchange at a time across every instance. No SEC framing is applied here.
 */
package cn.com.sellato.communicate;

import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.utilities.CRCUtil;
import cn.com.sellato.utilities.CheckSumUtil;
import cn.com.sellato.utilities.SaveEvent;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

public class SerialPortHandlerSolaris implements SerialPortEventListener,
		CommunicateHandlerInterface {

	private CommPortIdentifier portId; // 端口ID
	private boolean useCRC = false;
	private boolean useCheckSum = false;
	private InputStream input = null;
	private OutputStream output = null;
	private SerialPort serialPort;
	/**
	 * Written on the event thread and read by the spinning command thread; volatile makes the new
	 * value visible to the waiter.
	 */
	private volatile String dataBuff; // 数据
	/**
	 * This lock is static, so handlers on different ports also wait for each other.
	 */
	private static Integer lock = new Integer(1);

	public SerialPortHandlerSolaris(CommPortIdentifier portId,
			SerialPort serialPort) throws IOException, TooManyListenersException {

		this.portId = portId;
		this.serialPort = serialPort;

		input = serialPort.getInputStream();
		output = serialPort.getOutputStream();

		// 通过事件接收返回数据
		this.serialPort.addEventListener(this);
		// Only the data-available event fills dataBuff; CTS and DSR events are just printed.
		this.serialPort.notifyOnDataAvailable(true);
		this.serialPort.notifyOnCTS(true);
		this.serialPort.notifyOnDSR(true);
	}

	/**
	 * 此处需要同步
	 */
	public synchronized String excuteSimpleCommand(String command) throws IOException {
		synchronized (lock) {
			// Cleared first so that a reply to an earlier command cannot end the wait.
			dataBuff = "";

			byte[] bytes;
			if (useCRC) {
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

			output.flush();
			long end = System.currentTimeMillis() + 1000L;
			// This is a busy spin with no sleep. Running out of time does not throw: the method
			// goes on with an empty dataBuff.
			while (System.currentTimeMillis() < end) {
				if (dataBuff.length() > 0) {
					break;
				} else {
					continue;
				}
			}

			if (SystemEnv.IS_TEST_MODE)
				SaveEvent.saveData("Command:" + command
						+ "-----Return value:" + dataBuff);
			// A failed CRC check leaves ""; a passing one strips two characters.
			if (useCRC) {
				if (!CRCUtil.checkCRC(dataBuff)) {
					dataBuff = "";
				} else {
					dataBuff = dataBuff.substring(0, (dataBuff.length() - 2));
				}
			}

			if (useCheckSum) {
				if (!CheckSumUtil.doValidate(dataBuff)) {
					dataBuff = "";
				} else {
					dataBuff = dataBuff.substring(0, (dataBuff.length() - 1));
				}
			}
			return dataBuff;
		}
	}

	/**
	 * 此处需要同步
	 * 
	 * @throws IOException
	 */
	public synchronized String excuteCommand(String command, boolean isResponse)
			throws IOException {
		synchronized (lock) {
			dataBuff = "";

			try {
				byte[] bytes;
				if (useCRC) {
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

				output.flush();
				if (isResponse) {
					long end = System.currentTimeMillis()
							+ 3000L;
					while (System.currentTimeMillis() < end) {
						if (dataBuff.length() > 0) {
							break;
						} else {
							continue;
						}
					}
					if (SystemEnv.IS_TEST_MODE)
						SaveEvent.saveData("Command:" + command
								+ "-----Return value:" + dataBuff);
					if (useCRC) {
						if (!CRCUtil.checkCRC(dataBuff)) {
							dataBuff = "";
						} else {
							dataBuff = dataBuff.substring(0, (dataBuff.length() - 2));
						}
					}
					if (useCheckSum) {
						if (!CheckSumUtil.doValidate(dataBuff)) {
							dataBuff = "";
						} else {
							dataBuff = dataBuff.substring(0, (dataBuff.length() - 1));
						}
					}
					return dataBuff;
				} else {
					return null;
				}
			} catch (IOException e) {
				if (SystemEnv.IS_TEST_MODE)
					SaveEvent.saveData("Command:" + command
							+ "-----Exception: Receive time out!");
				throw new IOException("reveice overtime");
			}
		}
	}

	/**
	 * 关闭串口连接
	 * 
	 */
	public synchronized void close() {

		synchronized (lock) {

			if (output != null) {
				try {
					output.flush();
					output.close();
				} catch (IOException e) {
				}
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
			if (serialPort != null) {
				try {
					// Notifications and the listener are removed before the port is closed, with a
					// 10 ms pause between. Every exception is swallowed.
					serialPort.notifyOnDataAvailable(false);
					serialPort.notifyOnCTS(false);
					serialPort.notifyOnDSR(false);
					serialPort.removeEventListener();
					Thread.sleep(10);
					serialPort.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public void serialEvent(SerialPortEvent evt) {
		switch (evt.getEventType()) {
		case SerialPortEvent.BI: /* Break interrupt,通讯中断 */
			System.out.println("BI event occured.");
			break;
		case SerialPortEvent.OE: /* Overrun error,溢位错误 */
			System.out.println("OE event occured.");
			break;
		case SerialPortEvent.FE: /* Framing error,传帧错误 */
			System.out.println("FE event occured.");
			break;
		case SerialPortEvent.PE: /* Parity error,校验错误 */
			System.out.println("PE event occured.");
			break;
		case SerialPortEvent.CD: /* Carrier detect,载波检测 */
			System.out.println("CD event occured.");
			break;
		case SerialPortEvent.CTS: /* Clear to send,清除发送 */
			System.out.println("CTS event occured.");
			break;
		case SerialPortEvent.DSR: /* Data set ready,数据设备准备好 */
			System.out.println("DSR event occured.");
			break;
		case SerialPortEvent.RI: /* Ring indicator,响铃指示 */
			System.out.println("RI event occured.");
			break;
		case SerialPortEvent.OUTPUT_BUFFER_EMPTY: /* Output buffer is empty,输出缓冲区清空 */
			System.out.println("OUTPUT_BUFFER_EMPTY event occured.");
			break;
		case SerialPortEvent.DATA_AVAILABLE: /* Data available at the serial port,端口有可用数据,读到CR为止 */
			try {
				int ch = 0 ;
				StringBuilder sb = new StringBuilder();
				// Reads until a carriage return, which is dropped, or a negative read. If reading
				// fails, dataBuff becomes "" so the waiting command sees no reply.
				while ((ch = input.read()) >=0) {
					if (ch == 13) {
						break;
					}
					sb.append((char) ch);
				
				}
				dataBuff = sb.toString();
			} catch (Exception e) {
				dataBuff = "";
				e.printStackTrace();
			}
			break;
		}
	}

	public String getDeviceName() {
		String portName = portId.getName();
		int index = portName.lastIndexOf("/");
		if (index > 0) {
			portName = portName.substring(index + 1, portName.length());
		}
		return portName;
	}

	public void setCrcCheck(boolean crcCheck) {
		this.useCRC = crcCheck;
	}

	public void setCheckSum(boolean checkSum) {
		this.useCheckSum = checkSum;
	}

	public String excuteSetCommand(String command, boolean isResponse)
			throws IOException {
		return null;
	}
}
