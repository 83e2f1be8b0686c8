/*
 * Hosts a plain ListView inside the pull-to-refresh and load-more behaviour of PtrLoadMoreBase.
 * Both constructors inflate the same layout, find the ListView by id and pass it to
 * setRefreshView. setFooterView adds one footer to the inherited mAbsListView and starts with no
 * next page.
 */
package com.welravia.ui.listview.ptr.ptrloadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.welravia.ui.R;

/**
 * ListView上下拉加载更多控件
 */

public class PtrLoadMoreListView extends PtrLoadMoreBase<ListView> {

    public PtrLoadMoreListView(Context context) {
        super(context);
        View plvView = LayoutInflater.from(context).inflate(R.layout.ptr_listview,null);
        ListView listView = (ListView) plvView.findViewById(R.id.lv_content);
        setRefreshView(listView);
    }

    public PtrLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View plvView = LayoutInflater.from(context).inflate(R.layout.ptr_listview,null);
        ListView listView = (ListView) plvView.findViewById(R.id.lv_content);
        setRefreshView(listView);
    }


    @Override
    public void setFooterView() {
        if(-1 == mFooterLayoutId){
            // With no custom footer id (-1), the default load-more footer is inflated without a
            // parent before it is added.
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
