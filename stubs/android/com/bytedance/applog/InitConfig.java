/*
 * Keeps the analytics init settings in fields that only toString reads.
 */
package com.bytedance.applog;

/**
 * Stand-in for the Toutiao analytics SDK's init settings.
 */
public class InitConfig {
    private final String appId;
    private final String channel;
    private int uriConfig;
    private boolean enablePlay;
    private boolean autoStart;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    @Override
    public String toString() {
        return "appId=" + appId + " channel=" + channel + " uriConfig=" + uriConfig + " enablePlay=" + enablePlay + " autoStart=" + autoStart;
    }
}
