/*
 * Decorates a ListAdapter for SwipeMenuListView. getView wraps each content row in a
 * SwipeMenuLayout whose SwipeMenuView holds a menu filled by the list's creator. A recycled
 * wrapper is reused by handing its old content view back to the wrapped adapter. Menu taps return
 * through onItemClick, which asks the list's OnMenuItemClickListener and closes the row unless
 * that listener returns true.
 */
package com.example.cjb.widget.swipelistview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps the list's own adapter so each row comes inside a SwipeMenuLayout with a menu from the
 * list's creator. Data, ids and observers all go to the wrapped adapter, so its
 * notifyDataSetChanged still refreshes the list.
 */
class SwipeMenuAdapter implements WrapperListAdapter, SwipeMenuView.OnItemClickListener {

    private ListAdapter mAdapter;
    private SwipeMenuListView mListView;

    SwipeMenuAdapter(ListAdapter adapter, SwipeMenuListView listView) {
        mAdapter = adapter;
        mListView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout layout = null;
        // Any other convertView, including null, gets a new wrapper below.
        if (convertView instanceof SwipeMenuLayout) {
            layout = (SwipeMenuLayout) convertView;
            // A row built before the creator was set has an empty menu; it is built again.
            if (layout.getMenuView().getMenu().getMenuItems().isEmpty()
                    && mListView.getMenuCreator() != null) {
                layout = null;
            }
        }
        if (layout == null) {
            // A null convertView is passed because this wrapper starts with no content of its own
            // to recycle.
            View content = mAdapter.getView(position, null, parent);
            SwipeMenu menu = new SwipeMenu(mListView.getContext());
            if (mListView.getMenuCreator() != null) {
                // The creator fills the menu once per wrapper. Recycled rows keep their menu, so a
                // later creator change reaches only rows whose menu is empty.
                mListView.getMenuCreator().create(menu);
            }
            SwipeMenuView menuView = new SwipeMenuView(menu);
            menuView.setOnItemClickListener(this);
            layout = new SwipeMenuLayout(content, menuView);
            // AbsListView.LayoutParams is the type the ListView expects on its child rows.
            layout.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        } else {
            // A recycled row shows a different item, so it starts closed.
            layout.closeMenu();
            // The old content view goes back as convertView so the wrapped adapter can rebind it.
            // setContentView swaps the child only when a different view comes back.
            layout.setContentView(mAdapter.getView(position, layout.getContentView(), parent));
        }
        // Stored on every call, because a recycled wrapper now shows another item. onItemClick and
        // the swipe listeners report this value.
        layout.setPosition(position);
        return layout;
    }

    @Override
    public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
        // The menu view's parent is its row wrapper. A null parent means the row is detached, and
        // the tap is dropped.
        SwipeMenuLayout layout = (SwipeMenuLayout) view.getParent();
        if (layout == null) {
            return;
        }
        SwipeMenuListView.OnMenuItemClickListener listener = mListView.getOnMenuItemClickListener();
        // With no listener, keepOpen is false and the row slides shut.
        boolean keepOpen = listener != null
                && listener.onMenuItemClick(layout.getPosition(), menu, index);
        if (!keepOpen) {
            layout.smoothCloseMenu();
        }
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return mAdapter;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mAdapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return mAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return mAdapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        // The list recycles views per view type. A wrapper therefore comes back only for rows of
        // the same wrapped type, and its old content view fits the wrapped adapter's convertView.
        return mAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return mAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return mAdapter.isEmpty();
    }
}
