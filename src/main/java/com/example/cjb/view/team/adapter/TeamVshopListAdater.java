/*
 * Binds TeamStoreModel items to team_vshop_list_item rows and reuses each row's views through a
 * ViewHolder kept as the view's tag. Each row shows the store logo, the name, the add date
 * formatted by Tools.getFormateDateByTstp and a level label. getLevelDesc looks the model's level
 * string up in the DisterLevel table. TeamVshopDetailsListAdater reuses this binding with a list
 * it creates itself.
 */
package com.example.cjb.view.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cjb.data.module.team.TeamStoreModel;
import com.example.cjb.utils.Tools;
import com.welravia.network.imgdisplayer.CustomerImgLoader;
import com.welravia.yqz.R;

import java.util.List;

/**
 * 团队店铺列表：logo、店铺名、加入时间、分销等级。
 * The list is the caller's own instance, so changes show after notifyDataSetChanged.
 */
public class TeamVshopListAdater extends BaseAdapter {

	private Context mContext;
	private List<TeamStoreModel> mData;

	public TeamVshopListAdater(Context context, List<TeamStoreModel> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the ListView never calls getView and the null list
		// is never indexed.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// No null check here; with zero rows the list asks for no item.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.team_vshop_list_item, null);
			holder = new ViewHolder();
			holder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_shop_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvLevel = (TextView) convertView.findViewById(R.id.tv_dist_level);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TeamStoreModel model = mData.get(position);
		// Reset first so a recycled row does not keep the previous store's logo.
		holder.ivPhoto.setImageResource(R.drawable.user_def_photo);
		CustomerImgLoader.getInstance().loaderImg(model.getLogo(), holder.ivPhoto, R.drawable.user_def_photo);
		holder.tvName.setText(model.getName());
		holder.tvTime.setText(Tools.getFormateDateByTstp(model.getAddDate()));
		holder.tvLevel.setText(getLevelDesc(model.getStoreLevel()));
		return convertView;
	}

	/**
	 * 等级 "1"-"4" 对应的文字，其他值为空
	 */
	static String getLevelDesc(String level) {
		// A linear scan over the four constants; "3" returns LEVEL3's text and "5" falls through
		// to the empty string.
		for (DisterLevel l : DisterLevel.values()) {
			// equals is called on the constant's string, so a null level matches nothing and also
			// yields the empty string.
			if (l.level.equals(level)) {
				return l.desc;
			}
		}
		return "";
	}

	class ViewHolder {
		ImageView ivPhoto;
		TextView tvName;
		TextView tvTime;
		TextView tvLevel;
	}

	/**
	 * 分销等级
	 */
	enum DisterLevel {
		/**
		 * The model's level is matched as exact text, so a value such as "01" matches no constant.
		 */
		LEVEL1("1", "下级分销"), LEVEL2("2", "下下级分销"), LEVEL3("3", "下下下级分销"), LEVEL4("4", "下下下下级分销");

		String level;
		String desc;

		DisterLevel(String level, String desc) {
			this.level = level;
			this.desc = desc;
		}
	}
}
