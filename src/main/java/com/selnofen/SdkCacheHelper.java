package com.selnofen;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

public final class SdkCacheHelper {
	static RequestQueue queue;
	static Context context;

	/**
	 * Creates a {@link com.selnofen.RequestQueue} backed by a disk cache and calls {@link com.selnofen.RequestQueue#start()} on it.
	 *
	 * @param context  A {@link android.content.Context} to use for creating the cache dir.
	 * @param stack    An {@link com.selnofen.HttpStack} to use for the network.
	 * @return A started {@link com.selnofen.RequestQueue} instance.
	 */
	public static RequestQueue createQueue(Context context, HttpStack stack) {
		File cacheDir = getCacheDirectory(context);

		String userAgent;

		try {
			String packageName = context.getPackageName();
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			userAgent = packageName + "/" + info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		} catch (NullPointerException e) {
		}

		BasicNetwork network = new BasicNetwork(stack);

		RequestQueue queue = new RequestQueue(
				new DiskBasedCache(cacheDir, 10 * 1024 * 1024), network);
		queue.context = SdkCacheHelper.context;
		queue.start();
		return queue;
	}

	public static File getCacheDirectory(Context context) {
		File cacheDirectory;
		String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				cacheDirectory = getExternalCacheDirectory();
			} else {
				String cacheDirectoryPath = context.getFilesDir() + "/sdcache_sdk_player_mi/";
				ensureDirectory(cacheDirectoryPath);
				cacheDirectory = new File(cacheDirectoryPath);
			}
		return cacheDirectory;
	}

	/**
	 * 获取外部缓存目录
	 */
	private static File getExternalCacheDirectory() {
		String cacheDirectoryPath = Environment.getExternalStorageDirectory().getPath() + "/sdcache_sdk_player_mi/";
		ensureDirectory(cacheDirectoryPath);
		return new File(cacheDirectoryPath);
	}

	/**
	 * 保证目录存在
	 *
	 * @param directory 目录路径
	 * @return true， 文件夹存在，或者文件夹不存在，但是创建成功
	 */
	private static boolean ensureDirectory(String directory) {
		File dir = new File(directory);
		if (!dir.exists()) {
			return dir.mkdirs();
		} else {
			if (dir.isDirectory()) {
				return true;
			} else {
				return false;
			}
		}
	}
}
