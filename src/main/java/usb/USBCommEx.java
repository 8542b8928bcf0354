/*
 * Provides the same USB and shutdown operations by calling one static USBComm shared by all
 * instances. Each call holds that object's monitor, so native calls from every instance run one at
 * a time. When MyConstants.IS_OS_SOLARIS is set, most calls pause 10 ms first; sendCommand does
 * not.
 */
package usb;

import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.work.ShutdownInterface;

public class USBCommEx implements IUSBComm, ShutdownInterface {
	private static USBComm usbNative = new USBComm();
	
	public void shutdownOS() {
		synchronized (usbNative) {
			waitforSolaris();
			usbNative.poweroffOS();
		}
	}

	public String findUSBDevices() {
		synchronized (usbNative) {
			waitforSolaris();
			// Passes these values as the native vendorId and productId arguments.
			return usbNative.findUSBDevices(0x665, 0x5161);
		}
	}
	
	public void beep(int time) {
		
	}

	public void closeUSBPort(String usbID) {
		synchronized (usbNative) {
			waitforSolaris();
			usbNative.closeUSBPort(usbID);
		}
	}

	public String sendCommand(String usbID, String cmd) {
		synchronized (usbNative) {
			StringBuilder sb = new StringBuilder();
			byte[] bytes = usbNative.sendCommand(usbID, cmd);
			int ch;
			boolean bflag = false;
			// For bytes {0x41, 0x42, 0x0d, 0x43}, the loop stops at 0x0d and returns "AB"; with no
			// 0x0d, the method returns "".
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
			if (bflag == true) {
				return reply;
			} else {
				return "";
			}
		}
	}

	public synchronized void suspendOS() {
		synchronized (usbNative) {
			waitforSolaris();
			usbNative.suspendOS();
		}
	}

	private void waitforSolaris() {
		if (MyConstants.IS_OS_SOLARIS) {
			try {
				// An interrupt during the pause is swallowed and the call proceeds.
				Thread.sleep(10);
			} catch (Exception e) {
			}
		}
	}
}
