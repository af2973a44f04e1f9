/*
 * Loads images into ImageViews with two caches: a memory map keyed by url and target size, and
 * files in FileManager.getSaveFilePath() named by the url's hashCode. DisplayImage records which
 * url each view should show and paints a memory hit at once; otherwise it queues a PhotosLoader on
 * a three-thread pool. The loader reads or downloads the file, decodes and scales it, caches it in
 * memory and posts to the main looper. There the bitmap is shown only if the view still wants that
 * url. m_imageViews holds views weakly, so an entry lasts only as long as its view.
 */
package com.syremex.hotelduoduo.utils.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.syremex.hotelduoduo.utils.FileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 图片异步加载：内存缓存 + 文件缓存(FileManager.getSaveFilePath())，后台线程下载，UI线程显示
 */
public class ImageLoader {

	/** 内存缓存：key为url加尺寸 */
	private Map<String, Bitmap> m_memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	/** 每个ImageView最后一次要显示的url */
	private Map<ImageView, String> m_imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	private File m_cacheDir;

	private ExecutorService m_executorService;

	/**
	 * Bound to the main looper, so posted runnables touch views on the UI thread whichever thread
	 * created the loader.
	 */
	private Handler m_handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		m_cacheDir = new File(FileManager.getSaveFilePath());
		if (!m_cacheDir.exists()) {
			m_cacheDir.mkdirs();
		}
		// 空闲的下载线程30秒后结束，列表每次重新绑定新建的ImageLoader不会留下线程
		ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		executor.allowCoreThreadTimeOut(true);
		m_executorService = executor;
	}

	/**
	 * 显示图片
	 * 
	 * @param url 图片地址
	 * @param imageView 显示的控件
	 * @param width 缩放宽度，0为原图
	 * @param height 缩放高度，0为原图
	 * @param isLoadOnlyFromCache true时只取内存缓存，不下载
	 */
	public void DisplayImage(String url, ImageView imageView, int width, int height, boolean isLoadOnlyFromCache) {
		// Recorded before the cache lookup, so an earlier loader still running for this view sees
		// a different url and does not overwrite it.
		m_imageViews.put(imageView, url);
		// The same url at a different size is a separate memory entry.
		Bitmap bitmap = m_memoryCache.get(cacheKey(url, width, height));
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else if (!isLoadOnlyFromCache) {
			// On a memory miss with isLoadOnlyFromCache true, nothing is queued and the view keeps
			// whatever image it had.
			m_executorService.submit(new PhotosLoader(url, imageView, width, height));
		}
	}

	/**
	 * 清空缓存
	 * 
	 * @param clearFiles true时同时删除文件缓存
	 */
	public void clearCache(boolean clearFiles) {
		m_memoryCache.clear();
		if (clearFiles) {
			File[] files = m_cacheDir.listFiles();
			if (files != null) {
				for (File f : files) {
					f.delete();
				}
			}
		}
	}

	private String cacheKey(String url, int width, int height) {
		return url + "#" + width + "x" + height;
	}

	/** 先取文件缓存，没有再下载到文件缓存 */
	private Bitmap getBitmap(String url, int width, int height) {
		// One file per url, decoded again for each requested size.
		File f = new File(m_cacheDir, String.valueOf(url.hashCode()));
		Bitmap bitmap = decodeFile(f, width, height);
		if (bitmap != null) {
			return bitmap;
		}
		try {
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(new HttpGet(url));
			HttpEntity entity = response.getEntity();
			// A non-200 status or a response without a body returns null and writes no file.
			if (response.getStatusLine().getStatusCode() != 200 || entity == null) {
				return null;
			}
			InputStream is = entity.getContent();
			OutputStream os = new FileOutputStream(f);
			byte[] buffer = new byte[4096];
			int count;
			while ((count = is.read(buffer)) != -1) {
				os.write(buffer, 0, count);
			}
			os.close();
			is.close();
			return decodeFile(f, width, height);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 解码文件，给定尺寸时先按比例采样再缩放到该尺寸 */
	private Bitmap decodeFile(File f, int width, int height) {
		if (!f.exists()) {
			return null;
		}
		try {
			// A width or height of 0 or less decodes at full size with no scaling.
			if (width <= 0 || height <= 0) {
				return decodeStream(f, null);
			}
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			decodeStream(f, bounds);
			int scale = 1;
			// Doubles the sample size while halving again still meets both targets. For 1600×1200
			// toward 200×150: 800×600, 400×300 and 200×150 pass, so scale is 8; 100×75 fails. The
			// image decodes at 200×150 and is then scaled to exactly the requested size,
			// stretching if aspect ratios differ.
			while (bounds.outWidth / (scale * 2) >= width && bounds.outHeight / (scale * 2) >= height) {
				scale *= 2;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			Bitmap bitmap = decodeStream(f, options);
			if (bitmap == null) {
				return null;
			}
			return Bitmap.createScaledBitmap(bitmap, width, height, true);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The stream is closed in finally even when decoding throws.
	 */
	private Bitmap decodeStream(File f, BitmapFactory.Options options) throws Exception {
		InputStream is = new FileInputStream(f);
		try {
			return BitmapFactory.decodeStream(is, null, options);
		} finally {
			is.close();
		}
	}

	/** ImageView已被赋予其它url时不再显示 */
	private boolean imageViewReused(String url, ImageView imageView) {
		// A view with no recorded url counts as reused, so nothing is shown on it.
		String tag = m_imageViews.get(imageView);
		return tag == null || !tag.equals(url);
	}

	class PhotosLoader implements Runnable {
		private String m_url;
		private ImageView m_imageView;
		private int m_width;
		private int m_height;

		PhotosLoader(String url, ImageView imageView, int width, int height) {
			m_url = url;
			m_imageView = imageView;
			m_width = width;
			m_height = height;
		}

		public void run() {
			// Skips the download when the view was given another url before this task started.
			if (imageViewReused(m_url, m_imageView)) {
				return;
			}
			final Bitmap bmp = getBitmap(m_url, m_width, m_height);
			if (bmp != null) {
				// Cached even if the view has moved on, so a later request for this url and size
				// hits memory.
				m_memoryCache.put(cacheKey(m_url, m_width, m_height), bmp);
			}
			m_handler.post(new Runnable() {
				public void run() {
					// Checked again on the UI thread because the view may have been rebound while
					// the download ran.
					if (bmp != null && !imageViewReused(m_url, m_imageView)) {
						m_imageView.setImageBitmap(bmp);
					}
				}
			});
		}
	}
}
