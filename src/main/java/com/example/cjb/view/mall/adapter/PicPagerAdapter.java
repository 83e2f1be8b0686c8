package com.example.cjb.view.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.Scroller;

import com.example.cjb.data.module.vshop.VShopMenuModel;
import com.example.cjb.view.common.CommonWebActivity;
import com.welravia.common.log.L;
import com.welravia.network.imgdisplayer.CustomerImgLoader;
import com.welravia.ui.viewpager.CarouselViewPager;
import com.welravia.yqz.R;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Carousel pages, one picture per slide. Tapping a slide with a link opens it in CommonWebActivity
 * titled with the slide's name.
 */
public class PicPagerAdapter extends PagerAdapter {

	private static final String TAG = PicPagerAdapter.class.getSimpleName();
	/**
	 * Duration in ms of one page change, slower than the pager's own so the carousel glides.
	 */
	private static final int SCROLL_DURATION = 800;

	private Context mContext;
	private List<VShopMenuModel> mData;

	public PicPagerAdapter(Context context, List<VShopMenuModel> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final VShopMenuModel model = mData.get(position);
		View view = LayoutInflater.from(mContext).inflate(R.layout.pic_vp_item, null);
		ImageView ivPic = (ImageView) view.findViewById(R.id.iv_pic);
		CustomerImgLoader.getInstance().loaderImg(model.getImage(), ivPic, R.drawable.ic_def);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A slide without a link is only a picture.
				if (TextUtils.isEmpty(model.getUrl())) {
					return;
				}
				Intent intent = new Intent(mContext, CommonWebActivity.class);
				intent.putExtra(CommonWebActivity.TITLE, model.getName());
				intent.putExtra(CommonWebActivity.URL, model.getUrl());
				mContext.startActivity(intent);
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Gives the carousel's inner pager a scroller with a fixed, slower page-change duration. The
	 * pager keeps its scroller in a private field, so it is replaced by reflection; on failure the
	 * default speed stays.
	 */
	public void setViewPagerScrollSpeed(CarouselViewPager carousel) {
		ViewPager vp = (ViewPager) carousel.findViewById(com.welravia.ui.R.id.vp_content);
		if (vp == null) {
			return;
		}
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(vp, new FixedSpeedScroller(mContext, new DecelerateInterpolator()));
		} catch (Exception e) {
			L.e(TAG, "setViewPagerScrollSpeed failed: " + e);
		}
	}

	/**
	 * Ignores the duration the pager asks for and always uses SCROLL_DURATION.
	 */
	static class FixedSpeedScroller extends Scroller {

		FixedSpeedScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
		}
	}
}
