// Stands in for the BatMobi ad SDK's load request.
package com.mnt;

import android.content.Context;

public class MntBuild {
    private final IAdListener listener;

    private MntBuild(IAdListener listener) {
        this.listener = listener;
    }

    public IAdListener getListener() {
        return listener;
    }

    public static class Builder {
        private final IAdListener listener;

        /**
         * Only the listener is kept here. The context, unit id and ad type are dropped, while the
         * SDK's builder uses them to make the ad request.
         */
        public Builder(Context context, String unitId, int adType, IAdListener listener) {
            this.listener = listener;
        }

        /**
         * The ad count is ignored here, as are the creative sizes below, unlike the SDK, which
         * applies them to the request.
         */
        public Builder setAdsNum(int number) {
            return this;
        }

        public Builder setCreatives(String[] sizes) {
            return this;
        }

        public MntBuild build() {
            return new MntBuild(listener);
        }
    }
}
