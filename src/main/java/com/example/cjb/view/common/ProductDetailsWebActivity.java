/*
 * Shows a distribution product's page in a WebView and offers either sharing the product or
 * sending a request to add it. The product model comes in as the serializable "data" extra in
 * beforeCreate; setWebView and setView both dereference it. Whether getIsFx() equals "1" decides
 * both the button label and its click action: share via ShareHelper, or send DistAddRequest. A
 * successful add sets the flag to "1", replaces the good URL with the returned share URL and
 * reruns setView, so the button turns into share. The back key and the header back button both
 * walk back through WebView history before finishing.
 */
package com.example.cjb.view.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.cjb.base.CustomerActivity;
import com.example.cjb.data.module.distribution.DistProductModel;
import com.example.cjb.net.distribution.request.DistAddRequest;
import com.example.cjb.net.distribution.response.DistAddResponse;
import com.example.cjb.utils.ShareHelper;
import com.example.cjb.utils.Tools;
import com.example.cjb.widget.ProgressDlg;
import com.example.cjb.widget.adapter.WebViewAdapter;
import com.welravia.common.annotation.ViewInject;
import com.welravia.common.base.ToastHelper;
import com.welravia.network.connect.volley.CustomerError;
import com.welravia.network.connect.volley.Listener.ResponseListener;
import com.welravia.yqz.R;

public class ProductDetailsWebActivity extends CustomerActivity implements
        ResponseListener {

    private final String TAG = ProductDetailsWebActivity.class.getSimpleName();
    /**
     * Intent extra key under which callers must put a DistProductModel.
     */
    public final static String DATA = "data";
    private DistProductModel mProductModel;
    @ViewInject(R.id.view_loading)
    private View mLoadingView;
    @ViewInject(R.id.wv_content)
    private WebView mWebView;
    @ViewInject(R.id.btn_func)
    private Button mBtnFunc;
    @ViewInject(R.id.ll_contact_supplier)
    private LinearLayout mLlContactSuppllier;
    private ProgressDlg mProgressDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delGestureToCloseAct();
    }

    @Override
    protected void beforeCreate() {
        super.beforeCreate();
        // getSerializableExtra returns null when the extra is missing, which would leave
        // mProductModel null for setView and setWebView.
        mProductModel = (DistProductModel) getIntent().getSerializableExtra(
                DATA);
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.product_details_web_activity);
        // Created here so it exists before any click sends a request; onDestroy dismisses it.
        mProgressDlg = new ProgressDlg(this);
    }

    protected void bindView(Bundle savedInstanceState) {
        // The page is loaded first, then the header and buttons are filled from the same model.
        setWebView();
        setView();
    }

    private void setView() {
        mTvHeaderTitle.setText(mProductModel.getName());
        mLLHeaderLeft.setOnClickListener(this);
        mTvHeaderRight.setVisibility(View.GONE);
        // Any value other than "1" gives the proxy label. The same check in onClick picks the
        // action, so the label and the behaviour stay in step. A null flag would throw here.
        if (mProductModel.getIsFx().equals("1")) {
            mBtnFunc.setText(getString(R.string.customer_share));
        } else {
            mBtnFunc.setText(getString(R.string.customer_proxy));
        }
        mBtnFunc.setOnClickListener(this);
        // setView runs again after a successful add; setting the same listeners again is harmless.
        mLlContactSuppllier.setOnClickListener(this);
    }

    protected void setWebView() {
        mWebView.setVisibility(View.VISIBLE);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewAdapter(this).new MyWebViewClient());
        mWebView.setWebChromeClient(new WebViewAdapter(this).new MyWebChromeClient(
                mLoadingView));
        mWebView.setHorizontalScrollBarEnabled(false);
        // No-cache mode, removal of session cookies, and clearing the cache and history together
        // make each opening load the page without earlier page state.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.loadUrl(Tools.getNorUrl(mProductModel.getGoodUrl()));
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes only a back key-down while history exists. Otherwise it returns false
                // and the activity's normal back handling closes the screen.
                boolean handled = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK
                        && mWebView.canGoBack()) {
                    mWebView.goBack();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_header_left:
                // The header back button mirrors the back key: it steps back in page history first
                // and finishes only when there is none.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.ll_contact_supplier:
                // Passes the same "product_id" and "type" extras that MsgLeaveWordActivity reads,
                // with type 1 for a product.
                Intent intent = new Intent(this, MsgForSupplierActivity.class);
                intent.putExtra("product_id", mProductModel.getProductId());
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.btn_func:
                if (mProductModel.getIsFx().equals("1")) {
                    // For example, sales of 12 gives the description "共销售12件".
                    String desc = "共销售" + mProductModel.getSales() + "件";
                    ShareHelper.share(this, mProductModel.getGoodUrl(), mProductModel.getName(),
                            mProductModel.getImage(), desc);
                } else {
                    // The dialog stays up until either callback hides it.
                    mProgressDlg.show();
                    DistAddRequest request = new DistAddRequest(this, this);
                    request.setProductId(mProductModel.getProductId());
                    request.sendRequest();
                }
                break;
        }
    }

    @Override
    public void onRequestSuccess(Object object, int tag) {
        if (tag == DistAddRequest.TAG) {
            // The cast has no instanceof check; the tag alone decides the response type.
            DistAddResponse response = (DistAddResponse) object;
            mProgressDlg.hide();
            // After this update, setView switches the label to share. The next click shares the
            // new URL, while the WebView keeps showing the page it already loaded.
            mProductModel.setIs_fx("1");
            mProductModel.setGood_url(response.getShare_url());
            setView();
            ToastHelper.toast(getString(R.string.dist_add_product_success));
        }
    }

    @Override
    public void onRequestFailure(CustomerError customerError, int tag) {
        if (tag == DistAddRequest.TAG) {
            mProgressDlg.hide();
            ToastHelper.toast(customerError.getErrorMsg());
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView after the base teardown and dismisses the dialog so its window is
        // not left attached.
        mWebView.destroy();
        if (mProgressDlg != null) {
            mProgressDlg.dismiss();
        }
    }
}
