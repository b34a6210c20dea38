package com.fenreto.fscq.agame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import fly.fish.aidl.OutFace;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/* The activity's package is instrumented so that its clock is Robolectric's. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.fenreto.fscq.agame")
public class UnityPlayerActivityTest {
	private ActivityController<UnityPlayerActivity> controller;
	private UnityPlayerActivity activity;
	private OutFace out;

	@Before
	public void setUp() {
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

	@Test
	public void startLaunchesTheSdkAndSendsOnInit() {
		assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
		assertEquals(Arrays.asList("setDebug(false)", "outInitLaunch(false)", "callBack(YOUR_GAME_KEY)",
				"outOnCreate", "outOnStart", "outOnResume"), out.calls);
		idle();
		assertEquals("init(YOUR_CP_ID,YOUR_GAME_ID,YOUR_GAME_KEY,fscq)", out.calls.get(6));
		assertEquals(Arrays.asList("QKSDKCallBack.OnInit()"), UnityPlayer.messages);
	}
}
