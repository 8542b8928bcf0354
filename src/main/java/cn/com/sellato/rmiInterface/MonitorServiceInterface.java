package cn.com.sellato.rmiInterface;

import cn.com.sellato.data.bean.MonitorData;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * 监控服务RMI接口
 */
public interface MonitorServiceInterface extends Remote {

	/**
	 * Every method of a Remote interface must declare RemoteException.
	 */
	MonitorData getMonitorData(String portName) throws RemoteException;

	ArrayList<String> getConnectedPorts() throws RemoteException;

	String testRMI() throws RemoteException;
}
