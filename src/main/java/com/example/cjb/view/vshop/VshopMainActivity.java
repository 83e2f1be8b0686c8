/*
 * The shop home screen. afterCreate clears the session cookies, WebView cache and history, then
 * loads the shop's store URL from UserInfoCache into a WebView with JavaScript turned on. It
 * exposes a ProcuctItemClick object to page scripts under the name "app". Scripts call it to open
 * a product's detail screen or the add-product screen. The header and bottom rows open the QR code
 * screen, the share sheet and the shop info editor. The back key first steps back through the
 * WebView history before it leaves the screen.
 */
package com.example.cjb.view.vshop;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.example.cjb.base.CustomerActivity;
import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.data.module.distribution.DistProductModel;
import com.example.cjb.utils.ShareHelper;
import com.example.cjb.utils.Tools;
import com.example.cjb.view.common.ProductDetailsWebActivity;
import com.example.cjb.view.distribution.DistAddProductActivity;
import com.example.cjb.widget.adapter.WebViewAdapter;
import com.welravia.common.annotation.ViewInject;
import com.welravia.common.json.JsonHelper;
import com.welravia.yqz.R;

/**
 * 分销商中心-VshopMain
 *
 */
public class VshopMainActivity extends CustomerActivity {

    @ViewInject(R.id.wv_content)
    private WebView mWebView;

    @ViewInject(R.id.ll_qrcode)
    private LinearLayout mLlQrCode;

    @ViewInject(R.id.view_loading)
    private View mLoadingView;

    @ViewInject(R.id.ll_edit_vshop)
    private LinearLayout mLlEditVshop;

    @ViewInject(R.id.ll_share)
    private LinearLayout mllShare;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.vshop_main_activity);
    }

    @Override
    protected void bindView(Bundle savedInstanceState) {
        mTvHeaderTitle.setText(getResources().getString(R.string.customer_vshop));
        mTvHeaderRight.setVisibility(View.GONE);
        mTvHeaderRight.setText(getString(R.string.editable));
        mLLHeaderLeft.setOnClickListener(this);
        mllShare.setOnClickListener(this);
        mLlQrCode.setOnClickListener(this);
        mLlEditVshop.setOnClickListener(this);

    }

    @Override
    protected void afterCreate() {
        super.afterCreate();
        mWebView.setVisibility(View.VISIBLE);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Two separate WebViewAdapter instances supply the page client and the chrome client. Only
        // the chrome client is given mLoadingView.
        mWebView.setWebViewClient(new WebViewAdapter(this).new MyWebViewClient());
        mWebView.setWebChromeClient(new WebViewAdapter(this).new MyWebChromeClient(mLoadingView));
        mWebView.setHorizontalScrollBarEnabled(false);
        // LOAD_NO_CACHE, together with the clearing steps below, makes each opening of this screen
        // fetch the store page again instead of showing earlier content.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 清除会话cookie、缓存和历史记录
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.loadUrl(Tools.getNorUrl(UserInfoCache.getInstance().getUserShopInfo().getStoreUrl()));
        // Page scripts reach the bridge as window.app, for example app.clickAddProduct(). Only
        // methods marked @JavascriptInterface can be called from the page.
        mWebView.addJavascriptInterface(new ProcuctItemClick(), "app");
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only the key-down event of back is consumed, and only while the WebView has
                // history. Once canGoBack is false, returning false lets the activity handle back
                // as usual and close.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_header_left: {
                finish();
                break;
            }

            case R.id.ll_qrcode: {
                Intent qrCodeIntent = new Intent(this, VshopQrCodeActivity.class);
                startActivity(qrCodeIntent);
                break;
            }

            case R.id.ll_share: {
                ShareHelper.share(this,UserInfoCache.getInstance().getUserShopInfo().getStoreUrl(),
                        UserInfoCache.getInstance().getUserShopInfo().getName(),
                        UserInfoCache.getInstance().getUserShopInfo().getLogo(),
                        UserInfoCache.getInstance().getUserShopInfo().getIntro());
                break;
            }

            case R.id.ll_edit_vshop: {
                Intent intent = new Intent(this, VshopInfoActivity.class);
                startActivity(intent);
                break;
            }
        }
    }
    /**
     * The bridge object for page scripts. WebView calls its methods on a background thread of its
     * own, not on the UI thread.
     */
    class ProcuctItemClick {

        /**
         * 商品点击
         *
         * @param product_id 商品id
         * @param name       商品名称
         * @param imgUrl     商品图路径
         */
        @JavascriptInterface
        public void clickProduct(String product_id, String name, String good_url, String sales, String is_fx, String imgUrl) {
            // The six strings are stored exactly as the page passes them, with imgUrl going into
            // image. The model goes to the detail screen as the "data" extra.
            DistProductModel product = new DistProductModel();
            product.setProduct_id(product_id);
            product.setName(name);
            product.setGood_url(good_url);
            product.setSales(sales);
            product.setIs_fx(is_fx);
            product.setImage(imgUrl);
            // Logs the model in JSON form under the tag "clickProduct".
            Log.d("clickProduct", JsonHelper.toJson(product));
            // 前往网页
            Intent intent = new Intent(VshopMainActivity.this, ProductDetailsWebActivity.class);
            intent.putExtra("data", product);
            startActivity(intent);
        }

        /**
         * 添加商品
         */
        @JavascriptInterface
        public void clickAddProduct() {
            Intent intent = new Intent(VshopMainActivity.this, DistAddProductActivity.class);
            startActivity(intent);
        }
    }
}
