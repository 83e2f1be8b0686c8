/*
 * A RelativeLayout that inflates a ViewPager together with a row of indicator dots, styles the
 * dots from XML attributes, and highlights the dot for the current page, using the page index
 * modulo the adapter's count. setAdapter stores the adapter, hands it to the pager and builds one
 * dot per page. The internal page listener, and any wrapper installed by setOnPageChangeListener,
 * keeps that highlight in sync. startCarousel runs a Timer that posts a one-page advance to the
 * hosting Activity's UI thread at a fixed period, and stopCarousel cancels it. dispatchTouchEvent
 * compares horizontal and vertical drag distance to decide whether a gesture goes to the pager.
 */
package com.welravia.ui.viewpager;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welravia.ui.R;

import java.util.Timer;
import java.util.TimerTask;

public class CarouselViewPager extends RelativeLayout
{

    // viewpage
    private ViewPager mVp;
    // 当前任务计时器
    private Timer mTimer;

    // pageradapter
    private PagerAdapter mAdapter;

    /**
     * Holds one ImageView dot per adapter page; notifyIndicator rebuilds it.
     */
    private LinearLayout mLlIndicatror;

    /**
     * Valid only inside the constructor; it is recycled right after setIndicator reads it.
     */
    private TypedArray mTypedArray;

    // viewpager_point
    private int mSelectedIndctBkg;
    private int mNormalIndctBkg;
    private float mLlIndctMarginLeft;
    private float mLlIndctMarginTop;
    private int mIndctWidth;
    private int mIndctHeight;
    /**
     * The wrapper from setOnPageChangeListener also calls this listener, so the dots keep
     * updating.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;

    /**
     * Set once a gesture is judged horizontal, and cleared on ACTION_UP or ACTION_CANCEL.
     */
    private boolean viewpagersroll = false;
    /**
     * Raw screen coordinates of the last ACTION_DOWN and the latest ACTION_MOVE, used for the drag
     * ratio.
     */
    private float xDown, yDown, xMove, yMove;

    // 滑动比例
    private final double STARTMOVE = 1.2;

    /**
     * Period in milliseconds for startCarousel(): the first advance comes after 5 s, then one
     * every 5 s.
     */
    private final long DEFSPAN = 5 * 1000;

    public CarouselViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Attaching the inflated views to this layout lets the findViewById calls below find the
        // pager and the dot row.
        LayoutInflater.from(context).inflate(R.layout.viewpager_point_indicator, this, true);

        mVp = (ViewPager) findViewById(R.id.vp_content);
        mLlIndicatror = (LinearLayout) findViewById(R.id.ll_indicaror);

