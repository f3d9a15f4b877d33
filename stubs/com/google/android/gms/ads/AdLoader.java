// Stand-in for the ad SDK's native ad loader com.google.android.gms.ads.AdLoader (not served by any
// registry here). A stand-in: loadAd requests nothing, so no native ad loads and no listener is
// called.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeContentAd;

public final class AdLoader {

    private AdLoader() {
    }

    public void loadAd(AdRequest adRequest) {
        // Nothing loads and nothing calls back.
    }

    public static final class Builder {

        private NativeContentAd.OnContentAdLoadedListener contentAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            this.contentAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }
}
