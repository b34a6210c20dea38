/*
 * Hosts the Unity player as the whole content view and links the game to an SDK reached through
 * OutFace. The game posts Messages carrying one of the codes below to the static handler. The
 * handler unpacks each Bundle on the main thread and calls login, pay, player-info upload, logout,
 * QQ group join, exit or the empty analytics hooks. SDK results come back through the callback
 * object, which records init state, dismisses the shared progress dialog and answers the game with
 * UnitySendMessage to the QKSDKCallBack object. onCreate must build the player, the handler and
 * the SDK link first, because the lifecycle overrides use out and mUnityPlayer.
 */
package com.fenreto.fscq.agame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.unity3d.player.UnityPlayer;

import fly.fish.aidl.CallBackListener;
import fly.fish.aidl.OutFace;
import fly.fish.tools.FilesTool;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint warning is silenced for the anonymous Handler built in initHandler, which holds a
 * reference to this Activity.
 */
@SuppressLint("HandlerLeak")
public class UnityPlayerActivity extends Activity {
	/**
	 * Comes from the showExit flag of the outInitLaunch callback. When it is true, onBackPressed
	 * leaves exiting to out.outQuit; when it is false, the Activity shows its own confirm dialog.
	 */
	private boolean hasExitBox;
	/**
	 * Becomes true only when initback reports state "0". login and pay check it and call out.init
	 * again instead of proceeding while it is false.
	 */
	private boolean isinit;

	private String tag = "ManiActivity";
	
	
	/* 初始化 */
	public static final int WHAT_INIT = 1;
	/* 登陆 */
	public static final int WHAT_LOGIN = 2;
	/* 支付 */
	public static final int WHAT_PAY = 3;
	/* 刷新玩家信息信息 */
	public static final int WHAT_UPDATAPLAYER = 4;
	/* 登出 */
	public static final int WHAT_LOGOUT = 5;
	/* 添加QQ群 */
	public static final int ADD_QQ = 6;
	/* 游戏退出 */
	public static final int GameOut = 7;

	/* SetPlayerAccountId */
	public static final int TDAccount = 10;
	/* RefreshPlayerInfo */
	public static final int TDPlayerinfo = 11;
	/* TDCharge_pay */
	public static final int TDPay = 12;
	/* TDCharge_paysucc */
	public static final int TDPaysucc = 13;

	/* TDEventThree */
	public static final int TDEventThree = 14;
	/* TDEventTwo */
	public static final int TDEventTwo = 15;

	/**
	 * Codes 10 to 16 carry analytics data; the handler reads their Bundle keys and hands them to
	 * the TD hooks. No constants use 8 or 9.
	 */
	public static final int TDEventOne = 16;

	/**
	 * Set from the status of the outInitLaunch callback (0 means true) and forced to true by
	 * Init(). login and pay do not read it; they gate on isinit.
	 */
	boolean sdkInit = false;
	boolean unityFocusChanged = false;
	boolean windowFocusChanged = false;
	boolean windowHasFocus;
	
	/**
	 * cpid, gameid, gamekey and gamename are passed to out.init together; gamekey is also passed
	 * when registering the callback, logging in and paying.
	 */
	private String cpid = "YOUR_CP_ID";

	private String gameid = "YOUR_GAME_ID";

	private String gamekey = "YOUR_GAME_KEY";

	private String gamename = "fscq";
	
	/**
	 * Assigned in InitSdk during onCreate. Every lifecycle override except onStart dereferences it
	 * without a null check, so InitSdk must have run before them.
	 */
	private OutFace out;

	protected UnityPlayer mUnityPlayer;

	List<String> mPermissionList = new ArrayList<String>();

