package com.example.cjb.view.team.adapter;

import android.content.Context;

import com.example.cjb.data.module.team.TeamStoreModel;

import java.util.ArrayList;

/**
 * 团队店铺详情列表：该店铺下的成员店铺。
 * The caller passes no data, so the adapter holds its own list, which starts empty.
 */
public class TeamVshopDetailsListAdater extends TeamVshopListAdater {

	public TeamVshopDetailsListAdater(Context context) {
		super(context, new ArrayList<TeamStoreModel>());
	}
}
