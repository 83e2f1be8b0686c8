/*
 * Builds one row of TextView buttons from a SwipeMenu's items, in list order, and forwards clicks
 * to a single listener. The buttons are created once in the constructor, so items added to the
 * menu later are not shown. The listener may be set or replaced at any time, because each click
 * reads it when it fires.
 */
package com.example.cjb.widget.swipelistview;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The buttons of a swipe menu laid out left to right, each as wide as its item and as tall as the
 * row. A click reports the item index to the listener.
 */
class SwipeMenuView extends LinearLayout {

    interface OnItemClickListener {
        void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
    }

    private SwipeMenu mMenu;
    private OnItemClickListener mListener;

    SwipeMenuView(SwipeMenu menu) {
        super(menu.getContext());
        mMenu = menu;
        setOrientation(HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            // The index i is captured by the click handler, so it is the item's position in
            // getMenuItems at construction time.
            addView(createItemView(items.get(i), i));
        }
    }

    private View createItemView(SwipeMenuItem item, final int index) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        tv.setGravity(Gravity.CENTER);
        tv.setText(item.getTitle());
        // A title size of 0 or less keeps the TextView's default text size; a positive size is
        // read as sp.
        if (item.getTitleSize() > 0) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
        }
        tv.setTextColor(item.getTitleColor());
        // With no drawable the TextView keeps its default background.
        if (item.getBackground() != null) {
            tv.setBackgroundDrawable(item.getBackground());
        }
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, clicks are dropped.
                if (mListener != null) {
                    mListener.onItemClick(SwipeMenuView.this, mMenu, index);
                }
            }
        });
        return tv;
    }

    SwipeMenu getMenu() {
        return mMenu;
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
}
