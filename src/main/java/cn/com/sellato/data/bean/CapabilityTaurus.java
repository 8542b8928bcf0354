package cn.com.sellato.data.bean;

/**
 * MODBUS(Taurus)设备的能力队列
 */
public class CapabilityTaurus extends Capability {
	/**
	 * Adds no fields; it differs from Capability only by type.
	 */
	private static final long serialVersionUID = 1L;
}
