/*
 * Shows a share screen with a header, a download button, three share text options and a WebView.
 * bindView routes the header's left area and all four controls to this activity's onClick. onClick
 * hands each click to the base class and acts itself only on the code option, where it builds and
 * shows a CodeDialog. setWebView prepares the WebView to load a URL with no cache, no prior
 * history and no session cookies, and makes the Back key step through the page's own history
 * first.
 */
package com.example.cjb.view.share;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.example.cjb.base.CustomerActivity;
import com.example.cjb.widget.adapter.WebViewAdapter;
import com.welravia.common.annotation.ViewInject;
import com.welravia.yqz.R;

public class ShareCommodityActivity extends CustomerActivity{

	@ViewInject(R.id.view_share_loading)
	private View mLoadingView;
	@ViewInject(R.id.tv_share_code)
	private TextView mTvcode;
	@ViewInject(R.id.tv_share_wenxin)
	private TextView mTvwenxin;
	@ViewInject(R.id.tv_share_mess)
	private TextView mTvmess;
	@ViewInject(R.id.btn_share_download)
	private Button mBtndownload;
	@ViewInject(R.id.web_details)
	private WebView mWebView;
	private CodeDialog dialog;
	
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.share_commodity_activity);
	}

	protected void bindView(Bundle savedInstanceState) {
		mLLHeaderLeft.setOnClickListener(this);
		mTvHeaderTitle.setText(getString(R.string.share_commodity_title));
		mTvHeaderRight.setVisibility(View.GONE);

		mBtndownload.setOnClickListener(this);
		mTvcode.setOnClickListener(this);
		mTvwenxin.setOnClickListener(this);
		mTvmess.setOnClickListener(this);
	}
	
	private void setWebView(String mUrl) {
		mWebView.setVisibility(View.VISIBLE);

		// JavaScript is enabled before loading so page scripts run. Each client comes from its own
		// WebViewAdapter bound to this activity, and only the chrome client is given mLoadingView.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewAdapter(this).new MyWebViewClient());
		
		mWebView.setWebChromeClient(new WebViewAdapter(this).new MyWebChromeClient(mLoadingView));
		mWebView.setHorizontalScrollBarEnabled(false);

		// Together with clearCache(true) and clearHistory below, this makes the page load fresh
		// from the network, and Back cannot return to a page from an earlier load.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// createInstance must run before getInstance. Removing session cookies means the page
		// starts without any earlier session.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();

		mWebView.clearCache(true);
		mWebView.clearHistory();

		mWebView.loadUrl(mUrl);
		
		mWebView.setOnKeyListener(new View.OnKeyListener() {
	        @Override
	        public boolean onKey(View v, int keyCode, KeyEvent event) {
	            // Back key navigates within the web history while possible
	            if (event.getAction() == KeyEvent.ACTION_DOWN
	                    && keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
	                mWebView.goBack();
	                return true;
	            }
	            // Other keys, and Back when there is no web history left, fall through to normal
	            // handling.
	            return false;
	        }
	    });
	}
	
	/**
	 * The dialog is shown first and its content is set after it is already visible. The new dialog
	 * is returned to the caller.
	 */
	private CodeDialog createCodeDialog(Context con){
		CodeDialog mcodeDialog = new CodeDialog(con);
		mcodeDialog.show();
		mcodeDialog.setdialog("fdasdfsaf");
		return mcodeDialog;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_share_code:
			// Each tap creates a new dialog and replaces the one held in the field.
			dialog = createCodeDialog(this);
			break;

		default:
			break;
		}
	}
}
