package com.vivo.mobilead.unified.base;

/**
 * Stand-in for the Vivo ads SDK (an ad service): the ad position to load.
 */
public class AdParams {
    private final String positionId;

    private AdParams(String positionId) {
        this.positionId = positionId;
    }

    public String getPositionId() {
        return positionId;
    }

    public static class Builder {
        private final String positionId;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public AdParams build() {
            return new AdParams(positionId);
        }
    }
}
