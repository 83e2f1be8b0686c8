/*
 * Shows a web page in a WebView. setUrl stores a normalized URL before the view exists, and
 * bindView sets up JavaScript, the page and chrome clients, no caching, cookies and in-page back
 * navigation, then loads the stored URL. loadUrl loads at once if the view is already bound and
 * otherwise only stores the URL for bindView.
 */
package com.example.cjb.view.mall;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.example.cjb.base.CustomerFragment;
import com.example.cjb.utils.Tools;
import com.example.cjb.widget.adapter.WebViewAdapter;
import com.welravia.common.annotation.ViewInject;
import com.welravia.yqz.R;

/**
 * 
 * 使用通用webview显示商城
 */
public class MallWebFragment extends CustomerFragment {

	public static final String TAG = MallWebFragment.class.getSimpleName();
	@ViewInject(R.id.wv_content)
	private WebView mWebView;
	@ViewInject(R.id.view_loading)
	private View mLoadingView;
	/**
	 * Written by setUrl (normalized) or loadUrl (raw); read once by bindView.
	 */
	private String mUrl;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.common_web_view, null);
	}

	@Override
	protected void bindView(Bundle savedInstanceState) {
		mWebView.setVisibility(View.VISIBLE);
		WebSettings webSetting = mWebView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		// Each client comes from its own WebViewAdapter instance; the chrome client receives the
		// loading view.
		mWebView.setWebViewClient(new WebViewAdapter(getActivity()).new MyWebViewClient());
		mWebView.setWebChromeClient(new WebViewAdapter(getActivity()).new MyWebChromeClient(mLoadingView));
		mWebView.setHorizontalScrollBarEnabled(false);
		// 不使用缓存
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 开始同步cookie并清除会话cookie
		CookieSyncManager.createInstance(getActivity());
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();

		// Passing true also deletes cached files on disk, not just the memory cache.
		mWebView.clearCache(true);
		mWebView.clearHistory();
		// 让返回键功能在webview内有效
		mWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						// The back key is consumed only while the page has history; otherwise
						// false lets the host handle back as usual.
						if (mWebView.canGoBack()) {
							mWebView.goBack();
							return true;
						}
					}
				}
				return false;
			}
		});
		// mUrl goes through getNorUrl again here, even when setUrl already normalized it.
		mWebView.loadUrl(Tools.getNorUrl(mUrl));
	}
	
	public void loadUrl(String url) {
		mUrl = url;
		// Before bindView has injected the view this field is null, so the URL waits for bindView.
		if (mWebView != null) {
			mWebView.loadUrl(mUrl);
		}
	}

	/**
	 * The WebView is destroyed after the base class has finished onDestroy.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 销毁webview
		mWebView.destroy();
	}
	
	/**
	 * 设置链接
	 */
	public void setUrl(String url) {
		// Only stores the URL; nothing is loaded until bindView runs.
		mUrl = Tools.getNorUrl(url);		
	}

}
