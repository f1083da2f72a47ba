/*
 * Wraps a WebView with JavaScript and DOM storage on that opens links inside itself and mirrors
 * load state onto optional refresh, back and forward buttons. Page start and finish call
 * updateButtons, which stores isLoading, swaps the refresh icon and enables back and forward from
 * the history. Full-screen video is passed to an OritationChangeActivity when one is set. Page
 * file requests open a chooser, offering an image picker or the camera, through the host activity
 * with request code 2. The getters expose the pending callback and the camera file path so the
 * result can be handed back to the page.
 */
package com.evvitix.autocitytime.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.evvitix.citytest.R;

import java.io.File;

/**
 * 集成的WebView：前进、后退、刷新按钮随页面状态变化，支持网页选择文件上传和全屏视频。
 */
public class IntegratedWebView extends FrameLayout {

	/**
	 * Request code for the chooser; the host activity receives its result under this code.
	 */
	private static final int FILECHOOSER_RESULTCODE = 2;

	public interface OritationChangeActivity {
		void setOppositeOritation(View video, OnPressBackListener onPressBackListener);

		void resetOritation();
	}

	public interface OnPressBackListener {
		void onPressBack();
	}

	private WebView wb;
	/**
	 * The one pending page callback waiting for a chosen file, or null.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private String mCameraFilePath;
	private OritationChangeActivity videoPlayerClient;
	private Button btnRefresh;
	private Button btnBack;
	private Button btnForward;
	private boolean isLoading;

	public IntegratedWebView(Context context) {
		super(context);
		init(context);
	}

	public IntegratedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		wb = new WebView(context);
		wb.getSettings().setJavaScriptEnabled(true);
		wb.getSettings().setDomStorageEnabled(true);
		wb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads the link in this same view; returning true tells the WebView the load was
				// handled.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				updateButtons(true);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				updateButtons(false);
			}
		});
		wb.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onShowCustomView(View view, final CustomViewCallback callback) {
				// With no client set, the video view is not shown and the callback is never
				// called.
				if (videoPlayerClient != null) {
					videoPlayerClient.setOppositeOritation(view, new OnPressBackListener() {
						@Override
						public void onPressBack() {
							// Pressing back reports the custom view as hidden to the WebView.
							callback.onCustomViewHidden();
						}
					});
				}
			}

			@Override
			public void onHideCustomView() {
				if (videoPlayerClient != null) {
					videoPlayerClient.resetOritation();
				}
			}

			// Android 4.1 - 4.4
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				// There is no @Override because WebChromeClient does not publicly declare this
				// method; those older WebViews call it by its signature.
				startFileChooser(uploadMsg);
			}

			@Override
			public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				// Adapts the single Uri to the array callback, turning a null result (a cancel)
				// into a null array.
				startFileChooser(new ValueCallback<Uri>() {
					@Override
					public void onReceiveValue(Uri value) {
						filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value});
					}
				});
				// Returning true claims the request, so the page waits for filePathCallback.
				return true;
			}
		});
		addView(wb, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void startFileChooser(ValueCallback<Uri> uploadMsg) {
		if (mUploadMessage != null) {
			// Answers an older request with null so that page is not left waiting.
			mUploadMessage.onReceiveValue(null);
		}
		mUploadMessage = uploadMsg;
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "browser-photos");
		dir.mkdirs();
		// The camera writes into DCIM/browser-photos under a name built from the current time in
		// milliseconds.
		mCameraFilePath = dir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
		Intent content = new Intent(Intent.ACTION_GET_CONTENT);
		content.addCategory(Intent.CATEGORY_OPENABLE);
		content.setType("image/*");
		Intent chooser = Intent.createChooser(content, "选择文件");
		// The camera shows as an extra option beside the content picker. getContext() must be an
		// Activity, or the cast that follows throws.
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
		((Activity) getContext()).startActivityForResult(chooser, FILECHOOSER_RESULTCODE);
	}

	private void updateButtons(boolean isLoading) {
		this.isLoading = isLoading;
		// Each button is optional until setGoBackAndGoForward supplies it, hence the null checks.
		if (btnRefresh != null) {
			btnRefresh.setBackgroundResource(isLoading ? R.drawable.webview_stop : R.drawable.webview_refresh);
		}
		if (btnBack != null) {
			btnBack.setEnabled(wb.canGoBack());
		}
		if (btnForward != null) {
			btnForward.setEnabled(wb.canGoForward());
		}
	}

	public boolean isLoading() {
		return isLoading;
	}

	public WebView getWb() {
		return wb;
	}

	public void loadUrl(String url) {
		wb.loadUrl(url);
	}

	public ValueCallback<Uri> getmUploadMessage() {
		return mUploadMessage;
	}

	public void setmUploadMessage(ValueCallback<Uri> mUploadMessage) {
		this.mUploadMessage = mUploadMessage;
	}

	public String getmCameraFilePath() {
		return mCameraFilePath;
	}

	public void setVideoPlayerClient(OritationChangeActivity client) {
		videoPlayerClient = client;
	}

	public void setGoBackAndGoForward(Button refresh, Button back, Button forward, boolean isLoading) {
		btnRefresh = refresh;
		btnBack = back;
		btnForward = forward;
		updateButtons(isLoading);
	}

	public void onDestroy() {
		// Detaches the view before stopping and destroying it; wb must not be used after this
		// call.
		removeView(wb);
		wb.stopLoading();
		wb.destroy();
	}
}
