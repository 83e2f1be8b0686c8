/*
 * A popup with its own height, shown from the bottom, that searches products by keyword. The
 * header right button reads the keyword, resets paging to 0 and sends the first page. Scrolling to
 * the end sends the next page while mHasNext is true. Each Listener records the page index and the
 * keyword it was sent with. A reply counts only if both still match mPageIndex and
 * mCurSearchCondition. A successful reply appends the results, updates mHasNext and the footer,
 * and advances mPageIndex.
 */
package com.example.cjb.view.distribution;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.cjb.data.module.distribution.DistProductModel;
import com.example.cjb.net.distribution.request.DistAddPdctCtListRequest;
import com.example.cjb.net.distribution.response.DistAddPdctCtListResponse;
import com.example.cjb.view.distribution.adapter.AddProductAdapter;
import com.example.cjb.widget.ProgressDlg;
import com.welravia.common.annotation.ViewInject;
import com.welravia.common.annotation.helper.ViewUtils;
import com.welravia.common.base.ToastHelper;
import com.welravia.common.phone.PhoneDisplay;
import com.welravia.network.connect.volley.CustomerError;
import com.welravia.network.connect.volley.Listener.ResponseListener;
import com.welravia.ui.input.CommonInput;
import com.welravia.ui.popupwindow.BasePopUpwindow;
import com.welravia.yqz.R;

import java.util.ArrayList;
import java.util.List;

public class DistAddSearchProductPw extends BasePopUpwindow {
    private final String TAG = DistAddSearchProductPw.class.getSimpleName();
    @ViewInject(R.id.ll_header_left)
    private LinearLayout mLlHeaderLeft;
    @ViewInject(R.id.ll_header_right)
    private LinearLayout mLlHeaderRight;
    @ViewInject(R.id.input_search)
    private CommonInput mInput;
    @ViewInject(R.id.lv_content)
    private ListView mLvContent;
    private View mFooterView;

    private List<DistProductModel> mProductModelList;
    private AddProductAdapter mAdapter;
    private boolean mHasNext;
    private int mPageIndex = 0;
    private ProgressDlg mProgressDlg;
    private String mCurSearchCondition;

    public DistAddSearchProductPw(Activity context) {
        super(context, LayoutInflater.from(context).inflate(R.layout.dist_add_product_search_view, null));
        init();
        bindView();
    }

