/*
 * Notifies contacts of a UPS event from its own thread: the constructor stores the port, the event
 * and the configuration, and run first sends a text message and then an email. The text goes
 * through smsServiceHandle to an HTTP gateway when the Customized setting is LADIS. Otherwise it
 * goes through a ModemAdapter on the configured serial port. Mail goes through EmailSendUtil only
 * when the host, the username and the receiver list are all non-empty. An exception while sending
 * the text is printed and does not stop the email step.
 */
package cn.com.sellato.utilities;

import cn.com.voltronic.util.DateUtils;
import cn.com.sellato.configure.Config;
import cn.com.sellato.data.bean.EletricEvent;
import cn.com.sellato.data.bean.EmailInfo;
import cn.com.sellato.data.bean.GlobalConfig;
import cn.com.sellato.data.bean.SmsInfo;
import cn.com.sellato.mail.EmailSendUtil;
import cn.com.sellato.modem.ModemAdapter;
import cn.com.sellato.modem.SendSMSByHttp;

import java.io.UnsupportedEncodingException;
import java.util.Date;

/**
 * 当UPS有事件发生时，发送短信和邮件，通知客户。
 * 在单独线程中发送，提高系统效率。
 * 
 */
public class SendEventsUtil extends Thread {

	private String portName;

	private String eventType;

	private String eventName;

	private EletricEvent eventConfig;

	private GlobalConfig globalConfig;

	public SendEventsUtil() {

	}

	public SendEventsUtil(String portName, String eventType, String eventName, EletricEvent eventConfig,
			GlobalConfig globalConfig) {
		this.portName = portName;
		this.eventType = eventType;
		this.eventName = eventName;
		this.eventConfig = eventConfig;
		this.globalConfig = globalConfig;
	}

