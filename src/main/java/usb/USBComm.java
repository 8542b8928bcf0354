/*
 * Declares USB and OS power operations implemented natively in the USBDevice library, loaded at
 * class initialization.
 */
package usb;

public class USBComm {
	static {
		System.loadLibrary("USBDevice");
	}
	
	public native String findUSBDevices(int vendorId, int productId);
	public native byte[] sendCommand(String usbID, String cmd);
	public native void closeUSBPort(String usbID);
	public native void poweroffOS();
	
	public native void suspendOS();
}
