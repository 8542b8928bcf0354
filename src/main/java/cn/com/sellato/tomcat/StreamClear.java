package cn.com.sellato.tomcat;

import java.io.IOException;
import java.io.InputStream;

/**
 * 读空子进程的输出流,以免子进程因缓冲区满而阻塞
 */
public class StreamClear extends Thread {
	private InputStream in;

	public StreamClear(InputStream in) {
		this.in = in;
	}

	public void run() {
		byte[] buffer = new byte[1024];
		try {
			// Reads until end of stream and discards the data. A read error ends the thread
			// silently.
			while (in.read(buffer) != -1) {
			}
		} catch (IOException e) {
		}
	}
}
