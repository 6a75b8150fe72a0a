package com.yp.ibox.Utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps objects as serialized files: in a given folder, or under a key in the app's files folder.
 */
public class SerializableUtils {

	/**
	 * The object stored as dir/name, or null when there is none or it cannot be read.
	 */
	public static Object readSerializableFile(String dir, String name) {
		return read(new File(dir, name));
	}

	public static Object readSerializableFile(String key, Context context) {
		return read(new File(context.getFilesDir(), key));
	}

	/**
	 * Stores the object as dir/name (the folder is made when missing), replacing what was there.
	 */
	public static void inputSerializableFile(String dir, Object obj, String name) {
		write(new File(dir, name), obj);
	}

	public static void inputSerializableFile(Object obj, String key, Context context) {
		write(new File(context.getFilesDir(), key), obj);
	}

	public static void delSerializableFile(String dir, String name) {
		new File(dir, name).delete();
	}

	public static void delSerializableFile(String key, Context context) {
		new File(context.getFilesDir(), key).delete();
	}

	private static Object read(File file) {
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static void write(File file, Object obj) {
		ObjectOutputStream out = null;
		try {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(obj);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
