/*
 * Hosts a GridViewWithHeaderAndFooter inside the pull-to-refresh and load-more behaviour of
 * PtrLoadMoreBase. Each constructor inflates a layout holding the grid and passes the grid to
 * setRefreshView. setFooterView then attaches a footer through the grid's addFooterView, which a
 * plain GridView does not offer, and marks that no next page exists yet.
 */
package com.welravia.ui.listview.ptr.ptrloadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.welravia.ui.R;
import com.welravia.ui.gridview.GridViewWithHeaderAndFooter;

/**
 * ListView上下拉加载更多控件
 */

public class PtrLoadMoreGridView extends PtrLoadMoreBase<GridViewWithHeaderAndFooter> {
    private GridViewWithHeaderAndFooter mGv;
    public PtrLoadMoreGridView(Context context) {
        super(context);
        View gvView = LayoutInflater.from(context).inflate(R.layout.ptr_gv_headerfooter,null);
        GridViewWithHeaderAndFooter gv = (GridViewWithHeaderAndFooter) gvView.findViewById(R.id.gv_content);
        setRefreshView(gv);
    }

    public PtrLoadMoreGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View gvView = LayoutInflater.from(context).inflate(R.layout.ptr_gv_headerfooter,null);
        GridViewWithHeaderAndFooter gv = (GridViewWithHeaderAndFooter) gvView.findViewById(R.id.gv_content);
        setRefreshView(gv);
    }


    @Override
    public void setFooterView() {
        // An mFooterLayoutId of -1 picks the shared list footer layout. Otherwise that id is
        // inflated, so it must name a valid layout resource.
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
