// Stand-in for the crash reporter com.crashlytics.android.Crashlytics (not served by any registry
// here). A stand-in: a kit that collects and sends nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public Crashlytics() {
    }
}
