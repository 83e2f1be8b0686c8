/*
 * Fills a ListView with leave-message history. Each row shows the current shop user's nickname,
 * the formatted create time and the content, plus a reply section only when the reply is
 * non-empty. Rows are recycled through a Holder kept in the view's tag, so every bound field or
 * visibility is set again on each call.
 */
package com.example.cjb.view.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.data.module.common.LeaveMsgModule;
import com.example.cjb.utils.Tools;
import com.welravia.yqz.R;

import java.util.ArrayList;
import java.util.List;

public class MsgHistoryAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The constructor replaces this empty list with the caller's list by reference, so later
     * changes by the caller show up after notifyDataSetChanged. A null argument makes getCount
     * throw.
     */
    private List<LeaveMsgModule> list = new ArrayList<LeaveMsgModule>();

    public MsgHistoryAdapter(Context mContext, List<LeaveMsgModule> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the root's layout_ attributes from the row XML are
            // not applied.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.msg_history_item, null);
            holder = new Holder();
            holder.tvName = (TextView) convertView
                    .findViewById(R.id.msg_his_item_name);
            holder.tvCreateTime = (TextView) convertView
                    .findViewById(R.id.msg_his_item_createtime);
            holder.tvContent = (TextView) convertView
                    .findViewById(R.id.msg_his_item_content);
            holder.tvReplyTime = (TextView) convertView
                    .findViewById(R.id.msg_his_item_replytime);
            holder.tvReply = (TextView) convertView
                    .findViewById(R.id.msg_his_item_reply);
            holder.llReply = (LinearLayout) convertView
                    .findViewById(R.id.msg_his_item_replyll);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses its Holder and avoids repeated findViewById lookups.
            holder = (Holder) convertView.getTag();
        }
        LeaveMsgModule module = list.get(position);
        // A null entry skips binding, so a recycled row would keep showing its previous item's
        // text.
        if (module != null) {
            // The name comes from the cached shop info, not from the message, so every row shows
            // the same nickname.
            holder.tvName.setText(UserInfoCache.getInstance().getUserShopInfo()
                    .getNickname()
                    + ":");
            String createTime = Tools.getFormateDateByTstp(module.getCreatetime());
            holder.tvCreateTime.setText(createTime);
            holder.tvContent.setText(module.getContent());
            // Visibility is set in both branches because a recycled row may still be showing the
            // previous item's reply.
            if (TextUtils.isEmpty(module.getReply())) {
                holder.llReply.setVisibility(View.GONE);
            } else {
                holder.llReply.setVisibility(View.VISIBLE);
                String replyTime = Tools.getFormateDateByTstp(module.getReplytime());
                holder.tvReplyTime.setText(replyTime);
                holder.tvReply.setText(module.getReply());
            }
        }

        return convertView;
    }

    class Holder {
        TextView tvName;
        TextView tvCreateTime;
        TextView tvContent;
        TextView tvReplyTime;
        TextView tvReply;
        LinearLayout llReply;
    }
}
