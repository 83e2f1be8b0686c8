/*
 * A PtrBase over a plain View that adds no content itself; callers supply one through
 * setRefreshView before showing content.
 */
package com.welravia.ui.listview.ptr.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下拉刷新控件
 *
 */
public class PtrView extends PtrBase<View>
{
	
	public PtrView(Context context)
	{
		super(context);
	}
	
	public PtrView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
