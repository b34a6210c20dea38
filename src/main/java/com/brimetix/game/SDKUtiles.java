/*
 * Lets game code hand SDK and analytics requests to UnityPlayerActivity without calling the SDK
 * itself. Every method builds a new Message and sets its what code to one of the activity's static
 * constants. Any arguments are packed into the message's Bundle under fixed string keys, and the
 * message is posted to the activity's static handler. The call returns as soon as the message is
 * queued, so the work runs later on the handler's thread and nothing comes back to the caller. The
 * shared handler must already be assigned before any method here runs, or the send throws
 * NullPointerException.
 */
package com.brimetix.game;

import android.os.Message;

import com.fenreto.fscq.agame.UnityPlayerActivity;

public class SDKUtiles {

	//初始化sdk
	public static void SDKInit() {
		Message msg = new Message();
		// Each request takes its own what code from UnityPlayerActivity. Reusing one would make two
		// requests look the same to the receiver.
		msg.what = UnityPlayerActivity.WHAT_INIT;
		UnityPlayerActivity.handler.sendMessage(msg);

	}

	//SDK登录
	public static void SDKLogin() {
		// Login, like init, logout and game-out, carries no data: the what code alone tells the
		// receiver which request this is.
		Message msg = new Message();
		msg.what = UnityPlayerActivity.WHAT_LOGIN;
		UnityPlayerActivity.handler.sendMessage(msg);
	}

	//SDK充值
	public static void SDKPay(String customorderid, String url,
							  String sum, String desc, String callBackData) {
		Message msg = new Message();
		msg.what = UnityPlayerActivity.WHAT_PAY;
		// getData() creates the Bundle on its first call and returns that same Bundle afterwards,
		// so all five puts land in one Bundle. The receiver must read each value back with exactly
		// the same key string.
		msg.getData().putString("customorderid", customorderid);
		msg.getData().putString("url", url);
		msg.getData().putString("sum", sum);
		msg.getData().putString("desc", desc);
		msg.getData().putString("callBackData", callBackData);
		UnityPlayerActivity.handler.sendMessage(msg);
	}

	//SDK注销
	public static void SDKLogout() {
		Message msg = new Message();
		msg.what = UnityPlayerActivity.WHAT_LOGOUT;
		UnityPlayerActivity.handler.sendMessage(msg);
	}

	/*
	 * 上传用户信息
	 * ingot :元气
	 * playerId: 游戏角色ID
	 * factionName :势力名称
	 * vipLevel:VIP等级
	 * serverName:区服名
	 * playerLevel:游戏角色等级
	 * serverId:区服ID
	 * playerName：游戏角色名
	 * campId：游戏角色阵营ID
	 * roleSex:游戏角色性别
	 * careerId:游戏角色职业ID
	 * experience:经验
	 * coin:铜钱
	 * payment:元宝（付费）
	 * roleCTime:角色创建时间
	 * sceneValue：场景值
	 */
	public static void SDKUploadPlayer(String ingot, String playerId, String factionName,
									   String vipLevel, String serverName, String playerLevel,
									   String serverId, String playerName, String campId,
									   String roleSex, String careerId, String experience,
									   String coin, String payment, String roleCTime, String sceneValue) {

		Message msg = new Message();
		msg.what = UnityPlayerActivity.WHAT_UPDATAPLAYER;
		// All sixteen values go in as strings, even numeric ones such as levels, experience and
		// amounts. The receiver must parse them if it needs numbers.
		msg.getData().putString("ingot", ingot);
		msg.getData().putString("playerId", playerId);
		msg.getData().putString("factionName", factionName);
		msg.getData().putString("vipLevel", vipLevel);
		msg.getData().putString("serverName", serverName);
		msg.getData().putString("playerLevel", playerLevel);
		msg.getData().putString("serverId", serverId);
		msg.getData().putString("playerName", playerName);
		msg.getData().putString("campId", campId);
		msg.getData().putString("roleSex", roleSex);
		msg.getData().putString("careerId", careerId);
		msg.getData().putString("experience", experience);
		msg.getData().putString("coin", coin);
		msg.getData().putString("payment",payment);
		msg.getData().putString("roleCTime", roleCTime);
		msg.getData().putString("sceneValue", sceneValue);
		UnityPlayerActivity.handler.sendMessage(msg);
	}

