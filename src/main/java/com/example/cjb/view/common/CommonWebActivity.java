/*
 * Shows one web page in a WebView, with the header title and URL taken from the TITLE and URL
 * extras. The page loads with JavaScript on, no cache, cleared history and session cookies
 * removed. Both the hardware back key and the header's left button step back through web history
 * before closing the screen.
 */
package com.example.cjb.view.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.example.cjb.base.CustomerActivity;
import com.example.cjb.utils.Tools;
import com.example.cjb.widget.adapter.WebViewAdapter;
import com.welravia.common.annotation.ViewInject;
import com.welravia.yqz.R;

public class CommonWebActivity extends CustomerActivity {
	private final String TAG = CommonWebActivity.class.getSimpleName();
	
	public static final String TITLE = "title";
	public static final String URL = "url";
	
	@ViewInject(R.id.wv_content)
	private WebView mWebView;
	@ViewInject(R.id.view_loading)
	private View mLoadingView;
	private String mTitle;
	private String mUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		delGestureToCloseAct();
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.customer_web_activity);
	}

	@Override
	protected void bindView(Bundle savedInstanceState) {
		mTitle = getIntent().getStringExtra(TITLE);
		mUrl = getIntent().getStringExtra(URL);
		// The URL is normalised by Tools.getNorUrl before the emptiness check; if the title or URL
		// is empty only a log line is written and nothing loads.
		mUrl = Tools.getNorUrl(mUrl);
		if (!TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(mUrl)) {
			setViews();
		} else {
			Log.d(TAG, "title or url null");
		}
	}

	@SuppressWarnings("deprecation")
	protected void setViews() {
		mTvHeaderTitle.setText(mTitle);
		mLLHeaderLeft.setOnClickListener(this);
		mTvHeaderRight.setVisibility(View.GONE);

		mWebView.setVisibility(View.VISIBLE);
		//设置设置js可用
		mWebView.getSettings().setJavaScriptEnabled(true);
		//设置客户端控制
		mWebView.setWebViewClient(new WebViewAdapter(this).new MyWebViewClient());
		//设置web数据加载进度条显示
		mWebView.setWebChromeClient(new WebViewAdapter(this).new MyWebChromeClient(mLoadingView));
		//设置不启动默认水平滚动条显示
 		mWebView.setHorizontalScrollBarEnabled(false);
 		//不使用缓存
 		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
 		// CookieSyncManager.getInstance needs createInstance to run first, else it throws
 		// IllegalStateException.
 		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		// Session cookies are dropped before the load; persistent cookies stay.
		cookieManager.removeSessionCookie();
		//清楚缓存
 		mWebView.clearCache(true);
 		//清楚历史记录
 		mWebView.clearHistory();
		//通过此方法，用webView来显示要加载的url页面
		mWebView.loadUrl(mUrl);
		//设置webview界面点击返回按钮时，退回到上一个界面，而不是直接退出activity
		mWebView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only a back key-down with web history is consumed; everything else returns
				// false, so the activity's own back handling closes the screen.
				boolean handles=false;
				if(event.getAction()==KeyEvent.ACTION_DOWN
						&&keyCode==KeyEvent.KEYCODE_BACK
						&&mWebView.canGoBack()){
					mWebView.goBack();
					handles=true;
				}else{
					handles=false;
				}
				return handles;
		}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_header_left:
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed after the activity's own teardown.
		mWebView.destroy();
	}
}
