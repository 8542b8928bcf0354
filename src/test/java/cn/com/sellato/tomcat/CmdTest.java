package cn.com.sellato.tomcat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.sellato.TestSupport;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/** Starting and stopping the web server (the Tomcat stand-in laid out as ./tomcat) */
public class CmdTest {

	@Test
	public void startsAndStopsTheWebServer() throws Exception {
		Path tomcat = Paths.get("tomcat");
		// A link left by an earlier run would make createSymbolicLink throw
		// FileAlreadyExistsException.
		Files.deleteIfExists(tomcat);
		Files.createSymbolicLink(tomcat, Paths.get(TestSupport.BASEDIR, "stubs", "tomcat"));
		try {
			Cmd.startTomcatServerLinux();
			assertTrue(TestSupport.waitFor(() -> Cmd.serverstatusinapprun() == Cmd.RUNNING, 10000));
			Cmd.stopTomcatServerLinux();
			assertTrue(TestSupport.waitFor(() -> Cmd.serverstatusinapprun() == Cmd.STOPPED, 10000));
			// Checked once more after the wait so the state holds and does not flip back.
			assertEquals(Cmd.STOPPED, Cmd.serverstatusinapprun());
		} finally {
			// Removed even on failure so the next run starts without it.
			Files.delete(tomcat);
		}
	}
}