    /**
     * The progress dialog must exist and the views must be injected before the listeners below can
     * be attached.
     */
    private void init() {
        mProgressDlg = new ProgressDlg(mActivity);
        ViewUtils.inject(this, mContentView);

        // The popup fills the screen below the status bar. For example, a 1920 px screen with a
        // visible frame starting at 63 px gives a height of 1857.
        int windowHeight = PhoneDisplay.SCREEN_HEIGHT_PIXELS;
        Rect frame = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        setHeight(windowHeight - statusBarHeight);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        // 设置弹出窗体可获得焦点
        getPopupWindow().setFocusable(true);

        // While the edit text has focus, the back key closes a showing popup and is consumed. All
        // other keys pass through.
        mInput.getmEt().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && isShow()) {
                    dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private void bindView() {
        mInput.getmEt().setEnabled(true);
        mInput.getmEt().setFocusable(true);

        mLlHeaderLeft.setOnClickListener(this);
        mLlHeaderRight.setOnClickListener(this);

        mProductModelList = new ArrayList<DistProductModel>();
        // The footer is added before setAdapter, which ListView required before API 19.
        mFooterView = LayoutInflater.from(mActivity).inflate(R.layout.customer_listview_footer, null);
        mLvContent.addFooterView(mFooterView);

        mAdapter = new AddProductAdapter(mActivity, mProductModelList);
        mLvContent.setAdapter(mAdapter);
        // The footer stays hidden until a reply reports a full page.
        setHasNext(false);

        mLvContent.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll can fire many times while the last row is visible, so several requests
                // for the same page may go out. The first matching reply advances mPageIndex, and
                // the later ones no longer match and are dropped. No request goes out before the
                // first search, because mHasNext starts false.
                if (mHasNext && firstVisibleItem + visibleItemCount == totalItemCount &&
                        totalItemCount > 0) {
                    Listener listener = new Listener(mPageIndex);
                    DistAddPdctCtListRequest request = new DistAddPdctCtListRequest(mActivity, listener);
                    request.setPage((mPageIndex + 1) + "");
                    request.setCat_id("0");
                    request.setKeyword(mCurSearchCondition);
                    request.sendRequest();
                }
            }
        });
    }

    @Override
    public void show() {
        // The popup is anchored to the bottom of the window that holds mContentView, with no
        // offset.
        getPopupWindow().showAtLocation(mContentView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_header_left:
                dismiss(false);
                break;
            case R.id.ll_header_right:
                // The trimmed text becomes the current keyword that every Listener is compared
                // against.
                mCurSearchCondition = mInput.getmEt().getText().toString().trim();
                mProgressDlg.show();
                // Resetting to 0 makes the first reply clear the old results. Replies carrying any
                // other index or an older keyword are ignored.
                mPageIndex = 0;
                Listener listener = new Listener(mPageIndex);
                DistAddPdctCtListRequest request = new DistAddPdctCtListRequest(mActivity, listener);
                request.setPage((mPageIndex + 1) + "");
                request.setCat_id("0");
                request.setKeyword(mCurSearchCondition);
                request.sendRequest();
                break;
            default:
                break;
        }
    }

    public void notifyView() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * When the footer is a ViewGroup, only its children are hidden or shown. The footer row itself
     * stays in the list.
     */
    private void setHasNext(boolean pHasNext) {
        mHasNext = pHasNext;
        if (mHasNext) {
            if (mFooterView instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) mFooterView;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    vg.getChildAt(i).setVisibility(View.VISIBLE);
                }
            } else {
                mFooterView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mFooterView instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) mFooterView;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    vg.getChildAt(i).setVisibility(View.GONE);
                }
            } else {
                mFooterView.setVisibility(View.GONE);
            }
        }

    }

    class Listener implements ResponseListener {
        int pageIndex;
        // The keyword the request was sent with; replies for an older search are ignored.
        String keyword = mCurSearchCondition;

        public Listener(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        @Override
        public void onRequestSuccess(Object obj, int tag) {
            if (tag == DistAddPdctCtListRequest.TAG) {
                // Only replies for the current page of the current search count. mPageIndex
                // advances only on success, so after a failure the next scroll retries the same page.
                if (pageIndex == mPageIndex && keyword.equals(mCurSearchCondition)) {
                    mProgressDlg.hide();
                    DistAddPdctCtListResponse response = (DistAddPdctCtListResponse) obj;
                    if (mPageIndex == 0) {
                        mProductModelList.clear();
                    }

                    // 10 is the page size here. Fewer than 10 results mean there is no next page,
                    // so the footer is hidden.
                    if (response.getProducts().size() < 10) {
                        setHasNext(false);
                    } else {
                        setHasNext(true);
                    }

                    mProductModelList.addAll(response.getProducts());
                    mAdapter.notifyDataSetChanged();
                    // The next scroll request asks for mPageIndex + 1. For example, after the
                    // first page succeeds, the next request sends "2".
                    mPageIndex++;
                }
            }
        }

        @Override
        public void onRequestFailure(CustomerError error, int tag) {
            if (tag == DistAddPdctCtListRequest.TAG) {
                // The dialog is hidden only for a failure on the current page of the current
                // search.
                if (pageIndex == mPageIndex && keyword.equals(mCurSearchCondition)) {
                    mProgressDlg.hide();
                    ToastHelper.toast(error.getErrorMsg());
                }
            }
        }
    }
}
