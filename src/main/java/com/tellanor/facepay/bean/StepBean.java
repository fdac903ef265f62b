/*
 * One magic-line step for LineStepAdapter: name and key are shown as they are, and keyCode goes
 * with key. Clearing a step sets both key and keyCode to empty strings.
 */
package com.tellanor.facepay.bean;

public class StepBean {
    private String name;
    private String key;
    private String keyCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(String keyCode) {
        this.keyCode = keyCode;
    }
}
