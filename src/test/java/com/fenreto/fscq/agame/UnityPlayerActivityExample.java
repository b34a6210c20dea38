/*
 * Runs the whole SDK bridge once, in order: launch, init, login, player upload, pay, QQ group,
 * logout and exit. It prints the latest toast, the started intent and the exit dialog's title
 * rather than asserting on them. An idle() follows each SDKUtiles call because the SDK posts its
 * answers to the main looper.
 */
package com.fenreto.fscq.agame;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brimetix.game.SDKUtiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/*
 * The start: Robolectric plays Android and launches UnityPlayerActivity; this example plays the
 * game scripts' part and calls SDKUtiles. Not a test: run it with
 * mvn -q test -Dtest=UnityPlayerActivityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityExample {
	/**
	 * Runs every task already due on the paused main looper without moving its clock, so posted
	 * SDK answers and UI work happen here.
	 */
	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void play() {
		Robolectric.buildActivity(UnityPlayerActivity.class).create().start().resume();
		idle();
		SDKUtiles.SDKInit();
		idle();
		SDKUtiles.SDKLogin();
		idle();
		SDKUtiles.SDKUploadPlayer("100", "p1", "Dragons", "3", "S1", "42", "1", "Hero", "2", "1",
				"5", "9000", "800", "60", "1700000000", "town");
		idle();
		SDKUtiles.SDKPay("A7", "http://localhost/notify", "6", "60 ingots", "cb-A7");
		idle();
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		SDKUtiles.AddQQGroup("qqkey123");
		idle();
		// Each call takes the next intent that was started, in order; here that is the QQ group
		// intent.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		System.out.println("started intent: " + started.getDataString() + " flags 0x" + Integer.toHexString(started.getFlags()));
		SDKUtiles.SDKLogout();
		idle();
		SDKUtiles.SDKGameOut();
		idle();
		System.out.println("dialog title: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
