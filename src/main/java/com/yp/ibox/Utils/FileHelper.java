package com.yp.ibox.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file (icons, splash pictures) and deletes files.
 */
public class FileHelper {

	/**
	 * Downloads url into dir/name (the folder is made when missing). A failed download leaves
	 * no file behind.
	 */
	public static void downFile(String url, String dir, String name) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder, name);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				LogHelper.d("FileHelper", "HTTP " + status + " for " + url);
				return;
			}
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static void deleteFile(File file) {
		if (file.exists()) {
			file.delete();
		}
	}
}
