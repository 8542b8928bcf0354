/*
 * Reuses P35Processor's behaviour unchanged for P36 devices, passing handler and protocol through
 * to it.
 */
package cn.com.sellato.monitor.processor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;

/**
 * P36协议数据处理器。
 * 
 */
public class P36Processor extends P35Processor{
	
	public P36Processor(CommunicateHandlerInterface handler,IProtocol protocol) {
		super(handler,protocol);
	}
	
}
