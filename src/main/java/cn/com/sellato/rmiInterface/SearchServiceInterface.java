package cn.com.sellato.rmiInterface;

import cn.com.sellato.data.bean.UpsInfo;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;

import org.dom4j.Element;

/**
 * 搜索服务RMI接口
 */
public interface SearchServiceInterface extends Remote {

	UpsInfo getUpsInfo(String lanLabel, String computerLabel, String portName) throws RemoteException;

	String getUpsTree() throws RemoteException;

	ArrayList<String> getInterfaces() throws RemoteException;

	/**
	 * Each method declares RemoteException, as every Remote interface method must.
	 */
	String searchUps(String ipAddr1, String ipAddr2) throws RemoteException;

	String autoSearch(String ipAddr) throws RemoteException;

	/**
	 * RMI can return this only if the element's class is serializable.
	 */
	Element searchRemoteUps(String ipAddr) throws RemoteException;

	String getLocalUpsInfoXML() throws RemoteException;
}
