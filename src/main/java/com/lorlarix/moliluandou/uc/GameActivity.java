/*
 * Hosts the Cocos2d-x game and connects it to UCGameSDK for SDK init, login, payment and exit, and
 * to the IWXAPI for sharing. onCreate registers a network receiver and the WX API, builds the
 * main-thread handler, then runs ucSdkInit and init. init prepares the init file, asset paths and
 * version check. A successful SDK init leads to ucSdkLogin. A successful login stores the SID in
 * userLogin, shows the float button and, if a token is already held, calls openLogin. Static entry
 * points reach the activity through the static mContext and handler fields, so onCreate must have
 * run before any of them is called.
 */
package com.lorlarix.moliluandou.uc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.NetworkChangeReceiver;
import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends Cocos2dxActivity{
	
	private static final String TAG = "com.lorlarix.moli.luandou";
	private static SharedPreferences mConfigPreferences = null;
	/**
	 * Starts at 1 and is set to 0 by init only when the stored version code equals the installed
	 * one; zipAllAssetFile reports it.
	 */
	private static int mZipAssetFile = 1;
	/**
	 * Created in onCreate; showPaymentUI and openLogin send to it, so calling them before onCreate
	 * throws NullPointerException.
	 */
	private static Handler handler;
	static {
		// Runs when the class is first initialised, so the native library is loaded before any
		// native method such as wxShareResult can be called.
		System.loadLibrary("game");
	}
	
	/** 当前上下文 */
	public static Context mContext;
	
	/**
	 * Static and only created when still null, so a recreated activity keeps the same token and
	 * SID within the process.
	 */
	public static UserLogin userLogin;
	
	public static AlertDialog mAlertDialog;
	
	/**
	 * Set by openLogin; while it is non-null, a successful SDK login calls openLogin again with
	 * the stored value.
	 */
	public static String sToken;
	
	/**
	 * Cleared on the first successful login; after that, login code -600 no longer shows the exit
	 * prompt.
	 */
	public static boolean firstLogin = true;
	
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	/**
	 * Null until onCreate runs; wxSendMessage sends nothing while it is null.
	 */
	private static IWXAPI wx_api = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		//屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		
		if(userLogin == null){
			userLogin = new UserLogin();
		}
		
		ucSdkInit();
		

		// onDestroy unregisters this receiver; the mReceiver field is declared at the end of the
		// class.
		mReceiver = new NetworkChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, filter);
		
		wx_api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
		
		// The result of registerApp is only logged; a failure does not stop startup.
		if(wx_api.registerApp(WX_APP_ID)){
			Log.e(TAG, "register wx app ok!");
		}
		
		// Built on the thread running onCreate, so handled messages run on the main thread.
		// Message 1 from openLogin matches no case and falls to default, doing nothing.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Rebuilds a PaymentInfo from the Bundle packed by showPaymentUI; roleId arrives
				// as an int and is turned into its decimal string, e.g. 42 becomes "42".
				case 2:
					Bundle bundle = msg.getData();
					PaymentInfo pInfo = new PaymentInfo();
					pInfo.setServerId(bundle.getInt("serverId"));
					pInfo.setCustomInfo(bundle.getString("callBackInfo"));
					pInfo.setRoleId(bundle.getInt("roleId") + "");
					pInfo.setRoleName(bundle.getString("roleName"));
					pInfo.setAmount(bundle.getInt("amount"));
					try {
						// The pay result arrives in payResultListener; a null-listener exception
						// is only logged.
						UCGameSDK.defaultSDK().pay(getApplicationContext(),
								pInfo, payResultListener);

					} catch (UCCallbackListenerNullException e) {
						Log.e("payerror", "支付失败");
						e.printStackTrace();
					}
					break;
				case 3:
					// No break here: message 3 removes the float button and then falls into case
					// 4, which starts the SDK exit, finishes the activity and kills the process.
					GameActivity.this.ucSdkDestoryFloatButton();
				case 4:
					ucSdkExit();
					finish();
					android.os.Process.killProcess(android.os.Process.myPid());
					break;
				default:
					break;
				}
			}
		};
		
		init();
	}
	
	/**
	 * Builds a non-cancelable exit prompt on mContext. Confirm kills the process; cancel casts
	 * mContext to GameActivity and starts SDK init again.
	 */
	protected static void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.mContext);
		builder.setMessage("是否要退出？");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
						android.os.Process.killProcess(android.os.Process.myPid());
						dialog.dismiss();
			}
		});

		builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				((GameActivity)GameActivity.mContext).ucSdkInit();
				dialog.dismiss();
			}
		});
		mAlertDialog = builder.create();
		mAlertDialog.setCancelable(false);
		mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returns true only for the search key, which consumes it; every other key gets
				// default dialog handling.
				return keyCode == KeyEvent.KEYCODE_SEARCH;
			}
		});
		mAlertDialog.show();
	}

	/**
	 * Saves the token, then on a new thread checks whether userLogin already holds the SID saved
	 * by a successful login. Only then does it send message 1 and start MyAsyncTask with both
	 * values. If login has not finished, nothing happens; the login callback calls openLogin again
	 * once the SID is set.
	 */
	public static void openLogin(final String token) {
		Log.e(TAG, "openLogin!");
		sToken = token;

		userLogin.setsToken(sToken);
		new Thread(new Runnable() {
			public void run() {
				if (userLogin.getToken() != null) {
					// 更改状态
					Message msg = new Message();
					msg.what = 1;

					handler.sendMessage(msg);
					// 登录成功了，把这些认证数据交给异步任务处理
					MyAsyncTask async = new MyAsyncTask(GameActivity.mContext);
					async.execute(userLogin.getsToken(), userLogin.getToken());
				}
			}
		}).start();
	}

	/**
	 * Shows a blocking progress dialog, registers the logout listener, sets landscape and widget
	 * login, then calls initSDK with the ids from Constant. The init callback dismisses the
	 * dialog, retries on -100 and moves on to ucSdkLogin on 0; other codes are only logged. Init
	 * is entered again from the logout, pay and login callbacks on code -10, from the exit
	 * prompt's cancel button and from onActivityResult.
	 */
	private void ucSdkInit() {

		final ProgressDialog dialog = ProgressDialog.show(GameActivity.this,"","正在初始化",true);
		dialog.setCancelable(false);
		// With no network this dismisses the progress dialog and shows the settings dialog; init
		// runs again when the settings screen returns.
		if(checkNetwork()){
			try {
				UCGameSDK.defaultSDK().setLogoutNotifyListener(new UCCallbackListener<String>() {
					@Override
					public void callback(int statuscode, String msg) {
						String s = "游戏接收到用户退出通知。" + msg + statuscode;
						Log.e("UCGameSDK",s);
						// Logout codes: -10 restarts init, -11 restarts login, and 0 removes the
						// float button before prompting login again.
						if (statuscode == -10){
							GameActivity.this.ucSdkInit();
						}
						if (statuscode == -11){
							GameActivity.this.ucSdkLogin();
						}
						if (statuscode == 0) {
							GameActivity.this.ucSdkDestoryFloatButton();
							GameActivity.this.ucSdkLogin();
						}


					}
				});
			} catch (UCCallbackListenerNullException e1) {
			}
				try {
					GameParamInfo gpi = new GameParamInfo();
					gpi.setCpId(Constant.cpId);// cp_id
					gpi.setGameId(Constant.gameId);// 游戏ID
					gpi.setServerId(Constant.serverId);// 游戏区ID
					FeatureSwitch fs = new FeatureSwitch(true, false);
					gpi.setFeatureSwitch(fs);

					// 设置单品支持的横竖屏方式
					UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);
					// 登录界面使用挂件方式
					UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);
					UCGameSDK.defaultSDK().initSDK(GameActivity.this, UCLogLevel.ERROR, Constant.debugMode, gpi,
							new UCCallbackListener<String>() {
								public void callback(int code, String msg) {
									dialog.dismiss();
									String text = "UCGameSDK初始化接口返回数据 msg:"+ msg + ",code:"+ code + ",debug:"+Constant.debugMode+"\n";
									Log.e("UCGameSDK", text);
									switch (code){
									case -100:
										GameActivity.this.ucSdkInit();
										break;
									case 0:
										GameActivity.this.ucSdkLogin();
										break;
									}
								}
							});
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				} catch (Exception e) {
					dialog.dismiss();
					e.printStackTrace();
				}
			} else {
				dialog.dismiss();
			}

	}
	
	/**
	 * Returns true when APNUtil reports a network. Otherwise it returns false after showing a
	 * dialog. Its settings button opens system settings with request code 0. Its exit button ends
	 * the process with System.exit(0).
	 */
	public boolean checkNetwork() {
		if (!APNUtil.isNetworkAvailable(this)) {
			new AlertDialog.Builder(this)
					.setMessage("网络未连接,请设置网络")
					.setPositiveButton("设置",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											Settings.ACTION_SETTINGS);
									startActivityForResult(intent, 0);
								}
							})
					.setNegativeButton("退出",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									System.exit(0);
								}
							}).show();
			return false;
		}
		return true;
	}
	
	/**
	 * Posts the login call through runOnUiThread, so SDK callbacks and other threads can call this
	 * method.
	 */
	private void ucSdkLogin() {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					UCCallbackListener<String> loginCallbackListener = new UCCallbackListener<String>() {
						@Override
						public void callback(int code, String msg) {
							// 登录成功后保存SID并显示浮点按钮
							Log.e("UCGameshiqi", "UCGameshiqi登录接口返回数据"
									+ ":code=" + code + ",msg=" + msg);
							// On success the SID becomes userLogin's token. The float button is
							// created and then shown, and a token that openLogin stored earlier
							// triggers openLogin again.
							if (code == 0) {
								firstLogin=false;
								userLogin.setToken(UCGameSDK.defaultSDK().getSid());

								GameActivity.this.ucSdkCreateFloatButton();
								GameActivity.this.ucSdkShowFloatButton();
								if (sToken != null) {
									openLogin(userLogin.getsToken());
								}
							}
							if (code == -10) {
								GameActivity.this.ucSdkInit();
							}
							// The exit prompt appears for -600 only before the first successful
							// login; later -600 results do nothing.
							if (code == -600  && firstLogin) {
								GameActivity.dialog();
							}
						}
					};
					UCGameSDK.defaultSDK().login(GameActivity.this.me,
							loginCallbackListener);
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				}
			}
		});

	}
	
	/**
	 * Reference to the activity for use inside anonymous Runnables, where this would mean the
	 * Runnable.
	 */
	final GameActivity me = this;

	private void ucSdkDestoryFloatButton() {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				UCGameSDK.defaultSDK().destoryFloatButton(me);
			}
		});
	}

	/**
	 * Static so execEvent can call it. It posts exitSDK to the main looper with mContext cast to
	 * Activity. The callback kills the process only for code -702; -703 and every other code
	 * return without action.
	 */
	private static void ucSdkExit() {
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				UCGameSDK.defaultSDK().exitSDK((Activity) mContext,
						new UCCallbackListener<String>() {
							public void callback(int code, String msg) {
								if (-703 != code) {
									if (-702 != code) {
										return;
									}
									Log.e("UCGameSDK", "退出SDK");
									// 开发者需要杀死进程
									android.os.Process.killProcess(android.os.Process.myPid());
								}
							}
						});
			}
		});
	}
	
	/**
	 * Receives the result of the pay call made by handler message 2.
	 */
	private UCCallbackListener<OrderInfo> payResultListener = new UCCallbackListener<OrderInfo>() {
		@Override
		public void callback(int statuscode, OrderInfo orderInfo) {


			/*
			 * 如果SDK返回的statuscode是 UCGameSDKStatusCode.NO_INIT , 调用 sdk 初始化方法
			 * */
			if (statuscode == -10){
				ucSdkInit();
			}

			// Only logs a successful order; nothing here passes the result back to the game.
			if (statuscode == 0 && orderInfo != null) {
				String orderId = orderInfo.getOrderId();
				float orderAmount = orderInfo.getOrderAmount();
				int payWay = orderInfo.getPayWay();
				String payWayName = orderInfo.getPayWayName();
				Log.i("payment", orderId + "," + orderAmount + "," + payWay
						+ "," + payWayName);
			}

		}

	};
	
	/**
	 * Both this and ucSdkShowFloatButton use runOnUiThread, called in that order. Whether they run
	 * inline on the UI thread or are queued, the button is created before showFloatButton runs.
	 */
	private void ucSdkCreateFloatButton() {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					UCGameSDK.defaultSDK().createFloatButton(me,
							new UCCallbackListener<String>() {
								@Override
								public void callback(int statuscode, String data) {
									Log.d("SelectServerActivity`floatButton Callback", "statusCode == " + statuscode + "  data == "+data);
								}
							});
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				} catch (UCFloatButtonCreateException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 显示SDK浮点按钮
	 */
	private void ucSdkShowFloatButton() {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					UCGameSDK.defaultSDK().showFloatButton(me, 100.0, 50.0, true);
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 停止游戏方法
	 * */
	public static void terminateProcess() {
		// Kills the process directly, without the SDK exit that handler message 4 performs.
		Log.e(TAG, "terminateProcess");
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 登陆返回结果
	 * */
	public static void loginResult(int res) {
		// Only logs; res is never read.
		Log.e(TAG, "loginResult!");
	}

	/**
	 * Only logs; unlike showPaymentUI, it starts no payment.
	 */
	public static void showPaymentView(int serverId, String serverName,
			int roleId, String roleName, String callBackInfo, int amount,
			int type) {

		Log.e(TAG, "showPaymentView!");
	}

	/**
	 * Posts to the main looper. If callBackInfo is not valid JSON, the JSONException is logged and
	 * no message is sent. Otherwise the order is packed for handler message 2. apUserId, orderId
	 * and extend are not forwarded, and serverId is always 0.
	 */
	public static void showPaymentUI(final int amount, final int roleId,
			final String roleName, final String apUserId,
			final String orderId, final String callBackInfo, final String extend) {

		Log.i(TAG, "showPaymentUI 2!");
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					Bundle bundle = new Bundle();
					// 校验callBackInfo是否为合法JSON
					new JSONObject(callBackInfo);
					Log.e(TAG, callBackInfo);
					int serverId = 0;
					bundle.putInt("serverId", serverId);
					bundle.putInt("roleId", roleId);
					bundle.putString("roleName", roleName);
					bundle.putInt("amount", amount);
					bundle.putString("callBackInfo", callBackInfo);

					Message msg = new Message();
					msg.setData(bundle);
					msg.what = 2;
					handler.sendMessage(msg);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Codes other than 0, 1 and 5 match no case and are ignored.
	 */
	public static void execEvent(int eventCode, final String eventString) {
		switch (eventCode) {

		case 0:
			/*
			 * do nothing
			 */
			break;
		case 1:
			/*
			 * 执行SDK的结束方法
			 */

			ucSdkExit();
			break;
		case 5:
			/*
			 * 	执行SDK的提交接口
			 * eventString的参数为:roleId, roleName, roleLevel, zoneId,zoneName
			 */
			try {
				// Fewer than five fields throw ArrayIndexOutOfBoundsException, which the empty
				// catch swallows. For example "7,Ann,3,1" submits nothing, while fields past the
				// fifth are ignored.
				String[] fields = eventString.split(",");
				JSONObject jsonExData = new JSONObject();
				jsonExData.put("roleId", fields[0]);
				jsonExData.put("roleName", fields[1]);
				jsonExData.put("roleLevel", fields[2]);
				jsonExData.put("zoneId", fields[3]);
				jsonExData.put("zoneName", fields[4]);
				UCGameSDK.defaultSDK().submitExtendData("loginGameRole",jsonExData);
				Log.e("UCGameSDK", "提交游戏扩展数据功能调用成功");
			} catch (Exception e) {
			}


			break;
		}
	}

	/**
	 * 从ROM读取assets目录的压缩文件
	 * */
	public static boolean saveDataToRom() {
		// Always returns true without reading anything.
		return true;
	}

	/**
	 * 解压缩assets资源文件
	 * */
	public static int zipAllAssetFile() {
		// 1 after a first run, a version change or a failed package lookup in init, otherwise 0.
		return mZipAssetFile;
	}

	/**
	 * C++获取网络状态方法
	 * 
	 * @return <code>int</code>标识网络状态，参数如下<br>
	 *         -1： 无网络 0：移动网络（apn接入） 1：wifi接入
	 * */
	public static int get_network() {

		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Returns -1 when there is no active network, otherwise the ConnectivityManager type
		// constant, where TYPE_MOBILE is 0 and TYPE_WIFI is 1.
		return connectivityManager == null || activeNetInfo == null ? -1
				: activeNetInfo.getType();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0 is the network settings screen that checkNetwork opened.
		if (requestCode == 0) {
			ucSdkInit();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Tells the native side the game resumed; onPause sends the matching stop.
		Cocos2dxHelper.nativeOnStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Cocos2dxHelper.nativeOnStop();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// onDestroy runs on the UI thread, so runOnUiThread removes the float button inline.
		// ucSdkExit only posts its work, which runs after onDestroy returns.
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}

		ucSdkDestoryFloatButton();
		ucSdkExit();
	}

	public Cocos2dxGLSurfaceView onCreateGLSurfaceView() {
		// Cocos2dxActivity renders through the view returned here.
		return new LuaGLSurfaceView(this);
	}

	/**
	 * Writes the raw init resource to init_platform_path. If FileUtil returns no data, an empty
	 * file is still created. Failures are only logged.
	 */
	private void copy_raw_file() {
		// 拷贝raw/init到init_platform_path
		try {
			FileUtil.mkFileDir(getString(R.string.init_platform_path));

			OutputStream out = new FileOutputStream(
					getString(R.string.init_platform_path));

			byte[] data = FileUtil.getRawFile(this, R.raw.init);
			if (data != null)
				out.write(data);

			out.flush();
			out.close();
		} catch (FileNotFoundException e1) {
			Log.e("lorlarix", e1.toString());
		} catch (IOException e2) {
			Log.e("lorlarix ioexception", e2.toString());
		}
	}

	/**
	 * Records the current network type and subtype in NetworkChangeReceiver, using -1 for both
	 * when nothing is active. Copies the init file if missing, passes the package name and ROM
	 * path to Cocos2dxHelper, and checks the version.
	 */
	private void init() {

		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (networkInfo != null) {
				NetworkChangeReceiver.set_type(networkInfo.getType());
				NetworkChangeReceiver.set_sub_type(networkInfo.getSubtype());
			} else {
				NetworkChangeReceiver.set_type(-1);
				NetworkChangeReceiver.set_sub_type(-1);
			}
		}

		// 拷贝init文件
		File f = new File(getString(R.string.init_platform_path));
		// Copies only when the file is absent, so an existing file is left unchanged.
		if (!f.exists()) {
			copy_raw_file();
		}

		mConfigPreferences = getSharedPreferences(getResources().getString(
				R.string.config_shared_pref), Context.MODE_PRIVATE);
		int v = mConfigPreferences.getInt(
				getResources().getString(R.string.version_code), 0);

		// 把包名传给cocos，拼出存放路径
		try {
			String pkgName = getPackageName();
			String externalAssetPath;
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				externalAssetPath = Environment.getExternalStorageDirectory()
						+ "/Android/data/" + pkgName + "/";
			} else {
				externalAssetPath = "";
			}

			// True only when external storage is not mounted, so the path falls back to the app's
			// data folder.
			if (externalAssetPath == "")
				externalAssetPath = "/data/data/" + pkgName + "/";
			Cocos2dxHelper.setPackageName(pkgName);
			Cocos2dxHelper.setRomDataPath("/data/data/" + pkgName + "/");

			// 判断版本如果不一致则删除资源文件
			int versioncode = getPackageManager().getPackageInfo(pkgName, 0).versionCode;
			// The stored version defaults to 0, so the first run always counts as a mismatch. On a
			// mismatch the external asset directory is deleted recursively and mZipAssetFile stays 1.
			// With no external storage the path is the app's own /data/data folder, which also holds
			// the init file and the preferences, so it is kept.
			if (versioncode != v) {

				File externalFile = new File(externalAssetPath);
				if (externalFile.exists() && !externalAssetPath.equals("/data/data/" + pkgName + "/")) {
					deleteFile(externalFile);
				}

				// 删除版本控制文件
				File file = new File("/data/data/" + pkgName + "/version.dat");
				if (file.exists()) {
					file.delete();
				}

				SharedPreferences.Editor configEditor = mConfigPreferences
						.edit();
				configEditor.putInt(
						getResources().getString(R.string.version_code),
						versioncode);
				// commit writes synchronously, so the new version code is stored before init
				// returns.
				configEditor.commit();
			} else
				mZipAssetFile = 0;

		} catch (PackageManager.NameNotFoundException e) {
		}

	}

	/**
	 * Deletes depth-first: children go first so each directory is empty when its own delete runs.
	 * A missing file does nothing, and delete results are ignored.
	 */
	public static void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			file.delete();
		}
	}

	/**
	 * Returns an abi line followed by every line of /proc/cpuinfo when that file exists. On a read
	 * error it keeps the text gathered so far.
	 */
	private String getCpuInfo() {
		StringBuffer sb = new StringBuffer();
		sb.append("abi: ").append(Build.CPU_ABI).append("\n");
		if (new File("/proc/cpuinfo").exists()) {
			try {
				BufferedReader br = new BufferedReader(new FileReader(new File(
						"/proc/cpuinfo")));
				String aLine;
				while ((aLine = br.readLine()) != null) {
					sb.append(aLine + "\n");
				}
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

	/**
	 * 微信消息回调
	 */
	public static native void wxShareResult(int result);
	
	/**
	 * Uses the current time in milliseconds as the transaction id. shareType 0 targets a chat
	 * session and 1 the timeline; any other value leaves req.scene unset.
	 */
	private static void wxSendMessage(int shareType, WXMediaMessage msg)
	{
		if(wx_api != null)
		{
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			if(0 == shareType)
			{
				req.scene = SendMessageToWX.Req.WXSceneSession;
			}
			else if(1 == shareType)
			{
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			
			wx_api.sendReq(req);
		}
	}
	
	/**
	 * The description serves as both the text body and the message description. The app icon is
	 * decoded from resources on each call as the thumbnail.
	 */
	public static void wxShareText( int shareType, String shareTitle, String shareDescription)
	{
		Log.e(TAG, "wxShareText," + shareType + "," + shareTitle + "," + shareDescription);
		
		WXTextObject textObj = new WXTextObject();
		textObj.text = shareDescription;
		WXMediaMessage msg = new WXMediaMessage(textObj);
		msg.title = shareTitle;
		msg.description = shareDescription;

		Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
		msg.setThumbImage(thumb);
		
		wxSendMessage(shareType,msg);
	}
	
	/**
	 * Same flow as wxShareText, but the payload is a webpage object carrying shareUrl.
	 */
	public static void wxShareUrl( int shareType, String shareTitle, String shareDescription, String shareUrl)
	{
		Log.e(TAG, "wxShareUrl," + shareType + "," + shareTitle + "," + shareDescription + ","+ shareUrl);
		
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareTitle;
		msg.description = shareDescription;
		Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
		msg.setThumbImage(thumb);
		
		wxSendMessage(shareType,msg);
	}
	
	/**
	 * Starts an ACTION_VIEW intent from mContext; if no app can handle the URL, startActivity
	 * throws ActivityNotFoundException.
	 */
	public static void openBrowser(String url)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		mContext.startActivity(intent);
	}

	/**
	 * 网络状态变化监听
	 */
	NetworkChangeReceiver mReceiver = null;
}
