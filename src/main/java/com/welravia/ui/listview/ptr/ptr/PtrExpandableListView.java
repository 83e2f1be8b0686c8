/*
 * Binds an ExpandableListView, found by id eplv_content in the ptr_expnd_listview layout, as the
 * PtrBase content. Each constructor first runs the base setup. setRefreshView then detaches the
 * list from its inflated parent, adds it and starts in the empty state.
 */
package com.welravia.ui.listview.ptr.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ExpandableListView;

import com.welravia.ui.R;

public class PtrExpandableListView extends PtrBase<ExpandableListView> {
    private ExpandableListView mEpListView;

    public PtrExpandableListView(Context context) {
        super(context);
        mEpListView = (ExpandableListView) LayoutInflater.from(context).inflate(R.layout.ptr_expnd_listview, null).findViewById(R.id.eplv_content);
        setRefreshView(mEpListView);
    }

    public PtrExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEpListView = (ExpandableListView) LayoutInflater.from(context).inflate(R.layout.ptr_expnd_listview, null).findViewById(R.id.eplv_content);
        setRefreshView(mEpListView);
    }
}
