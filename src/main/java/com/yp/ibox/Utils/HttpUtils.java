package com.yp.ibox.Utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

/**
 * Plain HTTP calls of the toolbox to its catalog server (HttpURLConnection, so the JVM's proxy
 * settings apply).
 */
public class HttpUtils {

	private static final int TIMEOUT = 30 * 1000;

	/**
	 * A reply whose status is not 2xx.
	 */
	public static class HttpStatusException extends Exception {
		private static final long serialVersionUID = 1L;

		public HttpStatusException(String url, int status) {
			super("HTTP " + status + " for " + url);
		}
	}

	/**
	 * GETs the url and returns the reply as text (UTF-8).
	 */
	public static String commonGet(Context context, String url) throws HttpStatusException, IOException {
		return new String(get(url), "UTF-8");
	}

	/**
	 * GETs the url and returns the reply's body.
	 */
	static byte[] get(String url) throws HttpStatusException, IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				throw new HttpStatusException(url, status);
			}
			return readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * POSTs the form (already "a=b&c=d") and returns the reply as text, or null when it fails.
	 */
	public static String commonPost(Context context, String url, String form) {
		try {
			byte[] reply = post(url, form.getBytes("UTF-8"), "application/x-www-form-urlencoded; charset=UTF-8");
			return reply == null ? null : new String(reply, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * POSTs the bytes (gzipped, then encrypted, by the caller) and returns the reply as text in
	 * the given charset, or null when it fails.
	 */
	public static String commonGzipPost(Context context, String url, byte[] body, String charset) {
		try {
			byte[] reply = post(url, body, "application/octet-stream");
			return reply == null ? null : new String(reply, charset);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static byte[] gzip(byte[] data) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			GZIPOutputStream gos = new GZIPOutputStream(bos);
			gos.write(data);
			gos.close();
			return bos.toByteArray();
		} catch (IOException e) {
			// writes to memory do not fail
			throw new IllegalStateException(e);
		}
	}

	/** The reply's body, or null when the status is not 2xx. */
	private static byte[] post(String url, byte[] body, String contentType) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", contentType);
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				LogHelper.d("HttpUtils", "HTTP " + status + " for " + url);
				return null;
			}
			return readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bos.write(buffer, 0, n);
			}
			return bos.toByteArray();
		} finally {
			in.close();
		}
	}
}
