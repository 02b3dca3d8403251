// Stand-in for the cocos2d-x engine's network receiver: the network type that the native engine
// would be handed is logged.
package org.cocos2dx.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkChangeReceiver extends BroadcastReceiver {

	private static final String TAG = "NetworkChangeReceiver";

	public static void set_type(int type) {
		Log.d(TAG, "set_type " + type);
	}

	public static void set_sub_type(int subType) {
		Log.d(TAG, "set_sub_type " + subType);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		set_type(info == null ? -1 : info.getType());
		set_sub_type(info == null ? -1 : info.getSubtype());
	}
}
