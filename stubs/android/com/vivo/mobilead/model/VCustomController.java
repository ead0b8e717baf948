package com.vivo.mobilead.model;

/**
 * Stand-in for the Vivo ads SDK (an ad service): what the app lets the ads read on the device.
 */
public abstract class VCustomController {
    public abstract String getImei();

    public abstract VLocation getLocation();

    public abstract boolean isCanUseWifiState();

    public abstract boolean isCanUsePhoneState();

    public abstract boolean isCanUseWriteExternal();

    public abstract boolean isCanUseLocation();
}
