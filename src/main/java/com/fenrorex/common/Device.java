/*
 * Holds device-wide hardware key codes in a lazily created singleton. Callers get it with build()
 * and then call init(), because the key fields stay 0 until init fills them in.
 */
package com.fenrorex.common;

public class Device {
    public static final int DEVICE_TRAVELER = 1;
    public static final int KEY_COUNT = 20;

    private static final int TRAVELER_KEY_A = 131;
    private static final int TRAVELER_KEY_B = 132;
    private static final int TRAVELER_KEY_INTERCOM = 270;

    private int deviceType;
    private int KEY_A_CODE;
    private int KEY_B_CODE;
    private int KEY_STUDY;
    private int KEY_INTERCOM;

    private static Device mInstance;

    /**
     * Double-checked lazy creation: only the first call constructs the instance, and every later
     * call returns that same object.
     */
    public static Device build() {
        if (mInstance == null) {
            synchronized (Device.class) {
                if (mInstance == null) {
                    mInstance = new Device();
                }
            }
        }

        return mInstance;
    }

    public void init(int deviceType) {
        this.deviceType = deviceType;

        initKeyCode();
    }

    /**
     * Assigns the traveler codes 131, 132 and 270 without consulting deviceType.
     */
    private void initKeyCode() {
        KEY_A_CODE = TRAVELER_KEY_A;
        KEY_B_CODE = TRAVELER_KEY_B;
        KEY_INTERCOM = TRAVELER_KEY_INTERCOM;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getKEY_A_CODE() {
        return KEY_A_CODE;
    }

    public int getKEY_B_CODE() {
        return KEY_B_CODE;
    }

    public int getKEY_INTERCOM() {
        return KEY_INTERCOM;
    }

    public int getKEY_STUDY() {
        return KEY_STUDY;
    }
}
