/*
 * One page of ImageVideoBanner: url is a file path or web address, and type picks how it shows (0
 * local image, 3 URL image, 1 video).
 */
package com.tellanor.facepay.bean;

public class BannerBean {
    private String url;
    private int type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "BannerBean{url='" + url + "', type=" + type + "}";
    }
}