	//游戏退出调用
	public static void SDKGameOut(){
		Message msg = new Message();
		msg.what = UnityPlayerActivity.GameOut;
		UnityPlayerActivity.handler.sendMessage(msg);
	}

	public static void SetPlayerAccountId(String id){
		Message msg = new Message();
		msg.what = UnityPlayerActivity.TDAccount;
		// The account id is sent under the key "id", the same key RefreshPlayerInfo and
		// TDEvenTongMyselfThree use, so the what code is what tells these apart.
		msg.getData().putString("id", id);
		UnityPlayerActivity.handler.sendMessage(msg);
	}

	public static void RefreshPlayerInfo(String id,String name,String server,int lv,int roushen ){
		Message msg = new Message();
		msg.what = UnityPlayerActivity.TDPlayerinfo;
		msg.getData().putString("id", id);
		msg.getData().putString("name", name);
		msg.getData().putString("server", server);
		// lv and roushen are stored as ints, unlike the string fields above. The receiver must
		// read them with getInt, because a Bundle returns the default, 0, when a key is read as
		// the wrong type.
		msg.getData().putInt("lv", lv);
		msg.getData().putInt("roushen", roushen);
		UnityPlayerActivity.handler.sendMessage(msg);
	}

	public static void TDChargePay(String orderId,String iapId, double currencyAmount, String currencyType,double virtualCurrencyAmount, String paymentType){
		Message msg = new Message();
		msg.what = UnityPlayerActivity.TDPay;
		msg.getData().putString("orderId", orderId);
		msg.getData().putString("iapId", iapId);
		// Both amounts are stored as doubles and must be read back with getDouble.
		msg.getData().putDouble("currencyAmount", currencyAmount);
		msg.getData().putString("currencyType", currencyType);
		msg.getData().putDouble("virtualCurrencyAmount", virtualCurrencyAmount);
		msg.getData().putString("paymentType", paymentType);

		UnityPlayerActivity.handler.sendMessage(msg);
	}

	public static void TDChargePaySucc(String orderId){
		Message msg = new Message();
		// Only the order id is sent, so the receiver must match it to the order id given earlier
		// to TDChargePay.
		msg.what = UnityPlayerActivity.TDPaysucc;
		msg.getData().putString("orderId", orderId);

		UnityPlayerActivity.handler.sendMessage(msg);
	}
	public static void TDEvenTongMyselfThree(String eventId, String key,String value,String id){
		Message msg = new Message();
		msg.what = UnityPlayerActivity.TDEventThree;
		// The key is the all-lowercase "eventid" even though the parameter is eventId. The
		// receiver must use this spelling, as must the Two and One variants.
		msg.getData().putString("eventid", eventId);
		msg.getData().putString("key", key);
		msg.getData().putString("value", value);
		msg.getData().putString("id", id);

		UnityPlayerActivity.handler.sendMessage(msg);
	}

	/**
	 * The Three, Two and One variants differ only in their what code and in how many strings they
	 * carry: Three sends event id, key, value and id, Two drops the id, and One keeps just event
	 * id and value.
	 */
	public static void TDEvenTongMyselfTwo(String eventId, String key,String value){
		Message msg = new Message();
		msg.what = UnityPlayerActivity.TDEventTwo;
		msg.getData().putString("eventid", eventId);
		msg.getData().putString("key", key);
		msg.getData().putString("value", value);

		UnityPlayerActivity.handler.sendMessage(msg);
	}

	public static void TDEvenTongMyselfOne(String eventId, String value){
		Message msg = new Message();
		msg.what = UnityPlayerActivity.TDEventOne;
		msg.getData().putString("eventid", eventId);
		msg.getData().putString("value", value);

		UnityPlayerActivity.handler.sendMessage(msg);
	}


	//跳转QQ群
	public static void AddQQGroup(String key) {
		Message msg = new Message();
		msg.what = UnityPlayerActivity.ADD_QQ;
		// The key string is passed on unchanged for the ADD_QQ handler to use.
		msg.getData().putString("key", key);
		UnityPlayerActivity.handler.sendMessage(msg);
	}
}
