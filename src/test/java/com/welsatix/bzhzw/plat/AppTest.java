/*
 * Base class for the app's Robolectric tests. A class-level hook starts the Soldador server script
 * once, and two sinks collect its output lines and everything written to System.err. A per-test
 * hook resets the static singletons and then builds the activity. Tests call serverLine to wait
 * for a report line and take it off the list, and startedService to drain the activity's queue of
 * started services. serverLines is written by a reader thread and read by the test thread, so it
 * is a synchronized list that is searched under its lock.
 */
package com.welsatix.bzhzw.plat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.uc.gamesdk.UCGameSDK;

import com.soldador.sdk.bean.Soldador;
import com.soldador.sdk.bean.SoldadorUser;
import com.welsatix.bzhzw.cj5.HelloLua;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Launches HelloLua in a fresh process state for each test, with the Soldador stand-in server
 * running; keeps the server's report lines and what the native stand-in prints.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * The body that tests expect for a request the server accepts.
	 */
	static final String SUCCESS = "{\"exe-status\":\"success\"}";
	static final List<String> serverLines = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Filled by the System.err tee set up in startServer; tests search it for calls such as
	 * nativeSdkInitSuccessed().
	 */
	static final StringBuffer nativeCalls = new StringBuffer();
	static Process server;

	ActivityController<HelloLua> controller;
	HelloLua activity;

	@BeforeClass
	public static void startServer() throws Exception {
		// The field is static, so a later test class that runs this hook reuses the process and
		// tee already in place rather than starting a second server.
		if (server != null) {
			return;
		}
		final PrintStream err = System.err;
		// Each byte still reaches the real stderr and is also kept. Casting a byte to char keeps
		// ASCII text intact but splits multi-byte characters, which is enough for the ASCII call
		// names that tests look for.
		System.setErr(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				err.write(b);
				nativeCalls.append((char) b);
			}
		}, true));
		// Runs the server as a single-file source program on the running JDK, with the UC channel
		// id and key as arguments. Merging its error stream into its output means the reader below
		// sees both.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/soldador-server/SoldadorServer.java", PlatUC.channel2Id, PlatUC.channel2Key)
				.redirectErrorStream(true).start();
		// Nothing else stops the child process, so it is destroyed when the JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
		// Prints and records each server line as it arrives. It is a daemon thread, so it never
		// keeps the JVM alive.
		Thread reader = new Thread(() -> {
			try {
				for (String line; (line = out.readLine()) != null;) {
					System.out.println("server: " + line);
					serverLines.add(line);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		reader.setDaemon(true);
		reader.start();
		// Blocks, for about 30 s at most, until the server prints its startup line, so no test
		// begins before that.
		serverLine("soldador server:");
	}

	@Before
	public void launch() {
		// as in a newly started process
		ReflectionHelpers.setStaticField(Soldador.class, "serviceisStart", false);
		// A fresh SDK object carries over no session, logout listener, init flag or recorded
		// payment from an earlier test.
		ReflectionHelpers.setStaticField(UCGameSDK.class, "sdk", new UCGameSDK());
		// The constructor is private, so it is called through reflection.
		ReflectionHelpers.setStaticField(SoldadorUser.class, "user", ReflectionHelpers.callConstructor(SoldadorUser.class));
		// Clearing both sinks means each test only sees output produced after its own launch.
		serverLines.clear();
		nativeCalls.setLength(0);
		// setup() drives the activity through create, start and resume.
		controller = Robolectric.buildActivity(HelloLua.class).setup();
		activity = controller.get();
	}

	@After
	public void leaveTestMode() {
		// isTest is static and some tests turn it on, so it is reset after every test.
		Soldador.isTest = false;
	}

	/** The first server line, waited for, that holds every part; it is taken off the list. */
	static String serverLine(String... parts) throws InterruptedException {
		// 600 tries at 50 ms each allows about 30 s before the AssertionError.
		for (int i = 0; i < 600; i++) {
			// Iterating a synchronized list needs its lock held by hand, because the reader thread
			// adds lines concurrently.
			synchronized (serverLines) {
				for (String line : serverLines) {
					if (Arrays.stream(parts).allMatch(line::contains)) {
						// Removing the match lets a later call with the same parts find the next
						// such line. The method returns at once, so the loop never continues over
						// the modified list.
						serverLines.remove(line);
						return line;
					}
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("the server printed no line with " + Arrays.toString(parts));
	}

	static void assertSignGood(String line) {
		assertTrue(line, line.endsWith(" sign good"));
	}

	/** The next intent with which the app asked to start the service, or null. */
	Intent startedService(Class<?> service) {
		// Each call consumes the queue, and intents for other services are dropped for good, so
		// the order of these calls across a test matters.
		for (Intent intent; (intent = shadowOf(activity).getNextStartedService()) != null;) {
			if (intent.getComponent().getClassName().equals(service.getName())) {
				return intent;
			}
		}
		return null;
	}
}
