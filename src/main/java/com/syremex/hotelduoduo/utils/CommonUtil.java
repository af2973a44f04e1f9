/*
 * Picks a root directory for app files: the external storage path when it is mounted, otherwise
 * the data directory plus "/data/". Both results end with "/", so callers can append a file name.
 */
package com.syremex.hotelduoduo.utils;

import android.os.Environment;

/**
 * 存储卡相关函数
 */
public class CommonUtil {

	/**
	 * 是否有SD卡
	 */
	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 文件根目录：有SD卡时为SD卡，否则为数据目录
	 */
	public static String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		} else {
			return Environment.getDataDirectory().getAbsolutePath() + "/data/";
		}
	}
}
