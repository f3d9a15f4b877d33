// Stand-in for the ad SDK's com.google.android.gms.ads.reward.RewardItem (not served by any
// registry here). A stand-in: the app only receives it in onRewarded, which never happens here.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
