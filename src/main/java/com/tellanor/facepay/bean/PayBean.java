/*
 * One way to pay, as PayWayAdapter shows it: name and balance make up the button text, and an
 * isUse of "1" makes it payable. All fields are strings; balance is shown exactly as given and is
 * never parsed.
 */
package com.tellanor.facepay.bean;

public class PayBean {
    private String type;
    private String name;
    private String isUse;
    private String balance;
    private String cid;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsUse() {
        return isUse;
    }

    public void setIsUse(String isUse) {
        this.isUse = isUse;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
