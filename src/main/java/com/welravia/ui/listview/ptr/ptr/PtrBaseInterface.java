package com.welravia.ui.listview.ptr.ptr;

import android.view.View;

import com.welravia.ui.listview.ptr.PtrHeaderBase;

/**
 * 下拉Interface
 *
 */
public interface PtrBaseInterface<T extends View> {
    /**
     * 设置刷新头
     *
     * @param header
     * @param <K>
     */
    public <K extends PtrHeaderBase> void setHeader(K header);

    /**
     * 设置下拉获取数据成功
     */
    void refreshSuccess();

    /**
     * 设置下拉获取数据失败
     */
    void refreshFailure();

    /**
     * 设置下拉获取数据失败
     *
     * @param showEmpty 是否显示空页面
     */
    void refreshFailure(boolean showEmpty);

    /**
     * 设置空视图
     *
     * @param view
     */
    void setEmptyView(View view);

    /**
     * 设置空视图
     *
     * @param layoutId
     */
    void setEmptyView(int layoutId);

    /**
     * 获取空视图
     * @return
     */
    View getEmptyView();

    /**
     * 设置刷新视图
     *
     * @param view
     */
    void setRefreshView(T view);

    /**
     * 获取刷新视图
     *
     * @return
     */
    T getRefreshView();

    /**
     * 显示空视图
     */
    void showEmptyView();

    /**
     * 显示内容视图
     */
    void showContentView();

	/**
	 * 自动刷新
	 */
	public void autoRefresh();
	
	/**
	 * Both implementations forward this to the pull frame. It decides whether a mostly horizontal
	 * drag may start a pull.
	 */
	public void disableWhenHorizontalMove(boolean disable);
}
