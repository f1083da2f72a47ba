/*
 * Gathers static helpers used across the app: login and network checks, version lookups, web view
 * loading, image loading into ImageViews, bitmap shaping and compression, @-mention parsing, list
 * height measuring and photo file handling. The image helpers all go through loadImage, which
 * records the requested URL per view in imageUrls and hands the work to an AsyncNewImageLoader;
 * callbacks for a URL the view no longer wants are dropped. fitSizeImg is also the decoder that
 * AsyncNewImageLoader uses for cached files. exitTime is the other mutable shared state, used by
 * DoubleClickExit.
 */
package com.evvitix.autocitytime.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.common.adapter.ShowImageSamplePagerAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用工具方法
 */
public class SystemUtil {

	/**
	 * 文字中@的用户名：从@开始，到空白、@或冒号为止
	 */
	private static final Pattern AT_PATTERN = Pattern.compile("@[^\\s@:：]+");

	/**
	 * 上次按返回键的时间
	 */
	private static long exitTime = 0;

	/**
	 * 每个ImageView最后请求的图片地址，列表复用时旧的回调不再设置图片
	 */
	private static final Map<ImageView, String> imageUrls = new WeakHashMap<ImageView, String>();

	public static boolean isUserLogin() {
		// A stored account alone is not enough; its uId must also be positive.
		return BaseApplication.getInstance().getUserAccount() != null
				&& BaseApplication.getInstance().getUserAccount().getuId() > 0;
	}

