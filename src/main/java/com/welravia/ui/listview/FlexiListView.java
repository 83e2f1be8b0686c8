package com.welravia.ui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 弹性 ListView：滚到顶部或底部后还能继续拉出一段距离，松手后回弹
 */
public class FlexiListView extends ListView {
    /** 最大越界距离，单位 dp **/
    private static final int MAX_Y_OVERSCROLL_DISTANCE = 100;

    private int mMaxYOverscrollDistance;

    public FlexiListView(Context context) {
        super(context);
        initOverscrollDistance();
    }

    public FlexiListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOverscrollDistance();
    }

    private void initOverscrollDistance() {
        // The same distance on every screen: 100dp is 200px at density 2.
        float density = getContext().getResources().getDisplayMetrics().density;
        mMaxYOverscrollDistance = (int) (density * MAX_Y_OVERSCROLL_DISTANCE);
    }

    /**
     * The list asks for the system's overscroll limit (usually 0 for drags); this one is used
     * instead, and the list springs back from it when released.
     */
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
            int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
            boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, mMaxYOverscrollDistance, isTouchEvent);
    }
}
