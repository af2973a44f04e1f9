/*
 * Builds the cache directory path under CommonUtil's root path; the two branches differ only in
 * the trailing slash.
 */
package com.syremex.hotelduoduo.utils;

/**
 * 文件管理器
 */
public class FileManager {

	/**
	 * 得到文件缓存路径
	 */
	public static String getSaveFilePath() {
		if (CommonUtil.hasSDCard()) {
			return CommonUtil.getRootFilePath() + "hotelduoduo/cachefiles/";
		} else {
			return CommonUtil.getRootFilePath() + "hotelduoduo/cachefiles";
		}
	}
}
