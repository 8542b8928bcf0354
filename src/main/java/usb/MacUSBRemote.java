/*
 * Forwards USB queries and OS power commands to a helper service on local UDP port 33656. Before
 * each call it sends "TEST", and if the trimmed reply is not the acknowledgement it launches
 * monitor/startusb.sh from the working directory. Every public method and the check itself hold
 * one per-instance lock, so calls on one object run one at a time. Each call opens a fresh client
 * and closes it in finally. Only sendCommand and findUSBDevices read a reply; the others send and
 * return.
 */
package usb;

import cn.com.voltronic.socket.SystemTrayUDPClient;
import cn.com.voltronic.util.UPSCmdutils;
import cn.com.sellato.work.ShutdownInterface;

import java.io.File;

public class MacUSBRemote implements ShutdownInterface,IUSBComm{
	/**
	 * new Integer creates a distinct object, so each instance locks on its own monitor rather than
	 * a shared boxed value.
	 */
	private Object lock = new Integer(1);
	
	public MacUSBRemote(){
		startUSBSRVTest();
	}
	
	private void startUSBSRVTest(){
		// Public methods call this while already holding the lock; Java monitors are reentrant, so
		// the nested acquire does not block.
		synchronized (lock) {
			boolean bflag = false;
			SystemTrayUDPClient client = null;
			try {
				client = new SystemTrayUDPClient("localhost", 33656);
				String reply = "";
				String cmd = null;
				cmd = "TEST";
				client.send(cmd.getBytes());
				reply = client.receiveString().trim();
				if (reply.equals("(ACK")){
					bflag = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (client != null)
					client.close();
				// Sits in finally so the start script also runs when the test exchange throws, for
				// example when nothing is listening; the one-second pause comes before the
				// caller's own send.
				if (!bflag) {
					//启动usb
					String filePath;
					try {
						filePath = System.getProperty("user.dir")
								+ File.separator + "monitor/startusb.sh";
						Runtime.getRuntime().exec(new String[] { filePath });
						Thread.sleep(1000L);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	public String sendCommand(String usbID, String cmd) {
		synchronized (lock) {
			// A blank ID returns "" without contacting the helper; a null ID throws here, outside
			// the try, and reaches the caller.
			if (usbID.trim().length() == 0) {
				return "";
			}
			String result = "";
			SystemTrayUDPClient client = null;
			try {
				startUSBSRVTest();
				String msg = UPSCmdutils.cmdtoString(usbID, cmd);
				client = new SystemTrayUDPClient("localhost", 33656);
				client.send(msg.getBytes());
				StringBuilder sb = new StringBuilder();
				int ch;
				boolean bflag = false;
				// Bytes are copied up to the first carriage return (0x0d); negative bytes are
				// masked to 0–255, so byte -1 becomes char 255.
				byte[] bytes = client.receive();
				for (int i = 0; i < bytes.length; i++) {
					ch = bytes[i];
					if (ch == 0x0d) {
						bflag = true;
						break;
					}
					if (ch < 0)
						sb.append((char) (ch & 0x0ff));
					else
						sb.append((char) ch);
				}
				String reply = sb.toString();
				// A reply with no carriage return is treated as incomplete and yields "", as does
				// any exception.
				if (bflag == true) {
					result = reply;
				} else {
					result = "";
				}
				return result;

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(client != null)
					client.close();
			}
			return result;
		}
	}
	
	
	public String findUSBDevices() {
		synchronized (lock) {
			String result = "";
			SystemTrayUDPClient client = null;
			try {
				startUSBSRVTest();
				String cmd = null;
				cmd = "findUSBDevices";
				client = new SystemTrayUDPClient("localhost", 33656);
				client.send(cmd.getBytes());
				// Returns the helper's trimmed text as is, or "" if the exchange fails.
				result = client.receiveString().trim();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (client != null)
					client.close();
			}
			return result;
		}
	}
	
	public void shutdownOS() {
		synchronized (lock) {
			SystemTrayUDPClient client = null;
			try {
				startUSBSRVTest();
				String cmd = null;
				cmd = "shutdownOS";
				client = new SystemTrayUDPClient("localhost", 33656);
				client.send(cmd.getBytes());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (client != null) {
					client.close();
				}
			}
		}
	}
	
	public void beep(int time) {
		synchronized (lock) {
			SystemTrayUDPClient client = null;
			try {
				startUSBSRVTest();
				String cmd = null;
				cmd = UPSCmdutils.actiontoString("beep", String.valueOf(time));
				client = new SystemTrayUDPClient("localhost", 33656);
				client.send(cmd.getBytes());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (client != null) {
					client.close();
				}
			}
		}
	}
	
	public void suspendOS() {
		synchronized (lock) {
			SystemTrayUDPClient client = null;
			try {
				startUSBSRVTest();
				String cmd = null;
				cmd = "suspendOS";
				client = new SystemTrayUDPClient("localhost", 33656);
				client.send(cmd.getBytes());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (client != null) {
					client.close();
				}
			}
		}
	}
	
	public void closeUSBPort(String usbID) {
		synchronized (lock) {
			SystemTrayUDPClient client = null;
			try {
				// Unlike sendCommand, the blank check is inside the try, so a null ID is caught
				// and printed rather than thrown.
				if (usbID.trim().length() == 0) {
					return;
				}
				startUSBSRVTest();
				String cmd = null;
				cmd = UPSCmdutils.actiontoString("closeUSBPort", usbID);
				client = new SystemTrayUDPClient("localhost", 33656);
				client.send(cmd.getBytes());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (client != null) {
					client.close();
				}
			}
		}
	}
}
