package jp.co.galdavia.tcv;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import standin.StandInServer;

/**
 * The start (README): runs the app from its launcher with the stand-in server up and executes
 * the step file named by -Dsteps, one step a line (# starts a comment). Not part of the default
 * test run: mvn -q test -Dtest=AppRunner -Dsteps=FILE
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppDriver.PostingWebView.class)
public class AppRunner {

	private StandInServer server;

	// Started per test, inside Robolectric's environment: a server started before it (@BeforeClass)
	// gets the JDK's TLS, whose handshake then fails on the EC parameters of the Conscrypt provider
	// Robolectric installs ("unhandled field class java.security.spec.ECFieldF2m").
	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void run() throws Exception {
		AppDriver driver = new AppDriver();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("steps")), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
				driver.step(line);
			}
		}
	}
}
