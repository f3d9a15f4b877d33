// Stand-in for the ad SDK's banner view com.google.android.gms.ads.AdView (not served by any
// registry here). A stand-in: an empty FrameLayout that layouts can inflate; no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        // No ad loads here and no listener is told.
    }
}
