/*
 * Network helpers: a connectivity check, and a blocking GET that copies the response body into the
 * caller's stream. A variant runs the GET on a new thread.
 */
package com.mimetra.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtil {
	static final String TAG = "NetworkUtil";

	/**
	 * True when there is an active network that is connected.
	 */
	public static boolean haveInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Fetches url with a GET into out, and closes out. A failure is only logged.
	 */
	public static void downloadFile(String url, OutputStream out) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Each step gets ten seconds: to connect, and between reads. A timeout lands in the
			// catch and is only logged.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status other than 200 is thrown here, so it is logged like every other failure
			// and nothing is written to out.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Copies in 4 KB chunks until read returns -1 at the end of the stream.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
		} catch (Exception e) {
			ALog.e(TAG, "downloadFile(), failed to download " + url + " - " + e);
		} finally {
			if (conn != null)
				conn.disconnect();
			try {
				// out is closed on every path, success or failure, so the caller must not write to
				// it afterwards. After a failure it may hold part of the body.
				out.close();
			} catch (IOException e) {
				ALog.e(TAG, e.getMessage());
			}
		}
	}

	public static void asyncDownloadFile(final String url, final OutputStream out) {
		// Starts one new thread per call with no result or callback, so the caller cannot tell
		// when, or whether, the download finished.
		new Thread(new Runnable() {
			@Override
			public void run() {
				downloadFile(url, out);
			}
		}).start();
	}
}
