package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * Serializable class with no fields; only the serial version id is declared here.
 */
public class LoadInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
