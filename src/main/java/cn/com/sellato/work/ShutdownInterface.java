package cn.com.sellato.work;

/**
 * 操作系统关机接口
 */
public interface ShutdownInterface {

	/** 关闭操作系统 */
	void shutdownOS();

	/** 操作系统休眠 */
	void suspendOS();
}
