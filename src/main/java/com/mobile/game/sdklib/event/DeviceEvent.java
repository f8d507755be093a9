package com.mobile.game.sdklib.event;

/**
 * Posted on EventBus once it is known whether the app runs on an emulator.
 */
public class DeviceEvent {
    private final boolean isEmulator;

    public DeviceEvent(boolean isEmulator) {
        this.isEmulator = isEmulator;
    }

    public boolean isEmulator() {
        return isEmulator;
    }
}
