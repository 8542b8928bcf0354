package cn.com.sellato.communicate;

import java.io.IOException;

/**
 * 与UPS设备交互的通讯接口(串口、USB)
 */
public interface CommunicateHandlerInterface {

	/** 发送命令,isResponse 为 true 时读取以CR结束的返回数据 */
	String excuteCommand(String command, boolean isResponse) throws IOException;

	/** 发送SEC格式的设置命令 */
	String excuteSetCommand(String command, boolean isResponse) throws IOException;

	/** 发送简单查询命令(短超时) */
	String excuteSimpleCommand(String command) throws IOException;

	void setCrcCheck(boolean crcCheck);

	void setCheckSum(boolean checkSum);

	/** 设备名称(端口名) */
	String getDeviceName();

	/**
	 * CommConnector calls this when the protocol is not recognised or no processor can be built.
	 */
	void close();
}
