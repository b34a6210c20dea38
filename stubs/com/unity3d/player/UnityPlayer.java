/*
 * Stand-in for the Unity engine's player view. The engine is not rebuilt here: this is a plain
 * view that takes the calls UnityPlayerActivity makes, and UnitySendMessage prints each message
 * for the game and keeps it in a list.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
	/* every message sent to the game, as "gameObject.method(message)" */
	public static final List<String> messages = new ArrayList<String>();

	public UnityPlayer(Context context) {
		super(context);
		setFocusable(true);
	}

	public static void UnitySendMessage(String gameObject, String method, String message) {
		String line = gameObject + "." + method + "(" + message + ")";
		System.out.println("UnitySendMessage " + line);
		messages.add(line);
	}

	public void resume() {
	}

	public void pause() {
	}

	public void quit() {
	}

	public void configurationChanged(Configuration newConfig) {
	}

	public void windowFocusChanged(boolean hasFocus) {
	}

	public boolean injectEvent(KeyEvent event) {
		return true;
	}

	public boolean injectEvent(MotionEvent event) {
		return true;
	}
}
