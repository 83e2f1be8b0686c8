/*
 * Binds a GridView, found by id gv_content in the ptr_gridview layout, as the PtrBase content.
 * After the base setup, setRefreshView moves it out of its inflated parent and leaves the empty
 * view showing.
 */
package com.welravia.ui.listview.ptr.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridView;

import com.welravia.ui.R;

public class PtrGridView extends PtrBase<GridView> {
    private GridView mGridView;

    public PtrGridView(Context context) {
        super(context);
        mGridView = (GridView) LayoutInflater.from(context).inflate(R.layout.ptr_gridview, null).findViewById(R.id.gv_content);
        setRefreshView(mGridView);
    }

    public PtrGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGridView = (GridView) LayoutInflater.from(context).inflate(R.layout.ptr_gridview, null).findViewById(R.id.gv_content);
        setRefreshView(mGridView);
    }
}
