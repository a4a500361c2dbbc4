/*
 * A WebView subclass that applies all of its settings once in init() and installs its own page
 * client, chrome client, download listener, long-press listener and a JavaScript bridge named
 * "Android". Page events, downloads and bridge calls are not passed to CustomWebViewCallBack
 * directly: each is wrapped in a Message and posted through PostHandler, which calls the callback
 * on the Looper thread that built the view. File-chooser requests start an activity for result and
 * park the pending ValueCallback and camera photo path in fields. The hosting activity must
 * forward its result to onActivityResult, which answers and clears them. Fullscreen video swaps in
 * a decor-view overlay and restores the saved UI flags and orientation afterwards. Visibility
 * changes pause and resume the view, and a detach while hidden destroys it.
 */
package com.pritelor.shop.android.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.AlphaAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.FileUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.shop.android.interfaces.CustomWebViewCallBack;
import com.pritelor.shop.android.interfaces.CustomWebViewListener;
import com.pritelor.shop.android.util.PhotographUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 
 *webview 核心类
 * 
 * */
public class CustomWebView extends WebView {

	/**
	 * Message codes shared by every sender in this class and PostHandler.handleMessage; each value
	 * must stay distinct, or events would be routed to the wrong callback method.
	 */
	private static final int postShouldOverrideUrlLoading = 0;
	private static final int postLoadResource = 1;
	private static final int postReceivedTitle = 2;
	private static final int postPageFinished = 3;
	private static final int postDownloadStart = 4;
	private static final int postSetTitle = 5;
	private static final int postJsShowDescription = 6;
	private static final int postResize = 7;
	/**
	 * Gates every LogUtil.d trace in the clients and the bridge; errors are logged regardless of
	 * this flag.
	 */
	private boolean debug = false;
	/**
	 * Written by onVisibilityChanged and read by onDetachedFromWindow, which destroys the view
	 * only while this is true.
	 */
	private boolean isGone = false;//判断webview是否处于隐藏状态
	/**
	 * While false, CustomLongClick consumes every long press; while true, only long presses on
	 * images are consumed.
	 */
	private boolean onLongClickEvent = false;
	private CustomWebViewCallBack callBack;
	private CustomWebViewListener customWebViewListener;
	private ContentLoadingProgressBar loadingProgressBar;
	/**
	 * Set together with mCustomViewCallback in onShowCustomView and cleared in onHideCustomView;
	 * isFullVideo reports true only when both are non-null.
	 */
	private View mCustomView;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	private AlphaAnimation alphaAnimation;
	private PostHandler postHandler;
	/**
	 * Orientation and system UI flags captured just before entering fullscreen video, then written
	 * back by onHideCustomView.
	 */
	private int mOriginalOrientation;
	private int mOriginalSystemUiVisibility;
	private boolean isShowImageChoose = false;
	/**
	 * Request code passed to startActivityForResult by both chooser paths; onActivityResult
	 * ignores results carrying any other code.
	 */
	private final int INPUT_FILE_REQUEST_CODE = 10;
	/**
	 * Pending multi-file callback on the API 21+ chooser path; a new chooser first completes any
	 * earlier one with null.
	 */
	private ValueCallback<Uri[]> mFilePathCallback;
	/**
	 * Pending single-Uri callback on the legacy openFileChooser path, used by onActivityResult
	 * below API 21.
	 */
	private ValueCallback<Uri> mKitkatFilePathCallback;
	/**
	 * Absolute path of the file the camera intent writes to, set before launching the chooser; it
	 * is the result used when the activity returns no data, and it is cleared after each result.
	 */
	private String mPicturePath;

	/**
	 * Passes null attributes to the two-argument constructor, so init() runs exactly once per
	 * instance.
	 */
	public CustomWebView(Context context) {
		this(context, null);
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Calls init() itself, since it does not chain through the other constructors.
	 */
	public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * changedView may be an ancestor, so hiding a parent container also pauses this view. VISIBLE
	 * resumes it; GONE or INVISIBLE marks it hidden, pauses it and asks it to free memory.
	 */
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility != View.GONE && visibility != View.INVISIBLE) {
			isGone = false;
			startResume();
		} else {
			isGone = true;
			startPause();
			freeMemory();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A view detached while visible is left undestroyed; only one hidden at the time of detach
		// is torn down.
		if (isGone) {
			// The bridge is removed first, so the page can no longer reach JsOperation during
			// teardown.
			this.removeJavascriptInterface("Android");
			this.destroy();
		}
	}

