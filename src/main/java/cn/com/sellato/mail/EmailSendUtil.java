package cn.com.sellato.mail;

import cn.com.sellato.data.bean.EmailInfo;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;

/**
 * 通过SMTP发送事件通知邮件
 */
public class EmailSendUtil {
	private static final Logger logger = Logger.getLogger(EmailSendUtil.class);

	private EmailInfo info;

	public EmailSendUtil(EmailInfo info) {
		this.info = info;
	}

	public String getHost() {
		return info.getHost();
	}

	public String getUsername() {
		return info.getUsername();
	}

	/**
	 * @param receivers 以逗号分隔的收件人
	 */
	public void sendMail(String receivers, String subject, String content) {
		Properties props = new Properties();
		props.put("mail.smtp.host", info.getHost());
		props.put("mail.smtp.port", String.valueOf(info.getPort()));
		Authenticator auth = null;
		// Authentication is enabled only when the password is non-empty. Otherwise the mail goes
		// out without login.
		if (info.getPassword().length() > 0) {
			props.put("mail.smtp.auth", "true");
			auth = new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(info.getUsername(), info.getPassword());
				}
			};
		}
		// Every failure from here on, including bad addresses, is logged and not rethrown. The
		// caller gets no signal.
		try {
			MimeMessage message = new MimeMessage(Session.getInstance(props, auth));
			// The username doubles as the sender address.
			message.setFrom(new InternetAddress(info.getUsername()));
			// A comma-separated list gives one recipient per address.
			message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(receivers));
			message.setSubject(subject, "UTF-8");
			message.setText(content, "UTF-8");
			Transport.send(message);
		} catch (Exception e) {
			logger.error("邮件发送失败", e);
		}
	}
}
