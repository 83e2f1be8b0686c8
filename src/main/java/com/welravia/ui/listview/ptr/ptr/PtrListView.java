/*
 * Binds a ListView, found by id lv_content in the ptr_listview layout, as the refresh content of
 * PtrBase. Both constructors run the base setup first. setRefreshView then detaches the list from
 * the inflated parent, adds it and shows the empty view until content is shown.
 */
package com.welravia.ui.listview.ptr.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.welravia.ui.R;

/**
 * 下拉容器控件
 *
 */
public class PtrListView extends PtrBase<ListView> {
    private ListView mListView;

    public PtrListView(Context context) {
        super(context);
        mListView = (ListView) LayoutInflater.from(context)
                .inflate(R.layout.ptr_listview, null)
                .findViewById(R.id.lv_content);
        setRefreshView(mListView);
    }

    public PtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListView = (ListView) LayoutInflater.from(context)
                .inflate(R.layout.ptr_listview, null)
                .findViewById(R.id.lv_content);
        setRefreshView(mListView);
    }
}
