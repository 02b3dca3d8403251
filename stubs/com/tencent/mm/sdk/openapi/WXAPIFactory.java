// Stand-in for the WeChat SDK (WeChat is another app, not rebuilt): a request is handed on to
// WeChat's app in an Intent that carries its fields.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class WXAPIFactory {

	public static final String WECHAT_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return appId.equals(id);
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				Bundle extras = new Bundle();
				extras.putString("appId", appId);
				extras.putString("transaction", req.transaction);
				extras.putInt("scene", req.scene);
				extras.putString("title", req.message.title);
				extras.putString("description", req.message.description);
				extras.putByteArray("thumbData", req.message.thumbData);
				req.message.mediaObject.serialize(extras);
				Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WECHAT_PACKAGE).putExtras(extras);
				try {
					context.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}
			}
		};
	}
}
