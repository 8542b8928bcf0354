package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * SMS settings stored as given; every field is serialized with the object, the password included.
 */
public class SmsInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String password;
	private String timestamp;
	private String service;
	/**
	 * proxy and proxyPort keep their values whatever this flag holds.
	 */
	private boolean useProxySet;
	private String proxy;
	/**
	 * proxyPort and bit are strings, so nothing here checks that they are numeric.
	 */
	private String proxyPort;
	private String comPort;
	private String bit;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public boolean isUseProxySet() {
		return useProxySet;
	}

	public void setUseProxySet(boolean useProxySet) {
		this.useProxySet = useProxySet;
	}

	public String getProxy() {
		return proxy;
	}

	public void setProxy(String proxy) {
		this.proxy = proxy;
	}

	public String getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(String proxyPort) {
		this.proxyPort = proxyPort;
	}

	public String getComPort() {
		return comPort;
	}

	public void setComPort(String comPort) {
		this.comPort = comPort;
	}

	public String getBit() {
		return bit;
	}

	public void setBit(String bit) {
		this.bit = bit;
	}
}
