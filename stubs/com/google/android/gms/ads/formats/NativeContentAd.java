// Stand-in for the ad SDK's com.google.android.gms.ads.formats.NativeContentAd (not served by any
// registry here). A stand-in: the stand-in AdLoader never delivers one.
package com.google.android.gms.ads.formats;

public abstract class NativeContentAd {

    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    public abstract CharSequence getAdvertiser();

    public interface OnContentAdLoadedListener {

        void onContentAdLoaded(NativeContentAd nativeContentAd);
    }
}
