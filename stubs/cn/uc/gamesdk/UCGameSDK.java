// Stand-in for the UC game SDK (a sign-in and billing service, not rebuilt). It shows no screens:
// it answers as the SDK's screens would, logs what it is asked, and never takes a payment unless a
// test says so.
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.UUID;

import org.json.JSONObject;

public class UCGameSDK {

	private static final String TAG = "UCGameSDK stand-in";
	private static UCGameSDK sdk = new UCGameSDK();

	private boolean initialised;
	private String sid;
	private UCCallbackListener<String> logoutListener;
	private Integer nextLoginCode;
	private boolean paid;

	public static UCGameSDK defaultSDK() {
		return sdk;
	}

	public void setLogoutNotifyListener(UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		logoutListener = checked(listener);
	}

	public void setOrientation(UCOrientation orientation) {
	}

	public void setLoginUISwitch(UCLoginFaceType type) {
	}

	public void initSDK(Context context, UCLogLevel level, boolean debugMode,
			GameParamInfo info, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		Log.i(TAG, "initSDK cpId=" + info.cpId + " gameId=" + info.gameId
				+ " serverId=" + info.serverId + " debug=" + debugMode);
		initialised = true;
		checked(listener).callback(0, "init ok");
	}

	public void login(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		checked(listener);
		int code = nextLoginCode != null ? nextLoginCode : initialised ? 0 : -10;
		nextLoginCode = null;
		if (code == 0) {
			sid = UUID.randomUUID().toString();
		}
		Log.i(TAG, "login code=" + code + " sid=" + sid);
		listener.callback(code, code == 0 ? "login ok" : "login failed");
	}

	public String getSid() {
		return sid;
	}

	public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException, UCFloatButtonCreateException {
		checked(listener);
		Log.i(TAG, "createFloatButton");
	}

	public void showFloatButton(Activity activity, double x, double y, boolean visible)
			throws UCCallbackListenerNullException {
		Log.i(TAG, "showFloatButton x=" + x + " y=" + y + " visible=" + visible);
	}

	public void destoryFloatButton(Activity activity) {
		Log.i(TAG, "destoryFloatButton");
	}

	public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
			throws UCCallbackListenerNullException {
		checked(listener);
		Log.i(TAG, "pay serverId=" + info.serverId + " roleId=" + info.roleId + " roleName="
				+ info.roleName + " amount=" + info.amount + " customInfo=" + info.customInfo);
		if (paid) {
			listener.callback(0, new OrderInfo(UUID.randomUUID().toString(), info.amount, 0, "stand-in"));
		} else {
			listener.callback(-500, null);
		}
	}

	public void submitExtendData(String type, JSONObject data) {
		Log.i(TAG, "submitExtendData " + type + " " + data);
	}

	public void exitSDK(Activity activity, UCCallbackListener<String> listener) {
		Log.i(TAG, "exitSDK");
		listener.callback(-702, "exit");
	}

	/** A test's own call: the payments that follow answer paid, or unpaid again. */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	/** A test's own call: the next login answers this code, such as -600 (login screen closed). */
	public void answerNextLogin(int code) {
		nextLoginCode = code;
	}

	/** A test's own call: the SDK tells the game of a logout, as its own screens would. */
	public void notifyLogout(int code) {
		logoutListener.callback(code, "logout");
	}

	private static <T> UCCallbackListener<T> checked(UCCallbackListener<T> listener)
			throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
		return listener;
	}
}
