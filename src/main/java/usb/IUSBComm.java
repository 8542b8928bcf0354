package usb;

/**
 * USB设备通讯接口
 */
public interface IUSBComm {

	/** 查找USB设备,返回以 # 分隔的设备ID */
	String findUSBDevices();

	/** 向设备发送命令,返回以CR结束前的数据,无返回时为空串 */
	String sendCommand(String usbID, String cmd);

	/**
	 * Takes a device ID as returned by findUSBDevices.
	 */
	void closeUSBPort(String usbID);
}
