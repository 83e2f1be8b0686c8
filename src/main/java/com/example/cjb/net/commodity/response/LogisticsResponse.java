/*
 * Serializable wrapper that holds one LogisticsModel, with logistics information, in its data
 * field, exposed through a plain getter and setter.
 */
package com.example.cjb.net.commodity.response;

import com.example.cjb.data.module.commodity.LogisticsModel;

import java.io.Serializable;

/***
 * 物流信息
 * 
 * **/
public class LogisticsResponse implements Serializable {

	private LogisticsModel data;

	public LogisticsModel getData() {
		return data;
	}

	public void setData(LogisticsModel data) {
		this.data = data;
	}

}
