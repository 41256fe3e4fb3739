/*
 * Drives Plat's static entry points on a launched HelloLua. It checks what reaches the UC SDK,
 * native code (through nativeCalls), the TalkingDataGA log and the Soldador server. Tests read or
 * replace the SDK singleton's private state with ReflectionHelpers. Tests of user reports first
 * call Plat.onLoginSuc with the same user and aid.
 */
package com.welsatix.bzhzw.plat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.soldador.sdk.util.LogUtil_android;
import com.soldador.sdk.util.UserOnlineService;
import com.welsatix.bzhzw.cj5.HelloLua;
import com.welsatix.bzhzw.cj5.LuaGLSurfaceView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

public class PlatTest extends AppTest {

	@Test
	public void startPicksUcAndReportsInit() throws Exception {
		// The launch alone must choose the UC platform, finish its init and report that init to
		// native code.
		assertTrue(Plat.getmPlat() instanceof PlatUC);
		assertTrue(((PlatUC) Plat.getmPlat()).sdkInitSuccessed);
		assertTrue(nativeCalls.toString().contains("nativeSdkInitSuccessed()"));
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof LuaGLSurfaceView);
		assertTrue(startedService(UserOnlineService.class) != null);
		assertTrue(startedService(LogUtil_android.class) != null);
		assertEquals("init appId=YOUR_TALKINGDATA_APP_ID channel=channel101 platform=1",
				logs("TalkingDataGA").get(0));
		// The init report is told apart by its path and channel name, and its pgid must be the UC
		// channel id.
		String line = serverLine("/sdk/v1/act.page", "chname=uc");
		assertTrue(line, line.contains("pgid=" + PlatUC.channel2Id));
		assertSignGood(line);
	}

	static UCGameSDK uc() {
		return UCGameSDK.defaultSDK();
	}

	static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).toList();
	}

	static List<String> ucLog() {
		return logs("UCGameSDK");
	}

	@Test
	public void lifecycleReachesTalkingDataAndRestartBuildsThePlatformAgain() {
		// After pause and resume, the last TalkingData call must be the resume.
		controller.pause().resume();
		List<String> told = logs("TalkingDataGA");
		assertTrue(told.contains("onPause HelloLua"));
		assertEquals("onResume HelloLua", told.get(told.size() - 1));

		PlatBase before = Plat.getmPlat();
		// A full stop and restart must build a new platform object that initialises again.
		controller.pause().stop().restart();
		assertNotSame(before, Plat.getmPlat());
		assertTrue(((PlatUC) Plat.getmPlat()).sdkInitSuccessed);
	}

	@Test
	public void backKeyAsksUcAndStayKeepsTheGame() {
		// true means the Back press is consumed; it opens the SDK's exit dialog.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// An AlertDialog button delivers its click listener through a Handler message, so the main
		// looper is idled before the callback is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ucLog().contains("退出SDK no"));
		assertFalse(activity.isFinishing());

		// other keys go on to the activity, which leaves them unhandled
		assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		// The latest dialog is unchanged, so key A opened no new one.
		assertEquals(exit, ShadowAlertDialog.getLatestAlertDialog());

		// a build for another platform has no UC SDK, and Back leaves the game
		System.setProperty("hellolua.platType", "1");
		// The property takes effect at the next launch, and the finally block clears it so later
		// tests get UC again. Both Back down and Back up are sent, so the check holds whichever of
		// the two that path acts on.
		try {
			HelloLua other = Robolectric.buildActivity(HelloLua.class).setup().get();
			assertFalse(Plat.getmPlat() instanceof PlatUC);
			other.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			other.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertTrue(other.isFinishing());
		} finally {
			System.clearProperty("hellolua.platType");
		}
	}

	@Test
	public void loginHandsTheUcSessionToNativeCodeAndShowsTheFloatButton() {
		Plat.login();
		// On login the current UC session id goes to native code with two zeros.
		assertTrue(nativeCalls.toString().contains("nativeOnLoginRet(" + uc().getSid() + ", 0, 0)"));
		assertTrue((Boolean) ReflectionHelpers.getField(uc(), "floatButtonShown"));
	}

	@Test
	public void loginBeforeUcIsInitialisedInitialisesItAgain() {
		// A fresh, uninitialised SDK answers login with -10. The app answers that by running init
		// instead of getting a session, so only the second login yields a sid.
		ReflectionHelpers.setStaticField(UCGameSDK.class, "sdk", new UCGameSDK());
		Plat.login();
		assertNull(uc().getSid());
		assertTrue((Boolean) ReflectionHelpers.getField(uc(), "initialised"));
		Plat.login();
		assertTrue(uc().getSid() != null);
	}

	@Test
	public void loginSuccessReportsTheUser() throws Exception {
		// The arguments map as name luffy, id 42 and aid 3418, which the report shows as uid=42,
		// uname=luffy, aid=3418.
		Plat.onLoginSuc("luffy", "42", "3418");
		assertTrue(Plat.isLogin());
		String line = serverLine("/sdk/v1/login.page");
		assertTrue(line, line.contains("uid=42, uname=luffy, pgid=" + PlatUC.channel2Id + ", aid=3418"));
		assertSignGood(line);
		// this report's digest begins with a zero, which its sign keeps
		Plat.onLoginSuc("luffy", "13", "3418");
		assertSignGood(serverLine("/sdk/v1/login.page", "uid=13"));
	}

	@Test
	public void logoutAndSwitchAccountEndTheSession() {
		Plat.login();
		Plat.onLoginSuc("luffy", "42", "3418");
		String session = uc().getSid();
		// Switching logs out through UC, and the logout notice 0 makes the app log in again. The
		// player is no longer logged in, and the game keeps running.
		Plat.switchAccount();
		assertFalse(Plat.isLogin());
		assertFalse(nativeCalls.toString().contains("nativeQuitGame()"));
		// UC's notice 0 logs in again with a new session
		assertTrue(ucLog().contains("logout 0"));
		assertNotEquals(session, uc().getSid());

		Plat.onLoginSuc("luffy", "42", "3418");
		// A plain logout, unlike switching, must tell native code to quit the game.
		Plat.logout();
		assertFalse(Plat.isLogin());
		assertTrue(nativeCalls.toString().contains("nativeQuitGame()"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void ucLogoutNoticesDoWhatThePlatformSays() {
		// Feeds notice codes straight into the listener that the app registered. With -11 (nobody
		// logged in), the app logs in.
		UCCallbackListener<String> notices = ReflectionHelpers.getField(uc(), "logoutListener");
		notices.callback(-11, "");
		String session = uc().getSid();
		assertTrue(session != null);

		// With 0, the app logs in with a new session and shows the float button again.
		notices.callback(0, "");
		assertNotEquals(session, uc().getSid());
		assertTrue((Boolean) ReflectionHelpers.getField(uc(), "floatButtonShown"));

		session = uc().getSid();
		// With -2, the app logs out (the SDK logs "logout 0") and then gets a new session.
		notices.callback(-2, "");
		assertTrue(ucLog().contains("logout 0"));
		assertNotEquals(session, uc().getSid());

		// With -10, the app runs init once more, so exactly one more initSDK line appears.
		long inits = ucLog().stream().filter("initSDK"::equals).count();
		notices.callback(-10, "");
		assertEquals(inits + 1, ucLog().stream().filter("initSDK"::equals).count());
	}

	void buy(String price, String billNo) {
		// Only the price and the bill number vary. The price "6" becomes a PaymentInfo amount of
		// 6.
		Plat.buyAsyn(7, "gold", price, 60, 0, billNo, "code", "3418", "token", "role7", "Nami");
	}

	@Test
	public void buyHandsUcTheBillAndReportsOnlyWhatIsPaid() throws Exception {
		Plat.onLoginSuc("luffy", "42", "3418");
		buy("6", "B1");
		// The purchase details go to native code before paying, with currency CNY and channel UC.
		assertTrue(nativeCalls.toString().contains("nativeTalkingDataBuyInfo(B1, gold, 6, CNY, 60, UC)"));
		PaymentInfo asked = ReflectionHelpers.getField(uc(), "payment");
		assertEquals("B1", ReflectionHelpers.getField(asked, "customInfo"));
		assertEquals("role7", ReflectionHelpers.getField(asked, "roleId"));
		assertEquals("Nami", ReflectionHelpers.getField(asked, "roleName"));
		assertEquals(6, (int) ReflectionHelpers.getField(asked, "amount"));
		// The default SDK answers -500, which native code receives with the bill number. No
		// consumer report is sent for it (checked at the end).
		assertTrue(nativeCalls.toString().contains("nativeBuyCallBack(B1, -500)"));

		// This subclass answers 0 with an empty OrderInfo, which drives the paid path.
		ReflectionHelpers.setStaticField(UCGameSDK.class, "sdk", new UCGameSDK() {
			@Override
			public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener) {
				listener.callback(0, new OrderInfo());
			}
		});
		buy("6", "B2");
		String line = serverLine("/sdk/v1/consumer.page");
		// The report carries the user, order and item fields, with itemcount 1 and an empty
		// itemno, and tradetime starts with today's date in yyyy-MM-dd form.
		assertTrue(line, line.contains("aid=3418, mac=02:00:00:00:00:00, uid=42, uname=luffy, orderno=B2, "
				+ "itemname=gold, itemid=7, itemcount=1, itemno=, amount=6, tradetime="
				+ new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		assertSignGood(line);
		assertTrue(nativeCalls.toString().contains("nativeBuyCallBack(B2, 0)"));
		// serverLine removed only the B2 line, so finding no B1 line at all shows that the unpaid
		// buy was never reported.
		assertFalse(serverLines.stream().anyMatch(l -> l.contains("orderno=B1")));
	}

	@Test
	public void priceThatIsNotAnIntegerStopsBeforePay() {
		// "6.5" fails integer parsing before pay is reached, so the SDK never records a payment.
		assertThrows(NumberFormatException.class, () -> buy("6.5", "B3"));
		assertNull(ReflectionHelpers.getField(uc(), "payment"));
	}

	@Test
	public void startPlayReportsTheServer() throws Exception {
		Plat.onLoginSuc("luffy", "42", "3418");
		Plat.startplay();
		String line = serverLine("/sdk/v1/startg.page");
		assertTrue(line, line.contains("aid=3418"));
		assertSignGood(line);
	}

	@Test
	public void openUrlStartsAViewer() {
		// The URL must open through an ACTION_VIEW intent whose data is that exact URI.
		Plat.openUrl("https://example.org/news");
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(Uri.parse("https://example.org/news"), viewer.getData());
	}
}
