/*
 * Holds one cart goods entry as strings, which ProductAdapter reads for the row text and the
 * totals.
 */
package com.tellanor.facepay.bean;

import java.io.Serializable;

/**
 * One goods item of "goodsInfo"; num is the quantity in the cart, vipSet "1" when the goods has a
 * member price.
 */
public class ProductBean implements Serializable {
    private String id;
    private String name;
    private String specs;
    /**
     * price, vipPrice and num must be decimal strings such as "2.50" when totals are taken,
     * because ProductAdapter passes them to new BigDecimal, which throws on null or non-numeric
     * text.
     */
    private String price;
    private String vipPrice;
    /**
     * Compared with "1".equals, so null means no member price, and vipPrice is then ignored.
     */
    private String vipSet;
    /**
     * ProductAdapter writes this with toPlainString, so 3 plus 1 becomes "4". A count brought to 0
     * removes the bean instead of storing "0".
     */
    private String num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpecs() {
        return specs;
    }

    public void setSpecs(String specs) {
        this.specs = specs;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(String vipPrice) {
        this.vipPrice = vipPrice;
    }

    public String getVipSet() {
        return vipSet;
    }

    public void setVipSet(String vipSet) {
        this.vipSet = vipSet;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
