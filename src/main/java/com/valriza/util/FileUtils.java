/*
 * Resolves and manages on-device directories and files: a cache directory chosen by external
 * storage state, and subdirectories under one root that getRootDir finds on first use and keeps in
 * the static rootDir. getSubDir builds on that root, getOrCreateFile and writeFile create and
 * overwrite text files in a given directory, readFile reads one back, and delete removes a file or
 * a whole tree. Most failures are logged or swallowed and show up as a null or missing result
 * rather than an exception.
 */
package com.valriza.util;

import android.content.Context;

import com.valriza.LogTag;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

public final class FileUtils {

	private static File rootDir;

	/**
	 * 获取缓存目录
	 * 
	 * @param context
	 * @return
	 */
	public static File getCacheDir(Context context) {
		File ret = null;
		if (context == null) {
			ret = null;
		} else {
			if (StoragePathUtil.isExternalStorageMounted())
				ret = context.getExternalCacheDir();
			else
				ret = context.getCacheDir();
		}
		return ret;
	}

	/**
	 * 获取文件目录，如果目录不存在会自动创建
	 * 
	 * @param context
	 * @param dirName 子目录名称
	 * @return File
	 */
	public static File getSubDir(Context context, String dirName) {
		File dir = null;
		try {
			// When getRootDir throws, dir stays null; when mkdirs or the write check fails, the
			// thrown error is caught below and the uncreated File is still returned.
			dir = new File(FileUtils.getRootDir(context), dirName);
			if (!dir.exists()) {
				if (!dir.mkdirs() || !dir.canWrite())
					throw new RuntimeException(dir + " mkdirs error");
			}
		} catch (Exception e) {
		}

		return dir;
	}

	/**
	 * 根据给定的文件名创建一个文件，如果该文件不存在，并且create参数为true时，
	 * 将被创建。
	 * 
	 * @param dir
	 * @param fileName
	 * @param create 如果为true，该文件不存在时，将被创建。
	 * @return File
	 */
	public static File getOrCreateFile(File dir, String fileName, boolean create) {
		File file = null;
		// A null name, a null dir or a dir that is not an existing directory gives null; with
		// create false the File is returned without touching disk.
		if (fileName != null && dir != null && dir.isDirectory()) {
			file = new File(dir, fileName);
			if (create) {
				try {
					if (!file.exists()) {
						boolean created = file.createNewFile();
						if (!created)
							LogTag.warn("Create New File " + file
									+ " failed");
					}
				} catch (IOException e) {
					LogTag.verbose("create file error: " + e);
				}
			}
		}
		return file;
	}

	/**
	 * 删除指定文件或目录
	 * 
	 * @param file
	 */
	public static void delete(File file) {
		if (file != null && file.exists()) {
			if (file.isFile()) {
				boolean deleted = file.delete();
				if (!deleted)
					LogTag.warn("Delete File " + file + " failed");
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				// listFiles can return null, so the check ends the loop instead of throwing;
				// children go first because File.delete fails on a non-empty directory.
				for (int i = 0; files != null && i < files.length; i++)
					delete(files[i]);
				file.delete();
			}
		}
	}

	/**
	 * 将指定的数据写入文件
	 * 
	 * @param data - 数据
	 * @param dir - 目录
	 * @param fileName - 文件名
	 */
	public static void writeFile(String data, File dir, String fileName) {
		try {
			// Passing false truncates existing content. If getOrCreateFile returns null, the
			// FileWriter constructor throws and the failure is only logged.
			FileWriter fw = new FileWriter(getOrCreateFile(dir, fileName, true), false);
			try {
				fw.write(data);
				fw.flush();
			} finally {
				fw.close();
			}
		} catch (Exception e) {
			LogTag.verbose("write data error: " + e);
		}
	}

	/**
	 * 获取file目录，如果目录不存在会自动创建
	 * 
	 * @param context
	 * @return File
	 */
	private static File getRootDir(Context context) {
		if (rootDir != null)
			return rootDir;

		try {
			// Only the first storage path is used; an empty list or any failure lands in the catch
			// and falls back to the app's internal files dir.
			String storagePath = (String) StoragePathUtil.getStoragePaths(context).get(0);
			rootDir = new File(storagePath, "Android/data/com.valriza/");
			if (!rootDir.exists()) {
				if (!rootDir.mkdirs() || !rootDir.canWrite()) {
					rootDir = getFilesDirFallback(context);
				}
			}
		} catch (Exception e) {
			rootDir = getFilesDirFallback(context);
		}

		if (rootDir == null)
			rootDir = getFilesDirFallback(context);

		LogTag.info("root: " + rootDir);

		// Only a missing root throws; a root that already existed is returned without a write
		// check.
		if (!rootDir.exists()) {
			throw new RuntimeException(rootDir + " mkdirs error");
		}
		return rootDir;
	}

	/**
	 * 从文件读取数据
	 * 
	 * @param file - File
	 * @return 数据
	 */
	public static String readFile(File file) {
		String data = null;
		try {
			FileInputStream fi = new FileInputStream(file);
			try {
				// available() is taken as the whole file size and read in one call; the bytes
				// decode with the platform charset.
				int length = fi.available();
				byte[] buffer = new byte[length];
				fi.read(buffer);
				data = new String(buffer);
			} finally {
				fi.close();
			}
		} catch (Exception e) {
			LogTag.verbose("read data error: " + e);
		}
		return data;
	}

	private static File getFilesDirFallback(Context context) {
		File dir = context.getFilesDir();
		if (dir == null) {
			dir = null;
		} else if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
