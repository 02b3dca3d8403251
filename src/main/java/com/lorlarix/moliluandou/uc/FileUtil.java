package com.lorlarix.moliluandou.uc;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

	/** Makes the folders that the file at this path needs. */
	public static void mkFileDir(String path) {
		File dir = new File(path).getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
	}

	/** A raw resource's bytes, or null when it can't be read. */
	public static byte[] getRawFile(Context context, int id) {
		try {
			InputStream in = context.getResources().openRawResource(id);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}
}
