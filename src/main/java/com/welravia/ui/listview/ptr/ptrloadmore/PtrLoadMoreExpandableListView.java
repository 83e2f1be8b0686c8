/*
 * Hosts an ExpandableListView inside the pull-to-refresh and load-more behaviour of
 * PtrLoadMoreBase. Each constructor inflates a layout, takes the ExpandableListView out of it and
 * hands it to setRefreshView. setFooterView later attaches a footer to the inherited mAbsListView
 * and starts with no next page.
 */
package com.welravia.ui.listview.ptr.ptrloadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.welravia.ui.R;

/**
 * ListView上下拉加载更多控件
 */

public class PtrLoadMoreExpandableListView extends PtrLoadMoreBase<ExpandableListView> {
    /**
     * Holds the same ExpandableListView that the constructor passes to setRefreshView.
     */
    private ExpandableListView mEpListView;
    public PtrLoadMoreExpandableListView(Context context) {
        super(context);
        // The layout is inflated without a parent, so only the list found inside it is used.
        View plvView = LayoutInflater.from(context).inflate(R.layout.ptr_expnd_listview,null);
        mEpListView = (ExpandableListView) plvView.findViewById(R.id.eplv_content);
        setRefreshView(mEpListView);
    }

    public PtrLoadMoreExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View plvView = LayoutInflater.from(context).inflate(R.layout.ptr_expnd_listview,null);
        mEpListView = (ExpandableListView) plvView.findViewById(R.id.eplv_content);
        setRefreshView(mEpListView);
    }


    @Override
    public void setFooterView() {
        // -1 selects the built-in footer layout, and any other value is inflated as a
        // caller-supplied layout id.
        if(-1 == mFooterLayoutId){
            mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.ptr_load_more_listview_footer,null);
            mAbsListView.addFooterView(mFooterView);
            setHasNext(false);
        }else{
            mFooterView = LayoutInflater.from(getContext()).inflate(mFooterLayoutId,null);
            mAbsListView.addFooterView(mFooterView);
            setHasNext(false);
        }
    }
}
