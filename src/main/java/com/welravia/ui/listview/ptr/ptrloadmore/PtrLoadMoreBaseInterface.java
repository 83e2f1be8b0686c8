package com.welravia.ui.listview.ptr.ptrloadmore;

import android.view.View;
import android.widget.AbsListView;

import com.welravia.ui.listview.ptr.PtrHeaderBase;

/**
 * 下拉加载和刷新的 Interface 基类
 * 
 */
public interface PtrLoadMoreBaseInterface<T extends AbsListView>
{
	/**
	 * 设置空页面
	 * 
	 * @param view
	 */
	void setEmptyView(View view);
	
	/**
	 * 设置空页面
	 * 
	 * @param layoutId
	 */
	void setEmptyView(int layoutId);
	
	/**
	 * 获取空页面
	 * 
	 * @return
	 */
	View getEmptyView();
	
	/**
	 * 封装标准下拉刷新的视图
	 * 
	 * @param view
	 */
	void setRefreshView(T view);
	
	/**
	 * 获取刷新和下拉加载的视图
	 * 
	 * @return
	 */
	T getRefreshView();
	
	/**
	 * Adds a caller's scroll listener while keeping the built-in load-more handling behind it.
	 */
	void setOnScrollListener(AbsListView.OnScrollListener onScrollListener);
	
	/**
	 * 获取页码
	 * 
	 * @return
	 */
	int getPageIndex();
	
	/**
	 * 设置每次加载数量
	 * 
	 * @param pageSize
	 */
	void setPageSize(int pageSize);
	
	/**
	 * 获取每次数量
	 * 
	 * @return
	 */
	int getPageSize();
	
	/**
	 * 加载成功
	 */
	void loadSuccess();
	
	/**
	 * 加载失败
	 */
	void loadFailure();
	
	/**
	 * 加载异常
	 * 
	 * @param showEmpty
	 *            是否显示空页面
	 */
	void loadFailure(boolean showEmpty);
	
	/**
	 * Shows or hides the footer's content, and enables or disables load-more on reaching the end
	 * of the list.
	 */
	void setHasNext(boolean hasMore);
	
	/**
	 * Implementations create mFooterView here. setRefreshView calls it before anything touches the
	 * footer.
	 */
	void setFooterView();
	
	/**
	 * 是否包含下一页
	 * 
	 * @return
	 */
	boolean hasNext();
	
	/**
	 * 显示内容
	 */
	void showContentView();
	
	/**
	 * 显示空页面
	 */
	void showEmptyView();
	
	<K extends PtrHeaderBase> void setHeader(K header);
	
	/**
	 * 自动刷新
	 */
	public void autoRefresh();
	
	public void disableWhenHorizontalMove(boolean disable);
}