	/**
	 * SDK result listener registered in InitSdk through out.callBack. Each state or flag is
	 * compared as the string "0" with "0".equals, so a null value counts as failure instead of
	 * throwing.
	 */
	public OutFace.FlyFishSDK callback = new OutFace.FlyFishSDK() {
		@Override
		public void initback(String state) {
			if ("0".equals(state)) {
				// 初始化成功
				System.out.println("initback ----> ");
				isinit = true;
				// Tells the game that init succeeded; the same QKSDKCallBack object receives every
				// other result too.
				UnityPlayer.UnitySendMessage("QKSDKCallBack","OnInit", "");
			} else if (dialog != null && dialog.isShowing()) {
				// 初始化失败

				dialog.dismiss();
				dialog = null;
			}

		}

		@Override
		public void queryback(String state, String surplus, String comet,
							  String unComet) {
			System.out.println("queryback ----> " + state + " = " + surplus
					+ "=" + comet + " = " + unComet);

		}

		@Override
		public void payback(String orderId, String state, String message,
							String code, String orderNo, String tierlInfo) {
			System.out.println("payback ----> " + orderId + " = " + state
					+ " = " + message + "=" + code + " = " + orderNo + " = "
					+ tierlInfo);
			// Only state "0" reaches the game, which receives message as the payload of
			// OnPaySuccBack; any other state is only printed.
			if ("0".equals(state)) {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// 支付成功
						Toast.makeText(UnityPlayerActivity.this, "支付成功",
								Toast.LENGTH_SHORT).show();

						UnityPlayer.UnitySendMessage("QKSDKCallBack",
								"OnPaySuccBack", message);

					}
				});

			}

		}

		@Override
		public void loginback(String code, String access_token, String msg,
							  String same) {
			System.out.println("loginback ----> " + code + " = " + access_token
					+ " = " + msg + " = " + same);
			// The dialog shown by login is dismissed and cleared first, so the next login builds a
			// fresh one.
			if (dialog != null && dialog.isShowing()) {

				dialog.dismiss();
				dialog = null;
			}
			// the third argument carries the login state
			if ("0".equals(msg)) {
				// 登录成功

				String msgdata = code + "," + same + "," + access_token + ","
						+ FilesTool.getPublisherStringContent();
				// For code "u1", same "s" and access_token "t", msgdata reads "u1,s,t," followed
				// by the FilesTool.getPublisherStringContent() text.
				System.out.println("loginback ----> " + msgdata);
				UnityPlayer.UnitySendMessage("QKSDKCallBack",
						"OnLogin", msgdata);
			} else {
				// "2" is sent to the game as an account switch, not a failure, so no toast is
				// shown.
				if ("2".equals(msg)) {
					UnityPlayer.UnitySendMessage("QKSDKCallBack",
							"OnToggleAccount", "");
				} else {

					UnityPlayer.UnitySendMessage("QKSDKCallBack",
							"OnLoginFailure", "");

					// 登录失败
					// As in payback, the callback thread may lack a Looper, so the Toast is made on
					// the UI thread.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(UnityPlayerActivity.this, "登录失败",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title bar must be removed before InitUnity calls setContentView, since a window
		// feature cannot be requested after content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The Unity player is created before the handler and the SDK, so every later override
		// finds mUnityPlayer set.
		InitUnity();

		sdkInit = false;
		unityFocusChanged = false;
		windowFocusChanged = false;
		initHandler();
		InitSdk();
	}

	private void InitSdk() {
		
		out=OutFace.getInstance(UnityPlayerActivity.this);
		out.setDebug(false);
		
		out.outInitLaunch(UnityPlayerActivity.this, false, new CallBackListener() {
			
			@Override
			public void callback(int status, boolean showExit) {
				if(status==0){//初始化成功
					// The status only sets sdkInit; out.init below runs whichever way it ends, and
					// its own result arrives later in callback.initback.
					sdkInit = true;

				}else{//初始化失败
					sdkInit = false;
				}
				hasExitBox=showExit;
				out.init(cpid, gameid, gamekey, gamename);
				
			}
		});

		out.callBack(callback, gamekey);//设置回调
		// Runs after the callback is registered, so SDK results raised during outOnCreate have a
		// listener.
		out.outOnCreate(UnityPlayerActivity.this);
		
	}

	private void InitUnity() {
		// Guards against building a second player if this is called again on the same instance.
		if (mUnityPlayer != null) {
			return;
		}

		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();

		mUnityPlayer.resume();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public static Handler handler;

	private void initHandler() {
		// Created in onCreate, so the no-argument Handler binds to the main Looper and every case
		// runs on the UI thread. The field is static and is replaced each time onCreate runs.
		// Because dispatchMessage itself is overridden, only msg.what is examined and a posted
		// Runnable is not executed.
		handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				switch (msg.what) {
				case WHAT_INIT:
					System.out.println("Init ----> ");
					Init();
					break;
				case WHAT_LOGIN:
					System.out.println("login ----> ");
					login(null);
					break;
				case WHAT_PAY:
					// The pay arguments are kept in instance fields, so each WHAT_PAY message
					// overwrites the previous ones, even when the throttle in pay then rejects the
					// call.
					customorderid = msg.getData().getString("customorderid");
					url = msg.getData().getString("url");
					sum = msg.getData().getString("sum");
					desc = msg.getData().getString("desc");
					callBackData = msg.getData().getString("callBackData");
					pay(null);
					break;
				case TDAccount:
					SetPlayerAccountId(msg.getData().getString("id"));
					break;
				case TDPlayerinfo:
					RefreshPlayerInfo(msg.getData().getString("id"), msg.getData().getString("name"),
							msg.getData().getString("server"), msg.getData().getInt("lv"),
							msg.getData().getInt("roushen"));
					break;
				case TDPay:
					String orderid = msg.getData().getString("orderId");
					String iapId = msg.getData().getString("iapId");
					double currencyAmount = msg.getData().getDouble("currencyAmount");
					String currencyType = msg.getData().getString("currencyType");
					double virtualCurrencyAmount = msg.getData().getDouble("virtualCurrencyAmount");
					String paymentType=msg.getData().getString("paymentType");
					TDChargePay(orderid,iapId,currencyAmount,currencyType,virtualCurrencyAmount,paymentType);
					break;
				case TDPaysucc:
					TDChargePaySucc(msg.getData().getString("orderId"));
					break;
				case TDEventThree:
					TDEvenTongMyselfThree(msg.getData().getString("eventid"), msg.getData().getString("key"),
							msg.getData().getString("value"), msg.getData().getString("id"));
					break;
				case TDEventTwo:
					TDEvenTongMyselfTwo(msg.getData().getString("eventid"), msg.getData().getString("key"),
							msg.getData().getString("value"));
					break;
				case TDEventOne:
					TDEvenTongMyselfOne(msg.getData().getString("eventid"), msg.getData().getString("value"));
					break;
				case WHAT_UPDATAPLAYER:
					String ingot = msg.getData().getString("ingot");
					String playerId = msg.getData().getString("playerId");
					String factionName = msg.getData().getString("factionName");
					String vipLevel = msg.getData().getString("vipLevel");
					String serverName = msg.getData().getString("serverName");
					String playerLevel = msg.getData().getString("playerLevel");
					String serverId = msg.getData().getString("serverId");
					String playerName = msg.getData().getString("playerName");
					String campId = msg.getData().getString("campId");
					String roleSex = msg.getData().getString("roleSex");
					String careerId = msg.getData().getString("careerId");
					String experience = msg.getData().getString("experience");
					String coin = msg.getData().getString("coin");
					String payment = msg.getData().getString("payment");
					String roleCTime = msg.getData().getString("roleCTime");
					String sceneValue = msg.getData().getString("sceneValue");

					UpDataPlayer(ingot, playerId, factionName, vipLevel,
							serverName, playerLevel, serverId, playerName,
							campId, roleSex, careerId, experience, coin,
							payment, roleCTime, sceneValue);
					break;
				case WHAT_LOGOUT:

					LoginOut();
					break;
				case ADD_QQ:
					String key = msg.getData().getString("key");
					joinQQGroup(key);
					break;
				case GameOut:
					// The exit path the game uses is the same one as a back press, so hasExitBox
					// decides which dialog appears.
					onBackPressed();
					break;
				default:
					break;
				}
			}
		};

	}
	
	boolean joinQQGroup(String key) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The key is appended to the end of the URI as given, without further encoding.
		// startActivity throwing is mapped to false; the handler ignores the returned value.
		intent.setData(Uri
				.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D"
						+ key));
		try {
			startActivity(intent);
			return true;
		} catch (Exception e) {
			// 未安装手Q或安装的版本不支持
			return false;
		}
	}

	/**
	 * Only sets sdkInit; it makes no SDK call.
	 */
	void Init() {
		if (sdkInit) {
			return;
		}


		sdkInit = true;

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The only lifecycle override that checks out for null before forwarding.
		if(out!=null){
			out.outOnStart(UnityPlayerActivity.this);
		}
		
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		out.outRestart(UnityPlayerActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(mUnityPlayer!=null){
			mUnityPlayer.resume();
		}
		out.outOnResume(UnityPlayerActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(mUnityPlayer!=null){
			mUnityPlayer.pause();
		}
		out.outOnPause(UnityPlayerActivity.this);
	}



	@Override
	protected void onStop() {
		super.onStop();
		out.outOnStop(UnityPlayerActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The Unity player is shut down before the SDK receives its destroy call.
		mUnityPlayer.quit();
		out.outDestroy(UnityPlayerActivity.this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		out.outNewIntent(UnityPlayerActivity.this, intent);
	}

	private ProgressDialog dialog = null;

	public void login(View view) {
		// One dialog is reused across calls until loginback, or a failed initback, dismisses it
		// and sets it to null.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage("请求中...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);

		}
		dialog.show();

		if (isinit) {

			// login may be reached from an SDK thread as well as from the handler, so the SDK
			// login is posted to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					out.login(UnityPlayerActivity.this, "myself", gamekey);
				}
			});

		} else {

			// The user must call login again after initback succeeds; the progress dialog stays on
			// screen meanwhile.
			out.init(cpid, gameid, gamekey, gamename);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		out.outActivityResult(UnityPlayerActivity.this, requestCode, resultCode, data);
	}

	String customorderid = "";
	String url = "";
	String sum = "";
	String desc = "";
	String callBackData = "";

	public void pay(View view) {

		if (isValidHits()) {

			if (isinit) {
				// The result is discarded. A missing, empty or non-integer sum rejects the payment,
				// so out.pay is not reached.
				try {
					Integer.parseInt(sum);
				} catch (NumberFormatException e) {
					return;
				}
				// The order id is the current time in milliseconds with customorderid appended: at
				// 1234567 ms with id "A1" it becomes "1234567A1".
				out.pay(UnityPlayerActivity.this, System.currentTimeMillis()
						+ customorderid, url, sum, desc, callBackData, gamekey);
			} else {

				// Not initialised yet: init is requested again, and the throttle window has
				// already been used up by this call.
				out.init(cpid, gameid, gamekey, gamename);
			}

		}

	}

	protected long lastClickTime;

	/**
	 * 禁止连续点击,保护服务器
	 */
	protected boolean isValidHits() {
		// lastClickTime starts at 0, so the first call passes. A call at 10000 ms is accepted and
		// stored; one at 12000 gives 2000 and is rejected without moving lastClickTime; one at
		// 13500 gives 3500 and is accepted.
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (timeD > 3000) {
			lastClickTime = time;
			return true;
		}
		return false;
	}
	
	@Override
	public void onBackPressed() {
		// Shows the app's own confirm dialog only when the SDK did not ask to show its exit box.
		if (!hasExitBox) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					UnityPlayerActivity.this);
			builder.setTitle("温馨提示");
			builder.setMessage("确定退出吗");

			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					out.outQuit(UnityPlayerActivity.this);
					finish();
					// After the SDK quit call and finish(), the whole process is terminated, so
					// nothing after this runs.
					System.exit(0);
				}
			});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setCancelable(false);
			builder.create().show();
		} else {
			out.outQuit(UnityPlayerActivity.this);
		}
	}

	private void InitPerMissions() {
	}

	// Analytics hooks below do nothing in this build.

	public void TDEvenTongMyselfThree(String eventid, String key, String value, String id) {
	}

	public void TDEvenTongMyselfTwo(String eventid, String key,String value){
	}
	public void TDEvenTongMyselfOne(String eventid, String value){
	}

	public void SetPlayerAccountId(String accountId) {
	}

	public void RefreshPlayerInfo(String accountId, String name, String server, int lv,int roushen) {
	}

	public void TDChargePaySucc(String orderId) {

	}

	public void TDChargePay(String orderId, String iapId,
                            double currencyAmount, String currencyType,
                            double virtualCurrencyAmount, String paymentType) {

	}

	/* 刷新玩家信息信息 */
	public void UpDataPlayer(String ingot, String playerId,
			String factionName, String vipLevel, String serverName,
			String playerLevel, String serverId, String playerName,
			String campId, String roleSex, String careerId, String experience,
			String coin, String payment, String roleCTime, String sceneValue) {
		// Every value is written as a JSON string inside quotes, including numeric ones such as
		// levels and coin. Values are inserted as they stand, except that quotes and
		// backslashes in the player and faction names are escaped.
		String playerinfo = "{" + "\"ingot\":" + "\"" + ingot + "\"," + "\""
				+ "playerId\":" + "\"" + playerId + "\"," + "\""
				+ "factionName\":" + "\"" + escapeJson(factionName) + "\"," + "\""
				+ "vipLevel\":" + "\"" + vipLevel + "\"," + "\""
				+ "serverName\":" + "\"" + serverName + "\"," + "\""
				+ "playerLevel\":" + "\"" + playerLevel + "\"," + "\""
				+ "serverId\":" + "\"" + serverId + "\"," + "\""
				+ "playerName\":" + "\"" + escapeJson(playerName) + "\"," + "\""
				+ "campId\":" + "\"" + campId + "\"," + "\"" + "roleSex\":"
				+ "\"" + roleSex + "\"," + "\"" + "careerId\":" + "\""
				+ careerId + "\"," + "\"" + "experience\":" + "\"" + experience
				+ "\"," + "\"" + "coin\":" + "\"" + coin + "\"," + "\""
				+ "payment\":" + "\"" + payment + "\"," + "\"" + "roleCTime\":"
				+ "\"" + roleCTime + "\"," + "\"" + "sceneValue\":" + "\""
				+ sceneValue + "\"" + "}";

		// The finished JSON text is handed to the SDK as one string.
		out.outInGame(playerinfo);

	}

	private static String escapeJson(String value) {
		// Backslashes are doubled before quotes are escaped, so the backslash added before a quote
		// is not doubled again: a"b becomes a\"b. A null value comes back as null and is then
		// concatenated as the text null.
		return value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/* 调用Unity 的SDK 还回玩家登出 */
	public void LoginOut() {
		// Sends the same OnToggleAccount message as a login state of "2"; the SDK itself is not
		// called.
		UnityPlayer.UnitySendMessage("QKSDKCallBack",
				"OnToggleAccount", "");
	}

	// ----------------------------------
	//
	// Forward appropriate events to Unity player
	//
	// ----------------------------------

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The remaining overrides pass configuration, focus and input events to the Unity player
		// so the game sees them.
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// ACTION_MULTIPLE key events go straight to Unity; other keys take the normal route, which
		// reaches onKeyDown and onKeyUp below.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super is not called, so Activity's default key handling is skipped, and the value Unity
		// returns is reported as whether the key was handled.
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

}
