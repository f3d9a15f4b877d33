// Stand-in for the ad SDK's com.google.android.gms.ads.AdListener (not served by any registry here).
// A stand-in: the ads in this stand-in never call back, so these bodies never run from an ad.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
