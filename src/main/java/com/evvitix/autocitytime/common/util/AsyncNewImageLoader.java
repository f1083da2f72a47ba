/*
 * Loads images by URL through three levels: an in-memory LRU cache, a file on disk named by the
 * MD5 of the URL, and an HTTP download. loadBitmap answers at once from memory; otherwise it
 * queues work on a pool of four threads that downloads if needed, decodes with
 * SystemUtil.fitSizeImg, fills the cache and posts the result to the main thread. Progress goes to
 * an optional Handler as messages that carry a percentage.
 */
package com.evvitix.autocitytime.common.util;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片：内存缓存 + 本地缓存（FileUtil.getRootPath() + "images/infor/"），回调在主线程执行
 */
public class AsyncNewImageLoader {

	private static final String TAG = "AsyncNewImageLoader";

	/**
	 * 进度消息：开始、进度（Bundle中的length为百分比）、结束
	 */
	public static final int MSG_START = 291;
	public static final int MSG_PROGRESS = 564;
	public static final int MSG_FINISH = 837;

	private LruCache<String, Bitmap> memoryCache;
	private ExecutorService executorService = Executors.newFixedThreadPool(4);
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public AsyncNewImageLoader() {
		// The budget is one eighth of the heap in kilobytes, matching sizeOf, which also counts
		// kilobytes; a 64 MB heap gives 8192 KB of bitmaps.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	public interface ImageCallback {
		void imageLoaded(Bitmap bitmap, String imageUrl);
	}

	/**
	 * 内存中已有时直接返回图片；否则返回null，在后台加载后回调
	 *
	 * @param progress 接收加载进度的Handler，可为null
	 */
	public Bitmap loadBitmap(final String imageUrl, final Handler progress,
			final ImageCallback callback) {
		Bitmap bitmap = memoryCache.get(imageUrl);
		if (bitmap != null) {
			// A memory hit sends only the finish message and returns the bitmap without calling
			// the callback; a miss returns null and the callback later receives the bitmap or
			// null.
			sendMessage(progress, MSG_FINISH, 100);
			return bitmap;
		}
		sendMessage(progress, MSG_START, 0);
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				Bitmap result = null;
				try {
					File file = getCacheFile(imageUrl);
					if (!file.exists()) {
						download(imageUrl, file, progress);
					}
					result = SystemUtil.fitSizeImg(file.getPath());
					// A file that will not decode is deleted so the next request downloads it
					// again.
					if (result == null) {
						file.delete();
					} else {
						memoryCache.put(imageUrl, result);
					}
				} catch (Exception e) {
					Log.e(TAG, "图片加载失败：" + imageUrl, e);
				}
				// The finish message and the callback follow failures too.
				sendMessage(progress, MSG_FINISH, 100);
				final Bitmap loaded = result;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoaded(loaded, imageUrl);
					}
				});
			}
		});
		return null;
	}

	private File getCacheFile(String imageUrl) {
		File dir = new File(FileUtil.getRootPath() + "images/infor/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, MD5.getMD5(imageUrl));
	}

	private void download(String imageUrl, File file, Handler progress) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(15000);
		// Data goes to a temporary file in the same directory and is renamed at the end, so a
		// partly downloaded image never appears under the cache name; the finally removes the
		// temporary file when the download stops early.
		File temp = File.createTempFile("img", ".tmp", file.getParentFile());
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			byte[] buffer = new byte[8192];
			int count = 0;
			int len;
			int lastPercent = -1;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				count += len;
				if (total > 0) {
					// Long arithmetic keeps count*100 from overflowing on large files; 50,000 of
					// 200,000 bytes gives 25. A message is sent only when the percentage changes,
					// and none at all when the server gives no length.
					int percent = (int) (count * 100L / total);
					if (percent != lastPercent) {
						lastPercent = percent;
						sendMessage(progress, MSG_PROGRESS, percent);
					}
				}
			}
			out.close();
			in.close();
			temp.renameTo(file);
		} finally {
			temp.delete();
			conn.disconnect();
		}
	}

	private void sendMessage(Handler handler, int what, int length) {
		if (handler == null) {
			return;
		}
		Message message = handler.obtainMessage(what);
		Bundle bundle = new Bundle();
		bundle.putInt("length", length);
		message.setData(bundle);
		handler.sendMessage(message);
	}
}
