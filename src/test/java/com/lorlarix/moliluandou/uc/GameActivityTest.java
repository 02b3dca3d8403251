/*
 * Robolectric tests that launch GameActivity and check what it does on start, when the network is
 * down, on each login answer and logout, through its lifecycle, and in its static calls for
 * payment, events, sharing, browsing and network type. Most checks count log lines written by the
 * UC SDK, the engine helper and the login task, so a line logged twice fails an equality check
 * against 1. Each test starts from cleared static login state, an unpaid SDK, mounted external
 * storage and no files under DATA. Launches later in the same test therefore behave like restarts
 * of one process. Helpers drive the main looper, wait for asynchronous logs and press dialog
 * buttons.
 */
package com.lorlarix.moliluandou.uc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.ViewGroup;

import cn.uc.gamesdk.UCGameSDK;

import com.lorlarix.moliluandou.server.LoginServer;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	/**
	 * App data root: removeAppData deletes it, and the update test puts version.dat under it.
	 */
	private static final String DATA = "/data/data/com.lorlarix.moliluandou.uc/";

	/**
	 * Also called partway through a test to mimic a restart before the next launch.
	 */
	@Before
	public void newProcess() throws Exception {
		// The app's static state lives as long as its process: a test starts a fresh one.
		GameActivity.userLogin = null;
		GameActivity.sToken = null;
		GameActivity.firstLogin = true;
		// The field is private, hence reflection; 1 is what zipAllAssetFile is expected to return
		// after a first start.
		Field zip = GameActivity.class.getDeclaredField("mZipAssetFile");
		zip.setAccessible(true);
		zip.setInt(null, 1);
		UCGameSDK.defaultSDK().setPaid(false);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Clearing at the start as well means a test never sees files left from before it.
		removeAppData();
	}

	@After
	public void removeAppData() {
		GameActivity.deleteFile(new File(DATA));
	}

	/**
	 * setup() drives create, start and resume; idling then runs the main-looper work posted during
	 * them before any assertion.
	 */
	private static GameActivity launch() {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		idle();
		return activity;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Counts entries whose message contains text, so "initSDK" also matches the full initSDK line.
	 */
	private static int logged(String text) {
		return (int) ShadowLog.getLogs().stream().filter(l -> l.msg.contains(text)).count();
	}

	/**
	 * Polls up to 500 times with 10 ms sleeps (about 5 s), idling each time so onPostExecute,
	 * which runs on the main looper, can log; then exactly one match is required.
	 */
	private static void waitForLog(String text) throws InterruptedException {
		for (int i = 0; i < 500 && logged(text) == 0; i++) {
			Thread.sleep(10);
			idle();
		}
		assertEquals(1, logged(text));
	}

	/**
	 * Requires the latest AlertDialog to be showing with this message; if no dialog was ever shown
	 * this throws.
	 */
	private static AlertDialog dialog(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(message, shadowOf(dialog).getMessage());
		return dialog;
	}

	/**
	 * Idles after the click so work the button posts has run before the caller asserts.
	 */
	private static void click(String message, int button) {
		dialog(message).getButton(button).performClick();
		idle();
	}

	private static ConnectivityManager connectivity(Context context) {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * null clears the active network, which APNUtil then reports as unavailable; any other value
	 * gives a connected network of that type with subtype 0.
	 */
	private static void setNetwork(Context context, Integer type) {
		shadowOf(connectivity(context)).setActiveNetworkInfo(type == null ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
						NetworkInfo.State.CONNECTED));
	}

	@Test
	public void startShowsGameInitialisesAndLogsIn() throws Exception {
		GameActivity activity = launch();

		assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)
				instanceof LuaGLSurfaceView);
		// Exactly one init, carrying the ids and the debug flag from Constant.
		assertEquals(1, logged("initSDK cpId=" + Constant.cpId + " gameId=" + Constant.gameId
				+ " serverId=" + Constant.serverId + " debug=" + Constant.debugMode));
		// The stored token is the SDK's sid, which the SDK sets only on a login answering 0.
		assertNotNull(GameActivity.userLogin.getToken());
		assertEquals(UCGameSDK.defaultSDK().getSid(), GameActivity.userLogin.getToken());
		assertEquals(1, logged("showFloatButton"));
		// A first start copies the raw init resource to init_platform_path and stores version code
		// 1.
		assertArrayEquals(FileUtil.getRawFile(activity, R.raw.init),
				Files.readAllBytes(new File(activity.getString(R.string.init_platform_path)).toPath()));
		assertEquals(1, activity.getSharedPreferences(activity.getString(R.string.config_shared_pref), 0)
				.getInt(activity.getString(R.string.version_code), 0));
		assertEquals(1, GameActivity.zipAllAssetFile());
	}

	@Test
	public void startWithStoredVersionKeepsFilesAndNewVersionDeletesAssets() throws Exception {
		GameActivity activity = launch();
		File init = new File(activity.getString(R.string.init_platform_path));
		// Overwriting the file shows whether the next start copies it again.
		Files.write(init.toPath(), "kept".getBytes());

		launch();
		assertEquals("kept", new String(Files.readAllBytes(init.toPath())));
		// With the stored version code unchanged, the zip step answers 0.
		assertEquals(0, GameActivity.zipAllAssetFile());
		assertTrue(GameActivity.saveDataToRom());

		// An update brings a version code other than the stored one, in a new process.
		SharedPreferences prefs = activity.getSharedPreferences(activity.getString(R.string.config_shared_pref), 0);
		// 99 differs from the stored code 1, so the next start counts as an update.
		prefs.edit().putInt(activity.getString(R.string.version_code), 99).commit();
		newProcess();
		// Files the update is expected to remove: the external asset folder and version.dat under
		// DATA.
		File assets = new File(Environment.getExternalStorageDirectory(), "Android/data/" + activity.getPackageName());
		new File(assets, "res/ui").mkdirs();
		Files.write(new File(assets, "res/ui/a.png").toPath(), new byte[] {1});
		File versionFile = new File(DATA + "version.dat");
		versionFile.getParentFile().mkdirs();
		versionFile.createNewFile();

		launch();
		assertFalse(assets.exists());
		assertFalse(versionFile.exists());
		assertEquals(1, GameActivity.zipAllAssetFile());
		// The update zips the assets again and writes version code 1 back.
		assertEquals(1, prefs.getInt(activity.getString(R.string.version_code), 0));

		// With no external storage the update keeps the app's own files.
		prefs.edit().putInt(activity.getString(R.string.version_code), 99).commit();
		newProcess();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		launch();
		assertArrayEquals(FileUtil.getRawFile(activity, R.raw.init), Files.readAllBytes(init.toPath()));
	}

	@Test
	public void startWithoutNetworkAsksForSettingsAndInitialisesAfterThem() {
		setNetwork(RuntimeEnvironment.getApplication(), null);
		GameActivity activity = launch();
		// The first dialog of the start is already closed by the time the network dialog shows.
		assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());

		// The message asks the user to set up the network; its positive button opens system
		// settings, and the SDK is not started.
		click("网络未连接,请设置网络", DialogInterface.BUTTON_POSITIVE);
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_SETTINGS, settings.getAction());
		assertEquals(0, logged("initSDK"));

		setNetwork(activity, ConnectivityManager.TYPE_WIFI);
		// Coming back from settings rechecks the network whatever the result code; with wifi up,
		// the SDK initialises once.
		shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
		idle();
		assertEquals(1, logged("initSDK"));
		assertNotNull(GameActivity.userLogin.getToken());
	}

	@Test
	public void loginAnswersOpenExitDialogOrInitAgain() {
		// -600 means the login screen was closed: no sid is stored, and a dialog asks whether to
		// exit.
		UCGameSDK.defaultSDK().answerNextLogin(-600);
		launch();
		assertNull(GameActivity.userLogin.getToken());
		// Declining to exit initialises and logs in again, and this login answers 0.
		click("是否要退出？", DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, logged("initSDK"));
		assertNotNull(GameActivity.userLogin.getToken());

		// After a login -600 no longer opens the exit dialog.
		UCGameSDK.defaultSDK().answerNextLogin(-600);
		UCGameSDK.defaultSDK().notifyLogout(-11);
		// The earlier exit dialog stays closed and no new one shows.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// -10 makes the game initialise a third time, and the login after it answers 0, giving two
		// successful logins in all.
		UCGameSDK.defaultSDK().answerNextLogin(-10);
		UCGameSDK.defaultSDK().notifyLogout(-11);
		assertEquals(3, logged("initSDK"));
		assertEquals(2, logged("login code=0"));
	}

	@Test
	public void logoutNotificationLogsInAgain() {
		launch();
		String firstSid = GameActivity.userLogin.getToken();

		// Logout code 0 removes the float button and logs in again, getting a fresh random sid.
		UCGameSDK.defaultSDK().notifyLogout(0);
		assertEquals(1, logged("destoryFloatButton"));
		assertEquals(2, logged("login code=0"));
		assertFalse(firstSid.equals(GameActivity.userLogin.getToken()));

		// Any other code logs in again but keeps the float button.
		UCGameSDK.defaultSDK().notifyLogout(-11);
		assertEquals(1, logged("destoryFloatButton"));
		assertEquals(3, logged("login code=0"));
	}

	@Test
	public void lifecycleTellsEngineAndDestroyCleansUp() {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		// Start hands the engine nativeOnStart and registers one broadcast receiver.
		assertEquals(1, logged("nativeOnStart"));
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());

		// Teardown stops the engine, unregisters the receiver, removes the float button, exits the
		// SDK and kills the process.
		controller.pause().stop().destroy();
		idle();
		assertEquals(1, logged("nativeOnStop"));
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
		assertEquals(1, logged("destoryFloatButton"));
		assertEquals(1, logged("exitSDK"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void openLoginSendsBothTokensToLoginServer() throws Exception {
		LoginServer server = new LoginServer();
		// loginUrl is a mutable static, here pointed at this loopback server.
		Constant.loginUrl = server.url();
		try {
			// While the first login has failed, openLogin posts nothing; the sleep gives any
			// background task time to reach the server.
			UCGameSDK.defaultSDK().answerNextLogin(-600);
			launch();
			GameActivity.openLogin("native-token");
			Thread.sleep(200);
			idle();
			assertTrue(server.requests.isEmpty());

			// Once the second login succeeds, the native token and the sid are posted together, so
			// the server answers 0 and loginResult runs once.
			click("是否要退出？", DialogInterface.BUTTON_NEGATIVE);
			waitForLog("login server answered 0");
			assertEquals(1, logged("loginResult!"));
			Map<String, String> request = server.requests.get(0);
			assertEquals("native-token", request.get("sToken"));
			assertEquals(GameActivity.userLogin.getToken(), request.get("sid"));
		} finally {
			server.stop();
		}

		// loginUrl still names the stopped server, so the connection fails and the task answers
		// -1.
		GameActivity.openLogin("native-token");
		waitForLog("login server answered -1");
	}

	@Test
	public void paymentStartsUcPayOnlyForJsonCallBackInfo() {
		launch();
		// Valid JSON reaches pay with serverId 0, roleId 7 and amount 6.0; an unpaid SDK answers
		// -500, so no order line is logged.
		GameActivity.showPaymentUI(6, 7, "hero", "ap", "order", "{\"a\":1}", "ext");
		idle();
		assertEquals(1, logged("pay serverId=0 roleId=7 roleName=hero amount=6.0 customInfo={\"a\":1}"));
		assertEquals(0, logged(",6.0,0,stand-in"));

		// A paid answer carries an order of 6.0 by pay way 0, which the game is expected to log.
		UCGameSDK.defaultSDK().setPaid(true);
		GameActivity.showPaymentUI(6, 7, "hero", "ap", "order", "{\"a\":1}", "ext");
		idle();
		assertEquals(1, logged(",6.0,0,stand-in"));

		// callBackInfo that is not JSON never reaches pay, so there are still two pay lines.
		GameActivity.showPaymentUI(6, 7, "hero", "ap", "order", "not json", "ext");
		idle();
		assertEquals(2, logged("pay serverId"));
	}

	@Test
	public void execEventSubmitsRoleAndExits() {
		launch();
		// Event 5 turns five comma-separated fields into the loginGameRole JSON in the order
		// roleId, roleName, roleLevel, zoneId, zoneName; two fields submit nothing.
		GameActivity.execEvent(5, "1001,Hero,12,3,East");
		assertEquals(1, logged("submitExtendData loginGameRole {\"roleId\":\"1001\",\"roleName\":\"Hero\","
				+ "\"roleLevel\":\"12\",\"zoneId\":\"3\",\"zoneName\":\"East\"}"));
		GameActivity.execEvent(5, "1001,Hero");
		assertEquals(1, logged("submitExtendData"));

		// Event 1 exits the SDK and kills the process.
		GameActivity.execEvent(1, "");
		idle();
		assertEquals(1, logged("exitSDK"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void getNetworkAnswersActiveNetworkType() {
		GameActivity activity = launch();
		// Mobile answers 0, wifi answers 1 and no network answers -1.
		setNetwork(activity, ConnectivityManager.TYPE_MOBILE);
		assertEquals(0, GameActivity.get_network());
		setNetwork(activity, ConnectivityManager.TYPE_WIFI);
		assertEquals(1, GameActivity.get_network());
		setNetwork(activity, null);
		assertEquals(-1, GameActivity.get_network());
	}

	@Test
	public void wxShareSendsMessageToWeChat() {
		GameActivity activity = launch();
		// A text share goes to scene 0, with the text as both description and text and a PNG
		// thumbnail 48 pixels wide.
		GameActivity.wxShareText(0, "title", "text");
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WXAPIFactory.WECHAT_PACKAGE, sent.getPackage());
		assertEquals(0, sent.getIntExtra("scene", -1));
		assertEquals("title", sent.getStringExtra("title"));
		assertEquals("text", sent.getStringExtra("description"));
		assertEquals("text", sent.getStringExtra("text"));
		byte[] thumb = sent.getByteArrayExtra("thumbData");
		assertEquals(48, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());

		// A URL share goes to scene 1 and carries the description and the webpageUrl.
		GameActivity.wxShareUrl(1, "title", "about", "http://example.com/a");
		sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(1, sent.getIntExtra("scene", -1));
		assertEquals("about", sent.getStringExtra("description"));
		assertEquals("http://example.com/a", sent.getStringExtra("webpageUrl"));
	}

	@Test
	public void openBrowserViewsUrl() {
		GameActivity activity = launch();
		// Opens an ACTION_VIEW intent on the parsed url.
		GameActivity.openBrowser("http://example.com/");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("http://example.com/"), intent.getData());
	}

	@Test
	public void terminateProcessEndsItsProcess() {
		launch();
		// Kills the app's own process.
		GameActivity.terminateProcess();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
