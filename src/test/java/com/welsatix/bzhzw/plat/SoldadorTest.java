/*
 * Exercises the Soldador reporting code directly. It covers stop-game and online reports, the
 * online service's polling thread, test-mode addresses and the debug log service. It also checks
 * that init does not start a log service that is already running. Finally it tests the bodies
 * SoldadorHttpsUtil returns for good, bad-certificate, wrong-address, wrong-key and concurrent
 * requests. Each check reads either a line the server printed or the body the call returned.
 */
package com.welsatix.bzhzw.plat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Process;
import android.util.Log;

import com.soldador.sdk.bean.Soldador;
import com.soldador.sdk.constants.Constants_Soldador;
import com.soldador.sdk.util.LogUtil_android;
import com.soldador.sdk.util.ParamsUtil;
import com.soldador.sdk.util.SoldadorHttpsUtil;
import com.soldador.sdk.util.UserOnlineService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class SoldadorTest extends AppTest {
	/**
	 * The full init URL, used as a target known to answer success.
	 */
	static final String INIT = Constants_Soldador.HTTPS_SERVER_ADDRESS + Constants_Soldador.URL_NEW_INIT;

	ArrayList<NameValuePair> initParams() {
		// The params are built under the Appkey in force at call time, which
		// signMadeWithAnotherKeyIsAnsweredFail relies on.
		return ParamsUtil.getInitParams(activity, "uc");
	}

	@Test
	public void stopGameReportsAndStopsTheOnlineService() throws Exception {
		// a player who leaves before logging in
		Soldador.getInstance().stopGame(activity, "uc", "3418");
		assertSignGood(serverLine("/sdk/v1/stopg.page"));
		Plat.onLoginSuc("luffy", "42", "3418");
		// The service is only created here. Once a user is logged in, stopGame must ask to stop
		// it. Robolectric only records that request, so the test destroys the service itself and
		// checks that isRunning is cleared.
		ServiceController<UserOnlineService> online = Robolectric.buildService(UserOnlineService.class).create();
		Soldador.getInstance().stopGame(activity, "uc", "3418");
		assertEquals(UserOnlineService.class.getName(),
				shadowOf(activity).getNextStoppedService().getComponent().getClassName());
		online.destroy();
		assertFalse(UserOnlineService.isRunning);
		String line = serverLine("/sdk/v1/stopg.page");
		assertTrue(line, line.contains("aid=3418, mac=02:00:00:00:00:00, uid=42, uname=luffy"));
		assertSignGood(line);
	}

	@Test
	public void onlineServiceReportsForegroundAsSevenAndBackgroundAsSix() throws Exception {
		ServiceController<UserOnlineService> online =
				Robolectric.buildService(UserOnlineService.class).create().startCommand(0, 1);
		String line = serverLine("/sdk/v1/online.page");
		assertTrue(line, line.contains("state=7"));
		assertSignGood(line);

		// started again, and stopped and started again within its two minutes: still one thread
		online.startCommand(0, 2).destroy();
		// The extra start and the quick restart must not add a second polling thread.
		online = Robolectric.buildService(UserOnlineService.class).create().startCommand(0, 1);
		// Polling threads are found by the suffix of their class name, and exactly one must exist.
		List<Thread> polling = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getClass().getName().endsWith("$onlineStateUpdata")).toList();
		assertEquals(1, polling.size());

		// An entry for this app's own pid marked IMPORTANCE_CACHED makes the service see the app
		// as in the background, which it reports as state 6.
		RunningAppProcessInfo behind = new RunningAppProcessInfo(activity.getPackageName(), Process.myPid(), null);
		behind.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(List.of(behind));
		polling.get(0).interrupt(); // wakes it before its two minutes are up
		line = serverLine("/sdk/v1/online.page");
		assertTrue(line, line.contains("state=6"));
		online.destroy();
		polling.get(0).interrupt();
	}

	@Test
	public void testModePostsToTheTestAddressButOnlineStaysHttps() throws Exception {
		Plat.onLoginSuc("luffy", "42", "3418");
		// isTest is static and is turned off again by AppTest.leaveTestMode.
		Soldador.isTest = true;
		Plat.startplay();
		// Test mode posts to a path under /soldador-platform-web and sends a form body. The online
		// report below still goes to /sdk/v1 as a query.
		String line = serverLine("/soldador-platform-web/sdk/v1/startg.page");
		assertTrue(line, line.contains(" form "));
		assertSignGood(line);
		// The test-mode address with the init path answers success, while the bare test address
		// answers an empty string.
		assertEquals(SUCCESS, SoldadorHttpsUtil.post(activity,
				Constants_Soldador.SERVER_ADDRESS_HP_STRING + Constants_Soldador.URL_NEW_INIT, initParams()));
		assertEquals("", SoldadorHttpsUtil.post(activity, Constants_Soldador.SERVER_ADDRESS_TEST, initParams()));

		Soldador.userOnline(activity, "uc");
		assertTrue(serverLine("online.page").startsWith("/sdk/v1/online.page query "));
	}

	@Test
	public void logServiceWritesTheLogUnderLogFileName() throws Exception {
		// The service is only created, because onCreate alone starts logcat, and only while DEBUG
		// is on. The nanoTime marker cannot match an older log file.
		ServiceController<LogUtil_android> logService = Robolectric.buildService(LogUtil_android.class).create();
		String marker = "marker " + System.nanoTime();
		Log.d("cj", marker);
		boolean written = false;
		// Polls for up to 200 × 50 ms = 10 s for any file under LogFileName that contains the
		// marker.
		for (int i = 0; i < 200 && !written; i++) {
			Thread.sleep(50);
			File[] files = new File(Constants_Soldador.LogFileName).listFiles();
			for (int f = 0; files != null && f < files.length; f++) {
				written |= Files.readString(files[f].toPath()).contains(marker);
			}
		}
		// The service is destroyed before the assert, so logcat is stopped whether or not the
		// marker was found.
		logService.destroy();
		assertTrue(written);
	}

	@Test
	public void initLeavesARunningLogServiceAlone() {
		// The service list claims that LogUtil_android is already running.
		RunningServiceInfo running = new RunningServiceInfo();
		running.service = new ComponentName(activity, LogUtil_android.class);
		shadowOf(activity.getSystemService(ActivityManager.class)).setServices(List.of(running));
		// No intent names Void, so this call drains the queue completely.
		startedService(Void.class); // drops what the launch asked for
		Soldador.getInstance().init(activity, "uc", PlatUC.channel2Id, PlatUC.channel2Key);
		assertNull(startedService(LogUtil_android.class));
	}

	@Test
	public void connectAnswersTheBodyOrNull() {
		assertEquals(SUCCESS, SoldadorHttpsUtil.connect(activity, INIT, initParams()));
		assertEquals(SUCCESS, SoldadorHttpsUtil.connect(activity, INIT, initParams(), 0, 0));

		// System assets hold only framework resources, not the app's certificate, so connect must
		// answer null.
		Context noCertificate = new ContextWrapper(activity) {
			@Override
			public AssetManager getAssets() {
				return Resources.getSystem().getAssets();
			}
		};
		assertNull(SoldadorHttpsUtil.connect(noCertificate, INIT, initParams()));
		// A connection to the HTTPS test address must also answer null.
		assertNull(SoldadorHttpsUtil.connect(activity,
				Constants_Soldador.HTTPS_SERVER_ADDRESS_TEST + Constants_Soldador.URL_NEW_INIT, initParams()));
	}

	@Test
	public void signMadeWithAnotherKeyIsAnsweredFail() {
		// The key is swapped only while the params are built and is restored before the call, so
		// the sign alone is wrong and the server answers fail.
		Constants_Soldador.Appkey = "another key";
		ArrayList<NameValuePair> params = initParams();
		Constants_Soldador.Appkey = PlatUC.channel2Key;
		assertEquals("{\"exe-status\":\"fail\"}", SoldadorHttpsUtil.connect(activity, INIT, params));
	}

	@Test
	public void reportsSentAtOnceEachGetTheirAnswer() throws Exception {
		// Eight requests run on four threads, and each must receive its own success body, with
		// none lost or mixed up.
		ExecutorService threads = Executors.newFixedThreadPool(4);
		List<Future<String>> answers = new ArrayList<Future<String>>();
		for (int i = 0; i < 8; i++) {
			answers.add(threads.submit(() -> SoldadorHttpsUtil.connect(activity, INIT, initParams())));
		}
		for (Future<String> answer : answers) {
			assertEquals(SUCCESS, answer.get());
		}
		threads.shutdown();
	}
}
