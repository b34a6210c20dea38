/*
 * Stand-in for the channel SDK's entry point. Sign-in and payment services are not rebuilt: each
 * call is printed and kept in a list, and answers are posted to the main looper, never given
 * inside the call. Payment is a billing stand-in: it answers unpaid unless a test calls setPaid.
 */
package fly.fish.aidl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class OutFace {
	public interface FlyFishSDK {
		void initback(String state);

		void queryback(String state, String surplus, String comet, String unComet);

		void payback(String orderId, String state, String message, String code,
				String orderNo, String tierlInfo);

		void loginback(String code, String access_token, String msg, String same);
	}

	private static OutFace instance;

	/* every call, as "method(arguments)" */
	public final List<String> calls = new ArrayList<String>();

	private final Handler main = new Handler(Looper.getMainLooper());
	private FlyFishSDK sdk;
	private String account;
	private boolean paid;

	public static synchronized OutFace getInstance(Context context) {
		if (instance == null) {
			instance = new OutFace();
		}
		return instance;
	}

	/* only a test's own call sets the billing stand-in to paid */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	private void note(String call) {
		System.out.println("OutFace " + call);
		calls.add(call);
	}

	public void setDebug(boolean debug) {
		note("setDebug(" + debug + ")");
	}

	public void outInitLaunch(Activity activity, boolean landscape, final CallBackListener listener) {
		note("outInitLaunch(" + landscape + ")");
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.callback(0, false);
			}
		});
	}

	public void callBack(FlyFishSDK sdk, String gamekey) {
		note("callBack(" + gamekey + ")");
		this.sdk = sdk;
	}

	public void init(String cpid, String gameid, String gamekey, String gamename) {
		note("init(" + cpid + "," + gameid + "," + gamekey + "," + gamename + ")");
		main.post(new Runnable() {
			@Override
			public void run() {
				sdk.initback("0");
			}
		});
	}

	public void login(Activity activity, String type, String gamekey) {
		note("login(" + type + "," + gamekey + ")");
		if (account == null) {
			account = "u" + new Random().nextInt(100000);
		}
		final String token = UUID.randomUUID().toString();
		main.post(new Runnable() {
			@Override
			public void run() {
				sdk.loginback(account, token, "0", "0");
			}
		});
	}

	public void pay(Activity activity, final String orderId, String url, String sum, String desc,
			final String callBackData, String gamekey) {
		note("pay(" + orderId + "," + url + "," + sum + "," + desc + "," + callBackData + "," + gamekey + ")");
		final String state = paid ? "0" : "1";
		main.post(new Runnable() {
			@Override
			public void run() {
				sdk.payback(orderId, state, "0".equals(state) ? callBackData : "unpaid", state, orderId, "");
			}
		});
	}

	public void outInGame(String playerInfo) {
		note("outInGame(" + playerInfo + ")");
	}

	public void outOnCreate(Activity activity) {
		note("outOnCreate");
	}

	public void outOnStart(Activity activity) {
		note("outOnStart");
	}

	public void outRestart(Activity activity) {
		note("outRestart");
	}

	public void outOnResume(Activity activity) {
		note("outOnResume");
	}

	public void outOnPause(Activity activity) {
		note("outOnPause");
	}

	public void outOnStop(Activity activity) {
		note("outOnStop");
	}

	public void outDestroy(Activity activity) {
		note("outDestroy");
	}

	public void outNewIntent(Activity activity, Intent intent) {
		note("outNewIntent(" + intent + ")");
	}

	public void outActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		note("outActivityResult(" + requestCode + "," + resultCode + ")");
	}

	public void outQuit(Activity activity) {
		note("outQuit");
	}
}
