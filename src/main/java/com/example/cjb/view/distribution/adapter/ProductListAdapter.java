/*
 * Binds DistProductModel items into swipeable list rows showing a photo, name, price, sales,
 * inventory, up to three commission values and an off-shelf marker. A per-position map records
 * which rows have their details panel open. Each bind applies that state both to the panel and to
 * the SwipeMenuListView, turning swiping off for open rows. setListener wires the row actions:
 * opening the team list, a QR code screen, sharing, messaging the supplier and calling the seller
 * after a confirmation dialog.
 */
package com.example.cjb.view.distribution.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.example.cjb.view.common.CommonQrCodeActivity;
import com.example.cjb.view.common.ConfirmCallDlg;
import com.example.cjb.view.common.MsgForSupplierActivity;
import com.example.cjb.view.distribution.DistProductTeamsActivity;
import com.example.cjb.widget.swipelistview.SwipeMenuListView;
import com.welravia.common.base.ToastHelper;
import com.welravia.common.phone.PhoneUtils;
import com.welravia.network.imgdisplayer.CustomerImgLoader;
import com.welravia.yqz.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductListAdapter extends BaseAdapter {
	private Context mContext;
	private List<DistProductModel> mData;
	/**
	 * Open-panel positions, stored as the position's string mapped to itself; absent or empty
	 * means closed. It is read in getView and changed only by the arrow click.
	 */
	private Map<String, String> mMapExpandIndex;
	/**
	 * List view whose per-position swipe switch is set to match each row's panel state.
	 */
	private SwipeMenuListView mLv;
	
	/**
	 * getStatus() value that shows the off-shelf marker and blocks sharing.
	 */
	public static final String UNDERCRG = "0";

	public ProductListAdapter(Context context, List<DistProductModel> data, SwipeMenuListView lv) {
		this.mContext = context;
		this.mData = data;
		this.mLv = lv;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.dist_product_list_item, null);
			holder = new ViewHolder();
			holder.llDetails = (LinearLayout) convertView
					.findViewById(R.id.ll_details);
			holder.vLine = convertView.findViewById(R.id.v_line);
			holder.llArrow = (LinearLayout) convertView
					.findViewById(R.id.ll_arrow);
			holder.ivArrow = (ImageView) convertView
					.findViewById(R.id.iv_arrow);
			holder.llGroup = (LinearLayout) convertView
					.findViewById(R.id.ll_group);
			holder.llQrCode = (LinearLayout) convertView
					.findViewById(R.id.ll_qrcode);
			holder.llShare = (LinearLayout) convertView
					.findViewById(R.id.ll_share);
			holder.ivPhoto = (ImageView) convertView
					.findViewById(R.id.iv_photo);
			holder.tvProductName = (TextView) convertView
					.findViewById(R.id.tv_product_name);
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.tvSalesNum = (TextView) convertView
					.findViewById(R.id.tv_sales_num);
			holder.tvInventory = (TextView) convertView
					.findViewById(R.id.tv_inventory);
			holder.btnSendMsg = (Button) convertView.findViewById(R.id.btn_send_msg);
			holder.btnCall = (Button) convertView.findViewById(R.id.btn_call);
			holder.llDist1 = (LinearLayout) convertView.findViewById(R.id.ll_distribution1);
			holder.llDist2 = (LinearLayout) convertView.findViewById(R.id.ll_distribution2);
			holder.llDist3 = (LinearLayout) convertView.findViewById(R.id.ll_distribution3);
			holder.tvDist1 = (TextView) convertView.findViewById(R.id.tv_dist1);
			holder.tvDist2 = (TextView) convertView.findViewById(R.id.tv_dist2);
			holder.tvDist3 = (TextView) convertView.findViewById(R.id.tv_dist3);
			holder.ivUndercrg = (ImageView) convertView.findViewById(R.id.iv_undercarriage);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Example: if row 5 is open, its panel is shown and swiping on position 5 is turned off; a
		// closed row can be swiped again.
		if (TextUtils.isEmpty(mMapExpandIndex.get(String.valueOf(position))))
		{
			setDetailsVisible(holder, false);
			mLv.setEnableSwipePosition(position, true);
		}
		else 
		{
			setDetailsVisible(holder, true);
			mLv.setEnableSwipePosition(position, false);
		}
        
        // Listeners are attached on every bind so that recycled views act on the position they now
        // show.
        setListener(holder, position);
        
        // Resetting to the default first stops a recycled row from showing an old photo while
        // loading.
        holder.ivPhoto.setImageResource(R.drawable.user_def_photo);
        CustomerImgLoader.getInstance().loaderImg(mData.get(position).getImage(), holder.ivPhoto, R.drawable.user_def_photo);
        
        holder.tvProductName.setText(mData.get(position).getName());
        holder.tvSalesNum.setText(mData.get(position).getSales());
        holder.tvPrice.setText(mData.get(position).getPrice());
        holder.tvInventory.setText(mData.get(position).getQuantity());
        
        // A recycled row may hold a marker from an earlier item, so both branches set the
        // visibility.
        if (mData.get(position).getStatus().equals(UNDERCRG)) {
        	holder.ivUndercrg.setVisibility(View.VISIBLE);
		} else {
			holder.ivUndercrg.setVisibility(View.GONE);
		}
        
        // Only the first three commission levels are shown
        holder.llDist1.setVisibility(View.GONE);
        holder.llDist2.setVisibility(View.GONE);
        holder.llDist3.setVisibility(View.GONE);
        // Example: a list of two commission values shows rows 1 and 2, and row 3 stays hidden from
        // the reset above; a list of five still fills only three rows because indexes from 3 up
        // match no branch.
        for (int i = 0; i < mData.get(position).getCommision().getComList().size(); i++) 
        {
			if (i == 0)
			{
				holder.llDist1.setVisibility(View.VISIBLE);
				holder.tvDist1.setText(mData.get(position).getCommision().getComList().get(i));
			}
			else if (i == 1)
			{
				holder.llDist2.setVisibility(View.VISIBLE);
				holder.tvDist2.setText(mData.get(position).getCommision().getComList().get(i));
			}
			else if (i == 2)
			{
				holder.llDist3.setVisibility(View.VISIBLE);
				holder.tvDist3.setText(mData.get(position).getCommision().getComList().get(i));
			}
		}
		return convertView;
	}
	
	/**
	 * Attaches every click handler for one bound row; the handlers capture this holder and
	 * position, so they read mData at click time.
	 */
	private void setListener(final ViewHolder holder, final int position) {
		holder.llArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The toggle reads the panel's current visibility instead of the map, then updates
				// both together.
				if (holder.llDetails.getVisibility() != View.GONE)
				{
					setDetailsVisible(holder, false);
					mMapExpandIndex.remove(String.valueOf(position));
				}
				else 
				{
					setDetailsVisible(holder, true);
					mMapExpandIndex.put(String.valueOf(position), String.valueOf(position));
				}
				// Rebinding makes getView run again, which applies the matching swipe switch for
				// this position.
				notifyDataSetChanged();
			}
		});
		
		holder.llGroup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, DistProductTeamsActivity.class);
				intent.putExtra("wd_product", mData.get(position));
				mContext.startActivity(intent);
			}
		});
		
		holder.llQrCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This sets the flag on the model held in mData, so the change remains after the
				// QR screen is closed.
				mData.get(position).setIs_fx("1");
				Intent intent = new Intent(mContext, CommonQrCodeActivity.class);
				intent.putExtra("data", mData.get(position));
				mContext.startActivity(intent);
			}
		});
		
		holder.llShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Off-shelf products get a toast and no share.
				if (mData.get(position).getStatus().equals(UNDERCRG)) {
					ToastHelper.toast(mContext.getString(R.string.product_undercrg_no_share));
				} else {
					ShareHelper.share((Activity) mContext, mData.get(position)
							.getGoodUrl(), mData.get(position).getName(),
							mData.get(position).getImage(), "共销售"
									+ mData.get(position).getSales() + "件");
				}
			}
		});
		
		holder.btnSendMsg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MsgForSupplierActivity.class);
				String productId = mData.get(position).getProductId();
				// The supplier message screen gets the product id and a type of 1 in a bundle, not
				// the whole model.
				Bundle bundle = new Bundle();
				bundle.putString("product_id", productId);
				bundle.putInt("type", 1);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		
		holder.btnCall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty or null seller mobile shows a toast and no dialog.
				if (!TextUtils.isEmpty(mData.get(position).getSellerMobile())) {
					ConfirmCallDlg.DlgListener dlgListener = new ConfirmCallDlg.DlgListener() {
						@Override
						public void call() {
							PhoneUtils
									.callPhone(mData.get(position).getSellerMobile());
						}
					};
					
					// The listener is registered on ConfirmCallDlg before the dialog is shown, and
					// its call() dials the seller's number.
					ConfirmCallDlg.registerListener(dlgListener);

					new ConfirmCallDlg(mContext, mData.get(position)
							.getSellerMobile()).show();
				} else {
					ToastHelper.toast(mContext.getString(R.string.no_phone_number));
				}
			}
		});
	}

	/**
	 * Keeps the panel, the arrow icon and the divider line in step: open shows the up arrow and
	 * the line, and closed shows the down arrow and hides the line.
	 */
	private void setDetailsVisible(ViewHolder holder, boolean visiable) {
		if (visiable) 
		{
			holder.llDetails.setVisibility(View.VISIBLE);
			holder.ivArrow.setBackgroundResource(R.drawable.ic_arrow_up);
			holder.vLine.setVisibility(View.VISIBLE);
		} 
		else 
		{
			holder.llDetails.setVisibility(View.GONE);
			holder.ivArrow.setBackgroundResource(R.drawable.ic_arrow_down);
			holder.vLine.setVisibility(View.GONE);
		}
	}

	class ViewHolder {
		LinearLayout llDetails;
		LinearLayout llArrow;
		ImageView ivArrow;
		LinearLayout llGroup;
		LinearLayout llQrCode;
		LinearLayout llShare;
		ImageView ivPhoto;
		TextView tvProductName;
		TextView tvPrice;
		TextView tvSalesNum;
		TextView tvInventory;
		Button btnSendMsg;
		Button btnCall;
		LinearLayout llDist1;
		LinearLayout llDist2;
		LinearLayout llDist3;
		TextView tvDist1;
		TextView tvDist2;
		TextView tvDist3;
		View vLine;
		ImageView ivUndercrg;
	}
}
