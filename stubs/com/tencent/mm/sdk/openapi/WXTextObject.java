// Stand-in for the WeChat SDK (WeChat is another app, not rebuilt).
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXTextObject implements WXMediaMessage.IMediaObject {

	public String text;

	public void serialize(Bundle bundle) {
		bundle.putString("text", text);
	}
}
