package com.draberia.paykeyboard;

/**
 * A pay request from the keyboard (its PAY key); the answer goes back to the keyboard.
 */
public interface IPayRequest {
    void setResult(boolean result);
}
