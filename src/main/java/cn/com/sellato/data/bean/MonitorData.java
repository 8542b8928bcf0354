package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * Plain serializable holder: accessors store and return values as given, with no validation or
 * copying. Objects and strings start as null and booleans start as false until set.
 */
public class MonitorData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String protocolType;
	private String portName;
	private String hostName;
	/**
	 * Held by reference, so changes made through the returned WorkInfo, including its clear(),
	 * show up in this object.
	 */
	private WorkInfo workInfo;
	private Capability capability;
	private SnmpEnvInfo snmpInfo;
	private boolean supportBatNum;
	/**
	 * Kept as raw text; nothing here parses it or checks its form.
	 */
	private String statuspowerflow;
	private String statusupsinfo;
	private String eventFileName;
	/**
	 * Kept as one string; splitting it into columns is left to callers.
	 */
	private String historyColumns;
	private String webMapping;
	private String menuList;
	private String modules;
	private String customerLogo;
	private String serverName;
	private String selectDevice;
	private String customerViewpower;
	private String customer;
	private String version;
	private String customized;
	private String refreshTree;
	/**
	 * This flag and refreshSearchUPSTree are set independently; nothing here keeps them
	 * consistent.
	 */
	private boolean refreshSearchingUPS;
	private String refreshSearchUPSTree;
	/**
	 * The display flags showLocalUPS, showNetSNMP and snmp are independent booleans; no
	 * combination is enforced here.
	 */
	private boolean showLocalUPS;
	private boolean showNetSNMP;
	private boolean snmp;

	public String getProtocolType() {
		return protocolType;
	}

	public void setProtocolType(String protocolType) {
		this.protocolType = protocolType;
	}

	public String getPortName() {
		return portName;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public WorkInfo getWorkInfo() {
		return workInfo;
	}

	public void setWorkInfo(WorkInfo workInfo) {
		this.workInfo = workInfo;
	}

	public Capability getCapability() {
		return capability;
	}

	public void setCapability(Capability capability) {
		this.capability = capability;
	}

	public SnmpEnvInfo getSnmpInfo() {
		return snmpInfo;
	}

	public void setSnmpInfo(SnmpEnvInfo snmpInfo) {
		this.snmpInfo = snmpInfo;
	}

	public boolean isSupportBatNum() {
		return supportBatNum;
	}

	public void setSupportBatNum(boolean supportBatNum) {
		this.supportBatNum = supportBatNum;
	}

	public String getStatuspowerflow() {
		return statuspowerflow;
	}

	public void setStatuspowerflow(String statuspowerflow) {
		this.statuspowerflow = statuspowerflow;
	}

	public String getStatusupsinfo() {
		return statusupsinfo;
	}

	public void setStatusupsinfo(String statusupsinfo) {
		this.statusupsinfo = statusupsinfo;
	}

	public String getEventFileName() {
		return eventFileName;
	}

	public void setEventFileName(String eventFileName) {
		this.eventFileName = eventFileName;
	}

	public String getHistoryColumns() {
		return historyColumns;
	}

	public void setHistoryColumns(String historyColumns) {
		this.historyColumns = historyColumns;
	}

	public String getWebMapping() {
		return webMapping;
	}

	public void setWebMapping(String webMapping) {
		this.webMapping = webMapping;
	}

	public String getMenuList() {
		return menuList;
	}

	public void setMenuList(String menuList) {
		this.menuList = menuList;
	}

	public String getModules() {
		return modules;
	}

	public void setModules(String modules) {
		this.modules = modules;
	}

	public String getCustomerLogo() {
		return customerLogo;
	}

	public void setCustomerLogo(String customerLogo) {
		this.customerLogo = customerLogo;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getSelectDevice() {
		return selectDevice;
	}

	public void setSelectDevice(String selectDevice) {
		this.selectDevice = selectDevice;
	}

	public String getCustomerViewpower() {
		return customerViewpower;
	}

	public void setCustomerViewpower(String customerViewpower) {
		this.customerViewpower = customerViewpower;
	}

	public String getCustomer() {
		return customer;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getCustomized() {
		return customized;
	}

	public void setCustomized(String customized) {
		this.customized = customized;
	}

	public String getRefreshTree() {
		return refreshTree;
	}

	public void setRefreshTree(String refreshTree) {
		this.refreshTree = refreshTree;
	}

	public boolean isRefreshSearchingUPS() {
		return refreshSearchingUPS;
	}

	public void setRefreshSearchingUPS(boolean refreshSearchingUPS) {
		this.refreshSearchingUPS = refreshSearchingUPS;
	}

	public String getRefreshSearchUPSTree() {
		return refreshSearchUPSTree;
	}

	public void setRefreshSearchUPSTree(String refreshSearchUPSTree) {
		this.refreshSearchUPSTree = refreshSearchUPSTree;
	}

	public boolean isShowLocalUPS() {
		return showLocalUPS;
	}

	public void setShowLocalUPS(boolean showLocalUPS) {
		this.showLocalUPS = showLocalUPS;
	}

	public boolean isShowNetSNMP() {
		return showNetSNMP;
	}

	public void setShowNetSNMP(boolean showNetSNMP) {
		this.showNetSNMP = showNetSNMP;
	}

	public boolean isSnmp() {
		return snmp;
	}

	public void setSnmp(boolean snmp) {
		this.snmp = snmp;
	}
}
