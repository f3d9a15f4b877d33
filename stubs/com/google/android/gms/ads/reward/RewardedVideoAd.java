// Stand-in for the ad SDK's com.google.android.gms.ads.reward.RewardedVideoAd (not served by any
// registry here). A stand-in: MobileAds.getRewardedVideoAdInstance hands out one that never loads.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest adRequest);

    boolean isLoaded();

    void show();

    void pause(Context context);

    void resume(Context context);
}
