/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: no network, no screen.
 */
package com.google.android.gms.ads;

/** A request for one ad; it carries nothing. */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
