package com.valriza.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;

import com.valriza.LogTag;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

/**
 * 存储路径工具类
 * 
 * function: 存储器的相关工作：检查存储状态、获取路径<br>
 *
 */
public final class StoragePathUtil {
	
	/**
	 * gets all mounted volume file paths
	 * 
	 * @param context
	 * @return file paths
	 */
	public static ArrayList getStoragePaths(Context context) {
		// On KitKat and later only the primary external storage is listed; the volume scan below
		// runs only when that list comes out empty.
		ArrayList paths = new ArrayList(4);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			paths = new ArrayList();
			if (isExternalStorageMounted()) {
				paths.add(Environment.getExternalStorageDirectory().getPath());
			}
		}

		if (paths.size() == 0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				StorageManager sm = (StorageManager) context
						.getSystemService(Context.STORAGE_SERVICE);

				try {
					// getVolumePaths and getVolumeState are looked up by reflection. If either
					// lookup or call throws, any paths already collected are dropped and the
					// mount-file scan is used instead.
					String[] volumes = (String[]) StorageManager.class
							.getMethod("getVolumePaths").invoke(sm);

					if (volumes != null) {
						for (int i = 0; i < volumes.length; i++) {
							Method stateMethod = StorageManager.class
									.getMethod("getVolumeState",
											String.class);
							String path = volumes[i];

							if (Environment.MEDIA_MOUNTED
									.equals((String) stateMethod
											.invoke(sm, path))) {
								// The same path is never listed twice.
								if (!paths.contains(path)) {
									paths.add(path);
								}
							}
						}
					}
				} catch (Exception e) {
					paths = getValidMountPoints();
				}
			} else {
				paths = getValidMountPoints();
			}
		}

		return paths;
	}

	/**
	 * check whether external storage mounted
	 * 
	 * @return true if external storage mounted
	 */
	public static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * get valid mount points
	 * 
	 * @return valid mount paths
	 */
	private static ArrayList getValidMountPoints() {
		// Keeps only /proc/mounts entries that vold.fstab also lists, in /proc/mounts order. If
		// either file is missing, the result is empty.
		final ArrayList procPoints = getProcMountPoints();
		final List voldPoints = getVoldMountPoints();

		for (Iterator it = procPoints.iterator(); it.hasNext();) {
			final String path = (String) it.next();
			if (!voldPoints.contains(path)) {
				it.remove();
			}
		}

		return procPoints;
	}

	/**
	 * gets vold mount points
	 * 
	 * @return mount paths of vold.fstab
	 */
	private static ArrayList getVoldMountPoints() {
		final ArrayList points = new ArrayList();
		final File file = new File("/system/etc/vold.fstab");
		final FileInputStream fileInputStream;
		Scanner sc = null;

		try {
			fileInputStream = new FileInputStream(file);
			sc = new Scanner(fileInputStream);
			while (sc.hasNextLine()) {
				final String line = sc.nextLine();
				// The mount point is the third whitespace-separated token, cut at the first ':'.
				// For example, "dev_mount sd /mnt/sd:x" gives "/mnt/sd".
				if (line.startsWith("dev_mount")
						|| line.startsWith("fuse_mount")) {
					final String[] tokens = line.split("\\s+");
					String mountPoint = tokens[2];
					if (mountPoint.contains(":")) {
						mountPoint = mountPoint.substring(0,
								mountPoint.indexOf(":"));
					}
					points.add(mountPoint);
				}

			}
		} catch (FileNotFoundException e) {
			LogTag.verbose("getMountPoints error: " + e);
		} finally {
			if (sc != null) {
				sc.close();
			}
		}

		return points;
	}

	/**
	 * gets process mounts points
	 * 
	 * @return mount paths of /proc/mounts
	 */
	private static ArrayList getProcMountPoints() {
		final ArrayList points = new ArrayList();
		final File file = new File("/proc/mounts");

		Scanner sc = null;
		FileInputStream fileInputStream;
		try {
			fileInputStream = new FileInputStream(file);
			sc = new Scanner(fileInputStream);
			while (sc.hasNextLine()) {
				final String line = sc.nextLine();
				if (line.startsWith("/dev/block/vold/")) {
					// Any vold line with "asec" anywhere in it is skipped. Otherwise the second
					// field, the mount point, is kept once.
					if (!line.contains("asec")) {
						final String[] tokens = line.split("\\s+");
						final String mountPoint = tokens[1];
						if (!points.contains(mountPoint)) {
							points.add(mountPoint);
						}
					}
				}
			}
		} catch (FileNotFoundException e) {
			LogTag.verbose("getProcMounts error: " + e);
		} finally {
			if (sc != null) {
				sc.close();
			}
		}
		return points;
	}
}
