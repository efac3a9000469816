/*
 * Shows a web page inside a fragment. The start address comes from the "index_path" argument, and
 * the WebView is set up with JavaScript, zoom and cache-first loading, with link navigation kept
 * inside that WebView. The IInitMethod steps run in a fixed order from onCreateView through init,
 * because each step needs what the previous one made. The two URL fields are shared between the
 * page-finished callback, which records where the view has landed, and keyBack, which steps back
 * in history only while the view is away from the first page.
 */
package com.telritec.ott.live.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telritec.ott.common.iinitmethod.IInitMethod;
import com.telritec.ott.common.utils.MLog;
import com.telritec.ott.live.R;

public class WebFragment extends Fragment implements IInitMethod{

	private WebView mWebView;
	private WebSettings mWebSetting;
	private WebChromeClient mChromeClient;
	private WebViewClient client;
	/**
	 * The start page: first the index_path argument, then replaced by the URL reported for the
	 * first finished page.
	 */
	private String indexUrl;
	/**
	 * URL of the last finished page; it stays null until the first page finishes, which is how
	 * onPageFinished tells the first load apart.
	 */
	private String nowUrl;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		MLog.lifecycle(Thread.currentThread().getStackTrace());
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		MLog.lifecycle(Thread.currentThread().getStackTrace());
		// Clears any views already in the container; the inflated view is not attached here
		// (false) because the fragment manager attaches the returned view itself.
		container.removeAllViews();
	    // Must be assigned before init(), because initView looks up the WebView inside it.
	    view = inflater.inflate(R.layout.activity_web,container,false);
		init();
		return view;
	}
	
	@Override
	public void onDestroyView() {
		// Stops any load and destroys the WebView along with the view hierarchy; the null check
		// covers a second call or a view that never got its WebView.
		if (mWebView != null) {
			mWebView.stopLoading();
			mWebView.destroy();
			mWebView = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		MLog.lifecycle(Thread.currentThread().getStackTrace());
		super.onDestroy();
	}
	
	@Override
	public void onStart() {
		MLog.lifecycle(Thread.currentThread().getStackTrace());
		super.onStart();
	}
	
	@Override
	public void onStop() {
		MLog.lifecycle(Thread.currentThread().getStackTrace());
		super.onStop();
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		MLog.lifecycle(Thread.currentThread().getStackTrace());
		super.startActivityForResult(intent, requestCode);
	}
	
	private View view;
	@Override
	public void initObj() {
		// Requires initView to have run first, or mWebView is null here.
		mWebSetting = mWebView.getSettings();
	}
	
	@Override
	public void initView() {
		mWebView = (WebView) view.findViewById(R.id.web_view);
	}

	@Override
	public void initData() {
		// getArguments() must hold a Bundle; a missing "index_path" key leaves indexUrl null.
		indexUrl = getArguments().getString("index_path");
		MLog.i(Thread.currentThread().getStackTrace(),"indexUrl:" + indexUrl);
		// On a new fragment nowUrl is still null here, since only onPageFinished sets it.
		MLog.i(Thread.currentThread().getStackTrace(),"nowUrl:" + nowUrl);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initEvent() {
		// Both clients are created in initlistener, which init calls just before this, so they are
		// non-null here.
		mWebView.setWebChromeClient(mChromeClient);
		mWebView.setWebViewClient(client);
		mWebView.requestFocusFromTouch();
		mWebSetting.setJavaScriptEnabled(true);
		mWebSetting.setUseWideViewPort(false);
		mWebSetting.setSupportZoom(true);
		mWebSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebSetting.supportMultipleWindows();
		// LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, before going to the
		// network.
		mWebSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebSetting.setAllowFileAccess(true);
		mWebSetting.setNeedInitialFocus(true);
		mWebSetting.setBuiltInZoomControls(true);
		mWebSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebSetting.setLoadWithOverviewMode(true);
	    mWebSetting.setLoadsImagesAutomatically(true);
		// The load starts only after every setting above is applied, so the first page already
		// uses them.
		mWebView.loadUrl(indexUrl);
	}

	@Override
	public void initlistener() {
		// Each callback here only logs and then defers to the default behaviour.
		mChromeClient = new WebChromeClient() {
			@Override
			public View getVideoLoadingProgressView() {
				MLog.lifecycle(Thread.currentThread().getStackTrace());
				return super.getVideoLoadingProgressView();
			}
			
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				MLog.lifecycle(Thread.currentThread().getStackTrace());
				return super.onConsoleMessage(consoleMessage);
			}
			
			@Override
			public boolean onJsAlert(WebView view, String url,
					String message, JsResult result) {
				MLog.lifecycle(Thread.currentThread().getStackTrace());
				return super.onJsAlert(view, url, message, result);
			}
			
			@Override
			public boolean onJsTimeout() {
				MLog.lifecycle(Thread.currentThread().getStackTrace());
				return super.onJsTimeout();
			}
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				MLog.lifecycle(Thread.currentThread().getStackTrace());
				super.onProgressChanged(view, newProgress);
			}
		};
		
		
		client = new WebViewClient() {
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
				MLog.lifecycle(Thread.currentThread().getStackTrace());
				super.doUpdateVisitedHistory(view, url, isReload);
			}
			public void onLoadResource(WebView view, String url) {
				MLog.lifecycle(Thread.currentThread().getStackTrace());
				super.onLoadResource(view, url);
			}
			public void onPageFinished(WebView view, String url) {
				MLog.lifecycle(Thread.currentThread().getStackTrace());
				if(TextUtils.isEmpty(nowUrl)){
					indexUrl = url;
					nowUrl = indexUrl;
				}else{
					nowUrl = url;
				}
				MLog.i(Thread.currentThread().getStackTrace(),"indexUrl:" + indexUrl);
				MLog.i(Thread.currentThread().getStackTrace(),"nowUrl:" + nowUrl);
				super.onPageFinished(view, url);
			}
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				MLog.lifecycle(Thread.currentThread().getStackTrace());
				super.onPageStarted(view, url, favicon);
			}
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				MLog.lifecycle(Thread.currentThread().getStackTrace());
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				MLog.lifecycle(Thread.currentThread().getStackTrace());
				super.onReceivedSslError(view, handler, error);
			}
			public void onScaleChanged(WebView view, float oldScale,
					float newScale) {
				MLog.lifecycle(Thread.currentThread().getStackTrace());
				super.onScaleChanged(view, oldScale, newScale);
			}
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
				MLog.lifecycle(Thread.currentThread().getStackTrace());
				return super.shouldOverrideKeyEvent(view, event);
			}
			// Loads every link in this same WebView and returns true to mark the load as handled
			// here, so links do not open in another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				MLog.lifecycle(Thread.currentThread().getStackTrace());
				view.loadUrl(url);
				return true;
			}
		};
	}
	
	/**
	 * Order matters: the view lookup comes before reading its settings, the arguments are read
	 * before the load, and the clients are built before initEvent attaches them and calls loadUrl.
	 */
	public void init(){
		initView();
		initObj();
		initData();
		initlistener();
		initEvent();
	}

	/**
	 * Steps back one history entry and returns true when the current page differs from the start
	 * page; on the start page, or before any page has finished, it returns false and leaves the
	 * WebView untouched.
	 */
	private boolean keyBack(){
		boolean isBack = false;
		if(!TextUtils.isEmpty(nowUrl)){
			if(!(nowUrl.equals(indexUrl))){
				isBack = true;
				mWebView.goBack();
			}
		}
		return isBack;
	}
}
