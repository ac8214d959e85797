package com.lordera.emulator;

/**
 * Told when the app runs on an emulator.
 */
public interface EmulatorCallback {
    void onEmulatorDetected();
}
