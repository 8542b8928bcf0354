/*
 * Starts, stops, installs and queries a Tomcat server, either as a Windows service driven by sc
 * commands or by running the start and stop scripts under the working directory's tomcat/bin
 * folder. Service commands go through parsingbuffer: it launches the command, drains stderr on a
 * background StreamClear thread, and hands stdout to parsing, which turns the first recognised
 * line into one of the int status constants. Script commands go through execnoreturn, which
 * launches the script and returns without waiting. The two in-app status methods instead send a
 * message to a local UDP listener and map its reply to RUNNING or STOPPED.
 */
package cn.com.sellato.tomcat;

import cn.com.voltronic.socket.SystemTrayUDPClient;
import cn.com.sellato.constants.MyConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

public class Cmd {
	public static final Logger logger = Logger.getLogger(Cmd.class);

	/**
	 * Every path below is built once, at class load, from the JVM working directory, so the tomcat
	 * folder must sit under the directory the program was started from.
	 */
	private final static String DIR = System.getProperty("user.dir");
	
	/**
	 * registerService wraps this path in quotes, so a working directory containing spaces stays
	 * one token in the install command.
	 */
	private final static String TOMCATFILE = DIR + "\\tomcat\\bin\\service.bat";
	
	//	启动服务名：upsTomcat
	private final static String STARTTOMCAT = "sc start upsTomcat";
	//	停止服务名：upsTomcat
	private final static String STOPTOMCAT = "sc stop upsTomcat";
	//	查询服务状态
	private final static String QUERYSERVER = "sc query upsTomcat";
	
	private final static String STARTTOMCATINAPP = DIR + "\\tomcat\\bin\\startup.bat"; 
	
	private final static String STOPTOMCATINAPP = DIR + "\\tomcat\\bin\\shutdown.bat";
	
	private final static String LINUX_STARTTOMCAT = Cmd.DIR + "/tomcat/bin/start.sh";
	
	private final static String LINUX_STOPTOMCAT = Cmd.DIR + "/tomcat/bin/stop.sh";
	
	private final static String MAC_STARTTOMCAT = Cmd.DIR + "/tomcat/bin/startup.sh";

	private final static String MAC_STOPTOMCAT = Cmd.DIR + "/tomcat/bin/shutdown.sh";
	
	//启动服务
	public static int startserver() {
		// Returns the state constant parsed from the command's output, 0 when no recognised line
		// appears, or -1 when the command cannot be launched.
		return parsingbuffer(STARTTOMCAT);
	}
	
