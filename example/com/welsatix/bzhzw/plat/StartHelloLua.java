package com.welsatix.bzhzw.plat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (see README), kept out of the tests: as in AppTest, the Soldador stand-in server runs
 * and HelloLua is launched under Robolectric, which plays the device here. This does the rest of
 * the host's part: it creates the services that the app asked to start. It prints the server's
 * lines and the native stand-in's as they come, then the app's log once the init and online
 * reports are answered.
 */
public class StartHelloLua extends AppTest {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		for (Intent intent; (intent = shadowOf(activity).getNextStartedService()) != null;) {
			Class<? extends Service> service =
					(Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			Robolectric.buildService(service, intent).create().startCommand(0, 1);
		}
		serverLine("/sdk/v1/act.page");
		serverLine("/sdk/v1/online.page");
		Thread.sleep(1000);
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			System.out.println("app log " + item.tag + ": " + item.msg);
		}
	}
}
