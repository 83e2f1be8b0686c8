package com.example.cjb.net.mall.response;

import com.example.cjb.data.module.product.VshopProductModel;
import com.example.cjb.data.module.vshop.VShopMenuModel;

import java.io.Serializable;
import java.util.List;

public class MallInfoResponse implements Serializable{

	private List<VShopMenuModel> slide;
	private List<VShopMenuModel> slider_nav;
	private List<VshopProductModel> product_list;
	
	
	
	
	/**
	 * @return the slide
	 */
	public List<VShopMenuModel> getSlide() {
		return slide;
	}
	/**
	 * @param slide the slide to set
	 */
	public void setSlide(List<VShopMenuModel> slide) {
		this.slide = slide;
	}
	/**
	 * @return the sliderNav
	 */
	public List<VShopMenuModel> getSliderNav() {
		return slider_nav;
	}
	public void setSlider_nav(List<VShopMenuModel> slider_nav) {
		this.slider_nav = slider_nav;
	}
	/**
	 * @return the productList
	 */
	public List<VshopProductModel> getProductList() {
		return product_list;
	}
	/**
	 * @param product_list the productList to set
	 */
	
	public void setProduct_list(List<VshopProductModel> product_list) {
		this.product_list = product_list;
	}
	
}
