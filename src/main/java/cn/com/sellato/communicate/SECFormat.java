/*
 * Builds and unwraps SEC-format frames: addPollHeader and addSetHeader put "^P" or "^S" and a
 * three-digit count (payload length plus one) in front of a payload, and getNodeData checks a
 * reply's CRC and leading "^", then returns the payload of a "^D" reply, or "(ACK" or "(NAK" for
 * "^1" or "^0", and null otherwise.
 */
package cn.com.sellato.communicate;

import cn.com.sellato.utilities.CRCUtil;
import cn.com.sellato.utilities.VolUtil;

/**
 * 提供UPS设备访问规范SEC格式的操作类,实现访问规范UPS设备类SEC格式命令的
 * 添加和去除格式化修饰符,并进行命令的合法性验证
 */
public class SECFormat {
	
	public static void main(String [] args)
	{
	}

	/**
	 * 验证CRC校验码及开头字符,并取出SEC格式返回数据的内容
	 * @return 数据内容,或"(ACK"、"(NAK";不合法时返回null
	 */
	public static String getNodeData(String receiveData) {
		String subdata = "";
		int length = 0;
		
		//验证校验码
		if (!CRCUtil.checkCRC(receiveData)) {
			return null;
		}
		//判断开头字符^
		if(!receiveData.substring(0,1).equals("^"))
		{
			return null;	
		}
		
		if (receiveData.substring(1, 2).equals("D")) {
			// Only the header count is checked: it must be at least 4, so that the count minus one
			// is above 2. The payload is cut by position, e.g. "^D006abcdXY" gives "abcdXY" and
			// then "abcd".
			length = VolUtil.parseInt(receiveData.substring(2, 5)) - 1;
			if (length <= 2) 
			{
				return null;
			} else {
				subdata = receiveData.substring(5);
				return subdata.substring(0, (subdata.length() - 2));
			}
		}else {
			if (receiveData.substring(1, 2).equals("1"))
			{
				return "(ACK";
			}
			else if (receiveData.substring(1, 2).equals("0"))
			{
				return "(NAK";
			}
		}
		return null;
	}

	/**
	 * 添加设置头信息：^Snnn
	 * nnn表示[设置命令内容]的长度加1
	 * @param senddata 未处理的命令
	 * @return 进行处理后的合法的SEC格式命令
	 */
	public static String addSetHeader(String senddata) {
		int len = senddata.length();
		// "%03d" pads the count, so "ABC" becomes "^S004ABC"; a payload of 999 or more characters
		// gives more than three digits.
		return "^S" + String.format("%03d", len+1) + senddata;
	}
	
	/**
	 * 添加查询头信息：^Pnnn
	 * nnn表示[查询命令内容]的长度加1
	 * @param senddata 未处理的命令
	 * @return 进行处理后的合法的SEC格式命令
	 */
	public static String addPollHeader(String senddata) {
		int len = senddata.length();
		return "^P" + String.format("%03d", len+1) + senddata;
	}
}
