// Stand-in for the Google Mobile Ads SDK's AdRequest: an empty request, as no ad network is here.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
