/*
 * Checks two device-facing paths under Robolectric. The first is a local notification that is
 * pushed through HelloLua and shown by CCNotificationService once it falls due, then cleared by
 * removeNotification. The second is NetHelper's mapping of the active network to a number.
 */
package com.welsatix.bzhzw.plat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;

import com.welsatix.bzhzw.NetHelper;
import com.welsatix.bzhzw.cj5.HelloLua;
import com.welsatix.localNotification.CCNotificationService;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

public class DeviceTest extends AppTest {

	@Test
	public void pushedMessageIsShownOnceDueAndRemoveDropsTheQueue() throws Exception {
		// The service is built from the intent that pushMessage asked to start. Nothing may show
		// at 1.2 s, and the loop below then polls every 50 ms for up to 5 more seconds.
		HelloLua.pushMessage("Come back", 3000, 3);
		ServiceController<CCNotificationService> service = Robolectric.buildService(
				CCNotificationService.class, startedService(CCNotificationService.class)).create().startCommand(0, 1);
		NotificationManager manager = activity.getSystemService(NotificationManager.class);
		Thread.sleep(1200);
		// The service posts under notification id 10; null here shows that the message did not
		// appear before it fell due.
		assertNull(shadowOf(manager).getNotification(10));
		Notification shown = null;
		for (int i = 0; i < 100 && shown == null; i++) {
			Thread.sleep(50);
			shown = shadowOf(manager).getNotification(10);
		}
		assertEquals("Come back", shown.tickerText);
		assertNotNull(shown.getSmallIcon());
		assertEquals("Come back", shown.extras.getCharSequence(Notification.EXTRA_TEXT));
		// Tapping the notification must reopen HelloLua.
		assertEquals(HelloLua.class.getName(),
				shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

		// A second message, due much later, is delivered to the same service with a new start id.
		// It is still queued when removeNotification runs.
		HelloLua.pushMessage("Later", 60000, 4);
		service.withIntent(startedService(CCNotificationService.class)).startCommand(0, 2);
		HelloLua.removeNotification();
		// The queue is a static list, so an empty list shows that removal cleared every pending
		// message.
		assertTrue(((List<?>) ReflectionHelpers.getStaticField(CCNotificationService.class, "mMessageList")).isEmpty());
	}

	/**
	 * Keeps the detailed state and the state consistent: both connected or both disconnected, with
	 * subtype 0 and the network marked available.
	 */
	static NetworkInfo network(int type, boolean connected) {
		return ShadowNetworkInfo.newInstance(connected ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
				type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	@Test
	public void networkTypeIsNoneMobileOrOther() {
		ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// Expected mapping: no active network or a disconnected one gives 0, connected mobile
		// gives 2, and connected Wi-Fi gives 1.
		assertEquals(0, NetHelper.getNetworkType());
		shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, false));
		assertEquals(0, NetHelper.getNetworkType());
		shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, true));
		assertEquals(2, NetHelper.getNetworkType());
		shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, true));
		assertEquals(1, NetHelper.getNetworkType());
	}
}
