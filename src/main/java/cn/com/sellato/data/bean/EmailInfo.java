package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * Mail server settings; every field is null or zero until set.
 */
public class EmailInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String host;
	/**
	 * Zero until set; nothing here supplies a default port.
	 */
	private int port;
	private String username;
	private String password;
	private String account;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
