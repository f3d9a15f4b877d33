// Stand-in for the crash-reporting framework's io.fabric.sdk.android.Fabric (not served by any
// registry here). A stand-in: with() starts nothing and reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
