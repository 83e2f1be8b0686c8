/*
 * Helpers for files on local storage: checking existence, taking the extension or name from a
 * path, copying, writing streams or byte arrays to disk, deleting files or directory trees,
 * listing a directory and formatting byte sizes. The writers create missing parent directories
 * first. I/O failures are caught and logged or printed rather than thrown.
 */
package com.welravia.common.file;

import android.text.TextUtils;

import com.welravia.common.file.model.FileModel;
import com.welravia.common.log.L;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileUtils {
	private static final String TAG = FileUtils.class.getSimpleName();

	/**
	 * A null, empty or whitespace-only path returns false without touching the file system.
	 */
	public static boolean isExistFile(String filePath) {
		boolean result = false;
		if (filePath != null && !TextUtils.isEmpty(filePath.trim())) {
			File file = new File(filePath);
			result = file.exists();
		}
		return result;
	}

	/**
	 * Treats the path as a directory: mkdirs creates it along with any missing parents, and an
	 * existing path is left alone.
	 */
	public static void createFileIfNotExist(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	public static String getFileType(String filepath) {
		String type = "";
		if (!filepath.equals("")) {
			int index = filepath.lastIndexOf(".");
			// Only a dot after the last slash counts. "a/b.txt" gives 3 > 1 and "txt", "a.b/c"
			// gives 1 < 3 and "", and a name with no dot and no slash compares -1 > -1 and also
			// gives "".
			if (index > filepath.lastIndexOf("/")) {
				type = filepath.substring(index + 1, filepath.length());
			}
		}
		return type;
	}

	public static String getFileName(String filePath) {
		String name = "";
		if (filePath != null && !TextUtils.isEmpty(filePath.trim())) {
			// With no slash, lastIndexOf returns -1, so the substring starts at 0 and the whole
			// path is the name; a trailing slash yields "".
			int index = filePath.lastIndexOf("/");
			name = filePath.substring(index + 1, filePath.length());
		}
		return name;
	}

	/**
	 * An instance method; an existing destination is truncated and overwritten, and failures are
	 * only logged.
	 */
	public void copyFile(String fromFile, String toFile) {
		if (!TextUtils.isEmpty(fromFile) && !TextUtils.isEmpty(toFile)) {
			L.d(TAG, "prepare copy file " + fromFile + " to  " + toFile);

			FileInputStream in = null;
			FileOutputStream out = null;
			try {
				in = new FileInputStream(fromFile);
				File toF = new File(toFile);
				if (!toF.exists()) {
					toF.createNewFile();
				}
				out = new FileOutputStream(toF);
				byte[] bytes = new byte[1024 * 100];
				int c;
				while ((c = in.read(bytes)) != -1) {
					for (int i = 0; i < c; i++)
						out.write(bytes[i]);
				}
				out.flush();

				L.d(TAG, " copy file success " + fromFile + " to  " + toFile);
			} catch (FileNotFoundException e) {
				L.d(TAG, " copy file failure" + e.getMessage());
			} catch (IOException e) {
				L.d(TAG, " copy file failure" + e.getMessage());
			} finally {
				try {
					if (in != null)
						in.close();
					if (out != null)
						out.close();
				} catch (IOException e) {
					L.d(TAG, " copy file failure" + e.getMessage());
				}
			}
		} else {
			L.d(TAG, " illegal dir");
		}
	}

	/** 通过InputStream将文件保存到指定filePath */
	public static void saveFileByIn(InputStream in, String filePath) {
		saveFileByIn(in, filePath, 1024 * 100);
	}

	/**
	 * 通过InputStream的文件保存到指定路径和文件名 path/name
	 * 
	 * @param path
	 * @param name
	 */
	public static void saveFileByIn(InputStream in, String path, String name) {
		String filePath = "";
		// Adds a separator only when path lacks a trailing slash, so "dir" and "a.txt" become
		// "dir/a.txt".
		if (path.endsWith("/")) {
			filePath = path + name;
		} else {
			filePath = path + "/" + name;
		}
		saveFileByIn(in, filePath, 1024 * 100);
	}

	/**
	 * Copies the stream in chunks of byteLength bytes after creating the parent directory; the
	 * finally block closes the input stream, so the caller gives up ownership of it.
	 */
	public static void saveFileByIn(InputStream in, String filePath,
			int byteLength) {
		File file = new File(filePath);
		FileUtils.createFileIfNotExist(file.getParentFile().getAbsolutePath());
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File(filePath));
			byte[] bytes = new byte[byteLength];
			int c;
			while ((c = in.read(bytes, 0, byteLength)) != -1)
				out.write(bytes, 0, c);
		} catch (FileNotFoundException e) {
			L.e(TAG, e.getMessage());
		} catch (IOException e) {
			L.e(TAG, e.getMessage());
		} finally {
			try {
				in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				L.e(TAG, e.getMessage());
			}
		}
	}

	/**
	 * Deletes only the direct entries of dir; File.delete removes a subdirectory only when it is
	 * empty, so nested contents survive, whereas deleteFiles recurses.
	 */
	public static void clearFiles(String dir) {
		File workDir = new File(dir);
		if (workDir.exists()) {
			File[] files = workDir.listFiles();
			if (files != null && files.length > 0) {
				for (File f : files) {
					f.delete();
				}
			}
			L.d(TAG, "clear dir success " + dir);
		} else {
			L.d(TAG, "clear failure, dir not exist" + dir);
		}
	}

	/**
	 * The thresholds are strict, so exactly 1024 prints "1024B", while 1536 becomes 1536/1024 =
	 * 1.5 and "1.5KB"; at most two decimals are kept.
	 */
	public String getFileLength(double fileByteLength) {

		DecimalFormat formater = new DecimalFormat();
		double ONE_GB = 1024 * 1024 * 1024;
		double ONE_MB = 1024 * 1024;
		double ONE_KB = 1024;
		String fileLength = "";

		if (fileByteLength > ONE_GB) {
			formater.setMaximumFractionDigits(2);
			formater.setGroupingSize(0);
			fileLength = formater.format(fileByteLength / ONE_GB) + "GB";
		} else if (fileByteLength > ONE_MB) {
			formater.setMaximumFractionDigits(2);
			formater.setGroupingSize(0);
			fileLength = formater.format(fileByteLength / ONE_MB) + "MB";
		} else if (fileByteLength > ONE_KB) {
			formater.setMaximumFractionDigits(2);
			formater.setGroupingSize(0);
			fileLength = formater.format(fileByteLength / ONE_KB) + "KB";
		} else {
			formater.setMaximumFractionDigits(2);
			formater.setGroupingSize(0);
			fileLength = formater.format(fileByteLength) + "B";
		}
		return fileLength;
	}

	/**
	 * 删除文件 可以是文件或文件夹
	 * 
	 * @param delFile
	 *            要删除的文件夹或文件名
	 */
	public static void deleteFiles(String delFile) {
		File file = new File(delFile);
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				// Children are deleted first, depth first, because a directory can only be removed
				// once it is empty.
				File files[] = file.listFiles();
				for (int i = 0; files != null && i < files.length; i++) {
					deleteFiles(files[i].getAbsolutePath());
				}
				file.delete();
			}
		}
	}

	/**
	 * Returns an empty list when path is missing or is not a directory. Names starting with "."
	 * are skipped, and directories come before files, each group sorted by lowercase name.
	 */
	public static List<FileModel> getFiles(String path) {
		List<FileModel> files = new ArrayList<FileModel>();
		List<FileModel> dir = new ArrayList<FileModel>();
		List<FileModel> file = new ArrayList<FileModel>();
		File f = new File(path);
		if (f.exists() && f.isDirectory()) {
			File[] list = f.listFiles();

			if (null != list && list.length > 0) {
				for (int i = 0; i < list.length; i++) {
					if (list[i].getName().startsWith(".")) {
						continue;
					}
					if (list[i].isDirectory()) {
						FileModel model = new FileModel(
								list[i].getAbsolutePath(), list[i].getName(),true);
						dir.add(model);
					} else {
						FileModel model = new FileModel(
								list[i].getAbsolutePath(), list[i].getName(),false);
						file.add(model);
					}
				}
			}
		} 
		Collections.sort(dir, new Comparator<FileModel>() {
			@Override
			public int compare(FileModel lhs, FileModel rhs) {
				String o1=lhs.getName();
				String o2=rhs.getName();
				return o1.toLowerCase().compareTo(o2.toLowerCase());
			}
		});
		Collections.sort(file, new Comparator<FileModel>() {
			@Override
			public int compare(FileModel lhs, FileModel rhs) {
				String o1=lhs.getName();
				String o2=rhs.getName();
				return o1.toLowerCase().compareTo(o2.toLowerCase());
			}
		});
		files.addAll(dir);
		files.addAll(file);
		return files;
	}
	/**
	 * Casts both arguments to String, so comparing any other type throws ClassCastException.
	 */
	class MyCompartor implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			String s1 = (String) o1;
			String s2 = (String) o2;
			return s1.toLowerCase().compareTo(s2.toLowerCase());
		}
	}
	public static void saveFileByByte(String path, String filename, byte[] aBytes){
		String filePath="";
		// Same join as saveFileByIn: "/" is added only if path does not already end with it.
		if (path.substring(path.length()-1,path.length()).equals("/")){
			filePath=path+filename;
		}else{
			filePath=path+"/"+filename;
		}
		saveFileByByte(filePath, aBytes);
	}
	/**
	 * Creates missing parent directories, then overwrites any existing file with aBytes;
	 * exceptions are printed, not thrown.
	 */
	public static void saveFileByByte(String filePath, byte[] aBytes) {
		BufferedOutputStream bos = null;
		File file = new File(filePath);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		try {
			bos = new BufferedOutputStream(new FileOutputStream(file));
			bos.write(aBytes);
			bos.flush();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
