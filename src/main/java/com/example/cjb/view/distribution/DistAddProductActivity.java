/*
 * Builds the screen for adding products to distribution. It first requests the product categories;
 * the reply fills mHeaderMenuList, and initHeaderMenus turns that list into one tab view per
 * category in the horizontal indicator and one ViewPager page per category. Tapping a tab moves
 * the pager, and a page change re-highlights the tabs and scrolls the indicator. The header center
 * opens the search popup. addProduct sends an add request whose reply updates the product object
 * in place, refreshes the current page and the popup, and broadcasts a local success intent.
 */
package com.example.cjb.view.distribution;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.example.cjb.base.CustomerActivity;
import com.example.cjb.data.module.distribution.DistProductCategoryModel;
import com.example.cjb.data.module.distribution.DistProductModel;
import com.example.cjb.net.distribution.request.DistAddPdctCategoryRequest;
import com.example.cjb.net.distribution.request.DistAddRequest;
import com.example.cjb.net.distribution.response.DistAddPdctCategoryResponse;
import com.example.cjb.net.distribution.response.DistAddResponse;
import com.example.cjb.view.distribution.adapter.AddProductVpAdapter;
import com.example.cjb.widget.ProgressDlg;
import com.welravia.common.annotation.ViewInject;
import com.welravia.common.base.ToastHelper;
import com.welravia.common.log.L;
import com.welravia.common.phone.PhoneDisplay;
import com.welravia.network.connect.volley.CustomerError;
import com.welravia.network.connect.volley.Listener.ResponseListener;
import com.welravia.ui.listview.ptr.ptrloadmore.PtrLoadMoreListView;
import com.welravia.yqz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分销 添加商品
 */
public class DistAddProductActivity extends CustomerActivity implements ResponseListener {
    @ViewInject(R.id.vp_content)
    private ViewPager mVpContent;
    @ViewInject(R.id.hs_indicator)
    private HorizontalScrollView mHsIndicator;
    @ViewInject(R.id.ll_indicator)
    private LinearLayout mLlIndicator;
    @ViewInject(R.id.pmlv_content)
    private PtrLoadMoreListView mPtrLoadMoreListView;
    @ViewInject(R.id.ll_header_center)
    private LinearLayout mLlHeaderCenter;
    @ViewInject(R.id.ll_header_right)
    private LinearLayout mLlHeaderRight;

