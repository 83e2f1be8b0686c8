/*
 * Serves both slideshow images and menu entries; each carries a name, an image address and a link,
 * all Strings returned unchanged.
 */
package com.example.cjb.data.module.vshop;

import java.io.Serializable;

/**
 * 商城首页轮播图（slide）或菜单项（slider_nav）：名称、图片和跳转链接
 */
public class VShopMenuModel implements Serializable {

    private static final long serialVersionUID = 1L;
    //名称，打开网页时作为标题
    private String name;
    //图片地址
    private String image;
    //跳转链接
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * The address to open on a tap; the name goes with it as the page title.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