        // Must be read before the recycle call below; setIndicator is its only reader.
        mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.viewpager_point);
        setIndicator();
        mTypedArray.recycle();
        initPageChangeListener();
    }

    private void setIndicator()
    {
        // The drawable and size fallbacks apply when the XML omits these attributes; the margins
        // default to 0 px.
        mNormalIndctBkg = mTypedArray.getResourceId(R.styleable.viewpager_point_indicator_normal_bkg, R.drawable.point_nor);
        mSelectedIndctBkg = mTypedArray.getResourceId(R.styleable.viewpager_point_indicator_selected_bkg, R.drawable.point_selected);
        mLlIndctMarginTop = mTypedArray.getDimensionPixelSize(R.styleable.viewpager_point_indicator_margin_top, 0);
        mLlIndctMarginLeft = mTypedArray.getDimensionPixelSize(R.styleable.viewpager_point_indicator_margin_left, 0);
        mIndctWidth = mTypedArray.getDimensionPixelOffset(R.styleable.viewpager_point_indicator_width, getContext().getResources().getDimensionPixelSize(
                R.dimen.vp_indicator_point_size));
        mIndctHeight = mTypedArray.getDimensionPixelOffset(R.styleable.viewpager_point_indicator_height, getContext().getResources().getDimensionPixelSize(
                R.dimen.vp_indicator_point_size));
        System.out.println("fdasf" + mLlIndctMarginTop);
        System.out.println("fdasf" + mLlIndctMarginLeft);
        // The cast relies on the dot row being a direct child of this RelativeLayout; the float
        // margins are truncated to int.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLlIndicatror.getLayoutParams();
        layoutParams.leftMargin = (int) mLlIndctMarginLeft;
        layoutParams.topMargin = (int) mLlIndctMarginTop;

        mLlIndicatror.setLayoutParams(layoutParams);
    }

    private void initPageChangeListener()
    {

        mPageChangeListener = new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageSelected(int position)
            {
                try
                {
                    for (int i = 0; i < mLlIndicatror.getChildCount(); i++)
                    {
                        // 获取指示点
                        ImageView indicatorImage = (ImageView) mLlIndicatror.getChildAt(i);
                        // Example: with count 3 and position 7, dot 1 is selected. A null adapter
                        // or a count of 0 throws here; the catch prints it and the dots stay
                        // unchanged.
                        if (position % mAdapter.getCount() == i)
                        {
                            indicatorImage.setBackgroundResource(mSelectedIndctBkg);
                        }
                        else
                        {
                            indicatorImage.setBackgroundResource(mNormalIndctBkg);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
            }

            @Override
            public void onPageScrollStateChanged(int arg0)
            {
            }
        };
        // A later setOnPageChangeListener call replaces this registration with a wrapper that
        // still calls it.
        mVp.setOnPageChangeListener(mPageChangeListener);
    }

    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener)
    {
        // The wrapper calls the caller's listener first and then the internal one. Calling this
        // again replaces the earlier wrapper, so only the newest caller listener gets events.
        mVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageSelected(int arg0)
            {
                listener.onPageSelected(arg0);
                mPageChangeListener.onPageSelected(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
                listener.onPageScrolled(arg0, arg1, arg2);
                mPageChangeListener.onPageScrolled(arg0, arg1, arg2);
            }

            @Override
            public void onPageScrollStateChanged(int arg0)
            {
                listener.onPageScrollStateChanged(arg0);
                mPageChangeListener.onPageScrollStateChanged(arg0);
            }
        });
    }

    public void setAdapter(PagerAdapter adapter)
    {
        mAdapter = adapter;
        mVp.setAdapter(adapter);
        // Keeps every other page alive off screen; with 4 pages, 3 are retained on each side.
        mVp.setOffscreenPageLimit(mAdapter.getCount() - 1);

        // Rebuilds the dots so their count matches the new adapter.
        notifyIndicator();
    }

    /**
     * Call again whenever the adapter's count changes; it needs setAdapter to have run first,
     * because it reads mAdapter directly.
     */
    public void notifyIndicator()
    {
        // No layout is requested here; the addView calls below trigger it.
        mLlIndicatror.removeAllViewsInLayout();
        for (int i = 0; i < mAdapter.getCount(); i++)
        {
            // 初始化指示点
            ImageView indicatorImage = new ImageView(getContext());
            indicatorImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mIndctWidth, mIndctHeight);
            layoutParams.setMargins(getContext().getResources().getDimensionPixelSize(
                    R.dimen.vp_indicator_point_marginleft), 0, 0, 0);
            indicatorImage.setLayoutParams(layoutParams);

            indicatorImage.setBackgroundResource(mNormalIndctBkg);
            mLlIndicatror.addView(indicatorImage);
            final int position = i;
            indicatorImage.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    // Jumps within the current cycle. Example: count 3 and current item 7 give
                    // cycle 2, so tapping dot 0 goes to item 6.
                    if (mVp.getCurrentItem() % mAdapter.getCount() != position)
                    {
                        // 点击事件跳转到当前点击的指示点
                        int mCircleNumber = mVp.getCurrentItem() / mAdapter.getCount();
                        setCurrentItem(mAdapter.getCount() * mCircleNumber + position);
                    }
                }
            });
        }

        for (int i = 0; i < mLlIndicatror.getChildCount(); i++)
        {
            // 获取指示点
            ImageView indicatorImage = (ImageView) mLlIndicatror.getChildAt(i);
            // The initial highlight is set here because no onPageSelected arrives for an item that
            // is already current.
            if (i == mVp.getCurrentItem() % mAdapter.getCount())
            {
                indicatorImage.setBackgroundResource(mSelectedIndctBkg);
            }
            else
            {
                indicatorImage.setBackgroundResource(mNormalIndctBkg);
            };
        }
    }

    public synchronized void setCurrentItem(int position)
    {
        // Scrolls with animation instead of jumping.
        mVp.setCurrentItem(position, true);
    }

    public void setIndicatorLayoutParams(RelativeLayout.LayoutParams layoutParams)
    {
        mLlIndicatror.setLayoutParams(layoutParams);
    }

    public void setIndicatorBottomRight()
    {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // These margins are raw pixels, not density-scaled.
        params.rightMargin = 40;
        params.bottomMargin = 20;
        setIndicatorLayoutParams(params);
    }

    public void startCarousel(long span)
    {
        // Cancelling the old timer keeps a single carousel timer running, even when the method is
        // called repeatedly.
        if (mTimer != null)
        {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // Both the initial delay and the repeat period are span milliseconds.
        mTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // Runs on the Timer thread; the context is cast to Activity so the code can check
                // isFinishing and post to the UI thread.
                Activity activity = (Activity) getContext();
                if (activity.isFinishing())
                {
                    // Ends the timer once the Activity is finishing, so no more page changes are
                    // posted.
                    stopCarousel();
                }
                else
                {
                    activity.runOnUiThread(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            // Pager state is changed only on the UI thread, moving one page past
                            // the current item.
                            setCurrentItem(mVp.getCurrentItem() + 1);// 更新界面
                        }
                    });
                }
            }
        }, span, span);
    }

    public void startCarousel()
    {
        startCarousel(DEFSPAN);
    }

    public void stopCarousel()
    {
        if (mTimer != null)
        {
            mTimer.cancel();
            // Clearing the reference makes a second stopCarousel a no-op and lets startCarousel
            // create a fresh timer.
            mTimer = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        boolean value = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            xDown = ev.getRawX();
            yDown = ev.getRawY();
        }
        else if (ev.getAction() == MotionEvent.ACTION_MOVE)
        {
            xMove = ev.getRawX();
            yMove = ev.getRawY();
            // Once a gesture is judged horizontal, later moves pass straight to the pager and the
            // parent is told not to intercept.
            if (viewpagersroll)
            {
                getParent().requestDisallowInterceptTouchEvent(true);
                value = super.dispatchTouchEvent(ev);
                return value;
            }
            else
            {
                // 计算比例
                double lv = Math.abs(xMove - xDown) * 1.0 / Math.abs(yMove - yDown);
                // Example: dx 30 and dy 20 give 1.5 > 1.2, so the gesture counts as horizontal.
                // When dy is 0 and dx is positive, the ratio is infinity and also counts. When
                // both are 0, the NaN ratio fails the test.
                if (lv > STARTMOVE)
                {
                    viewpagersroll = true;
                }
                else
                {
                    viewpagersroll = false;
                    // Returning false without dispatching keeps a mostly vertical move from the
                    // pager.
                    return value;
                }
            }
        }
        else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
        {
            // Resets the flag for the next gesture; the event is still dispatched below.
            viewpagersroll = false;
        }

        // ACTION_DOWN, ACTION_UP, ACTION_CANCEL, other actions and the first horizontal move all
        // reach the children here.
        value = super.dispatchTouchEvent(ev);
        return value;
    }
}
