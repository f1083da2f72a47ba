/*
 * Resolves local storage paths. PATH_ROOT is set through the constructor; while it is unset,
 * getRootPath falls back to the parent of the app's files directory plus a slash. HEAD_IMAGE_URI
 * is computed once, when the class loads.
 */
package com.evvitix.autocitytime.common.util;

import android.net.Uri;
import android.os.Environment;

import com.evvitix.autocitytime.BaseApplication;

import java.io.File;

/**
 * 本地文件目录
 */
public class FileUtil {

	/**
	 * 应用数据根目录，以“/”结尾
	 */
	public static String PATH_ROOT;

	/**
	 * 裁剪后图片的保存位置
	 */
	public static Uri HEAD_IMAGE_URI = Uri.fromFile(new File(getSDPath(), "head_image.jpg"));

	/**
	 * @param path 应用数据目录，如/data/data/包名/
	 */
	public FileUtil(String path) {
		// The constructor writes a shared static field, so creating any instance changes the root
		// for all callers.
		PATH_ROOT = path;
	}

	public static String getRootPath() {
		if (PATH_ROOT == null) {
			return BaseApplication.getInstance().getFilesDir().getParent() + "/";
		}
		return PATH_ROOT;
	}

	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 拍照图片的保存目录
	 */
	public static File getAlbumDir() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "CityTime");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
