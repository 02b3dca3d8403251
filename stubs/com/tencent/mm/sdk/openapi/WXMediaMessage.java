// Stand-in for the WeChat SDK (WeChat is another app, not rebuilt).
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {

	/** The shared content, written into the request that goes to WeChat. */
	public interface IMediaObject {
		void serialize(Bundle bundle);
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public final IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public void setThumbImage(Bitmap thumb) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
		thumbData = out.toByteArray();
	}
}
