package com.draberia.paykeyboard;

/**
 * Told by USBDetector when a pay keyboard may have been plugged in.
 */
public interface ICheckListener {
    void onAttach();
}
