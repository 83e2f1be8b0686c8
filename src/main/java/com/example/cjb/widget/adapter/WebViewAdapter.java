/*
 * Holds a context and supplies two inner WebView clients: one loads every link in the same
 * WebView, and the other shows a progress view while a page loads. They are inner, non-static
 * classes, so each needs an adapter instance to be created.
 */
package com.example.cjb.widget.adapter;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * desc:自定义webview内建适配器
 */
public class WebViewAdapter {
	private Context mConntext;

	public WebViewAdapter(Context context) {
		this.mConntext = context;
	}

	// 在当前WebView内加载链接
	public class MyWebViewClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {// 重写这个方法，由当前WebView加载
			view.loadUrl(url);// 使用当前WebView处理页面跳转
			// Returning true tells the WebView the app has handled the URL itself.
			return true;
		}
	}

	/**
	 * 网页加载时显示进度视图，进度达到100%时把它隐藏掉。
	 */
	public class MyWebChromeClient extends WebChromeClient {
		private View mView;

		public MyWebChromeClient(View view) {
			this.mView = view;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Each progress update shows the view; it is hidden only when progress is exactly 100.
			mView.setVisibility(View.VISIBLE);
			if (newProgress == 100) {
				mView.setVisibility(View.GONE);
			}
		}
	}

}
