/*
 * Stores one object per file using Java serialization. put overwrites any existing file and
 * creates missing parent directories. get returns null when the file is missing or cannot be read.
 * Failures are logged or printed, never thrown to the caller.
 */
package com.welravia.common.data.cache;

import com.welravia.common.log.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileCache<K,V>{
	private static final String TAG = FileCache.class.getSimpleName();

	public void put(String path, V v) {

		File file = new File(path);

		if (file.exists()) {
            L.d(TAG, " file exist rewrite" + path);
        }

		// The path needs a parent directory component, since getParentFile returns null otherwise
		// and this call would throw NullPointerException.
		if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(new FileOutputStream(file));
			oos.writeObject(v);
			oos.flush();
			L.d(TAG, "put file success" + file.getAbsolutePath());
		} catch (IOException e) {
			// Write errors are only logged, so the caller cannot tell a failed write from a
			// successful one.
			L.e(TAG, "put file error" + e.getMessage());
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public V get(String path) {

		V result = null;

		File file = new File(path);

		if (!file.exists()) {
			L.w(TAG, "the file you wanted does not exists: " + file.getAbsolutePath());
		} else {

			ObjectInputStream ois = null;


			try {
				ois = new ObjectInputStream(new FileInputStream(file));
				// The cast is unchecked, so a stored object of a different type only fails later,
				// with ClassCastException where the caller uses it as V.
				result = (V) ois.readObject();
				L.i(TAG, "the file you wanted exists " + file.getAbsolutePath());
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (ois != null) {
					try {
						ois.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
		return result;
	}

}
