/*
 * Checks that UnityPlayerActivity connects the game-side SDKUtiles calls to the OutFace SDK, using
 * two recorders: OutFace.calls holds what reached the SDK and UnityPlayer.messages holds what went
 * back to the game. setUp resets both recorders and the paid flag, then launches the activity.
 * Each test drives SDKUtiles, runs the main looper with idle() or idleFor() so posted answers
 * arrive, then asserts on the recorders, dialogs, toasts and intents. Only the pay tests use the
 * clock, because their 3 s gate is measured on Robolectric's time.
 */
package com.fenreto.fscq.agame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.ViewGroup;

import com.brimetix.game.SDKUtiles;
import com.unity3d.player.UnityPlayer;

import fly.fish.aidl.OutFace;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/* The activity's package is instrumented so that its clock is Robolectric's. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.fenreto.fscq.agame")
public class UnityPlayerActivityTest {
	private ActivityController<UnityPlayerActivity> controller;
	private UnityPlayerActivity activity;
	/**
	 * getInstance ignores its context and returns the one shared object, so this is the same
	 * OutFace the activity calls.
	 */
	private OutFace out;

	@Before
	public void setUp() {
		// a device's clock is far past the 3 s after time 0 that the first pay tap needs
		ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
		// Both recorders are static state. They are emptied before the activity is built, because
		// clearing them afterwards would drop the launch calls that
		// startLaunchesTheSdkAndSendsOnInit expects.
		UnityPlayer.messages.clear();
		out = OutFace.getInstance(RuntimeEnvironment.getApplication());
		out.calls.clear();
		out.setPaid(false);
		// the SDK's answers stay posted until idle()
		controller = Robolectric.buildActivity(UnityPlayerActivity.class).create().start().resume();
		activity = controller.get();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Matches by prefix, so count("init(") skips "outInitLaunch(...)".
	 */
	private long count(String prefix) {
		return out.calls.stream().filter(c -> c.startsWith(prefix)).count();
	}

	private String lastMessage() {
		return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
	}

	@Test
	public void startLaunchesTheSdkAndSendsOnInit() {
		assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
		// create, start and resume alone record these six calls. init is added at index 6 only
		// once idle() runs the posted launch callback.
		assertEquals(Arrays.asList("setDebug(false)", "outInitLaunch(false)", "callBack(YOUR_GAME_KEY)",
				"outOnCreate", "outOnStart", "outOnResume"), out.calls);
		idle();
		assertEquals("init(YOUR_CP_ID,YOUR_GAME_ID,YOUR_GAME_KEY,fscq)", out.calls.get(6));
		assertEquals(Arrays.asList("QKSDKCallBack.OnInit()"), UnityPlayer.messages);
	}

	@Test
	public void initRequestMarksSdkInit() {
		idle();
		activity.sdkInit = false;
		SDKUtiles.SDKInit();
		idle();
		assertTrue(activity.sdkInit);
	}

	@Test
	public void loginSendsOnLoginAndClosesTheDialog() {
		idle();
		SDKUtiles.SDKLogin();
		idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals("login(myself,YOUR_GAME_KEY)", out.calls.get(out.calls.size() - 1));
		// A matching example is OnLogin(u4821,0,<36-character UUID>,demo). The account and token
		// come from OutFace.login, and demo comes from FilesTool.
		assertTrue(lastMessage(), lastMessage().matches("QKSDKCallBack\\.OnLogin\\(u\\d+,0,[-0-9a-f]{36},demo\\)"));
		assertFalse(progress.isShowing());
	}

	@Test
	public void loginBranches() throws InterruptedException {
		// before initback "0": init again, no login; a failed init closes the dialog
		SDKUtiles.SDKLogin();
		idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals(0, count("login("));
		assertEquals(2, count("init("));
		assertTrue(progress.isShowing());
		activity.callback.initback("1");
		assertFalse(progress.isShowing());

		// state "2" is an account switch
		activity.login(null);
		progress = ShadowDialog.getLatestDialog();
		activity.callback.loginback("u1", "tok", "2", "0");
		assertEquals("QKSDKCallBack.OnToggleAccount()", lastMessage());
		assertFalse(progress.isShowing());

		// any other state fails, also when answered on an SDK thread without a Looper
		activity.login(null);
		progress = ShadowDialog.getLatestDialog();
		// loginback runs on this plain thread, so OnLoginFailure is already sent by join(). The
		// toast shows only after idle() runs the main looper.
		Thread sdkThread = new Thread(() -> activity.callback.loginback("u1", "tok", "1", "0"));
		sdkThread.start();
		sdkThread.join();
		assertEquals("QKSDKCallBack.OnLoginFailure()", lastMessage());
		idle();
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		assertFalse(progress.isShowing());
	}

	@Test
	public void payReachesTheSdkAndUnpaidSendsNothing() {
		idle();
		SDKUtiles.SDKPay("A7", "http://localhost/notify", "6", "60 ingots", "cb");
		// idle() leaves the clock alone, so this reading is the prefix the activity puts on the
		// order id; for now = 12345 the SDK gets 12345A7.
		long now = ShadowSystem.currentTimeMillis();
		idle();
		assertEquals("pay(" + now + "A7,http://localhost/notify,6,60 ingots,cb,YOUR_GAME_KEY)",
				out.calls.get(out.calls.size() - 1));
		// The stub answers unpaid with state "1", and for that answer the activity is expected to
		// send no message and show no toast.
		assertEquals(Arrays.asList("QKSDKCallBack.OnInit()"), UnityPlayer.messages);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payBranches() {
		// before init a pay runs init again
		SDKUtiles.SDKPay("A1", "u", "6", "d", "cb");
		idle();
		assertEquals(0, count("pay("));
		assertEquals(2, count("init("));

		// paid: toast and OnPaySuccBack
		out.setPaid(true);
		idleFor(3001);
		SDKUtiles.SDKPay("A2", "u", "6", "d", "cb");
		idle();
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("QKSDKCallBack.OnPaySuccBack(cb)", lastMessage());

		// within 3 s of an accepted tap it is dropped, past 3 s it goes through
		idleFor(3000);
		SDKUtiles.SDKPay("A3", "u", "6", "d", "cb");
		idle();
		assertEquals(1, count("pay("));
		idleFor(1);
		SDKUtiles.SDKPay("A4", "u", "6", "d", "cb");
		idle();
		assertEquals(2, count("pay("));

		// a sum that is not an int is rejected and never reaches out.pay
		idleFor(3001);
		SDKUtiles.SDKPay("A5", "u", "6.5", "d", "cb");
		idle();
		assertEquals(2, count("pay("));
	}

	@Test
	public void uploadPlayerHandsTheJsonToTheSdk() {
		// The sixteen arguments fill the keys in order, from a as ingot to p as sceneValue.
		SDKUtiles.SDKUploadPlayer("a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p");
		idle();
		assertTrue(out.calls.contains("outInGame({\"ingot\":\"a\",\"playerId\":\"b\",\"factionName\":\"c\","
				+ "\"vipLevel\":\"d\",\"serverName\":\"e\",\"playerLevel\":\"f\",\"serverId\":\"g\","
				+ "\"playerName\":\"h\",\"campId\":\"i\",\"roleSex\":\"j\",\"careerId\":\"k\","
				+ "\"experience\":\"l\",\"coin\":\"m\",\"payment\":\"n\",\"roleCTime\":\"o\",\"sceneValue\":\"p\"})"));
	}

	@Test
	public void logoutSendsOnToggleAccount() {
		idle();
		SDKUtiles.SDKLogout();
		idle();
		assertEquals("QKSDKCallBack.OnToggleAccount()", lastMessage());
	}

	@Test
	public void addQQGroupStartsTheQQIntent() {
		SDKUtiles.AddQQGroup("k123");
		idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(started.getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
		// The key is URL-encoded inside the url parameter: %26k%3D is &k=.
		assertTrue(started.getDataString().endsWith("%26k%3Dk123"));
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

		// With this check on, starting an intent that no activity resolves throws
		// ActivityNotFoundException, and joinQQGroup is expected to return false.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertFalse(activity.joinQQGroup("k123"));
	}

	@Test
	public void gameOutAsksAndCancelKeepsTheGame() {
		idle();
		SDKUtiles.SDKGameOut();
		idle();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("温馨提示", shadowOf(exit).getTitle());
		assertEquals("确定退出吗", shadowOf(exit).getMessage());
		assertFalse(shadowOf(exit).isCancelable());
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(exit.isShowing());
		assertFalse(activity.isFinishing());
		assertEquals(0, count("outQuit"));
	}

	@Test
	public void lifecycleReachesTheSdk() {
		idle();
		out.calls.clear();
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Robolectric recreates an activity on a configuration change unless it declares that it
		// handles the change itself, so assertSame shows the change is handled in place. No SDK
		// call is recorded for it.
		controller.configurationChange(landscape);
		assertSame(activity, controller.get());
		controller.pause().stop().restart().resume();
		Intent intent = new Intent("next");
		controller.newIntent(intent);
		assertSame(intent, activity.getIntent());
		// The -1 in the expected list is Activity.RESULT_OK.
		activity.onActivityResult(5, Activity.RESULT_OK, null);
		controller.pause().stop().destroy();
		assertEquals(Arrays.asList("outOnPause", "outOnStop", "outRestart", "outOnStart", "outOnResume",
				"outNewIntent(" + intent + ")", "outActivityResult(5,-1)", "outOnPause", "outOnStop", "outDestroy"),
				out.calls);
	}
}
