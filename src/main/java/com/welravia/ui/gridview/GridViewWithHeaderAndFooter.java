package com.welravia.ui.gridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * 支持 header / footer 的 GridView
 * Each header or footer takes a whole row: its first cell holds the view stretched to the grid's
 * width, and the rest of the row is filled with empty cells of the same height.
 */
public class GridViewWithHeaderAndFooter extends GridView {
    private ArrayList<View> mHeaderViews = new ArrayList<View>();
    private ArrayList<View> mFooterViews = new ArrayList<View>();
    private HeaderFooterAdapter mHeaderFooterAdapter;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 添加 header，显示在所有内容之前
     *
     * @param v
     */
    public void addHeaderView(View v) {
        mHeaderViews.add(wrapFullWidth(v));
        notifyHeaderFooterChanged();
    }

    /**
     * 添加 footer，显示在所有内容之后（另起一行）
     *
     * @param v
     */
    public void addFooterView(View v) {
        mFooterViews.add(wrapFullWidth(v));
        notifyHeaderFooterChanged();
    }

    private View wrapFullWidth(View v) {
        FullWidthLayout container = new FullWidthLayout(getContext());
        container.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(v, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return container;
    }

    private void notifyHeaderFooterChanged() {
        // Views added after setAdapter show up at once; before it, the wrapper picks them up.
        if (mHeaderFooterAdapter != null) {
            mHeaderFooterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The adapter is wrapped so that header and footer rows come before and after its items;
     * getAdapter() returns the wrapper, as a ListView with headers does.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mHeaderFooterAdapter != null) {
            mHeaderFooterAdapter.release();
            mHeaderFooterAdapter = null;
        }
        if (adapter != null) {
            mHeaderFooterAdapter = new HeaderFooterAdapter(adapter);
            mHeaderFooterAdapter.setNumColumns(getColumnCount());
        }
        super.setAdapter(mHeaderFooterAdapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The column count is only known after measuring (auto_fit, or setNumColumns before the
        // first layout), so the rows are rebuilt when it differs from the one used so far.
        if (mHeaderFooterAdapter != null
                && mHeaderFooterAdapter.setNumColumns(getColumnCount())) {
            mHeaderFooterAdapter.notifyDataSetChanged();
        }
    }

    private int getColumnCount() {
        int numColumns = getNumColumns();
        return numColumns > 0 ? numColumns : 1;
    }

    /**
     * Holds a header or footer view and is measured to the grid's full inner width, although the
     * grid gives it a single column.
     */
    private class FullWidthLayout extends FrameLayout {
        public FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int targetWidth = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            if (targetWidth > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // The grid places a cell by its gravity inside the first column; centred, a row wider
            // than the column would start left of the grid. It is moved back to the left padding.
            int offset = GridViewWithHeaderAndFooter.this.getPaddingLeft() - left;
            if (offset != 0) {
                offsetLeftAndRight(offset);
            }
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    /**
     * Fills the rest of a header/footer row, or the last row of items. It takes the height of the
     * cell before it, since the grid uses the last cell of a row to place the next row.
     */
    private static class EmptyCell extends View {
        public EmptyCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = 0;
            ViewParent parent = getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) parent;
                int index = vg.indexOfChild(this);
                if (index > 0) {
                    height = vg.getChildAt(index - 1).getMeasuredHeight();
                }
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    /**
     * Positions: header rows, then the wrapped adapter's items, then empty cells up to the end of
     * the row, then footer rows. For example, 2 columns, 1 header, 3 items and 1 footer give
     * header, empty, item0, item1, item2, empty, footer, empty.
     */
    private class HeaderFooterAdapter extends BaseAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;
        private int mNumColumns = 1;
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        HeaderFooterAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(mObserver);
        }

        void release() {
            mAdapter.unregisterDataSetObserver(mObserver);
        }

        /**
         * @return true when the count changed
         */
        boolean setNumColumns(int numColumns) {
            if (numColumns == mNumColumns) {
                return false;
            }
            mNumColumns = numColumns;
            return true;
        }

        private int getHeaderCellCount() {
            return mHeaderViews.size() * mNumColumns;
        }

        /** 内容 + 补齐最后一行的空格子 */
        private int getContentCellCount() {
            int count = mAdapter.getCount();
            int rest = count % mNumColumns;
            return rest == 0 ? count : count + mNumColumns - rest;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public int getCount() {
            return getHeaderCellCount() + getContentCellCount()
                    + mFooterViews.size() * mNumColumns;
        }

        /**
         * Index into the wrapped adapter, or -1 for header, footer and empty cells.
         */
        private int getAdapterPosition(int position) {
            int adjPosition = position - getHeaderCellCount();
            if (adjPosition >= 0 && adjPosition < mAdapter.getCount()) {
                return adjPosition;
            }
            return -1;
        }

        @Override
        public Object getItem(int position) {
            int adjPosition = getAdapterPosition(position);
            return adjPosition >= 0 ? mAdapter.getItem(adjPosition) : null;
        }

        @Override
        public long getItemId(int position) {
            int adjPosition = getAdapterPosition(position);
            return adjPosition >= 0 ? mAdapter.getItemId(adjPosition) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int adjPosition = getAdapterPosition(position);
            // Header, footer and empty cells are never recycled.
            return adjPosition >= 0 ? mAdapter.getItemViewType(adjPosition)
                    : ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int adjPosition = getAdapterPosition(position);
            return adjPosition >= 0 && mAdapter.isEnabled(adjPosition);
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int adjPosition = getAdapterPosition(position);
            if (adjPosition >= 0) {
                return mAdapter.getView(adjPosition, convertView, parent);
            }
            int headerCells = getHeaderCellCount();
            if (position < headerCells) {
                if (position % mNumColumns == 0) {
                    return mHeaderViews.get(position / mNumColumns);
                }
            } else {
                int footerPosition = position - headerCells - getContentCellCount();
                if (footerPosition >= 0 && footerPosition % mNumColumns == 0) {
                    return mFooterViews.get(footerPosition / mNumColumns);
                }
            }
            return new EmptyCell(parent.getContext());
        }
    }
}