	//通过执行bat或者bin来启动
	public static void startserverinapp() {
		try {
			// The script is launched and this method returns at once; whether the server actually
			// came up is not checked here.
			execnoreturn(STARTTOMCATINAPP);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void startTomcatServerLinux() {
		try {
			execnoreturn(LINUX_STARTTOMCAT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void startTomcatServerMac() {
		try {
			execnoreturn(MAC_STARTTOMCAT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//停止服务
	public static int stopserver() {
		return parsingbuffer(STOPTOMCAT);
	}
	
	public static void stopserverinapp() {
		try {
			execnoreturn(STOPTOMCATINAPP);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void stopTomcatServerLinux() {
		try {
			execnoreturn(LINUX_STOPTOMCAT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void stopTomcatServerMac() {
		try {
			execnoreturn(MAC_STOPTOMCAT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 注册服务
	public static int registerService() {
		String command = "\"" + TOMCATFILE + "\"" + " install " + "upsTomcat";
		// Install runs only when the query reports NOTEXIST; any other status, including -1 from a
		// failed query, returns -1 without installing.
		if (serverstatus() == NOTEXIST) {
			return parsingbuffer(command);
		}
		
		return -1;
	}
	
	private static final String STATE = "STATE";
	/**
	 * Matched as plain text anywhere in an output line, not parsed as a number.
	 */
	private static final String NOT_INSTALLED = "1060";
	// 服务状态
	public static int serverstatus() {
		return parsingbuffer(QUERYSERVER);
	}
	
	/**
	 * Codes returned by the query methods; parsing also returns 0 when nothing matches, and
	 * parsingbuffer returns -1 when launch fails.
	 */
	public static final int RUNNING = 0x00000004;
	public static final int STOP_PENDING = 0x00000003;
	public static final int START_PENDING = 0x00000002;
	public static final int STOPPED = 0x00000001;
	public static final int NOTEXIST = 1060;
	public static final int INSTALLED = 5000;
	
	//获取tomcat运行状态
	public static int serverstatusinapprun() {
		// Starts as STOPPED so that any exception while creating, sending or receiving leaves the
		// method reporting stopped.
		int result = STOPPED;
		SystemTrayUDPClient client = null;
		try {
			client = new SystemTrayUDPClient(
					"localhost", 51223);
			client.send(
					"VP_LINK"
							.getBytes("UTF-8"));

			String reply = client.receiveString();
			// Only the exact reply "tomcatOK" counts as running; any other text, including an
			// empty reply, gives STOPPED.
			if ("tomcatOK".equals(reply)) {
				result = RUNNING;
			} else {
				result = STOPPED;
			}
		} catch (Exception e) {
		}finally{
			// client stays null when the constructor threw, so close is only called on a client
			// that was created.
			if (client != null){
				client.close();
			}
		}
		return result;
	}
	
	//获取tomcat暂停状态
	public static int serverstatusinappstop() {
		// Sends the same query and maps the reply exactly as serverstatusinapprun does.
		int result = STOPPED;
		SystemTrayUDPClient client = null;
		try {
			client = new SystemTrayUDPClient(
					"localhost", 51223);
			client.send(
					"VP_LINK"
							.getBytes("UTF-8"));

			String reply = client.receiveString();
			if ("tomcatOK".equals(reply)) {
				result = RUNNING;
			} else {
				result = STOPPED;
			}
		} catch (Exception e) {
		}finally{
			if (client != null){
				client.close();
			}
		}
		return result;
	}

	public static void execnoreturn(String cmd) throws Exception {
		try {
			// The one-element array makes the whole string the program path with no splitting on
			// spaces, unlike execmd_pro, whose exec(String) splits the command on whitespace.
			Process proc = Runtime.getRuntime().exec(new String[] { cmd });
			// Both output streams are drained on their own threads so the child cannot stall on a
			// full pipe; the process itself is never waited on.
			StreamClear errorStream = new StreamClear(proc.getErrorStream());
			errorStream.start();
			StreamClear inputStream = new StreamClear(proc.getInputStream());
			inputStream.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static int parsingbuffer(String cmd) {
		BufferedReader bufferedReader = null;
		try {
			// execmd_pro returns null when launch fails; the NullPointerException from the next
			// line is then caught and -1 returned.
			Process proc = execmd_pro(cmd); //执行命令，并返回Process对象
			bufferedReader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			// Only stderr is drained in the background; stdout is read on the calling thread by
			// parsing.
			StreamClear errorStream = new StreamClear(proc.getErrorStream());
			errorStream.start();
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return parsing(bufferedReader);
	}
	
	

	protected static int parsinginapp(BufferedReader bufferedReader, String strport) {
		int results = STOPPED;
		try {
			String readline = null;
			while ((readline = bufferedReader.readLine()) != null) {
				// The listening marker is "LISTENING" on Windows and "LISTEN" elsewhere; a line
				// must contain both it and strport to count.
				String listenState = "LISTENING";
				if (MyConstants.IS_OS_WINDOWS == true) {
					listenState = "LISTENING";
				} else {
					listenState = "LISTEN";
				}
				
				if (readline.indexOf(listenState) != -1) {
					if (readline.indexOf(strport) != -1) {
						results = RUNNING;
						break;
					}
				}

			}

			// Remaining output is read and discarded before the reader is closed.
			while ((readline = bufferedReader.readLine()) != null) {

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return results;
	}
	

	private static Process execmd_pro(String cmd) {
		Process proc = null;
		try {
			proc = Runtime.getRuntime().exec(cmd);
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
		return proc;
	}

	private static int parsing(BufferedReader bufferedReader) {
		String readline = null;
		// Stays 0 when no line matches any branch below.
		int result = 0;
		try {
			while ((readline = bufferedReader.readLine()) != null) {
				// Lines are tested in order and the first match decides. Example: "STATE : 1
				// STOPPED" gives STOPPED (1). A STATE line naming no known state still stops the
				// scan, leaving 0.
				if (readline.indexOf(STATE) != -1) {
					if (readline.indexOf("RUNNING") != -1) {
						result = RUNNING;
					} else if (readline.indexOf("STOP_PENDING") != -1) {
						result = STOP_PENDING;
					} else if (readline.indexOf("START_PENDING") != -1) {
						result = START_PENDING;
					} else if (readline.indexOf("STOPPED") != -1) {
						result = STOPPED;
					}
					break;

				} else if (readline.indexOf("installed") != -1) {
					result = INSTALLED;
					break;
				} else if (readline.indexOf(NOT_INSTALLED) != -1) {

					result = NOTEXIST;
					break;
				}

			}
			// Reads and discards the rest of the output after the deciding line.
			while ((readline = bufferedReader.readLine()) != null) {

			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static void main(String[] args) {
	}
}