	public void run() {
		// 短信通过短信网关或短信猫发送
		SmsInfo smsInfo = new SmsInfo();
		PropertiesUtils.wrapProperties(smsInfo);
		String[] destinations = (eventConfig.getMobileStr()).split(",");
		// split never returns null, so the length test is the real guard: an empty mobile list
		// skips the whole text step, because splitting "" would still give one empty entry.
		if (destinations != null && eventConfig.getMobileStr().length() > 0) {
			try {
				String content = null;
				// The long Chinese layout, with labels for event and type, is used only for zh_CN
				// together with LADIS. Every other case keeps the part after the last underscore
				// of the port name, so "COM3_P30" gives "P30" and a name with no underscore stays
				// whole.
				if (globalConfig.getLanguage().equals("zh_CN") && "LADIS".equalsIgnoreCase(Config.getString("Customized"))) {
					content = portName + "\r\n事件: " + eventName + "\r\n类型: " + eventType;
				} else {
					content = portName.substring(portName.lastIndexOf("_") + 1) + "\r\n" + eventName;
				}
				content += "\r\n" + DateUtils.getFormatTimestamp(new Date());
				// LADIS sends through the HTTP gateway with a bracketed signature prefix. Other
				// builds drive the modem directly and parse getBit as an int, so a non-numeric
				// value throws NumberFormatException, which the catch below prints.
				if ("LADIS".equalsIgnoreCase(Config.getString("Customized"))) {
					content = "【雷迪司UPS】" + content;
					smsServiceHandle(smsInfo, destinations, content);
				} else {
					ModemAdapter ma = new ModemAdapter(smsInfo.getComPort(), Integer.parseInt(smsInfo.getBit()),
							destinations, content);
					ma.startSend();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 邮件通知
		EmailInfo info = new EmailInfo();
		PropertiesUtils.wrapProperties(info);
		String emailReceivers = eventConfig.getEmailStr();
		EmailSendUtil sendmail = new EmailSendUtil(info);
		// Mail is skipped when any of the three values is empty; each must be non-null, or
		// length() throws before the check completes.
		boolean noData = (sendmail.getHost().length() == 0) || (sendmail.getUsername().length() == 0)
				|| (emailReceivers.length() == 0);
		if (!noData) {
			String content = null;
			if (globalConfig.getLanguage().equals("zh_CN")) {
				content = portName + "；  事件: " + eventName + "；  类型: " + eventType;
			} else {
				content = portName + ";  Event: " + eventName + ";  Type: " + eventType;
			}
			content += ";  Contact: " + info.getAccount() + ";  DateTime: " + DateUtils.getFormatTimestamp(new Date());
			sendmail.sendMail(emailReceivers, eventName, content);
		}
	}

	/**
	 * Cuts a message into pieces of at most 50 UTF-8 bytes, joins them with '|' and splits on '|'
	 * again to return them as an array, so a '|' already in the message also splits it. If an
	 * exception occurs, the pieces gathered so far are returned.
	 */
	private String[] smsMessage(String message) {
		String language = Config.getString("language");
		String sms = "";
		try {
			if (language.equals("zh_CN") || language.equals("zh_TW") || language.equals("jp_JP")) {
				byte[] bytes = message.getBytes("UTF-8");
				int size = 50;
				while (bytes.length > size) {
					// Decodes the first 48 bytes. Example: 20 Chinese characters take 60 bytes, 48
					// bytes decode to 16 whole characters, and the remaining 4 characters (12
					// bytes) are appended as the last piece.
					String substr = new String(bytes, 0, size - 2, "UTF-8");
					substr = stringSplit(bytes, message, substr, 0, size - 2);
					sms += substr + "|";
					message = message.substring(substr.length());
					bytes = message.getBytes("UTF-8");
				}
				sms += message;
			} else {
				int i = 0;
				int length = 50;
				String[] array = message.split(" ");
				String sub = "";
				String substr = "";
				// Words are added with a trailing space while the piece stays within 50 bytes.
				// When a word overflows, the previous piece is emitted and i is not advanced, so
				// the same word starts a new piece.
				while (i < array.length) {
					sub = substr;
					substr += array[i] + " ";
					byte[] bytes = substr.getBytes("UTF-8");
					if (bytes.length > length) {
						sms += sub + "|";
						substr = "";
					} else {
						i++;
					}
				}
				sms += substr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sms.split("\\|");
	}

	/**
	 * Shortens the decoded length one byte at a time, from end down toward begin, until message
	 * contains the decoded text. If end reaches begin first, the last decoded text is returned as
	 * is.
	 */
	private String stringSplit(byte[] bytes, String message, String substr, int begin, int end)
			throws UnsupportedEncodingException {
		while (end > begin) {
			if (message.contains(substr)) {
				message = message.substring(substr.length());
				break;
			} else {
				substr = new String(bytes, begin, --end, "UTF-8");
			}
		}
		return substr;
	}

	/**
	 * Joins the numbers with ';' and puts '_' after every 100th, so the gateway gets at most 100
	 * numbers per call. Example: 250 numbers give the groups 1-100, 101-200 and 201-250, which
	 * makes three calls, and only the last call's result is returned.
	 */
	public String smsServiceHandle(SmsInfo smsinfo, String[] receivePhones, String content) throws Exception {
		String mobileStr = "";
		int len = receivePhones.length;
		String result = "";
		for (int i = 0; i < len; i++) {
			mobileStr = mobileStr + receivePhones[i];
			if (i != receivePhones.length - 1 && (i + 1) % 100 != 0) {
				mobileStr += ";";
			}
			if ((i + 1) % 100 == 0) {
				mobileStr += "_";
			}
		}
		// With exactly 100 numbers the string ends in '_', so it still takes this branch. split
		// drops the trailing empty entry, leaving one group.
		if (len >= 100) {
			String[] mobileGroups = mobileStr.split("_");
			for (int i = 0; i < mobileGroups.length; i++) {
				if (mobileGroups[i] != null && mobileGroups[i].length() != 0) {
					SendSMSByHttp ssb = new SendSMSByHttp();
					result = ssb.callWebService(smsinfo, mobileGroups[i], content);
				}
			}
			return result;
		} else {
			SendSMSByHttp ssb = new SendSMSByHttp();
			result = ssb.callWebService(smsinfo, mobileStr, content);
			return result;
		}
	}

}
