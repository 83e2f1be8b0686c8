/*
 * Binds a list of commodity order models to rows of a ListView, one commodity_item layout per row.
 * getView reuses recycled rows through a Holder stored as the view tag. It fills the texts and
 * image from the model at that position and re-attaches every click listener on each bind, so the
 * handlers act on the current item. The buttons lead to logistics screens, a confirm-call dialog
 * or a message screen for the order, and tapping the row opens the order page in
 * CommonWebActivity.
 */
package com.example.cjb.view.commodity.adapter;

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

import com.example.cjb.data.module.commodity.CommodityModel;
import com.example.cjb.view.commodity.LogisticsActivity;
import com.example.cjb.view.commodity.LogisticsNoneActivity;
import com.example.cjb.view.common.CommonWebActivity;
import com.example.cjb.view.common.ConfirmCallDlg;
import com.example.cjb.view.common.MsgForSupplierActivity;
import com.welravia.common.base.ToastHelper;
import com.welravia.common.phone.PhoneUtils;
import com.welravia.network.imgdisplayer.CustomerImgLoader;
import com.welravia.yqz.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommodityAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Holds the caller's list by reference; getCount and getView read it live, so changes to it
	 * show after notifyDataSetChanged.
	 */
	private List<CommodityModel> mCommodityModelList;
	
	public CommodityAdapter(Context context,List<CommodityModel> list) {
		mContext = context;
		mCommodityModelList = list;
	}

	@Override
	public int getCount() {
		return mCommodityModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCommodityModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row is inflated and its views are looked up once; recycled rows reuse the Holder
		// from the tag, so findViewById runs only for freshly inflated rows.
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.commodity_item, null);
			holder = new Holder();
			holder.imgpicture = (ImageView) convertView.findViewById(R.id.img_picture);
			holder.tvphoneName = (TextView) convertView.findViewById(R.id.tv_phoneName);
			holder.tvtime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvprice = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tvnum = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tvtype = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tvtotal_1 = (TextView) convertView.findViewById(R.id.tv_total_1);
			holder.tvtotal_2 = (TextView) convertView.findViewById(R.id.tv_total_2);
			holder.tvtotal_3 = (TextView) convertView.findViewById(R.id.tv_total_3);
			holder.btnlogistics = (Button) convertView.findViewById(R.id.btn_logistics);
			holder.btnconnection = (Button) convertView.findViewById(R.id.btn_connection);
			holder.btnmessage = (Button) convertView.findViewById(R.id.btn_message);
			holder.layoutType=(LinearLayout)convertView.findViewById(R.id.layout_type);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final CommodityModel model = mCommodityModelList.get(position);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// add_time is taken as seconds and multiplied by 1000 for Date, which expects
		// milliseconds; for example 60 becomes 60000 ms. The text uses the device's default time
		// zone.
		Long add_time=new Long(model.getAdd_time());
		String times = sdf.format(new Date(add_time*1000));
		holder.tvphoneName.setText(model.getProduct_name());
		holder.tvtime.setText(times);
		holder.tvprice.setText(model.getPrice());
		// With a quantity of 3 the rows read "x3" and "共3件商品合计:".
		holder.tvnum.setText("x" + model.getPro_num());
		holder.tvtotal_1.setText("共" + model.getPro_num() + "件商品合计:");
		holder.tvtotal_2.setText(model.getTotal());
		holder.tvtotal_3.setText("元(含运费" + model.getPostage() + "元)");
		holder.tvtype.setText(model.getStatu());
		CustomerImgLoader.getInstance().loaderImg(model.getImg_url(), holder.imgpicture);
		// Status "0" or "1" hides the type row and the logistics button; any other status shows
		// both.
		if(model.getStatus().equals("0")||model.getStatus().equals("1")){
			holder.layoutType.setVisibility(View.GONE);
			holder.btnlogistics.setVisibility(View.GONE);
		}else{
			// recycled rows may have been hidden by an earlier item
			holder.layoutType.setVisibility(View.VISIBLE);
			holder.btnlogistics.setVisibility(View.VISIBLE);
		}
		
		// Listeners are set on every bind, replacing those of the row's earlier item; model and
		// position are final, so each closure keeps this row's item.
		holder.btnlogistics.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty or null express value opens LogisticsNoneActivity, otherwise
				// LogisticsActivity; both get the whole model under the "data" extra.
				if (TextUtils.isEmpty(model.getExpress())) {
					Intent intent = new Intent(mContext,LogisticsNoneActivity.class);
					intent.putExtra("data", model);
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext,LogisticsActivity.class);
					intent.putExtra("data", model);
					mContext.startActivity(intent);
				}
			}
		});
		holder.btnconnection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(mCommodityModelList.get(position).getService_tel())){					
					ConfirmCallDlg.DlgListener dlgListener = new ConfirmCallDlg.DlgListener() {
						@Override
						public void call() {
							PhoneUtils.callPhone(model.getService_tel());
						}
					};
					// The listener is stored statically in ConfirmCallDlg and must be registered
					// before show, since the dialog's call button invokes whichever listener was
					// registered last.
					ConfirmCallDlg.registerListener(dlgListener);
					new ConfirmCallDlg(mContext, model.getService_tel()).show();
				}else{
					// With no service number only a toast is shown and no dialog opens.
					ToastHelper.toast(mContext.getString(R.string.no_phone_number));
				}
			}
		});
		holder.btnmessage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(mContext,MsgForSupplierActivity.class);
				Bundle bundle=new Bundle();
				// The order id goes under the "product_id" key with type 2; MsgForSupplierActivity
				// treats type 2 as an order and requests order message history with this id.
				String orderId=mCommodityModelList.get(position).getOrder_id();
				bundle.putString("product_id", orderId);
				bundle.putInt("type", 2);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		// CommonWebActivity loads the page only when both the title and the normalised URL are
		// non-empty.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,CommonWebActivity.class);
				intent.putExtra(CommonWebActivity.TITLE, "订单详情");
				intent.putExtra(CommonWebActivity.URL, mCommodityModelList.get(position).getOrder_url());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	/**
	 * Caches the row's view references so rebinding skips view lookups.
	 */
	class Holder {
		ImageView imgpicture;
		TextView tvphoneName, tvtime, tvprice, tvnum, tvtype, tvtotal_1, tvtotal_2, tvtotal_3;
		Button btnlogistics, btnconnection, btnmessage;
		LinearLayout layoutType;
	}
}
