package cn.com.sellato.monitor.processor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;

/**
 * P35协议数据处理器。
 * 
 */
public class P35Processor extends P31Processor{
	
	/**
	 * Adds nothing to P31Processor, so P35 devices get its handling unchanged.
	 */
	public P35Processor(CommunicateHandlerInterface handler,IProtocol protocol) {
		super(handler,protocol);
	}
	
}
