package cn.com.sellato;

import cn.com.sellato.communicate.CommunicateHandlerInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Test helpers: the stand-ins in stubs/ as separate processes, a fresh copy of config/ in the
 * working directory (target/work), waiting for a condition.
 */
public class TestSupport {
	/**
	 * Without a basedir property, the base is two levels up from the working directory.
	 */
	public static final String BASEDIR = System.getProperty("basedir", new File("../..").getAbsolutePath());

	private static final List<Process> processes = new ArrayList<Process>();

	static {
		// Kills every started process when the JVM exits, so none outlives the test run.
		Runtime.getRuntime().addShutdownHook(new Thread(TestSupport::stopAll));
	}

	/** Copies the shipped settings over the working copy and empties the logs */
	public static void resetConfig() throws IOException {
		for (File file : new File(BASEDIR, "config").listFiles()) {
			// The working config directory must already exist, since Files.copy does not create
			// it.
			Files.copy(file.toPath(), Paths.get("config", file.getName()), StandardCopyOption.REPLACE_EXISTING);
		}
		delete(new File("log"));
		delete(new File("data"));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// Children are deleted first, because File.delete fails on a non-empty directory.
		file.delete();
	}

	/** Starts a process, its output in <name>.out */
	public static Process start(String name, String... command) throws IOException {
		Path out = Paths.get(name + ".out");
		Files.deleteIfExists(out);
		// stdout and stderr are merged into the one output file.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(out.toFile()).start();
		processes.add(process);
		return process;
	}

	/** Starts a stand-in: python3 stubs/<script> args...; waits for its first line */
	public static Process stub(String name, String script, String... args) throws Exception {
		List<String> command = new ArrayList<String>();
		command.add("python3");
		command.add(BASEDIR + "/stubs/" + script);
		command.addAll(Arrays.asList(args));
		Process process = start(name, command.toArray(new String[0]));
		// Returns after the first output, the process's exit, or 10 seconds. The waitFor result is
		// ignored, so the process may not be ready yet.
		waitFor(() -> Files.size(Paths.get(name + ".out")) > 0 || !process.isAlive(), 10000);
		return process;
	}

	/** What a stand-in has printed */
	public static String output(String name) throws IOException {
		return new String(Files.readAllBytes(Paths.get(name + ".out")), "UTF-8");
	}

	/** One request on a UPS stand-in's control channel */
	public static String control(int port, String request) throws IOException {
		try (Socket socket = new Socket("127.0.0.1", port)) {
			// Auto-flushing println sends the request with a line break. The answer is read as a
			// single line.
			new PrintWriter(socket.getOutputStream(), true).println(request);
			return new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
		}
	}

	public static void stopAll() {
		for (Process process : processes) {
			process.destroy();
		}
		processes.clear();
	}

	public static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (condition.call()) {
				return true;
			}
			Thread.sleep(200);
		}
		// One last check after the deadline, so a condition met during the final sleep is not
		// missed.
		return condition.call();
	}

	/** A device that answers the commands in its table (others time out) and records every command */
	public static class Device implements CommunicateHandlerInterface {
		private final Map<String, String> table = new HashMap<String, String>();
		public final List<String> received = new ArrayList<String>();

		public Device(String... answers) {
			// Arguments are command and reply pairs. An odd count throws
			// ArrayIndexOutOfBoundsException.
			for (int i = 0; i < answers.length; i += 2) {
				table.put(answers[i], answers[i + 1]);
			}
		}

		public String excuteCommand(String command, boolean isResponse) throws IOException {
			// Each command is recorded before the lookup, so unanswered commands also appear in
			// received.
			received.add(command);
			if (!table.containsKey(command)) {
				throw new IOException("time out");
			}
			return table.get(command);
		}

		public String excuteSetCommand(String command, boolean isResponse) throws IOException {
			return excuteCommand(command, isResponse);
		}

		public String excuteSimpleCommand(String command) throws IOException {
			return excuteCommand(command, true);
		}

		public void setCrcCheck(boolean crcCheck) {
		}

		public void setCheckSum(boolean checkSum) {
		}

		public String getDeviceName() {
			return "device";
		}

		public void close() {
		}
	}
}
