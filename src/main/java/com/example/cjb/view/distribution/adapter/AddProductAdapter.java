/*
 * Binds a list of DistProductModel items into rows that show a photo, name, price, quantity, sales
 * count and three distribution values. Each row's details panel can be opened and closed with
 * arrow views, and that state is kept in an adapter-wide map keyed by position, so recycled rows
 * show the right panel state when rebound. Rows with the IS_FX flag offer a share action, and
 * other rows offer an agent button that hands the product to the hosting DistAddProductActivity.
 * Tapping anywhere else on a row opens ProductDetailsWebActivity for that product.
 */
package com.example.cjb.view.distribution.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.cjb.data.module.distribution.DistProductModel;
import com.example.cjb.utils.ShareHelper;
import com.example.cjb.view.common.ProductDetailsWebActivity;
import com.example.cjb.view.distribution.DistAddProductActivity;
import com.welravia.network.imgdisplayer.CustomerImgLoader;
import com.welravia.yqz.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddProductAdapter extends BaseAdapter {
	private Context mContext;
	private List<DistProductModel> mData;
	/**
	 * Positions whose details panel is open, stored as the position's decimal string mapped to
	 * itself; a missing or empty value means closed. It is keyed by list position, not by product,
	 * so it follows the order of mData.
	 */
	private Map<String, String> mMapExpandIndex;
	
	/**
	 * Value of getIsFx() for which a row shows the share button and hides the agent button; any
	 * other value does the reverse.
	 */
	public static final String IS_FX = "1";

	public AddProductAdapter(Context context, List<DistProductModel> data) {
		this.mContext = context;
		this.mData = data;
		mMapExpandIndex = new HashMap<String, String>();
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
		// Views are inflated and looked up only for a new row; a recycled row reuses the
		// ViewHolder stored in its tag, so every visibility and text set below must be set again
		// on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.dist_product_add_product_item, null);
			holder = new ViewHolder();
			holder.llDetails = (LinearLayout) convertView
					.findViewById(R.id.ll_details);
			holder.llArrowUp = (LinearLayout) convertView
					.findViewById(R.id.ll_arrow_up);
			holder.llArrowDown = (LinearLayout) convertView
					.findViewById(R.id.ll_arrow_down);
			holder.ivPhoto = (ImageView) convertView
					.findViewById(R.id.iv_photo);
			holder.tvProductName = (TextView) convertView
					.findViewById(R.id.tv_product_name);
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.tvQuantity = (TextView) convertView
					.findViewById(R.id.tv_quantiy);
			holder.tvSalesNum = (TextView) convertView
					.findViewById(R.id.tv_sales_num);
			holder.tvDist1 = (TextView) convertView
					.findViewById(R.id.tv_dist1);
			holder.tvDist2 = (TextView) convertView
					.findViewById(R.id.tv_dist2);
			holder.tvDist3 = (TextView) convertView
					.findViewById(R.id.tv_dist3);
			holder.btnAgent = (Button) convertView.findViewById(R.id.btn_agent);
			holder.btnShare = (Button) convertView.findViewById(R.id.btn_share);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
        // Resetting to the default image first stops a recycled row from showing the previous
        // row's photo while the new one loads.
        holder.ivPhoto.setImageResource(R.drawable.user_def_photo);
        CustomerImgLoader.getInstance().loaderImg(mData.get(position).getImage(), holder.ivPhoto, R.drawable.user_def_photo);
        
        holder.tvProductName.setText(mData.get(position).getName());
        holder.tvPrice.setText(mData.get(position).getPrice());
        holder.tvQuantity.setText(mData.get(position).getQuantity());
        holder.tvSalesNum.setText(mData.get(position).getSales());
        holder.tvDist1.setText(mData.get(position).getP1());
        holder.tvDist2.setText(mData.get(position).getP2());
        holder.tvDist3.setText(mData.get(position).getP3());
        
        if (mData.get(position).getIsFx().equals(IS_FX)) {
        	holder.btnAgent.setVisibility(View.GONE);
        	holder.btnShare.setVisibility(View.VISIBLE);
		} else {
			holder.btnAgent.setVisibility(View.VISIBLE);
			holder.btnShare.setVisibility(View.GONE);
		}
        
        // Example: after the down arrow is tapped on row 3, the map holds "3" -> "3", so rebinding
        // row 3 shows the panel; rows absent from the map get null, which TextUtils.isEmpty treats
        // as closed.
        if (TextUtils.isEmpty(mMapExpandIndex.get(String.valueOf(position)))) {
			holder.llDetails.setVisibility(View.GONE);
		} else {
			holder.llDetails.setVisibility(View.VISIBLE);
		}
        
        // holder is assigned in two branches, so it cannot be captured by the anonymous listeners
        // below; this final copy can.
        final ViewHolder holder1 = holder;
        // The arrow clicks change the panel directly and update the map without
        // notifyDataSetChanged; the map only matters when the row is bound again.
        holder.llArrowUp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMapExpandIndex.remove(String.valueOf(position));
				holder1.llDetails.setVisibility(View.GONE);
			}
		});
        holder.llArrowDown.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				holder1.llDetails.setVisibility(View.VISIBLE);
				mMapExpandIndex.put(String.valueOf(position), String.valueOf(position));
			}
		});
        
        // Listeners are replaced on every bind because a recycled view now stands for a different
        // position.
        holder.btnShare.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				ShareHelper.share((Activity) mContext, mData.get(position)
						.getGoodUrl(), mData.get(position).getName(),
						mData.get(position).getImage(), "共销售"
								+ mData.get(position).getSales() + "件");
			}
		});
        
        holder.btnAgent.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				// The adapter must have been built with a DistAddProductActivity as its context,
				// since this click casts the context to that type.
				DistAddProductActivity activity = (DistAddProductActivity) mContext;
				activity.addProduct(mData.get(position));
			}
		});
        
        convertView.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ProductDetailsWebActivity.class);
				intent.putExtra("data", mData.get(position));
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		LinearLayout llDetails;
		LinearLayout llArrowUp;
		LinearLayout llArrowDown;
		ImageView ivPhoto;
		TextView tvProductName;
		TextView tvPrice;
		TextView tvSalesNum;
		TextView tvDist1;
		TextView tvDist2;
		TextView tvDist3;
		TextView tvQuantity;
		Button btnShare;
		Button btnAgent;
	}
}
