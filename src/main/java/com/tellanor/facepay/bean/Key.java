/*
 * Pairs an int key code with a display name. Both are set in the constructor and can be changed
 * later through the setters.
 */
package com.tellanor.facepay.bean;

public class Key {
    private int keyCode;
    private String name;

    public Key(int keyCode, String name) {
        this.keyCode = keyCode;
        this.name = name;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
