package cn.com.sellato.rmiclass;

import cn.com.sellato.data.bean.GlobalConfig;
import cn.com.sellato.utilities.PropertiesUtils;

import java.rmi.RemoteException;

/**
 * 全局配置服务
 */
public class GlobalService extends ServiceSupport {
	private static final long serialVersionUID = 1L;

	public GlobalService() throws RemoteException {
	}

	/**
	 * Reads through PropertiesUtils on every call. Nothing is cached here.
	 */
	public GlobalConfig getGlobalConfig() {
		return PropertiesUtils.getGlobalConfig();
	}
}