	/**
	 * isPaused is looked up on WebView by reflection. If lookup or invocation throws, the error is
	 * logged and false is returned, so startPause then calls onPause anyway.
	 */
	public boolean isWebviewPaused() {
		boolean isPause = false;
		try {
			Method method = WebView.class.getMethod("isPaused");
			isPause = (boolean) method.invoke(this);
		} catch (Exception ex) {
			LogUtil.e("WebView isPaused:" + ex.getMessage());
		}
		return isPause;
	}

	public void startPause() {
		if (!this.isWebviewPaused())
			this.onPause();
	}

	public void startResume() {
		// Skipped in the layout editor, where init() also did no setup.
		if (!isInEditMode()) {
			this.onResume();
		}
	}

	public boolean isFullVideo() {
		return (mCustomView != null && mCustomViewCallback != null);
	}

	/**
	 * isEnable picks local constant 0 or 2 as the mode. On API 21+ the setter is called directly;
	 * below that it is looked up by reflection, and any exception, including a missing method, is
	 * logged and leaves the setting unchanged.
	 */
	public void setMixedContent(boolean isEnable) {
		final int MIXED_CONTENT_COMPATIBILITY_MODE = 0;
		final int MIXED_CONTENT_NEVER_ALLOW = 2;
		int mixedContentMode = (isEnable) ? MIXED_CONTENT_COMPATIBILITY_MODE
				: MIXED_CONTENT_NEVER_ALLOW;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			this.getSettings().setMixedContentMode(mixedContentMode);
		} else {
			try {
				Method m = WebSettings.class.getMethod("setMixedContentMode",
						int.class);
				if (m == null) {
					LogUtil.e("Error getting setMixedContentMode method");
				} else {
					m.invoke(this.getSettings(), mixedContentMode);
					LogUtil.i(
							"Successfully set MIXED_CONTENT_COMPATIBILITY_MODE");
				}
			} catch (Exception ex) {
				LogUtil.e("Error calling setMixedContentMode: " + ex.getMessage());
			}
		}
	}

	/**
	 * 传入系统主要的窗口并且保存。非Api安全
	 * 
	 * @param windowManager
	 */
	public void setConfigCallback(WindowManager windowManager) {
		// Only above API 15: it walks the private chain mWebViewCore, mBrowserFrame and static
		// sConfigCallback, and if that static holds an object, it replaces that object's
		// mWindowManager. A missing field throws, is logged, and nothing changes. destroy() passes
		// null here.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			try {
				Field sConfigCallback = WebView.class
						.getDeclaredField("mWebViewCore").getType()
						.getDeclaredField("mBrowserFrame").getType()
						.getDeclaredField("sConfigCallback");

				sConfigCallback.setAccessible(true);
				Object configCallback = sConfigCallback.get(null);
				if (configCallback != null) {
					Field mWindowManager = sConfigCallback.getType()
							.getDeclaredField("mWindowManager");
					mWindowManager.setAccessible(true);
					mWindowManager.set(configCallback, windowManager);
				}
			} catch (Exception e) {
				LogUtil.e(e.toString() + "");
			}
		}
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * webview销毁
	 */
	@Override
	public void destroy() {
		// Teardown order matters: JavaScript is switched off and both clients are detached before
		// stopLoading, so this class's clients get no further events from the halted load, and
		// super.destroy() runs last because every earlier call needs a live WebView.
		this.setConfigCallback(null);
		this.getSettings().setJavaScriptEnabled(false);

		this.removeAllViews();
		this.destroyDrawingCache();

		this.setWebChromeClient(null);
		this.setWebViewClient(null);

		this.stopLoading();

		this.clearFormData();
		// true also removes the disk cache files, not just the in-memory cache.
		this.clearCache(true);
		this.clearHistory();

		// CookieManager is process-wide, so this clears cookies for every WebView in the app, not
		// only this one.
		try {
			CookieManager cookieManager = CookieManager.getInstance();
			// Below API 21, CookieSyncManager must be created before sync() can be used. From API
			// 21, removal goes through removeAllCookies and flush() persists the now-empty store.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				CookieSyncManager.createInstance(this.getContext());
				cookieManager.removeAllCookie();
				CookieSyncManager.getInstance().sync();
			} else {
				cookieManager.removeAllCookies(null);
				cookieManager.flush();
			}

			this.freeMemory();
		} catch (Exception ex) {
			LogUtil.e("destroy:" + ex.toString());
		}
		super.destroy();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	private void init() {
		// In edit mode all setup is skipped, so the layout editor builds only a bare WebView.
		if (!isInEditMode()) {

			// Fade from opaque to transparent over 500 ms, started by onProgressChanged when
			// progress reaches 100.
			alphaAnimation = new AlphaAnimation(1, 0);
			alphaAnimation.setDuration(500);

			// Handler built without a Looper argument, so it binds to the Looper of the thread
			// running the constructor. Every message posted from the clients and the bridge is
			// handled there.
			postHandler = new PostHandler(this);

			//sdk17 关闭无障碍模式
			disableAccessibility(this.getContext());

			WebSettings webSettings = this.getSettings();

			// 设置与Js交互的权限
			webSettings.setJavaScriptEnabled(true);

			// 是否阻塞加载网络图片 协议http or https
			webSettings.setBlockNetworkImage(false);
			// 是否支持viewport属性，默认值 false
			// 页面通过`<meta name="viewport" ... />`自适应手机屏幕
			webSettings.setUseWideViewPort(true);
			// 是否使用overview mode加载页面 默认false
			// 当页面宽度大于WebView宽度时，缩小使页面宽度等于WebView宽度
			webSettings.setLoadWithOverviewMode(true);

			// 设置支持缩放
			webSettings.setSupportZoom(true);
			// 隐藏webview缩放按钮
			webSettings.setDisplayZoomControls(false);

			// Before KitKat, FAR default zoom with NORMAL layout is used; from KitKat on,
			// TEXT_AUTOSIZING layout applies instead.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
				webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			} else {
				webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
			}

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
				/**
				 * 设置是否支持插件。默认值false
				 */
				webSettings.setPluginState(WebSettings.PluginState.ON);
			}

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

			} else {

			}

			/**
			 * 设置UA，在默认的userAgent后追加应用版本信息
			 */
			webSettings.setUserAgentString(webSettings.getUserAgentString()
					+ " AndroidPritelorApp/" + ContextUtil.getAppVersionName(getContext()));
			// 设置是否允许 JavaScript 打开新窗口
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			// 是否允许数据库存储API api默认关闭
			webSettings.setDatabaseEnabled(true);
			// App-private "database" directory, reused as the geolocation permission database
			// path.
			final String dbPath = this.getContext().getApplicationContext()
					.getDir("database", Context.MODE_PRIVATE).getPath();
			webSettings.setGeolocationEnabled(true);
			webSettings.setGeolocationDatabasePath(dbPath);

			webSettings.setDomStorageEnabled(true);
			webSettings.setAllowFileAccess(true); // 允许加载本地 html 文件
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 加载方式，默认
																// LOAD_DEFAULT
			webSettings.setAppCacheEnabled(true); // 是否使用缓存
			webSettings.setAppCachePath(this.getContext().getApplicationContext()
					.getCacheDir().getAbsolutePath());

			this.setWebViewClient(new CustomWebClient());

			// 最后用于设置android 与 js交互
			this.addJavascriptInterface(new JsOperation(), "Android");
			// Runs right after the "Android" bridge is added. Below API 17 it strips three
			// interfaces the platform registers on its own.
			this.deleteJavascriptLeak();
			this.setWebChromeClient(new CustomWebChromeClient());
			this.setDownloadListener(new WebViewDownLoadListener());
			// 隐藏Webview横向和侧向滚动条
			this.setVerticalScrollBarEnabled(false);
			this.setHorizontalScrollBarEnabled(false);

			// Below KitKat, images start disabled; onPageFinished turns them back on, so images
			// load only after the first page's content has finished.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				webSettings.setLoadsImagesAutomatically(true);
			} else {
				webSettings.setLoadsImagesAutomatically(false);
			}
			this.setOnLongClickListener(new CustomLongClick());
			// The window manager comes from the application context, not the activity.
			this.setConfigCallback((WindowManager) this.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
		}
	}
	
	/**
	 * Acts only on API 17 exactly and only while accessibility is enabled, calling the hidden
	 * setState(0) by reflection. Errors are caught as well as exceptions, so a missing method only
	 * gets logged.
	 */
	private void disableAccessibility(Context context){
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1 && context!=null){
			try {
				AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
				if (am.isEnabled()) {
					Method setState = am.getClass().getDeclaredMethod("setState",new Class[] { int.class });
					setState.setAccessible(true);
					setState.invoke(am, 0);
				}
			} catch (Exception | Error e) {
				LogUtil.e(e.toString() + "");
			}
		}
	}

	/**
	 * Returning true consumes the long press, so the WebView's default long-press handling does
	 * not run. A null hit-test result, or any non-image hit while onLongClickEvent is true,
	 * returns false and lets the default through.
	 */
	private class CustomLongClick implements OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {
			boolean handledLongClick = false;
			if (!onLongClickEvent) {
				handledLongClick = true;
			} else {
				WebView.HitTestResult result = ((WebView) v).getHitTestResult();
				if (null == result) {
					return false;
				}
				int type = result.getType();
				switch (type) {
				case WebView.HitTestResult.IMAGE_TYPE:
					handledLongClick = true;
					if (isShowImageChoose) {

					}
					break;
				}
			}
			return handledLongClick;
		}
	}

	public boolean isShowImageChoose() {
		return isShowImageChoose;
	}

	public void setShowImageChoose(boolean showImageChoose) {
		isShowImageChoose = showImageChoose;
	}

	public boolean isOnLongClickEvent() {
		return onLongClickEvent;
	}

	/**
	 * Switches CustomLongClick between consuming all long presses (false) and only image long
	 * presses (true).
	 */
	public void setOnLongClickEvent(boolean onLongClickEvent) {
		this.onLongClickEvent = onLongClickEvent;
	}

	/**
	 * Optional; when set, onProgressChanged drives its progress, its fade and its show/hide.
	 */
	public void setLoadingProgressBar(ContentLoadingProgressBar loadingProgressBar) {
		this.loadingProgressBar = loadingProgressBar;
	}

	/**
	 * With no callback set, no Message is posted for any event, and PostHandler checks again at
	 * delivery time.
	 */
	public void setCallBack(CustomWebViewCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * When set, this listener's return value decides how ordinary network URLs are handled,
	 * replacing the default post-then-loadUrl path.
	 */
	public void setCustomWebViewListener(CustomWebViewListener customWebViewListener) {
		this.customWebViewListener = customWebViewListener;
	}

	private void deleteJavascriptLeak() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			this.removeJavascriptInterface("searchBoxJavaBridge_");
			this.removeJavascriptInterface("accessibility");
			this.removeJavascriptInterface("accessibilityTraversal");
		}
	}

	private class JsOperation {
		@JavascriptInterface
		public void showDescription(String str) {
			if (callBack != null) {
				Message msg = new Message();
				msg.what = postJsShowDescription;
				msg.obj = str;
				postHandler.sendMessage(msg);
			}

		}

		@JavascriptInterface
		public void setTitle(String title) {
			if (callBack != null) {
				Message msg = new Message();
				msg.what = postSetTitle;
				msg.obj = title;
				postHandler.sendMessage(msg);
			}
		}

		@JavascriptInterface
		public void resize(float height) {
			if (debug) {
				LogUtil.d("resize:" + height);
			}
			if (callBack != null) {
				Message msg = new Message();
				msg.what = postResize;
				// The height is boxed as a Float; PostHandler turns it back into a number through
				// toString and Float.valueOf.
				msg.obj = height;
				postHandler.sendMessage(msg);
			}
		}
	}

	private class CustomWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
			// The dialog cannot be cancelled by back or an outside touch, so only its button
			// completes the JsResult. Returning true tells WebView the alert was handled here.
			// getContext() must be an Activity or the cast throws.
			Dialog dialog = new AlertDialog.Builder(getContext())
					.setTitle("提示")
					.setMessage(message)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					}).setCancelable(false).create();
			dialog.setCanceledOnTouchOutside(false);
			ContextUtil.safeShowDialog(dialog, (Activity) getContext());
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
			// Same non-cancellable pattern as onJsAlert: the positive button confirms, the
			// negative one cancels, and the page's confirm() blocks until one is pressed.
			Dialog dialog = new AlertDialog.Builder(getContext())
					.setTitle("提示")
					.setMessage(message)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.cancel();
						}
					}).setCancelable(false).create();
			dialog.setCanceledOnTouchOutside(false);
			ContextUtil.safeShowDialog(dialog, (Activity) getContext());
			return true;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
			if (debug) {
				LogUtil.d("onJsPrompt:" + url);
			}
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public boolean onJsBeforeUnload(WebView view, String url,
                                        String message, JsResult result) {
			if (debug) {
				LogUtil.d("onJsBeforeUnload:" + url);
			}
			return super.onJsBeforeUnload(view, url, message, result);
		}

		@Override
		public void onReceivedIcon(WebView view, Bitmap icon) {
			super.onReceivedIcon(view, icon);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			if (debug) {
				LogUtil.d("onReceivedTitle:" + title);
			}
			super.onReceivedTitle(view, title);
			if (callBack != null) {
				Message msg = new Message();
				msg.what = postReceivedTitle;
				msg.obj = title;
				postHandler.sendMessage(msg);
			}
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (debug) {
				LogUtil.d("onProgressChanged:" + newProgress);
			}

			// Bugly's JavaScript monitor is attached on every progress update, not just once per
			// page.
			CrashReport.setJavascriptMonitor(view, true);

			super.onProgressChanged(view, newProgress);
			if (loadingProgressBar != null) {
				loadingProgressBar.setProgress(newProgress);
				// At 100 the bar fades out and hides. Below 100, a bar left GONE by an earlier
				// load is shown again; for example, a new navigation reporting 10 after a finished
				// page brings the bar back.
				if (newProgress == 100) {
					loadingProgressBar.setAnimation(alphaAnimation);
					alphaAnimation.start();
					loadingProgressBar.hide();
				} else if (loadingProgressBar.getVisibility() == View.GONE) {
					loadingProgressBar.show();
				}
			}
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin,
                                                       final GeolocationPermissions.Callback callback) {
			// 此方法用以支持 H5 Geolocation API。
			AlertDialog.Builder builder = new AlertDialog.Builder(
					getContext());
			// Allow grants the origin with retain=true; cancel denies with retain=false.
			// Dismissing the dialog in any other way invokes nothing.
			builder.setMessage("是否允许访问您的地理位置信息？");
			DialogInterface.OnClickListener dialogButtonOnClickListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int clickedButton) {
					if (DialogInterface.BUTTON_POSITIVE == clickedButton) {
						callback.invoke(origin, true, true);
					} else if (DialogInterface.BUTTON_NEGATIVE == clickedButton) {
						callback.invoke(origin, false, false);
					}
				}
			};
			builder.setPositiveButton("允许", dialogButtonOnClickListener);
			builder.setNegativeButton("取消", dialogButtonOnClickListener);
			builder.show();
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			// Any callback still pending from an earlier chooser is answered with null before
			// being replaced, so the earlier request does not stay open.
			if (mFilePathCallback != null) {
				mFilePathCallback.onReceiveValue(null);
			}
			mFilePathCallback = filePathCallback;
			Intent takePictureIntent = null;
			boolean isAddCamera = false;
			if (fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
				for (int i = 0; i < fileChooserParams.getAcceptTypes().length; i++) {
					if (fileChooserParams.getAcceptTypes()[i].contains("image/")) {
						isAddCamera = true;
					}
				}
				Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
				contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
				contentSelectionIntent.setType(TextUtils.isEmpty(fileChooserParams.getAcceptTypes()[0]) ? "*/*" : fileChooserParams.getAcceptTypes()[0]);
				if (isAddCamera) {
					// The camera is offered only if some activity resolves the intent and the
					// photo directory could be made. mPicturePath is set before launch, so
					// onActivityResult can fall back to it when the camera returns no data.
					takePictureIntent = PhotographUtil.takePhotoIntent();
					// 确保拍照时有相机
					if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
						if (PhotographUtil.makeTakePhotoDir()) {
							// 创建拍照所存放的文件夹
							File photoFile = PhotographUtil.getTakePhotoFile();
							takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
							mPicturePath = photoFile.getAbsolutePath();
						} else {
							takePictureIntent = null;
						}
					} else {
						takePictureIntent = null;
					}
					contentSelectionIntent.setType("image/*");
				}

				Intent[] intentArray;
				if (takePictureIntent != null) {
					intentArray = new Intent[]{takePictureIntent};
				} else {
					intentArray = new Intent[0];
				}

				// The system chooser wraps the content picker, and the camera intent, if any, is
				// added as an extra initial choice.
				Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
				chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
				chooserIntent.putExtra(Intent.EXTRA_TITLE, "选择文件");
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
				((Activity) getContext()).startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);
				LogUtil.d("onShowFileChooser:" + fileChooserParams);
			}
			return true;
		}

		public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
			mKitkatFilePathCallback = uploadFile;

			if (TextUtils.isEmpty(acceptType)) {
				acceptType = "*/*";
			}
			Intent takePictureIntent = null;
			boolean isAddCamera = false;
			if (acceptType.contains("image/")) {
				isAddCamera = true;
			}
			Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
			contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
			contentSelectionIntent.setType(acceptType);
			if (isAddCamera) {
				takePictureIntent = PhotographUtil.takePhotoIntent();
				// 确保拍照时有相机
				if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
					if (PhotographUtil.makeTakePhotoDir()) {
						// 创建拍照所存放的文件夹
						File photoFile = PhotographUtil.getTakePhotoFile();
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
						mPicturePath = photoFile.getAbsolutePath();
					} else {
						takePictureIntent = null;
					}
				} else {
					takePictureIntent = null;
				}
				contentSelectionIntent.setType("image/*");
			}

			Intent[] intentArray;
			if (takePictureIntent != null) {
				intentArray = new Intent[]{takePictureIntent};
			} else {
				intentArray = new Intent[0];
			}

			Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
			chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
			chooserIntent.putExtra(Intent.EXTRA_TITLE, "选择文件");
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
			((Activity) getContext()).startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);
			LogUtil.d("openFileChooser:" + acceptType);
		}
		
		@Override
		public Bitmap getDefaultVideoPoster() {
			return super.getDefaultVideoPoster();
		}

		/**
		 * A second show request while a view is up hides the current one instead of showing the
		 * new one. Otherwise it saves the UI flags and orientation, covers the whole decor view
		 * with the video view, hides the system bars and forces landscape.
		 */
		@Override
		public void onShowCustomView(View view,
                                     CustomViewCallback callback) {
			if (mCustomView != null) {
				onHideCustomView();
			} else {
				mCustomView = view;
				mOriginalSystemUiVisibility = ((Activity) getContext())
						.getWindow().getDecorView().getSystemUiVisibility();
				mOriginalOrientation = ((Activity) getContext())
						.getRequestedOrientation();
				mCustomViewCallback = callback;
				FrameLayout decor = (FrameLayout) ((Activity) getContext()).getWindow()
						.getDecorView();
				decor.addView(mCustomView, new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				// Below API 16 only the navigation bar is hidden; API 16+ adds the layout and
				// fullscreen flags, and API 19+ also adds immersive mode.
				int flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN;
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					flag |= View.SYSTEM_UI_FLAG_IMMERSIVE;
				}
				((Activity) getContext()).getWindow().getDecorView()
						.setSystemUiVisibility(flag);
				((Activity) getContext())
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}

		/**
		 * Expects a preceding onShowCustomView, since it calls mCustomViewCallback. It removes the
		 * overlay, restores the saved UI flags and orientation, then tells WebView the custom view
		 * is gone.
		 */
		@Override
		public void onHideCustomView() {
			FrameLayout decor = (FrameLayout) ((Activity) getContext()).getWindow()
					.getDecorView();
			decor.removeView(mCustomView);
			mCustomView = null;
			((Activity) getContext())
					.getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							mOriginalSystemUiVisibility);
			((Activity) getContext())
					.setRequestedOrientation(mOriginalOrientation);
			mCustomViewCallback.onCustomViewHidden();
			mCustomViewCallback = null;
		}
	}

	/**
	 * The download URL is handed to any ACTION_VIEW handler, and a missing handler is only logged.
	 * The details then go to callBack in a Bundle, because a Message's obj holds only one value.
	 */
	private class WebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				getContext().startActivity(intent);
			} catch (ActivityNotFoundException ex) {
				ex.printStackTrace();
			}
			if (callBack != null) {
				Message msg = new Message();
				msg.what = postDownloadStart;
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				bundle.putString("userAgent", userAgent);
				bundle.putString("contentDisposition", contentDisposition);
				bundle.putString("mimetype", mimetype);
				bundle.putLong("contentLength", contentLength);
				msg.setData(bundle);
				postHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Static, and holding only a WeakReference, so queued messages do not keep the view alive.
	 * Messages are dropped if the view has been collected or callBack is null when they are
	 * delivered.
	 */
	private static class PostHandler extends Handler {
		WeakReference<CustomWebView> webViewWeakReference;

		public PostHandler(CustomWebView customWebView) {
			webViewWeakReference = new WeakReference<>(customWebView);
		}

		@Override
		public void handleMessage(Message msg) {
			CustomWebView customWebView = webViewWeakReference.get();
			if (customWebView != null && customWebView.callBack != null) {
				switch (msg.what) {
				case postShouldOverrideUrlLoading:
					// Every obj-carrying message here holds a String URL, title or description, so
					// toString() returns it unchanged.
					customWebView.callBack.shouldOverrideUrlLoading(customWebView, 
							msg.obj.toString());
					break;
				case postLoadResource:
					customWebView.callBack.onLoadResource(customWebView, msg.obj.toString());
					break;
				case postReceivedTitle:
					customWebView.callBack.onReceivedTitle(customWebView, msg.obj.toString());
					break;
				case postPageFinished:
					customWebView.callBack.onPageFinished(customWebView, msg.obj.toString());
					break;
				case postDownloadStart:
					Bundle bundle = msg.getData();
					customWebView.callBack.onDownloadStart(bundle.getString("url"),
							bundle.getString("userAgent"),
							bundle.getString("contentDisposition"),
							bundle.getString("mimetype"),
							bundle.getLong("contentLength"));
					break;
				case postSetTitle:
					customWebView.callBack.jsSetTitle(msg.obj.toString());
					break;
				case postJsShowDescription:
					customWebView.callBack.jsShowDescription(msg.obj.toString());
					break;
				case postResize:
					customWebView.callBack
							.jsResize(Float.valueOf(msg.obj.toString()));
					break;
				}
			}
		}
	}

	/**
	 * Routes every navigation. Returning true means WebView will not load the URL itself, either
	 * because it was handed elsewhere or because it was loaded explicitly through loadUrl.
	 */
	private class CustomWebClient extends WebViewClient {
		/**
		 * 当点击页面商的链接,打开时回调
		 * */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (debug) {
				LogUtil.d("shouldOverrideUrlLoading:" + url);
			}
			boolean handleByLocal = true;
			if (TextUtils.isEmpty(url)) {
				handleByLocal = true;
			} else if (url.startsWith("mailto:") || url.startsWith("geo:")
					|| url.startsWith("tel:")) {// 处理拨号、sendTo等协议
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					getContext().startActivity(intent);
				} catch (ActivityNotFoundException ex) {
					ex.printStackTrace();
				}
				handleByLocal = true;
			} else if (url.startsWith("intent://") || !URLUtil.isNetworkUrl(url)) {
				// intent 协议及其他非网络协议交给系统处理
				try {
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					// Clearing the component and the selector means the parsed intent resolves
					// only by its action, data and browsable category, not by a component named
					// inside the URL.
					intent.setComponent(null);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
						intent.setSelector(null);
					}
					getContext().startActivity(intent);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				handleByLocal = true;
			} else {
				try {
					// PayTask inspects the URL. If it takes over, the method returns true at once,
					// and its result callback loads the return URL through runOnUiThread. Any
					// exception falls through to the normal handling below.
					PayTask task = new PayTask((Activity) getContext());
					boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {

						@Override
						public void onPayResult(final H5PayResultModel result) {
							// 支付完成后加载返回地址
							String url = result.getReturnUrl();
							if (!TextUtils.isEmpty(url)) {
								((Activity) getContext()).runOnUiThread(new Runnable() {

									@Override
									public void run() {
										view.loadUrl(url);
									}
								});

							}
						}
					});
					if (isIntercepted) {
						return true;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// The listener's answer is returned as-is. Without a listener, the URL is posted
				// to callBack, loaded explicitly in this view, and true is returned so WebView
				// does not load it a second time.
				if (customWebViewListener != null) {
					handleByLocal = customWebViewListener.shouldOverrideUrlLoading(view, url);
				} else {
					if (callBack != null) {
						Message msg = new Message();
						msg.what = postShouldOverrideUrlLoading;
						msg.obj = url;
						postHandler.sendMessage(msg);
					}
					view.loadUrl(url);
					handleByLocal = true;
				}
			}
			return handleByLocal;
		}

		/**
		 * API 24+ entry point; it extracts the URL and reuses the string overload, so both paths
		 * share one set of routing rules.
		 */
		@Override
		@TargetApi(Build.VERSION_CODES.N)
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			if (debug) {
				LogUtil.d("7.0 shouldOverrideUrlLoading:" + JSON.toJSONString(request));
			}
			String url = request.getUrl().toString();
			return this.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (debug) {
				LogUtil.d("onPageStarted:" + url);
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (debug) {
				LogUtil.d("onPageFinished:" + url);
			}
			super.onPageFinished(view, url);
			if (callBack != null) {
				Message msg = new Message();
				msg.what = postPageFinished;
				msg.obj = url;
				postHandler.sendMessage(msg);
			}

			// Re-enables images that init() turned off below KitKat; on later versions this is
			// already true and nothing changes.
			if (!getSettings().getLoadsImagesAutomatically()) {
				getSettings().setLoadsImagesAutomatically(true);
			}
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			if (debug) {
				LogUtil.d("onLoadResource:" + url);
			}
			super.onLoadResource(view, url);

			// Posted for every subresource, so callBack.onLoadResource can fire many times per
			// page.
			if (callBack != null) {
				Message msg = new Message();
				msg.what = postLoadResource;
				msg.obj = url;
				postHandler.sendMessage(msg);
			}
		}

		@TargetApi(Build.VERSION_CODES.M)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			if(debug) {
				LogUtil.d("onReceivedError:" + error);
			}
			super.onReceivedError(view, request, error);
		}

		@Override
		public void onReceivedSslError(WebView view,
									   SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
		}
	}

	@Override
	public ActionMode startActionMode(ActionMode.Callback callback) {
		return super.startActionMode(callback);
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public ActionMode startActionMode(ActionMode.Callback callback, int type) {
		return super.startActionMode(callback, type);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (requestCode == INPUT_FILE_REQUEST_CODE && mFilePathCallback != null) {
				Uri[] results = null;
				// Check that the response is a good one
				if (resultCode == Activity.RESULT_OK) {
					if (data == null) {
						// If there is not data, then we may have taken a photo
						if (mPicturePath != null) {
							results = new Uri[] { Uri.parse("file://" + mPicturePath) };
						}
					} else {
						String dataString = FileUtil.getFileAbsolutePath((Activity) getContext(), data.getData());
						if (dataString != null) {
							results = new Uri[] { Uri.parse("file://" + dataString) };
						}
					}
				}
				// The callback and photo path are cleared after every answer, so the next chooser
				// starts with no leftover state.
				mFilePathCallback.onReceiveValue(results);
				mFilePathCallback = null;
				mPicturePath = null;
			}
		} else {
			if (requestCode == INPUT_FILE_REQUEST_CODE && mKitkatFilePathCallback != null) {
				Uri result = null;
				// Check that the response is a good one
				if (resultCode == Activity.RESULT_OK) {
					if (data == null) {
						// If there is not data, then we may have taken a photo
						if (mPicturePath != null) {
							result = Uri.parse("file://" + mPicturePath);
						}
					} else {
						String dataString = FileUtil.getFileAbsolutePath((Activity) getContext(), data.getData());
						if (dataString != null) {
							result = Uri.parse("file://" + dataString);
						}
					}
				}
				// Same clearing as the API 21+ branch, applied to the legacy single-Uri callback.
				mKitkatFilePathCallback.onReceiveValue(result);
				mKitkatFilePathCallback = null;
				mPicturePath = null;
			}
		}
	}
}
