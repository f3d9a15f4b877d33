// Stand-in for the crash-reporting framework's io.fabric.sdk.android.Kit (not served by any
// registry here). A stand-in: an empty base class for the kits handed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