    private List<DistProductCategoryModel> mHeaderMenuList;
    private AddProductVpAdapter mVpAdapter;
    private DistAddSearchProductPw mProductPw;
    private ProgressDlg mProgressDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delGestureToCloseAct();
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dist_add_product_activity);

        // The single dialog serves both the category request and every add request, and it is
        // dismissed in onDestroy.
        mProgressDlg = new ProgressDlg(this);
    }

    @Override
    protected void bindView(Bundle savedInstanceState) {
        // mLLHeaderLeft is a field of the base activity. Its clicks reach onClick below, which
        // finishes the screen.
        mLLHeaderLeft.setOnClickListener(this);
        mLlHeaderCenter.setOnClickListener(this);
        mHsIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    protected void afterCreate() {
        super.afterCreate();
        mProgressDlg.show();
        // The list must exist before the reply arrives, because onRequestSuccess clears it and
        // refills it in place.
        mHeaderMenuList = new ArrayList<DistProductCategoryModel>();
        // The activity itself is the listener, so the category reply is handled by the
        // onRequestSuccess and onRequestFailure methods below.
        DistAddPdctCategoryRequest request = new DistAddPdctCategoryRequest(this, this);
        request.sendRequest();
    }

    /**
     * Tab views are added in list order, so child i of mLlIndicator matches pager page i.
     * setSelectVpItem and onPageSelected both depend on that match.
     */
    private void initHeaderMenus() {
        for (int i = 0; i < mHeaderMenuList.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.dist_product_add_product_header_item,
                    null);
            CheckedTextView ct = (CheckedTextView) view.findViewById(R.id.ct_title);
            ct.setText(mHeaderMenuList.get(i).getCatName());

            // A final copy of i lets each click listener keep its own tab index.
            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mVpContent.setCurrentItem(position, true);
                }
            });
            mLlIndicator.addView(view);
        }

        mVpAdapter = new AddProductVpAdapter(getSupportFragmentManager(), mHeaderMenuList);
        mVpContent.setAdapter(mVpAdapter);

        mVpContent.addOnPageChangeListener(new PageChangeListener());
        // Up to three pages are kept on each side of the current one. For example, five categories
        // give a limit of 3, and two categories give 1, which keeps both pages alive.
        if (mHeaderMenuList.size() > 3) {
            mVpContent.setOffscreenPageLimit(3);
        } else {
            mVpContent.setOffscreenPageLimit(mHeaderMenuList.size() - 1);
        }

        mVpContent.setCurrentItem(0);
        // The first tab is highlighted directly rather than through the page listener, so tab 0 is
        // marked as soon as the tabs are built.
        setSelectVpItem(0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_header_left:
                finish();
                break;
            case R.id.ll_header_center:
                showPw();
                break;
            default:
                break;
        }
    }

    /**
     * Each tap creates a new popup and replaces mProductPw, so only the latest popup is refreshed
     * after an add succeeds.
     */
    private void showPw() {
        mProductPw = new DistAddSearchProductPw(this);
        mProductPw.show();
    }

    /**
     * Checks the title and shows the underline of the tab at the given index, and unchecks and
     * hides all the others. The loop reads one indicator child per list entry.
     */
    private void setSelectVpItem(int indicator) {
        for (int i = 0; i < mHeaderMenuList.size(); i++) {
            View view = mLlIndicator.getChildAt(i);
            View v_indicator = view.findViewById(R.id.v_indicator);
            CheckedTextView ct = (CheckedTextView) view.findViewById(R.id.ct_title);
            if (i == indicator) {
                ct.setChecked(true);
                v_indicator.setVisibility(View.VISIBLE);
            } else {
                ct.setChecked(false);
                v_indicator.setVisibility(View.GONE);
            }
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            setSelectVpItem(position);

            View view = mLlIndicator.getChildAt(position);
            // Scrolls so that the right edge of the selected tab meets the screen's right edge. A
            // tab ending at 1300 px on a 1080 px screen gives 220. A tab ending at 600 px gives a
            // negative value, which is clamped to 0.
            int scrollX = view.getRight() - PhoneDisplay.SCREEN_WIDTH_PIXELS;
            if (scrollX < 0) {
                scrollX = 0;
            }
            mHsIndicator.scrollTo(scrollX, 0);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    public void onRequestSuccess(Object obj, int tag) {
        // Only the category reply arrives here. Add replies go to the inner Listener.
        if (tag == DistAddPdctCategoryRequest.TAG) {
            mProgressDlg.hide();
            DistAddPdctCategoryResponse response = (DistAddPdctCategoryResponse) obj;
            mHeaderMenuList.clear();
            mHeaderMenuList.addAll(response.getCategorys());
            initHeaderMenus();
        }
    }

    @Override
    public void onRequestFailure(CustomerError error, int tag) {
        // Both branches hide the dialog and show the error message, so a failure with any tag is
        // handled the same way.
        if (tag == DistAddPdctCategoryRequest.TAG) {
            mProgressDlg.hide();
            ToastHelper.toast(error.getErrorMsg());
        } else {
            mProgressDlg.hide();
            ToastHelper.toast(error.getErrorMsg());
        }
    }

    /**
     * Each call makes its own Listener that holds this product, so each reply updates the object
     * it was sent for, even when several adds are pending.
     */
    public void addProduct(DistProductModel productModel) {
        mProgressDlg.show();
        Listener listener = new Listener(productModel);
        DistAddRequest request = new DistAddRequest(this, listener);
        request.setProductId(productModel.getProductId());
        request.sendRequest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog window from outliving the activity.
        mProgressDlg.dismiss();
    }

    private class Listener implements ResponseListener {
        DistProductModel productModel;

        public Listener(DistProductModel productModel) {
            this.productModel = productModel;
        }

        @Override
        public void onRequestSuccess(Object obj, int tag) {
            if (tag == DistAddRequest.TAG) {
                DistAddResponse response = (DistAddResponse) obj;
                mProgressDlg.hide();
                // The product object is changed in place. The fragment on the current page and the
                // search results, when searched, are refreshed afterwards.
                productModel.setIs_fx("1");
                L.d("DistAddRequest",
                        "goodurl=" + productModel.getGoodUrl() + "  sharegood_url="
                                + response.getShare_url());
                // The product's good URL is replaced by the share URL from the reply. The log
                // above shows the old and new values.
                productModel.setGood_url(response.getShare_url());
                // Takes the fragment for the current page from the adapter. The cast requires
                // every page to be a DistAddProductListFragment.
                DistAddProductListFragment fragment = (DistAddProductListFragment) mVpAdapter
                        .instantiateItem(mVpContent, mVpContent.getCurrentItem());
                fragment.notifyView();
                if (mProductPw != null) {
                    mProductPw.notifyView();
                }
                ToastHelper.toast(getString(R.string.dist_add_product_success));
                // Only receivers registered with the local broadcast manager for this exact action
                // string receive the intent.
                Intent intent = new Intent("add_produc_success");
                LocalBroadcastManager.getInstance(DistAddProductActivity.this).sendBroadcast(intent);
            }
        }

        @Override
        public void onRequestFailure(CustomerError error, int tag) {
            if (tag == DistAddRequest.TAG) {
                mProgressDlg.hide();
                ToastHelper.toast(error.getErrorMsg());
            }
        }
    }
}
