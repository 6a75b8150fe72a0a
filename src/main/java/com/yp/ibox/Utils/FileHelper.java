package com.yp.ibox.Utils;

import java.io.File;
import java.io.FileOutputStream;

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
		try {
			byte[] body = HttpUtils.get(url);
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(body);
			} finally {
				out.close();
			}
		} catch (HttpUtils.HttpStatusException e) {
			LogHelper.d("FileHelper", e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
		}
	}

	public static void deleteFile(File file) {
		if (file.exists()) {
			file.delete();
		}
	}
}
