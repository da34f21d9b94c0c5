/*
 * Each method opens one connection, reads the whole body, and disconnects in finally whether the
 * read succeeded or threw.
 */
package com.zenbenia.mn.pojo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET helpers for the app's server. Each call blocks, so callers run it off the UI
 * thread. A failed request gives an empty text or a null bitmap.
 */
public class HttpResponseGetter {

	/**
	 * Identical to getResponseFromUrl; no parsing happens here.
	 */
	public String getJsonFromUrl(String url) {
		return getResponseFromUrl(url);
	}

	/**
	 * Returns the whole response body as UTF-8 text, or "" when the request fails.
	 */
	public String getResponseFromUrl(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies 4096-byte chunks until read returns -1, so a body of any length is gathered
			// whole in memory.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			// An HTTP error status also ends up here, since HttpURLConnection's getInputStream
			// throws for it, and so it also gives "".
			Log.e("HttpResponseGetter", url + ": " + e);
			return "";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	public static Bitmap getBitmapFromURL(String src) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(src).openConnection();
			// decodeStream also gives null when the bytes are not an image, so callers must check
			// for null either way.
			return BitmapFactory.decodeStream(connection.getInputStream());
		} catch (IOException e) {
			Log.e("HttpResponseGetter", src + ": " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
