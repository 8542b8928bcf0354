/*
 * Tries a graceful OS shutdown by sending "shutdown" to a local UDP listener on port 33654. If the
 * trimmed reply is not the expected acknowledgement, or the exchange throws, it runs
 * ShutDownExe.exe from the working directory with the argument "shutdown". Suspend, beep and the
 * service calls go straight to native methods.
 */
package cynevel;

import cn.com.voltronic.socket.SystemTrayUDPClient;
import cn.com.sellato.work.ShutdownInterface;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

public class WinShutdown implements ShutdownInterface {

	final static private Logger logger = Logger
			.getLogger(WinShutdown.class);

	static {
		// Runs once when the class initializes; if the library cannot be found, loading fails and
		// none of the native methods can be used.
		System.loadLibrary("Shutdown");
	}

	public native void suspend();
	
	public native void stopService(String name);

	public native void startService(String name);

	public native void beep();

	public native boolean queryServiceState(String name);

	public void beep(int time) {
		beep();
	}

	public void powerOff() {
		SystemTrayUDPClient client = null;
		try {
			client = new SystemTrayUDPClient("localhost", 33654);
			String cmd = "shutdown";
			client.send(cmd.getBytes());
			String reply = new String(client.receive(), "UTF-8");
			logger.info("----winshutdown1---------re:" + reply.trim());
			// Surrounding whitespace is trimmed first, so a padded or newline-terminated
			// acknowledgement still counts as accepted.
			if (!reply.trim().equals("(ACK")) {// not acknowledged, fall back to the helper executable
				logger.info("----winshutdown2---------re:" + reply.trim());
				String filePath = System.getProperty("user.dir")
						+ File.separator + "ShutDownExe.exe";
				Runtime.getRuntime().exec(new String[] { filePath, "shutdown" });
				logger.info("----winshutdown3---------re:" + reply.trim());
			}
		} catch (Exception e) {
			// Any failure, including no listener or a receive error, falls back to launching the
			// helper executable directly.
			logger.error("测试:" + e.getMessage());
			try {
				String filePath = System.getProperty("user.dir")
						+ File.separator + "ShutDownExe.exe";
				Runtime.getRuntime().exec(new String[] { filePath, "shutdown" });
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return;
		} finally {
			// Runs on every path, including the early return in the catch block, so the socket is
			// always released.
			if (client != null)
				client.close();
		}
	}

	public void shutdownOS() {
		powerOff();
	}

	public void suspendOS() {
		suspend();
	}

}
