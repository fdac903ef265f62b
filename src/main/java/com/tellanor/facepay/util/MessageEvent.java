package com.tellanor.facepay.util;

/**
 * What EventBus carries between the screens, devices and services: a tag name and its text.
 */
public class MessageEvent {
    public String name;
    private String message;

    public MessageEvent(String name, String message) {
        this.name = name;
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }
}
