/*
 * Carries ten values as one Serializable object: nine strings and an int type. Being Serializable,
 * it can be written with Java serialization, for example as a Bundle or Intent extra. Every field
 * starts as null, or 0 for type, until its setter is called. The getters return the stored value
 * unchanged, with no parsing or checks.
 */
package com.tellanor.facepay.bean;

import java.io.Serializable;

public class StationInBean implements Serializable {
    private String goodsName;
    private String orderId;
    private String sendNo;
    /**
     * Kept as a string, so no rounding or number parsing happens here.
     */
    private String total;
    private String picker;
    private String pickerTel;
    private String imagePath;
    private String takeNo;
    private String msg;
    /**
     * A plain int with no range check; any value is stored as given.
     */
    private int type;

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSendNo() {
        return sendNo;
    }

    public void setSendNo(String sendNo) {
        this.sendNo = sendNo;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getPicker() {
        return picker;
    }

    public void setPicker(String picker) {
        this.picker = picker;
    }

    public String getPickerTel() {
        return pickerTel;
    }

    public void setPickerTel(String pickerTel) {
        this.pickerTel = pickerTel;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getTakeNo() {
        return takeNo;
    }

    public void setTakeNo(String takeNo) {
        this.takeNo = takeNo;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
