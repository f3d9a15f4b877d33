// Stand-in for the ad SDK's com.google.android.gms.ads.formats.MediaView (not served by any
// registry here). A stand-in: an empty FrameLayout that layouts can inflate; it never shows media.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
