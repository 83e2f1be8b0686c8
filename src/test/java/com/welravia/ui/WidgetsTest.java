package com.welravia.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.example.cjb.AppTestBase;
import com.example.cjb.view.user.LoginActivity;
import com.welravia.common.base.gesture.GestureSlideExt;
import com.welravia.ui.alphabet.AlphabetView;
import com.welravia.ui.dialog.BaseDialog;
import com.welravia.ui.gridview.GridViewWithHeaderAndFooter;
import com.welravia.ui.input.CommonInput;
import com.welravia.ui.listview.ptr.ptr.PtrBase;
import com.welravia.ui.listview.ptr.ptr.PtrExpandableListView;
import com.welravia.ui.listview.ptr.ptr.PtrGridView;
import com.welravia.ui.listview.ptr.ptr.PtrListView;
import com.welravia.ui.listview.ptr.ptr.PtrView;
import com.welravia.ui.listview.ptr.ptrloadmore.PtrLoadMoreBase;
import com.welravia.ui.listview.ptr.ptrloadmore.PtrLoadMoreExpandableListView;
import com.welravia.ui.listview.ptr.ptrloadmore.PtrLoadMoreFlexiListView;
import com.welravia.ui.listview.ptr.ptrloadmore.PtrLoadMoreGridView;
import com.welravia.ui.listview.ptr.ptrloadmore.PtrLoadMoreListView;
import com.welravia.ui.popupwindow.BasePopUpwindow;
import com.welravia.ui.popupwindow.CustomerPwAnimation;
import com.welravia.ui.viewpager.CarouselViewPager;
import com.welravia.yqz.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WidgetsTest extends AppTestBase {

    private Activity act;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void startActivity() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Starts a refresh the way a pull does. Zero duration: the frame's scroller re-posts itself
     * until its time has passed, and Robolectric's clock stands still while the looper idles.
     */
    private static void pull(View ptr) {
        ((PtrFrameLayout) ptr.findViewById(R.id.ptr_frame)).autoRefresh(true, 0);
    }

    private boolean emptyShown(View emptyView, View list) {
        return ((View) emptyView.getParent()).getVisibility() == View.VISIBLE && list.getVisibility() == View.GONE;
    }

    @Test
    public void loadMoreListsBuiltInCodeRefreshPageAndHideFooter() {
        List<PtrLoadMoreBase<?>> lists = List.of(new PtrLoadMoreListView(act), new PtrLoadMoreGridView(act),
                new PtrLoadMoreExpandableListView(act), new PtrLoadMoreFlexiListView(act));
        for (PtrLoadMoreBase<?> ptr : lists) {
            calls.clear();
            act.setContentView(ptr);
            AbsListView list = ptr.getRefreshView();
            if (list instanceof ExpandableListView) {
                ((ExpandableListView) list).setAdapter(new SimpleExpandableListAdapter(act, List.of(), 0, new String[0],
                        new int[0], List.of(), 0, new String[0], new int[0]));
            } else if (list instanceof ListView) {
                ((ListView) list).setAdapter(new ArrayAdapter<>(act, android.R.layout.simple_list_item_1, List.of("a")));
            } else {
                ((GridViewWithHeaderAndFooter) list).setAdapter(new ArrayAdapter<>(act, android.R.layout.simple_list_item_1, List.of("a")));
            }
            assertTrue(emptyShown(ptr.getEmptyView(), list));
            ptr.registListener(new PtrLoadMoreBase.LoadingListener() {
                @Override public void refresh(int page, int size) { calls.add("refresh " + page + " " + size); }
                @Override public void loadMore(int page, int size) { calls.add("more " + page + " " + size); }
            });
            pull(ptr);
            assertEquals(List.of("refresh 0 15"), calls);
            ptr.loadSuccess();
            assertEquals(1, ptr.getPageIndex());
            assertFalse(emptyShown(ptr.getEmptyView(), list));

            ptr.setHasNext(true);
            shadowOf(Looper.getMainLooper()).idle();
            View progress = ptr.findViewById(R.id.pull_to_refresh_progress);
            assertEquals(View.VISIBLE, progress.getVisibility());
            ptr.setHasNext(false);
            assertEquals(View.GONE, progress.getVisibility());
            ptr.loadFailure(true);
            assertTrue(emptyShown(ptr.getEmptyView(), list));
        }
    }

    @Test
    public void pullToRefreshViewsCallListenerAndSwitchEmptyView() {
        PtrView plain = new PtrView(act);
        plain.setRefreshView(new TextView(act));
        for (PtrBase<?> ptr : List.of(new PtrListView(act), new PtrGridView(act), new PtrExpandableListView(act), plain)) {
            calls.clear();
            act.setContentView(ptr);
            ptr.registListener(() -> calls.add("refresh"));
            pull(ptr);
            assertEquals(List.of("refresh"), calls);
            ptr.refreshSuccess();
            assertFalse(emptyShown(ptr.getEmptyView(), ptr.getRefreshView()));
            ptr.refreshFailure(true);
            assertTrue(emptyShown(ptr.getEmptyView(), ptr.getRefreshView()));
        }
    }

    @Test
    public void carouselAdvancesPagesAndIndicatorFollows() {
        CarouselViewPager carousel = new CarouselViewPager(act, null);
        act.setContentView(carousel);
        carousel.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return 3; }
            @Override public boolean isViewFromObject(View view, Object o) { return view == o; }
            @Override public Object instantiateItem(ViewGroup parent, int position) {
                TextView page = new TextView(act);
                parent.addView(page);
                return page;
            }
            @Override public void destroyItem(ViewGroup parent, int position, Object o) { parent.removeView((View) o); }
        });
        LinearLayout dots = carousel.findViewById(R.id.ll_indicaror);
        ViewPager pager = carousel.findViewById(R.id.vp_content);
        assertEquals(3, dots.getChildCount());
        carousel.startCarousel(50);
        waitFor(() -> pager.getCurrentItem() == 2);
        carousel.stopCarousel();
        assertEquals(R.drawable.point_selected, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.point_nor, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
    }

    @Test
    public void alphabetReportsTouchedLetterAndItsPosition() {
        AlphabetView letters = new AlphabetView(act);
        letters.layout(0, 0, 30, 270);
        letters.setmSortKey(Map.of("A", 0, "C", 5));
        letters.setOnTouchingLetterChangedListener((pos, show, s) -> calls.add(pos + " " + show + " " + s));
        long t = SystemClock.uptimeMillis();
        letters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 25, 0));
        letters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 15, 0));
        letters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 15, 0));
        assertEquals(List.of("5 true C", "-1 true B", "-1 false "), calls);
    }

    @Test
    public void commonInputAppliesAttributesFiltersAndClears() {
        CommonInput input = new CommonInput(act, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tv_left_txt, "手机号").addAttribute(R.attr.et_txt_hint, "请输入手机号")
                .addAttribute(R.attr.et_txt_digits, "0123456789").addAttribute(R.attr.et_txt_pwd, "true").build());
        assertEquals("手机号", input.getmTvLeft().getText().toString());
        assertEquals("请输入手机号", input.getmEt().getHint().toString());
        assertEquals(View.GONE, input.getmIvLeft().getVisibility());
        assertTrue(input.getmEt().getTransformationMethod() instanceof PasswordTransformationMethod);
        input.getmEt().setText("138a00");
        assertEquals("13800", input.getmEt().getText().toString());
        assertEquals(View.VISIBLE, input.getmIvClear().getVisibility());
        input.getmIvClear().performClick();
        assertEquals("", input.getmEt().getText().toString());
        assertEquals(View.GONE, input.getmIvClear().getVisibility());
    }

    @Test
    public void popupAnimatesInAndOutAndDialogSitsAtBottom() {
        TextView content = new TextView(act);
        BasePopUpwindow popup = new BasePopUpwindow(act, content) {
            @Override public void show() {
                mPopupWindow.showAtLocation(act.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                showAnim();
            }
            @Override public void onDismiss() { calls.add("dismissed"); }
        };
        Animation in = CustomerPwAnimation.getBottomStartAnimation();
        popup.bindAnimationView(content, in, CustomerPwAnimation.getBottomEndAnimation());
        popup.show();
        assertTrue(popup.isShow());
        assertSame(in, content.getAnimation());
        popup.dismiss();
        assertTrue(popup.isShow());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CustomerPwAnimation.CONTENT_ANIMATION_TIME));
        assertFalse(popup.isShow());
        assertEquals(List.of("dismissed"), calls);

        BaseDialog dialog = new BaseDialog(act, R.style.bottom_animation_dlg, true, BaseDialog.Position.BOTTOM);
        dialog.setContentView(new TextView(act));
        dialog.show();
        assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().width);
    }

    @Test
    public void flingInSetDirectionFinishesActivity() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.initGestureToCloseAct(GestureSlideExt.GESTURE_RIGHT);
        fling(login, 400, 100);
        assertFalse(login.isFinishing());
        fling(login, 100, 400);
        assertTrue(login.isFinishing());
    }

    private static void fling(Activity activity, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 300, 0));
    }
}
