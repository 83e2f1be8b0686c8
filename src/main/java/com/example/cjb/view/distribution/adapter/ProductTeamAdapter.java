/*
 * Binds shop members into list rows that show a logo, name, formatted join date and a level label.
 * The label comes from matching the member's store level against the DisterLevel enum codes.
 */
package com.example.cjb.view.distribution.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cjb.data.module.distribution.DistShopMemberModel;
import com.example.cjb.utils.Tools;
import com.welravia.network.imgdisplayer.CustomerImgLoader;
import com.welravia.yqz.R;

import java.util.List;

public class ProductTeamAdapter extends BaseAdapter {
	private Context mContext;
	private List<DistShopMemberModel> mData;

	public ProductTeamAdapter(Context context, List<DistShopMemberModel> data) {
		this.mContext = context;
		this.mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.product_details_member_item, null);
			holder = new ViewHolder();

			holder.tvLevel = (TextView) convertView
					.findViewById(R.id.tv_dist_level);
			holder.ivPhoto = (ImageView) convertView
					.findViewById(R.id.iv_photo);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_shop_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The default is set before loading so a recycled row never shows another member's logo.
		holder.ivPhoto.setImageResource(R.drawable.user_def_photo);
		CustomerImgLoader.getInstance().loaderImg(
				mData.get(position).getLogo(), holder.ivPhoto,
				R.drawable.user_def_photo);

		holder.tvName.setText(mData.get(position).getName());
		// The add date is passed to Tools.getFormateDateByTstp and the text it returns is shown as
		// it is.
		holder.tvTime.setText(Tools.getFormateDateByTstp(mData.get(position)
				.getAddDate()));

		// The store level is matched against the codes "1" to "4". Any other value, or none,
		// clears the label on this bind.
		if (DisterLevel.LEVEL1.getLevel().equals(mData.get(position)
				.getStoreLevel())) {
			holder.tvLevel.setText(DisterLevel.LEVEL1.getDesc());
		} else if (DisterLevel.LEVEL2.getLevel().equals(mData.get(position)
				.getStoreLevel())) {
			holder.tvLevel.setText(DisterLevel.LEVEL2.getDesc());
		} else if (DisterLevel.LEVEL3.getLevel().equals(mData.get(position)
				.getStoreLevel())) {
			holder.tvLevel.setText(DisterLevel.LEVEL3.getDesc());
		} else if (DisterLevel.LEVEL4.getLevel().equals(mData.get(position)
				.getStoreLevel())) {
			holder.tvLevel.setText(DisterLevel.LEVEL4.getDesc());
		} else {
			holder.tvLevel.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		ImageView ivPhoto;
		TextView tvName;
		TextView tvTime;
		TextView tvLevel;
	}

	/**
	 * Pairs each level code with the fixed label shown in tvLevel. getView compares codes with
	 * equals, so only an exact string matches: a store level of "2" gets LEVEL2's label, while
	 * "02" or " 2" matches none.
	 */
	enum DisterLevel {
		LEVEL1("1", "下级分销"), LEVEL2("2", "下下级分销"), LEVEL3("3", "下下下级分销"), LEVEL4(
				"4", "下下下下级分销");

		/**
		 * Code compared against DistShopMemberModel.getStoreLevel().
		 */
		String level;
		/**
		 * Text placed in tvLevel when the code matches.
		 */
		String desc;

		DisterLevel(String level, String desc) {
			this.level = level;
			this.desc = desc;
		}

		public String getDesc() {
			return desc;
		}

		public String getLevel() {
			return level;
		}
	}
}
