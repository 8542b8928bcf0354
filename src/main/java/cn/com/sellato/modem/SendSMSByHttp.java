package cn.com.sellato.modem;

import cn.com.sellato.data.bean.SmsInfo;
import cn.com.sellato.utilities.StrConvert;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * Sends SMS text to the numbers in phones through a SOAP 1.1 SendMessage POST, optionally through
 * an HTTP proxy, then logs the returned state.
 */
public class SendSMSByHttp {

	private static Logger log = Logger.getLogger(SendSMSByHttp.class); /* 日志使用 */
	private String wsdl = "http://203.0.113.10:8180/Service.asmx";

	// 对XML文本中的特殊字符转义
	private static String xmlEscape(Object value) {
		// "&" is replaced first so the "&" of the entities added afterwards is not escaped again.
		// Quotes are left as is, so the result only fits element text. A null value becomes
		// "null".
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;");
	}

	// SOAP 1.1
	private String actionBySOAP(SmsInfo info, String phones, String content) {
		StringBuilder sb = new StringBuilder();
		sb.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
		sb.append("<soap:Body>");
		sb.append("<SendMessage xmlns=\"http://tempuri.org/\">");
		sb.append("<Id>" + xmlEscape(info.getId()) + "</Id>");
		sb.append("<Name>" + xmlEscape(info.getName()) + "</Name>");
		sb.append("<Psw>" + xmlEscape(info.getPassword()) + "</Psw>");
		sb.append("<Message>" + xmlEscape(content) + "</Message>");
		sb.append("<Phone>" + xmlEscape(phones) + "</Phone>");
		sb.append("<Timestamp>" + xmlEscape(info.getTimestamp()) + "</Timestamp>");
		sb.append("</SendMessage>");
		sb.append("</soap:Body>");
		sb.append("</soap:Envelope>");
		return sb.toString();
	}

	// SOAP 1.2
	private String actionBySOAP2(SmsInfo info, String phones, String content) {
		StringBuilder sb = new StringBuilder();
		sb.append("<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">");
		sb.append("<soap12:Body>");
		sb.append("<SendMessage xmlns=\"http://tempuri.org/\">");
		sb.append("<Id>" + xmlEscape(info.getId()) + "</Id>");
		sb.append("<Name>" + xmlEscape(info.getName()) + "</Name>");
		sb.append("<Psw>" + xmlEscape(info.getPassword()) + "</Psw>");
		sb.append("<Message>" + xmlEscape(content) + "</Message>");
		sb.append("<Phone>" + xmlEscape(phones) + "</Phone>");
		sb.append("<Timestamp>" + xmlEscape(info.getTimestamp()) + "</Timestamp>");
		sb.append("</SendMessage>");
		sb.append("</soap12:Body>");
		sb.append("</soap12:Envelope>");
		return sb.toString();
	}

	public String callWebService(SmsInfo info, String phones, String content)
			throws Exception {
		HttpURLConnection conn = null;
		URL url = null;
		String result = "";
		// The initial field value is replaced before any connection opens, so the URL always comes
		// from info.
		this.wsdl = info.getService();
		// The body is encoded to GBK once so Content-Length counts GBK bytes, not chars. The
		// writer below encodes the same text as GBK again, so the lengths agree.
		final byte[] soapInfos = this.actionBySOAP(info, phones, content)
				.getBytes("GBK");
		// 设置连接超时属性
		System.setProperty("sun.net.client.defaultConnectTimeout", "20000");
		System.setProperty("sun.net.client.defaultReadTimeout", "20000");

		// 是不是要使用代理
		if (info.isUseProxySet()) {
			int port = StrConvert.toInteger(info.getProxyPort());
			// A port of 0 falls back to 8080.
			if (port == 0) {
				port = 8080;
			}
			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
					info.getProxy(), port));
			url = new URL(wsdl);
			conn = (HttpURLConnection) url.openConnection(proxy);
		} else {
			url = new URL(wsdl);
			conn = (HttpURLConnection) url.openConnection();
		}

		// 设置头信息
		conn.setRequestProperty("Content-Length", String
				.valueOf(soapInfos.length));
		conn.setRequestProperty("Content-Type", "text/xml; charset=GBK");// GBK
		// SOAP 1.1 requires this header; it names the SendMessage element built by actionBySOAP.
		conn.setRequestProperty("SOAPAction", "http://tempuri.org/SendMessage");

