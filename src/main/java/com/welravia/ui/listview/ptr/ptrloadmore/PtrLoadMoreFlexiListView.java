/*
 * Hosts a FlexiListView inside the pull-to-refresh and load-more behaviour of PtrLoadMoreBase,
 * typed as a ListView. Both constructors inflate the same layout, take the FlexiListView out of it
 * and hand it to setRefreshView. setFooterView then adds a footer to the inherited mAbsListView.
 */
package com.welravia.ui.listview.ptr.ptrloadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.welravia.ui.R;
import com.welravia.ui.listview.FlexiListView;

/**
 * ListView上下拉加载更多控件
 */

public class PtrLoadMoreFlexiListView extends PtrLoadMoreBase<ListView> {

    public PtrLoadMoreFlexiListView(Context context) {
        super(context);
        View plvView = LayoutInflater.from(context).inflate(R.layout.ptr_flexi_l_listview,null);
        // Only the view found by id is handed on, and the inflated wrapper is not attached to a
        // parent here.
        FlexiListView flexiListView = (FlexiListView) plvView.findViewById(R.id.flv_content);
        setRefreshView(flexiListView);
    }

    public PtrLoadMoreFlexiListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View plvView = LayoutInflater.from(context).inflate(R.layout.ptr_flexi_l_listview,null);
        FlexiListView flexiListView = (FlexiListView) plvView.findViewById(R.id.flv_content);
        setRefreshView(flexiListView);
    }


    @Override
    public void setFooterView() {
        if(-1 == mFooterLayoutId){
            mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.ptr_load_more_listview_footer,null);
            mAbsListView.addFooterView(mFooterView);
            // Both branches call setHasNext(false), so the list starts with no next page until
            // setHasNext is called again.
            setHasNext(false);
        }else{
            mFooterView = LayoutInflater.from(getContext()).inflate(mFooterLayoutId,null);
            mAbsListView.addFooterView(mFooterView);
            setHasNext(false);
        }
    }
}
