// Stand-in for the ad SDK's com.google.android.gms.ads.AdRequest (not served by any registry here).
// A stand-in: it carries nothing; no request is ever sent.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