		// 设置请求方式 post
		conn.setRequestMethod("POST");
		// 设置允许输出数据
		conn.setDoOutput(true);
		// 设置允许输入数据
		conn.setDoInput(true);
		conn.setConnectTimeout(20000);
		// 得到输出流
		OutputStream output = conn.getOutputStream();
		OutputStreamWriter osw = new OutputStreamWriter(output, "GBK");// GBK
		// 写出SOAP请求
		String strSoap = new String(soapInfos, "GBK");// GBK
		osw.write(strSoap);
		osw.flush();
		osw.close();
		output.close();
		// 读取返回结果
		InputStreamReader isr = new InputStreamReader(conn.getInputStream());
		BufferedReader br = new BufferedReader(isr);
		String str = null;
		StringBuilder sb = new StringBuilder();
		while ((str = br.readLine()) != null) {
			sb.append(str + "\n");
		}
		br.close();
		isr.close();
		result = sb.toString();
		// This runs before the info logs below, so a reply it cannot parse skips them.
		this.sendStates(result);
		log.info("phone: " + phones);
		log.info("id: " + info.getId());
		log.info("Name: " + info.getName());
		log.info("Timestamp: " + info.getTimestamp());
		log.info("proxy:" + info.isUseProxySet());// 是否使用代理
		log.info("proxy ip:" + info.getProxy());
		log.info("proxy port:" + info.getProxyPort());
		log.info("content: " + content);
		return result;
	}

	private void sendStates(String result) {
		// <State></State> <Id></Id>
		int id = 0;
		int stateNo = 0;
		// The 4 skips "<Id>" and the 7 below skips "<State>". Only the first tag pair counts. If a
		// closing tag is missing, indexOf gives -1, substring throws, and the exception leaves
		// callWebService.
		String idStr = result.substring(result.indexOf("<Id>") + 4, result
				.indexOf("</Id>"));
		id = StrConvert.toInteger(idStr);
		String stateStr = result.substring(result.indexOf("<State>") + 7,
				result.indexOf("</State>"));
		stateNo = StrConvert.toInteger(stateStr);
		// Any state code not listed here goes to default.
		switch (stateNo) {
		case 1:
			log.info("发送短信的批号：" + id + "。发送状态：短信发送成功！");
			break;
		case -1:
			log.info("发送短信的批号：" + id + "。发送状态：短信发送失败！");
			break;
		case -5:
			log.info("发送短信的批号：" + id + "。发送状态：发送短信内容为空！");
			break;
		case -6:
			log.info("发送短信的批号：" + id + "。发送状态：短信内容字数长度超过系统限定！");
			break;
		case -7:
			log.info("发送短信的批号：" + id + "。发送状态：发送号码为空！");
			break;
		case -8:
			log.info("发送短信的批号：" + id + "。发送状态：余额不足！");
			break;
		case -9:
			log.info("发送短信的批号：" + id + "。发送状态：接收数据失败！");
			break;
		case -10:
			log.info("发送短信的批号：" + id + "。发送状态：号码错误！");
			break;
		case -13:
			log.info("发送短信的批号：" + id + "。发送状态：内容信息含关键字！");
			break;
		case -14:
			log.info("发送短信的批号：" + id + "。发送状态：信息内容格式与限定格式不符！");
			break;
		case -15:
			log.info("发送短信的批号：" + id + "。发送状态：信息没带签名！");
			break;
		case -16:
			log.info("发送短信的批号：" + id + "。发送状态：发送号码在黑名单库中！");
			break;
		default:
			log.info("发送短信的批号：" + id + "。发送状态：客户端获取状态失败！");
			break;
		}

	}

	// 测试程序
	public static void main(String[] args) throws Exception {
		SmsInfo info = new SmsInfo();
		info.setId("300");
		info.setName("ACCOUNT_NAME");
		info.setTimestamp("2");
		info.setPassword("PASSWORD");
		// 是否使用代理服务器
		info.setUseProxySet(true);
		info.setProxy("192.168.100.238");
		info.setProxyPort("8080");
		info.setService("http://203.0.113.10:8180/Service.asmx");
		String content = "【示例TV】【示例商城】亲爱的用户，喜讯到啦！恭喜您参加“疯狂摇手机”互动游戏赢得我们送出的幸运大奖示例超级手机X1一部，部分幸运玩家可能获得多部手机，请收到此短信后直接按此格式：\"姓名+电话（以收到此短信的手机号为准）+地址+获得手机数量\"回复您的收货信息，信息回复截至11月19日，我们核实信息后会在5个工作日内给您寄出奖品。回TD退订";
		String phones = "13800000000";
		String result = new SendSMSByHttp().callWebService(info, phones,
				content);
		System.out.println(result);
		System.out.println(result.indexOf("<State>"));
		System.out.println(result.indexOf("</State>"));
		System.out.println(result.indexOf("<Id>"));
		System.out.println(result.indexOf("</Id>"));
		System.out.println(result.substring(result.indexOf("<Id>") + 4, result
				.indexOf("</Id>")));
		System.out.println(result.substring(result.indexOf("<State>") + 7,
				result.indexOf("</State>")));
	}
}
