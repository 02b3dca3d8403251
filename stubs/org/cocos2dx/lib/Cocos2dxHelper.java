// Stand-in for the cocos2d-x engine's helper: what the native engine would be handed is logged.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {

	private static final String TAG = "Cocos2dxHelper";

	public static void nativeOnStart() {
		Log.d(TAG, "nativeOnStart");
	}

	public static void nativeOnStop() {
		Log.d(TAG, "nativeOnStop");
	}

	public static void setPackageName(String packageName) {
		Log.d(TAG, "setPackageName " + packageName);
	}

	public static void setRomDataPath(String path) {
		Log.d(TAG, "setRomDataPath " + path);
	}
}
