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

import java.util.ArrayList;
import java.util.List;

/**
 * 团队店铺详情列表：该店铺下的成员店铺。
 * The caller passes no data, so the adapter holds its own list, which starts empty.
 */
public class TeamVshopDetailsListAdater extends BaseAdapter {

	private Context mContext;
	private List<TeamStoreModel> mData = new ArrayList<TeamStoreModel>();

	public TeamVshopDetailsListAdater(Context context) {
		mContext = context;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.team_vshop_details_list_item, null);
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
		holder.ivPhoto.setImageResource(R.drawable.user_def_photo);
		CustomerImgLoader.getInstance().loaderImg(model.getLogo(), holder.ivPhoto, R.drawable.user_def_photo);
		holder.tvName.setText(model.getName());
		holder.tvTime.setText(Tools.getFormateDateByTstp(model.getAddDate()));
		holder.tvLevel.setText(TeamVshopListAdater.getLevelDesc(model.getStoreLevel()));
		return convertView;
	}

	class ViewHolder {
		ImageView ivPhoto;
		TextView tvName;
		TextView tvTime;
		TextView tvLevel;
	}
}
