package cn.com.sellato.data.bean;

import java.io.Serializable;

public class EletricEvent implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Each is kept as one string; this class does not split or validate it.
	 */
	private String mobileStr;
	private String emailStr;

	public String getMobileStr() {
		return mobileStr;
	}

	public void setMobileStr(String mobileStr) {
		this.mobileStr = mobileStr;
	}

	public String getEmailStr() {
		return emailStr;
	}

	public void setEmailStr(String emailStr) {
		this.emailStr = emailStr;
	}
}
