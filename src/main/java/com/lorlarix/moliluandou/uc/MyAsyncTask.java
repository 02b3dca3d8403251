package com.lorlarix.moliluandou.uc;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The async login: sends the native token and the UC sid to the game's login server and hands its
 * answer's code to GameActivity.loginResult. A server that can't be reached gives -1.
 */
public class MyAsyncTask extends AsyncTask<String, Void, Integer> {

	private static final String TAG = "MyAsyncTask";

	public MyAsyncTask(Context context) {
	}

	@Override
	protected Integer doInBackground(String... tokens) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(Constant.loginUrl).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(("sToken=" + URLEncoder.encode(tokens[0], "UTF-8") + "&sid="
					+ URLEncoder.encode(tokens[1], "UTF-8")).getBytes("UTF-8"));
			out.close();
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			int code = Integer.parseInt(in.readLine().trim());
			in.close();
			return code;
		} catch (Exception e) {
			Log.e(TAG, "login server: " + e);
			return -1;
		}
	}

	@Override
	protected void onPostExecute(Integer code) {
		Log.i(TAG, "login server answered " + code);
		GameActivity.loginResult(code);
	}
}
