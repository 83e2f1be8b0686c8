/*
 * Shows the user's withdrawal records as a paged list that supports pull-to-refresh and load-more.
 * bindView creates one list that both this screen and its adapter use, and registers this screen
 * as the list view's loading listener. Shortly after creation an automatic refresh starts, and the
 * list view then calls refresh or loadMore with a zero-based page index. Each request gets its own
 * Listener that remembers that index, so a reply only counts if the list view still reports the
 * same index. Page 0 replaces the rows and later pages append to them.
 */
package com.example.cjb.view.income;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.example.cjb.base.CustomerActivity;
import com.example.cjb.data.module.income.WdRecordModel;
import com.example.cjb.net.income.request.WdRecordsRequset;
import com.example.cjb.net.income.response.WdRecordsResponse;
import com.example.cjb.view.income.adapter.WdRecordsAdapter;
import com.welravia.common.annotation.ViewInject;
import com.welravia.common.base.ToastHelper;
import com.welravia.network.connect.volley.CustomerError;
import com.welravia.network.connect.volley.Listener.ResponseListener;
import com.welravia.ui.listview.ptr.ptrloadmore.PtrLoadMoreBase;
import com.welravia.ui.listview.ptr.ptrloadmore.PtrLoadMoreListView;
import com.welravia.yqz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现记录
 *
 */
public class WdRecordsActivity extends CustomerActivity implements PtrLoadMoreBase.LoadingListener {

    @ViewInject(R.id.pmlv_content)
    private PtrLoadMoreListView mPtrLoadMoreListView;
    private WdRecordsAdapter mAdapter;
    /**
     * The adapter holds this same list instance, and responses change it in place before
     * notifyDataSetChanged, so it must not be replaced with a new list after bindView.
     */
    private List<WdRecordModel> mModelList;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.income_wd_records_activity);
    }

    @Override
    protected void bindView(Bundle savedInstanceState) {
        mTvHeaderTitle.setText(getString(R.string.user_withdrawals_records));
        mTvHeaderRight.setVisibility(View.GONE);
        mLLHeaderLeft.setOnClickListener(this);

        mModelList = new ArrayList<WdRecordModel>();

        mPtrLoadMoreListView.registListener(this);
        // The success handler compares against this size: a reply with 7 rows is below 10, so
        // hasNext becomes false, while a reply with 10 rows keeps load-more enabled.
        mPtrLoadMoreListView.setPageSize(10);
        mAdapter = new WdRecordsAdapter(this, mModelList);
        mPtrLoadMoreListView.getRefreshView().setAdapter(mAdapter);
    }

    @Override
    protected void afterCreate() {
        super.afterCreate();
        // 等listview初始化完成后，刷新数据
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrLoadMoreListView.autoRefresh();
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_header_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void refresh(int pageIndex, int pageSize) {
        // A refresh sends the same request as loadMore; the success handler decides between
        // replacing and appending by checking for page index 0.
        loadMore(pageIndex, pageSize);
    }

    @Override
    public void loadMore(int pageIndex, int pageSize) {
        WdRecordsRequset requset = new WdRecordsRequset(this, new Listener(pageIndex));
        // The server page is one more than the list index, so index 0 requests "1" and index 2
        // requests "3".
        requset.setPage((pageIndex + 1) + "");
        requset.sendRequest();
    }

    /**
     * Captures the page index at send time so late replies can be matched against the list view's
     * current index.
     */
    class Listener implements ResponseListener {
        private int pageIndex;

        public Listener(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        @Override
        public void onRequestSuccess(Object obj, int tag) {
            // Replies are dropped when the tag differs or the list view's page index has changed
            // since the request was sent, so an outdated page is not merged into the rows.
            if (tag == WdRecordsRequset.TAG && pageIndex == mPtrLoadMoreListView.getPageIndex()) {
                WdRecordsResponse response = (WdRecordsResponse) obj;
                if (response.getData().size() < mPtrLoadMoreListView.getPageSize()) {
                    mPtrLoadMoreListView.setHasNext(false);
                } else {
                    mPtrLoadMoreListView.setHasNext(true);
                }

                // Page 0 clears the rows first so a refresh does not duplicate them; other pages
                // append after the rows already loaded.
                if (mPtrLoadMoreListView.getPageIndex() == 0) {
                    mModelList.clear();
                    mModelList.addAll(response.getData());
                } else {
                    mModelList.addAll(response.getData());
                }
                mAdapter.notifyDataSetChanged();

                mPtrLoadMoreListView.loadSuccess();
            }
        }

        @Override
        public void onRequestFailure(CustomerError error, int tag) {
            // Uses the same stale-reply guard, so only the current request's error is shown as a
            // toast and reported as a load failure.
            if (tag == WdRecordsRequset.TAG && pageIndex == mPtrLoadMoreListView.getPageIndex()) {
                ToastHelper.toast(error.getErrorMsg());
                mPtrLoadMoreListView.loadFailure();
            }
        }
    }
}