	public static void log(String tag, String msg) {
		// Prefixing an empty string turns a null message into the text null instead of passing
		// null on.
		Log.d(tag, "" + msg);
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static boolean isConnectInternet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Checks only the type of the active network, not whether it is connected.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 地址能否访问（在后台线程调用）
	 */
	public static boolean isConnByHttp(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Any failure, including a timeout after three seconds, counts as unreachable; on the
			// main thread the platform refuses network access, and this method reports that as
			// false too.
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// A missing permission and a missing device id both give an empty string.
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getVerCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// Returns 0 on failure, which makes any positive server version look newer to the
			// update check.
			return info.versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 在间隔内连按两次返回键退出
	 */
	public static void DoubleClickExit(Activity activity, long now, long interval, String msg) {
		// Example with interval 2000: a press at 10000 shows the toast and stores the time, a
		// second press at 11500 finishes the activity, but one at 12500 shows the toast again.
		// exitTime is shared by all activities.
		if (now - exitTime > interval) {
			showToast(activity, msg);
			exitTime = now;
		} else {
			activity.finish();
		}
	}

	/**
	 * 打开拨号界面
	 */
	public static void call(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		context.startActivity(intent);
	}

	/**
	 * 删除目录下的所有文件
	 */
	public static void clearFile(String path) {
		if (path == null) {
			return;
		}
		File[] files = new File(path).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Subdirectories are emptied first because a directory can only be deleted once empty;
			// the directory at path itself is kept.
			if (file.isDirectory()) {
				clearFile(file.getPath());
			}
			file.delete();
		}
	}

	/**
	 * 网页加载地址；无网络时显示提示
	 */
	public static void setWebviewloadUrl(Context context, WebView webView, String url, LinearLayout noNetView) {
		// With no connection, only the placeholder is shown and the page is not loaded.
		if (!isConnectInternet(context)) {
			noNetView.setVisibility(View.VISIBLE);
			return;
		}
		noNetView.setVisibility(View.GONE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
	}

	/**
	 * 网页显示内容：http开头的按地址加载，否则按HTML显示
	 */
	public static void setWebviewData(Context context, WebView webView, String content, View noNetView) {
		webView.getSettings().setJavaScriptEnabled(true);
		if (content == null) {
			content = "";
		}
		// Any content starting with http, including https, is loaded as a URL; null becomes an
		// empty HTML page.
		if (content.startsWith("http")) {
			webView.loadUrl(content);
		} else {
			webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		}
	}

	/**
	 * 加载图片
	 *
	 * @param isBackground 是否设为背景
	 * @param defaultResId 加载中、无地址或失败时的图片，0为不设置
	 * @param isClose 点击图片时是否调用pager.mainfinish()
	 */
	public static void initImages(Context context, String url, ImageView imageView,
			AsyncNewImageLoader loader, boolean isBackground, int defaultResId,
			boolean isClose, ShowImageSamplePagerAdapter.ISamplePager pager) {
		// Plain loads send no progress; the close listener is attached only when isClose is set
		// and a pager is given.
		loadImage(url, imageView, loader, isBackground, defaultResId, false, null);
		setClose(imageView, isClose, pager);
	}

	/**
	 * 加载大图，进度发送给handler（291开始，564进度，837结束）
	 */
	public static void initImagesDefinition(Context context, String url, ImageView imageView,
			AsyncNewImageLoader loader, boolean isBackground, Handler handler,
			boolean isClose, ShowImageSamplePagerAdapter.ISamplePager pager) {
		// Progress goes to handler, and no placeholder is set while loading or after a failure.
		loadImage(url, imageView, loader, isBackground, 0, false, handler);
		setClose(imageView, isClose, pager);
	}

	public static void initImagesDefinition(Context context, String url, ImageView imageView,
			AsyncNewImageLoader loader, boolean isBackground, int defaultResId,
			boolean isClose, ShowImageSamplePagerAdapter.ISamplePager pager) {
		loadImage(url, imageView, loader, isBackground, defaultResId, false, null);
		setClose(imageView, isClose, pager);
	}

	/**
	 * 加载圆形图片（头像）
	 */
	public static void initImagesToRound(Context context, String url, ImageView imageView,
			AsyncNewImageLoader loader, boolean isBackground, int defaultResId) {
		loadImage(url, imageView, loader, isBackground, defaultResId, true, null);
	}

	public static void initImagesToRoundDefinition(Context context, String url, ImageView imageView,
			AsyncNewImageLoader loader, boolean isBackground, int defaultResId) {
		loadImage(url, imageView, loader, isBackground, defaultResId, true, null);
	}

	private static void setClose(ImageView imageView, boolean isClose,
			final ShowImageSamplePagerAdapter.ISamplePager pager) {
		if (isClose && pager != null) {
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.mainfinish();
				}
			});
		}
	}

	private static void loadImage(String url, final ImageView imageView, AsyncNewImageLoader loader,
			final boolean isBackground, final int defaultResId, final boolean isRound, Handler handler) {
		// The view's wanted URL is recorded first, even when empty, so a callback for an older URL
		// on a recycled view is ignored.
		imageUrls.put(imageView, url);
		if (url == null || url.equals("")) {
			setDefaultImage(imageView, isBackground, defaultResId);
			if (handler != null) {
				// Empty URLs still send the finish message, but without the length bundle that the
				// loader attaches.
				handler.sendEmptyMessage(AsyncNewImageLoader.MSG_FINISH);
			}
			return;
		}
		if (loader == null) {
			loader = BaseApplication.getInstance().getAsyncNewImageLoader();
		}
		// The callback runs on the main thread; it shows the result only if this view still wants
		// imageUrl, and otherwise leaves whatever the newer request set.
		Bitmap bitmap = loader.loadBitmap(url, handler, new AsyncNewImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap, String imageUrl) {
				if (!imageUrl.equals(imageUrls.get(imageView))) {
					return;
				}
				if (bitmap == null) {
					setDefaultImage(imageView, isBackground, defaultResId);
				} else {
					setImage(imageView, isBackground, isRound ? toRoundBitmap(bitmap) : bitmap);
				}
			}
		});
		// A memory hit is shown at once; otherwise the placeholder stays until the callback
		// arrives.
		if (bitmap != null) {
			setImage(imageView, isBackground, isRound ? toRoundBitmap(bitmap) : bitmap);
		} else {
			setDefaultImage(imageView, isBackground, defaultResId);
		}
	}

	private static void setImage(ImageView imageView, boolean isBackground, Bitmap bitmap) {
		if (isBackground) {
			imageView.setBackground(new BitmapDrawable(imageView.getResources(), bitmap));
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	private static void setDefaultImage(ImageView imageView, boolean isBackground, int defaultResId) {
		// 0 means no placeholder, leaving whatever the view already shows.
		if (defaultResId == 0) {
			return;
		}
		if (isBackground) {
			imageView.setBackgroundResource(defaultResId);
		} else {
			imageView.setImageResource(defaultResId);
		}
	}

	/**
	 * 裁成圆形
	 */
	private static Bitmap toRoundBitmap(Bitmap bitmap) {
		// Center-crops to a square of the shorter side, then draws a circle and keeps the image
		// only inside it through SRC_IN. A 200×100 bitmap gives size 100, with the source window
		// starting at left 50, top 0.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size),
				new Rect(0, 0, size, size), paint);
		return output;
	}

	/**
	 * 圆角图片
	 */
	public static Bitmap toBitmapRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// The rounded rectangle acts as a mask: SRC_IN keeps bitmap pixels only where it was
		// drawn, leaving the corners transparent; pixels is the corner radius.
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 文字中所有@用户名（含@）
	 */
	public static List<String> getAT(String text) {
		List<String> list = new ArrayList<String>();
		if (text == null) {
			return list;
		}
		Matcher matcher = AT_PATTERN.matcher(text);
		// Example: "hi @Tom: ok @Ann" gives @Tom and @Ann; a colon, whitespace or another @ ends a
		// name.
		while (matcher.find()) {
			list.add(matcher.group());
		}
		return list;
	}

	/**
	 * 按@用户名把文字分段，各段依次相连即为原文
	 */
	public static List<String> getSpan(String text, List<String> atList) {
		List<String> list = new ArrayList<String>();
		if (text == null) {
			return list;
		}
		Matcher matcher = AT_PATTERN.matcher(text);
		int start = 0;
		while (matcher.find()) {
			// Only matches present in atList become separate pieces; the others stay inside the
			// plain text. For "a @B c @D" with atList [@B] the result is "a ", "@B", " c @D".
			// atList must not be null when text has a match.
			if (atList.contains(matcher.group())) {
				if (matcher.start() > start) {
					list.add(text.substring(start, matcher.start()));
				}
				list.add(matcher.group());
				start = matcher.end();
			}
		}
		if (start < text.length()) {
			list.add(text.substring(start));
		}
		return list;
	}

	/**
	 * ScrollView中的ListView按所有行设置高度
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		setListViewHeight(listView);
	}

	/**
	 * 按所有行设置ListView高度，返回各行高度之和（不含分割线）
	 */
	public static int setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return 0;
		}
		// Before the list has been laid out its width is 0, so the screen width is used for
		// measuring instead.
		int width = listView.getWidth() > 0 ? listView.getWidth()
				: BaseApplication.getInstance().getScreenWidth();
		int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is created afresh and measured at up to the width with unbounded height;
			// rows without layout params are first given match-parent width and wrap-content
			// height.
			View item = adapter.getView(i, null, listView);
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			item.measure(widthSpec, heightSpec);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params != null) {
			int dividers = adapter.getCount() > 0 ? listView.getDividerHeight() * (adapter.getCount() - 1) : 0;
			// The height that is set adds dividers between rows and padding, but the return value
			// is only the row sum: 3 rows of 100 with divider 2 and padding 10+10 set 324 and
			// return 300.
			params.height = totalHeight + dividers + listView.getPaddingTop() + listView.getPaddingBottom();
			listView.setLayoutParams(params);
		}
		return totalHeight;
	}

	/**
	 * 通知图库扫描新图片
	 */
	public static void galleryAddPic(Context context, String path) {
		// Asks the media scanner to index the file so that it appears in gallery apps.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(new File(path)));
		context.sendBroadcast(intent);
	}

	/**
	 * 选择的图片的文件路径
	 */
	public static String getIntentDataFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// file URIs give their path directly; other URIs are looked up in the media DATA column,
		// and when that yields nothing the URI's own path is returned.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			Log.e("SystemUtil", "读取图片路径失败", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path == null ? uri.getPath() : path;
	}

	/**
	 * 图片的旋转角度
	 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three rotation orientations map to angles; flips, missing tags and read
			// errors give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 按比例缩小读取图片，最长边不超过1280
	 */
	public static Bitmap fitSizeImg(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample size until both sides fit in 1280 after division: 4000×3000 needs 4,
		// decoding near 1000×750. Unreadable bounds stop the loop at 1, and the decode then
		// returns null.
		while (options.outWidth / sampleSize > 1280 || options.outHeight / sampleSize > 1280) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
		try {
			// Any open or decode failure returns null.
			InputStream in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 压缩为JPEG，大小不超过maxKb（KB）
	 */
	public static byte[] Bitmap2Bytes(Bitmap bitmap, int maxKb) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Steps quality down by 10 from 100 and stops at 10 even if the output is still too large.
		// The size test uses whole kilobytes, so with maxKb 100 an output of 102,900 bytes (100
		// KB) already passes.
		while (out.size() / 1024 > maxKb && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return out.toByteArray();
	}
}
